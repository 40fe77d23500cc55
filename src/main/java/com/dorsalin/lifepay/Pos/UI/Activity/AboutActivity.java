/*
 * Shows the About screen: it sets the title and a version label and routes clicks on the back
 * button and two links. The service agreement URL is built from two string resources, the privacy
 * policy URL is fixed, and both open through PosUtils.openH5.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.databinding.DataBindingUtil;
import android.view.View;

import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.ActivityAboutUsBinding;

/**关于我们
 *
 */

public class AboutActivity extends PosActivity implements View.OnClickListener {
    private ActivityAboutUsBinding binding;

    @Override protected void initLayout() {
        super.initLayout();
        this.binding = DataBindingUtil.setContentView(activity, R.layout.activity_about_us);
        binding.viewTitle.titleLeft.setOnClickListener(this);
        binding.serviceAgree.setOnClickListener(this);
        binding.privacyPolicy.setOnClickListener(this);
        binding.viewTitle.titleTxt.setText(getResources().getString(R.string.about));
        // The version number is a literal appended to the resource label, so it must be edited
        // here by hand.
        binding.abountVersion.setText(getResources().getString(R.string.aboutVersion) + "4.2.3");
    }

    @Override public void onClick(View v) {
        String url;
        switch (v.getId()) {
            case R.id.TitleLeft:
                finish();
                break;
            //请求服务协议
            case R.id.serviceAgree:
                // Domain and path are joined by plain concatenation, so any separator between them
                // must be inside one of the two resources.
                url = getResources().getString(R.string.lifePayH5Domain) + getResources().getString(R.string.protocol);
                PosUtils.openH5(activity, url);
                break;
            case R.id.privacyPolicy:
                url = "https://service.example/h5/PrivacyProtocol";
                PosUtils.openH5(activity, url);
                break;
            default:
                break;
        }
    }
}
