/*
 * Runs a T+1 withdrawal from the member's balance to their bank card as a chain of requests whose
 * replies all arrive in WithdrawHandler. When initPosClient calls back onDone, the screen shows
 * the bank and balance and asks for POS activation data (reply 324) to get a biz code. It then
 * sends the payment-code query (reply 325) to get the minimum and maximum amounts. The button
 * validates the amount and creates an order (reply 326), a password dialog submits payment for
 * that trade (reply 340), and the result screen opens after the client data is loaded again.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.MelleMex.Utils.Md5Helper;
import com.MelleMex.Utils.Utils;
import com.MelleMex.Views.DecimalInputFilter;
import com.selvarel.GsonHelper;
import com.dorsalin.lifepay.Pos.Bean.PosBizCodeBean;
import com.dorsalin.lifepay.Pos.Bean.PosDataInfoBean;
import com.dorsalin.lifepay.Pos.Bean.PosModelQueryBean;
import com.dorsalin.lifepay.Pos.Bean.TradingT1Bean;
import com.dorsalin.lifepay.Pos.Bean.UserInfoBean;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.callback.VoidCallback;
import com.dorsalin.lifepay.Pos.codec.PasswordDialog;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.Pos.Enum.BizCodeEnum;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.ActivityT1WithdrawBinding;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * T+1提现页面
 */

public class T1WithdrawActivity extends PosActivity implements View.OnClickListener, VoidCallback {

    private ActivityT1WithdrawBinding layoutBinding;

    /**
     * Both are filled in onDone and read by later clicks and handler cases.
     */
    private UserInfoBean userInfo;
    private PosDataInfoBean posData;

    /**
     * The limits stay "0" until the 325 reply sets them, so before then any positive amount fails
     * the maximum check in onClick.
     */
    private String minMoney = "0", maxMoney = "0";
    /**
     * bizCode comes from the 324 reply and is sent with createOrder; tradeNo comes from the 326
     * reply and is sent with the payment. cashAmount is the balance shown on screen;
     * withdrawAmount is read from the edit box at click time.
     */
    private String bizCode = "";
    private String cashAmount = "";
    private String withdrawAmount = "";
    private String tradeNo = "";

    @Override
    protected void initLayout() {
        super.initLayout();

        layoutBinding = DataBindingUtil.setContentView(activity, R.layout.activity_t1_withdraw);

        layoutBinding.viewTitle.titleLeft.setOnClickListener(this);
        layoutBinding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
        layoutBinding.viewTitle.titleTxt.setText(getResources().getString(R.string.drawable));

        layoutBinding.drawableBtn.setOnClickListener(this);

        httpRequest.setHandler(new WithdrawHandler());

        // Completion is delivered to this class's onDone. The third argument is false here and
        // true in showWithdrawResult.
        PosApplication.initPosClient(activity, this, false);
    }

