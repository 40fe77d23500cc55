/*
 * Shows the result of a withdrawal. The bank and amount arrive as the intent extras
 * withdrawalResultBank and withdrawalResultAmount and are written into the bound text views. The
 * right title button, labelled with the finish string, closes the screen.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.databinding.DataBindingUtil;
import android.view.View;

import com.MelleMex.Utils.Utils;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.ActivityT1WithdrawResultBinding;

public class T1WithdrawResultActivity extends PosActivity implements View.OnClickListener{

    private ActivityT1WithdrawResultBinding binding;

    @Override
    protected void initLayout() {
        super.initLayout();
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_t1_withdraw_result);
        // The left title button is hidden, so the only exit offered in the title bar is the finish
        // button on the right.
        binding.viewTitle.titleLeft.setVisibility(View.GONE);
        binding.viewTitle.titleRight.setVisibility(View.VISIBLE);
        binding.viewTitle.titleRight.setOnClickListener(this);
        binding.viewTitle.titleRightView.setText(getResources().getString(R.string.finish));

        if (getIntent() == null){
            finishOnNullExtra();
        }

        // Both extras must be non-blank for the screen to be meaningful; either blank value
        // triggers finishOnNullExtra.
        String withdrawalResultBank = getIntent().getStringExtra("withdrawalResultBank");
        String withdrawalResultAmount = getIntent().getStringExtra("withdrawalResultAmount");
        if (Utils.isBlank(withdrawalResultBank) || Utils.isBlank(withdrawalResultAmount)){
            finishOnNullExtra();
        }

        binding.drawableResultBank.setText(withdrawalResultBank);
        binding.drawableResultAmount.setText(withdrawalResultAmount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the right title button is registered with this listener; any other id falls
            // through and does nothing.
            case R.id.TitleRight:
                finish();
                break;
        }
    }
}
