/*
 * Shows the user's bound debit card, with bank name and masked card number taken from the user
 * info cached in PosApplication, and offers a button to replace the card. The views are filled in
 * onResume, so they show the stored user info each time the screen comes back to the front, for
 * example after the replacement screens close. The replace button opens the card number screen
 * with the value 2.
 */
package com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.DebitCardSign;

import android.databinding.DataBindingUtil;
import android.view.View;

import com.MelleMex.Utils.Utils;
import com.dorsalin.lifepay.Pos.Bean.UserInfoBean;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.DebitCardManagementBinding;

public class DebitCardManagementActivity extends PosActivity implements View.OnClickListener {
    private DebitCardManagementBinding binding;

    @Override
    protected void initLayout() {
        super.initLayout();
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_debit_card_management);
        binding.viewTitle.titleLeft.setOnClickListener(this);
        binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
        binding.viewTitle.titleTxt.setText(getResources().getString(R.string.debitCardManage));
        binding.debitCardManageReplace.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only once in initLayout, so changes to the cached user info
        // appear without recreating the screen.
        refreshCardInfo();
    }

    public void refreshCardInfo() {
        UserInfoBean userInfoBean = PosApplication.getUserInfo();
        // If user info or its member is missing, the views keep whatever text they already had.
        if (userInfoBean != null && userInfoBean.getMember() != null) {

            String openingBank = userInfoBean.getMember().getBank_name();
            // A blank bank name is shown as an empty string.
            binding.debitCardManageBankName.setText(Utils.isBlank(openingBank) ? "" : openingBank);

            String bankNo = userInfoBean.getMember().getCard_no();
            // Utils.hideData with the DEBIE_AND_CREDIT type masks the card number before display.
            binding.debitCardManageBankNo.setText(Utils.hideData(Utils.HIDE_DATA_TYPE.DEBIE_AND_CREDIT, bankNo));
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TitleLeft:
                finish();
                break;

            case R.id.debitCardManageReplace:
                // DebitCardPerfectInfoActivity shows its replacement title when
                // CardNoGetActivity.getBankCardType() returns 2.
                PosApplication.openCardNoActivity(activity, 2);
                break;
        }
    }

}