    @Override
    public void onDone() {
        userInfo = PosApplication.getUserInfo();
        posData = PosApplication.getPosDataInfo();

        if (userInfo == null || posData == null) {
            finishOnNullExtra();
            return;
        }

        layoutBinding.drawableBankName.setText("" + userInfo.getMember().getBank_name());

        // Only the last four card digits are shown: a number ending in 6789 gives the tail text
        // followed by 6789, while a blank or shorter number leaves just the tail text.
        String cardNo = userInfo.getMember().getCard_no();
        layoutBinding.drawableBankNum.setText(getResources().getString(R.string.drawableTail) +
                (!Utils.isBlank(cardNo) && cardNo.length() >= 4 ?
                        cardNo.substring(cardNo.length() - 4) : ""));

        cashAmount = userInfo.getMember().getTo_cash_amount();
        SpannableString spannableString = new SpannableString(
                getResources().getString(R.string.drawableHint2) +
                        Utils.formatMoney(new BigDecimal(cashAmount).doubleValue()) +
                        getResources().getString(R.string.drawableHint3));
        // The coloured span covers exactly the formatted amount: it runs from the length of
        // drawableHint2 to that length plus the amount's length. For example, a 4-character hint
        // and an 8-character amount give the range 4 to 12.
        spannableString.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.essentialColor)),
                getResources().getString(R.string.drawableHint2).length(),
                (getResources().getString(R.string.drawableHint2) + Utils.formatMoney(new BigDecimal(cashAmount).doubleValue())).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        layoutBinding.drawableBalance.setText(spannableString);

        layoutBinding.drawableEdit.setFilters(new InputFilter[]{new DecimalInputFilter(2, activity, "")});
        layoutBinding.drawableEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An entry above cashAmount is replaced by cashAmount with the cursor at the end.
                // setText calls this method again, but the new text then equals cashAmount, so
                // compareTo returns 0 and the replacing stops. Text that BigDecimal cannot parse,
                // such as an empty box, throws and is only logged.
                try {
                    String txtContent = editable.toString();
                    if (new BigDecimal(txtContent).compareTo(new BigDecimal(cashAmount)) == 1) {
                        layoutBinding.drawableEdit.setText(String.valueOf(cashAmount));
                        layoutBinding.drawableEdit.setSelection(layoutBinding.drawableEdit.length());
                    }
                } catch (Exception e) {
                    Utils.logLong("T1WithdrawActivity", e.toString());
                }
            }
        });

        // The activation request runs without the loading indicator; onClick turns loading back on
        // for createOrder.
        httpRequest.setShowLoading(false);
        PosApi.getInstance().requestPosActivation(
                httpRequest,
                posData.getDevice_ksn(),
                BizCodeEnum.WITHDRAWAL.INTERPRETATION);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.TitleLeft:
                finish();
                break;
            case R.id.drawableBtn:
                withdrawAmount = layoutBinding.drawableEdit.getText().toString();
                // The checks run in order: blank or not above zero, above maxMoney, below
                // minMoney. Each failure shows its own toast and returns before any request.
                if (Utils.isBlank(withdrawAmount) || new BigDecimal(withdrawAmount).compareTo(new BigDecimal("0")) != 1) {
                    Utils.showToast(getResources().getString(R.string.drawableInputHint), activity);
                    return;
                } else {
                    if (new BigDecimal(withdrawAmount).compareTo(new BigDecimal(maxMoney)) == 1) {
                        Utils.showToast(
                                getResources().getString(R.string.drawableMaxHint) +
                                        Utils.formatMoney(new BigDecimal(maxMoney).doubleValue()) +
                                        getResources().getString(R.string.drawableHint3), activity);
                        return;
                    }
                    if (new BigDecimal(withdrawAmount).compareTo(new BigDecimal(minMoney)) == -1) {
                        Utils.showToast(Utils.formatMoney(new BigDecimal(minMoney).doubleValue()) + getResources().getString(R.string.drawableMinHint), activity);
                        return;
                    }
                }

                if (!PosUtils.isClickBusy(activity)) {
                    // Gson serializes the map into the order's extra field; it carries the login
                    // name and the bank branch code, holder name and card number from userInfo.
                    Map<String, String> member = new HashMap();
                    member.put("memberNo", PosApplication.spfStorage.getString("LoginName"));
                    member.put("bankBranchCode", userInfo.getMember().getBank_branch_code());
                    member.put("cardHolder", userInfo.getMember().getName());
                    member.put("cardNo", userInfo.getMember().getCard_no());

                    String summary = getResources().getString(R.string.drawableSummary) +
                            PosApplication.spfStorage.getString("LoginName");

                    httpRequest.setShowLoading(true);
                    PosApi.getInstance().createOrder(
                            httpRequest,
                            withdrawAmount,
                            bizCode,
                            summary,
                            GsonHelper.getGson().toJson(member),
                            posData.getTerm_id(),
                            posData.getTerm_mac());
                }
                break;
        }
    }

    private class WithdrawHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 324:
                    // On a 324 reply, a non-blank biz code is stored and used at once for the
                    // payment-code query; otherwise the server's result message is shown if the
                    // bean was parsed.
                    Map<String, Object> posBizCode = PosApi.getInstance().parseResponse(ApiMethods.posModelQuery, msg.obj.toString(), true, activity);
                    if (posBizCode != null) {
                        PosModelQueryBean posBiz = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(posBizCode), PosModelQueryBean.class);
                        if (posBiz != null && posBiz.getModel() != null && !Utils.isBlank(posBiz.getModel().getBiz_code())) {
                            bizCode = posBiz.getModel().getBiz_code();

                            PosApi.getInstance().requestPaymentCode(
                                    httpRequest,
                                    bizCode,
                                    posData.getMerchant_no());
                        } else {
                            if (posBiz != null) {
                                Utils.showToast(posBiz.getResult_code_msg(), activity);
                            }
                        }
                    }
                    break;
                case 325:
                    Map<String, Object> bizCodeResult = PosApi.getInstance().parseResponse(ApiMethods.newBizQuery, msg.obj.toString(), true, activity);
                    if (bizCodeResult != null) {
                        PosBizCodeBean posBizCodeBean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(bizCodeResult), PosBizCodeBean.class);
                        // Without a first biz entry whose limits amount is non-blank, the limits
                        // cannot be set, so a toast shows and the handler returns with minMoney
                        // and maxMoney unchanged.
                        if (posBizCodeBean == null || posBizCodeBean.getBiz_model() == null ||
                                posBizCodeBean.getBiz_model().getBiz() == null ||
                                posBizCodeBean.getBiz_model().getBiz().isEmpty() ||
                                posBizCodeBean.getBiz_model().getBiz().get(0) == null ||
                                posBizCodeBean.getBiz_model().getBiz().get(0).getLimits() == null ||
                                Utils.isBlank(posBizCodeBean.getBiz_model().getBiz().get(0).getLimits().getLimits_amount())) {
                            Utils.showToast(getResources().getString(R.string.collectMoneyQueryMoneyInterval), activity);
                            return;
                        }

                        // After the check above, the limits amount is non-blank, so minMoney
                        // always takes it. maxMoney becomes empty when the caps are missing or
                        // blank.
                        minMoney = Utils.isBlank(posBizCodeBean.getBiz_model().getBiz().get(0).getLimits().getLimits_amount()) ?
                                "" : posBizCodeBean.getBiz_model().getBiz().get(0).getLimits().getLimits_amount();
                        maxMoney = posBizCodeBean.getBiz_model().getBiz().get(0).getCaps() == null ||
                                Utils.isBlank(posBizCodeBean.getBiz_model().getBiz().get(0).getCaps().getCaps_acount()) ?
                                "" : posBizCodeBean.getBiz_model().getBiz().get(0).getCaps().getCaps_acount();
                        Utils.logLong("T1WithdrawActivity", "minMoney=" + minMoney + "====maxMoney=" + maxMoney);

                        // 最大值=固定值和余额中较小的值
                        maxMoney = !Utils.isBlank(maxMoney) && new BigDecimal(cashAmount).compareTo(new BigDecimal(maxMoney)) == 1 ? maxMoney : cashAmount;
                        Utils.logLong("T1WithdrawActivity", "maxMoney=" + maxMoney);
                    }
                    break;
                case 326:
                    Map<String, Object> result = PosApi.getInstance().parseResponse(ApiMethods.orderCreate, msg.obj.toString(), true, activity);
                    if (result != null) {
                        TradingT1Bean tradingT1 = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(result), TradingT1Bean.class);
                        // The trade number is stored before the dialog opens, because
                        // payWithPassword sends it with the payment.
                        tradeNo = tradingT1.getOrder().getTrade_no();
                        showPasswordDialog();
                    }
                    break;
                case 340:
                    Map<String, Object> result1 = PosApi.getInstance().parseResponse(ApiMethods.orderPay, msg.obj.toString(), true, activity);
                    // A parsed orderPay reply leads to the result screen; an unusable one leaves
                    // the user on this screen.
                    if (result1 != null) {
                        showWithdrawResult();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //    弹出密码框
    private void showPasswordDialog() {
        // The dialog gets a title; a typed password goes to payWithPassword, the forgot-password
        // action opens passPayResetActivity, and closing does nothing.
        new PasswordDialog(this, "输入支付密码") {
            @Override
            public void onClose() {
            }

            @Override
            public void onForgetPassword() {
                Intent intent = new Intent(T1WithdrawActivity.this, passPayResetActivity.class);
                startActivity(intent);
            }

            @Override
            public void onPasswordInput(String password) {
                payWithPassword(password);
            }
        };
    }

    //    调用后台接口进行密码输入
    private void payWithPassword(String pwd) {
        Map<String, String> member = new HashMap();
        member.put("memberNo", PosApplication.spfStorage.getString("LoginName"));
        // The password is sent only as its MD5 hash, inside a JSON map with the login name. The
        // payment is tied to the order by tradeNo, with both amount arguments 0.0 and type
        // PAY_MEMBER.
        member.put("paymentPwd", Md5Helper.getInstance().md5(pwd));

        PosApi.getInstance().reportTransaction(
                httpRequest,
                0.0,
                0.0,
                "PAY_MEMBER",
                GsonHelper.getGson().toJson(member),
                posData.getTerm_id(),
                posData.getTerm_mac(),
                tradeNo);
    }

    private void showWithdrawResult() {
        // The client data is loaded again with true before leaving. onDone still reads the
        // userInfo field set earlier and does nothing when it or its member is missing.
        PosApplication.initPosClient(activity, new VoidCallback() {
            @Override
            public void onDone() {
                if (userInfo != null && userInfo.getMember() != null) {
                    String name = userInfo.getMember().getBank_name();
                    String card = userInfo.getMember().getCard_no();

                    Intent intent = new Intent(activity, T1WithdrawResultActivity.class);
                    // The bank text is "name(6789)" using the last four card digits, "name()" when
                    // the card is short or blank, or empty when the name is blank. The amount is
                    // withdrawAmount formatted as money with the unit text.
                    intent.putExtra(
                            "withdrawalResultBank",
                            Utils.isBlank(name) ? "" :
                                    (name + "(" + (!Utils.isBlank(card) && card.length() >= 4 ? card.substring(card.length() - 4) : "") + ")"));
                    intent.putExtra(
                            "withdrawalResultAmount",
                            Utils.formatMoney(new BigDecimal("" + withdrawAmount).doubleValue()) + getResources().getString(R.string.drawableHint3));
                    startActivity(intent);
                    // This screen finishes after starting the result screen, so it is removed from
                    // the back stack.
                    T1WithdrawActivity.this.finish();
                }
            }
        }, true);
    }
}
