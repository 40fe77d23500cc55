/*
 * Shows the ID card details passed in through the intent: the front image from a byte array, plus
 * the name and number. The user then confirms or rejects them. Confirming forwards only the name
 * and number to MegLiveConfigActivity, which reads them back with this class's public EXTRA_
 * constants. Rejecting asks ActivityStack to finish IdCardConfigActivity, opens
 * HumanReviewIDCardActivity and closes this screen. The back button in the title bar simply
 * finishes.
 */
package com.dorsalin.lifepay.Pos.UI.Activity.Certification;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.MelleMex.Utils.ActivityStack;
import com.MelleMex.Utils.Utils;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.IdCardConfirmBinding;

public class IdCardConfirmActivity extends PosActivity implements View.OnClickListener {

    /**
     * These keys are shared with MegLiveConfigActivity, which reads the name and number with the
     * same EXTRA_IDCARD_NAME and EXTRA_IDCARD_NUM constants, so changing a value here changes both
     * ends together.
     */
    public static String EXTRA_IDCARD_PATH = "idardPathStr";
    public static String EXTRA_IDCARD_NAME = "idardName";
    public static String EXTRA_IDCARD_NUM = "idardNum";
    public static String EXTRA_FRONT_IMG = "FRONTIMG";

    private IdCardConfirmBinding binding;
    private String idCardNum;
    private String idCardName;

    @Override
    protected void initLayout() {

        super.initLayout();
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_id_card_confirm);
        binding.viewTitle.titleLeft.setOnClickListener(this);
        binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
        binding.viewTitle.titleTxt.setText(getResources().getString(R.string.IdCardConfigConfirm));
        if (getIntent() == null) {
            finish();
        }
        // The path extra is only written to the log below; the picture on screen comes from the
        // EXTRA_FRONT_IMG bytes.
        String filePath = getIntent().getStringExtra(EXTRA_IDCARD_PATH);
        idCardName = getIntent().getStringExtra(EXTRA_IDCARD_NAME);
        idCardNum = getIntent().getStringExtra(EXTRA_IDCARD_NUM);
        byte[] idCardPic = getIntent().getByteArrayExtra(EXTRA_FRONT_IMG);
        Utils.logLong("IdCardConfirmActivity", filePath + "===" + idCardName + "===" + idCardNum);
        if (Utils.isBlank(idCardName) || Utils.isBlank(idCardNum)) {
            finish();
        }
        // Decodes the whole byte array into the preview; decodeByteArray returns null for bytes it
        // cannot decode, and setting a null bitmap leaves the ImageView empty.
        Bitmap bm = BitmapFactory.decodeByteArray(idCardPic, 0, idCardPic.length);
        binding.IdCardConfirmPic.setImageBitmap(bm);
        binding.IdCardConfirmName.setText(idCardName);
        binding.IdCardConfirmNum.setText(idCardNum);
        binding.IdCardConfirmError.setOnClickListener(this);
        binding.IdCardConfirmTrue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.TitleLeft:
                finish();
                break;
            case R.id.IdCardConfirmTrue:
                // Only the name and number travel on; the image bytes and path stay behind.
                Intent intent = new Intent(activity, MegLiveConfigActivity.class);
                intent.putExtra(EXTRA_IDCARD_NAME, idCardName);
                intent.putExtra(EXTRA_IDCARD_NUM, idCardNum);
                startActivity(intent);
                break;
            case R.id.IdCardConfirmError:
                ActivityStack.getInstance().finishActivitiesOf(IdCardConfigActivity.class);
                startActivity(new Intent(activity, HumanReviewIDCardActivity.class));
                finish();
                break;
        }
    }
}
