/*
 * Entry screen for manual review. It validates a typed name and ID number and passes both as
 * extras to HumanReviewActivity, which reads them by the same "inputName" and "inputIDCard" keys.
 * This screen stays open after the start; HumanReviewActivity closes it through ActivityStack
 * after a successful upload.
 */
package com.dorsalin.lifepay.Pos.UI.Activity.Certification;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.View;

import com.MelleMex.Utils.Utils;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.ActivityInputNameAndIdBinding;

public class HumanReviewIDCardActivity extends PosActivity implements View.OnClickListener {

    private ActivityInputNameAndIdBinding binding;

    @Override
    protected void initLayout() {
        super.initLayout();
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_input_name_and_id);

        binding.viewTitle.titleLeft.setOnClickListener(this);
        binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
        binding.viewTitle.titleTxt.setText(getResources().getString(R.string.inputNameId));

        binding.inputNameIdIDConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TitleLeft:
                finish();
                break;

            case R.id.inputNameIdIDConfirm:
                if(TextUtils.isEmpty(binding.inputNameIdName.getText().toString())) {
                    Utils.showToast(getResources().getString(R.string.inputNameIdNameHint), activity);
                    return;
                }

                // The ID number must be exactly 18 characters and is not otherwise checked. For
                // example, a 17-character entry shows the ID hint toast and nothing starts.
                if(TextUtils.isEmpty(binding.inputNameIdIDCard.getText().toString())
                        || binding.inputNameIdIDCard.getText().toString().length() != 18) {
                    Utils.showToast(getResources().getString(R.string.inputNameIdIDCardHint), activity);
                    return;
                }
                
                Intent intent = new Intent(PosApplication.appContext, HumanReviewActivity.class);
                intent.putExtra("inputName", binding.inputNameIdName.getText().toString());
                intent.putExtra("inputIDCard", binding.inputNameIdIDCard.getText().toString());
                startActivity(intent);
                break;
        }
    }
}
