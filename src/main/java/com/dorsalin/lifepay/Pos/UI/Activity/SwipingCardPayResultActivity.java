/*
 * Shows the outcome of a card payment from the "configResult" code and "configResultContent" text
 * passed in the intent. Code 1 skips this screen and opens T1WithdrawActivity instead; every other
 * code shows an icon and the text. The back key, the title back button and the confirm button all
 * leave through exitFlow.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.view.KeyEvent;
import android.view.View;

import com.MelleMex.Utils.ActivityStack;
import com.MelleMex.Utils.Utils;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.ActivitySwipingCardPayResultBinding;

public class SwipingCardPayResultActivity extends PosActivity implements View.OnClickListener{
    private ActivitySwipingCardPayResultBinding binding;
    private int resultCode;
    private String resultContent;

    @Override
    protected void initLayout() {
        super.initLayout();
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_swiping_card_pay_result);
        binding.viewTitle.titleLeft.setOnClickListener(this);
        binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
        binding.viewTitle.titleTxt.setText(getResources().getString(R.string.payResult));
        binding.payResultConfirm.setOnClickListener(this);
        if (getIntent() == null) {
            finishOnNullExtra();
        }
        // -1 is both the default when the extra is missing and the failure code, so an absent
        // result displays as a failure.
        resultCode = getIntent().getIntExtra("configResult", -1);
        resultContent = getIntent().getStringExtra("configResultContent");
        Utils.logLong("SwipingCardPayResultActivity", resultCode+"==="+resultContent);
        showResult();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TitleLeft:
            case R.id.payResultConfirm:
                exitFlow();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) exitFlow();
        return true;
    }

    private void exitFlow() {
        // Result 3 also closes any open SwipingCardPaySecurityDepositActivity so the user does not
        // return to it.
        if (resultCode == 3) {
            ActivityStack.getInstance().finishActivitiesOf(SwipingCardPaySecurityDepositActivity.class);
        }
        finish();
    }

    private void showResult() {
        if (resultCode == 1) {
            startActivity(new Intent(activity, T1WithdrawActivity.class));
            finish();
        } else {
            // Only -1 shows the failure icon; every other code, for example 3 or 5, shows the
            // success icon.
            binding.payResultImg.setImageResource(resultCode == -1 ? R.mipmap.authorization_fail : R.mipmap.authorization_success);
            // The concatenation turns a missing text extra into the word "null" rather than
            // throwing.
            binding.payResultText.setText(""+resultContent);
            // Code 5 additionally shows the quick hint line.
            binding.payResultTextQuickHint.setVisibility(resultCode == 5 ? View.VISIBLE : View.GONE);
        }


    }
}
