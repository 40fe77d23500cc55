/*
 * Lets a member pay a security deposit by card. The amount and business code arrive as intent
 * extras, the button sends a createOrder request, and the reply opens the card-swipe trading
 * screen. initLayout must run before any click, because it fills depositAmount and bizCode and
 * installs DepositHandler on the shared httpRequest, where the order reply comes back. The handler
 * saves the created order as T1_DEPOSIT trade data in PosApplication before starting
 * TradingSwipingCardActivity.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.MelleMex.Utils.Utils;
import com.selvarel.GsonHelper;
import com.dorsalin.lifepay.Pos.Bean.PosDataInfoBean;
import com.dorsalin.lifepay.Pos.Bean.TradeData;
import com.dorsalin.lifepay.Pos.Bean.TradingT1Bean;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.ActivityPaySecurityDepositBinding;

import java.util.Map;

/**
 * 刷卡支付保证金
 */

public class SwipingCardPaySecurityDepositActivity extends PosActivity implements View.OnClickListener {

    private ActivityPaySecurityDepositBinding layoutBinding;

    /**
     * Both values come from the launching intent under "PutMemberDeposit" and "PutMemberBizCode"
     * and are passed unchanged to createOrder.
     */
    private String depositAmount;
    private String bizCode;

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutBinding = DataBindingUtil.setContentView(SwipingCardPaySecurityDepositActivity.this, R.layout.activity_pay_security_deposit);

        layoutBinding.viewTitle.titleLeft.setOnClickListener(this);
        layoutBinding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
        layoutBinding.viewTitle.titleTxt.setText(getResources().getString(R.string.deposit));

        if (getIntent() == null) {
            finishOnNullExtra();
        }

        depositAmount = getIntent().getStringExtra("PutMemberDeposit");
        bizCode = getIntent().getStringExtra("PutMemberBizCode");
        // A blank amount or biz code is also handed to finishOnNullExtra.
        if (Utils.isBlank(depositAmount) || Utils.isBlank(bizCode)) {
            finishOnNullExtra();
        }
        Utils.logLong("SwipingCardPaySecurityDepositActivity", "==" + depositAmount + "===" + bizCode);

        // The label is depositBtnHint1, then the raw amount string, then depositBtnHint2, so the
        // amount shows exactly as it was passed, without money formatting.
        layoutBinding.depositBtn.setText(getResources().getString(R.string.depositBtnHint1) + depositAmount + getResources().getString(R.string.depositBtnHint2));
        layoutBinding.depositBtn.setOnClickListener(this);

        // The createOrder reply sent through httpRequest is processed by DepositHandler.
        httpRequest.setHandler(new DepositHandler());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.TitleLeft:
                finish();
                break;
            case R.id.depositBtn:
                // The order needs the terminal id and MAC, so with no stored POS data the click
                // stops at a toast and nothing is sent.
                PosDataInfoBean posData = PosApplication.getPosDataInfo();
                if (posData == null) {
                    Utils.showToast(getResources().getString(R.string.ErrorCardMachine), activity);
                    return;
                }

                if (!PosUtils.isClickBusy(activity)) {
                    // The summary is the depositSummary text followed by the login name, and the
                    // extra field is the JSON object {"memberNo":"<login name>"}, built by string
                    // concatenation.
                    String loginName = PosApplication.spfStorage.getString("LoginName");
                    PosApi.getInstance().createOrder(
                            httpRequest,
                            depositAmount,
                            bizCode,
                            getResources().getString(R.string.depositSummary) + loginName,
                            "{\"memberNo\":\"" + loginName + "\"}",
                            posData.getTerm_id(),
                            posData.getTerm_mac());
                }
                break;
        }
    }

    private class DepositHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 326:
                    // Message 326 is parsed as the orderCreate reply; a null result leaves the
                    // screen as it is.
                    Map<String, Object> result = PosApi.getInstance().parseResponse(ApiMethods.orderCreate, msg.obj.toString(), true, activity);
                    if (result != null) {
                        TradingT1Bean tradingT1 = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(result), TradingT1Bean.class);
                        // The saved amount and trade number are those returned in the order, not
                        // the local depositAmount; the biz code comes from the intent, and the
                        // last argument is empty.
                        PosApplication.saveTradeData(
                                TradeData.T1_DEPOSIT,
                                tradingT1.getOrder().getAmount().getAmount(),
                                tradingT1.getOrder().getTrade_no(),
                                bizCode,
                                "");
                        Intent tradingIntent = new Intent(activity, TradingSwipingCardActivity.class);
                        startActivity(tradingIntent);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
