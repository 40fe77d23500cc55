/*
 * Shows one T+1 account record that T1IncomeActivity passes under the extra t1IncomeData: its
 * trade number, summary, amount and creation time. The record is read once in initLayout; without
 * it the screen calls finishOnNullExtra and returns before filling any view.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.databinding.DataBindingUtil;
import android.view.View;

import com.MelleMex.Utils.Utils;
import com.dorsalin.lifepay.Pos.Bean.AmountBean;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.ActivityT1IncomeDetailBinding;

/**
 * T+1收益详情
 */

public class T1IncomeDetailActivity extends PosActivity implements View.OnClickListener {

    private ActivityT1IncomeDetailBinding layoutBinding;

    @Override
    protected void initLayout() {
        super.initLayout();

        layoutBinding = DataBindingUtil.setContentView(activity, R.layout.activity_t1_income_detail);

        layoutBinding.viewTitle.titleLeft.setOnClickListener(this);
        layoutBinding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
        layoutBinding.viewTitle.titleTxt.setText(getResources().getString(R.string.t1IncomeDetail));

        if (getIntent() == null) {
            finishOnNullExtra();
        }

        AmountBean.Accountreports item = (AmountBean.Accountreports) getIntent().getSerializableExtra("t1IncomeData");
        if (item == null) {
            finishOnNullExtra();
            return;
        }

        layoutBinding.t1IncomeDetailTradeNo.setText("" + item.getTrade_no());
        layoutBinding.t1IncomeDetailPayType.setText("" + item.getSummary());
        // Unlike the list screen, this shows the raw amount string followed by the unit text, with
        // no money formatting or sign. The field keeps its layout value when the amount is missing
        // or blank.
        if (item.amount != null && !Utils.isBlank(item.amount.getAmount()))
            layoutBinding.t1IncomeDetailAmount.setText(item.amount.getAmount() + getResources().getString(R.string.t1IncomeDetailUtils));
        layoutBinding.t1IncomeDetailTime.setText("" + item.getGmt_create());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.TitleLeft:
                finish();
                break;
        }
    }
}
