/*
 * Binds a credit card whose number arrives as the "CardNumber" extra. initLayout installs
 * ResultHandler on httpRequest and starts a card BIN lookup, and that result fills bankCode,
 * bankName and cardType, or closes the screen through a dialog. The holder, ID and phone fields
 * report validity through onResult, which keeps three flags and restyles the commit button. Commit
 * sends the typed values, the stored BIN data and the terminal id. ResultHandler then decides
 * where to go next from the "fromWhere" extra.
 */
package com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.CreditCardSign;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.MelleMex.Utils.ActivityStack;
import com.MelleMex.Utils.Utils;
import com.MelleMex.dialog.AlertDialogBuilder;
import com.selvarel.GsonHelper;
import com.dorsalin.lifepay.Pos.Bean.CardBinQueryBean;
import com.dorsalin.lifepay.Pos.Enum.TextChangedType;
import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.CardNoGetActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.TradingSwipingCardActivity;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.callback.ResultCallback;
import com.dorsalin.lifepay.Pos.codec.InputValidator;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.CreditCardBindBinding;

import java.util.Map;

public class CreditCardDataBindActivity extends PosActivity implements View.OnClickListener,ResultCallback{


    private CreditCardBindBinding binding;
    private String fromWhere;

    /**
     * Filled by onResult from the InputValidator callbacks; all three start false.
     */
    private boolean holderValid;
    private boolean idCardValid;
    private boolean phoneValid;

    /**
     * These stay null until the card BIN result is handled, and commit passes them as they are at
     * that moment.
     */
    private String bankCode;//银行编码
    private String cardType; //卡类型
    private String bankName;


    private String cardNumber;

    @Override
    protected void initLayout() {
        super.initLayout();
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_credit_card_bind);
        binding.viewTitle.titleLeft.setOnClickListener(this);
        binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
        binding.viewTitle.titleTxt.setText(getResources().getString(R.string.creditCardBind));

        //持卡人姓名、身份证、手机号
        InputValidator.addValidator(binding.creditCardBindHolder, TextChangedType.VALUES, this);
        InputValidator.addValidator(binding.creditCardBindIDCard, TextChangedType.IDCARD, this);
        InputValidator.addValidator(binding.creditCardBindPhoneNumber, TextChangedType.NAME_PHONE, this);
        binding.creditCardBindPhoneNumberHint.setOnClickListener(this);
        binding.creditCardBindCommit.setOnClickListener(this);

        if (getIntent() == null) {
            finishOnNullExtra();
        }

        fromWhere = getIntent().getStringExtra("fromWhere");

        cardNumber = getIntent().getStringExtra("CardNumber");
        if(Utils.isBlank(cardNumber)){
            finishOnNullExtra();
        }

        // The handler must be installed before queryCard so the BIN reply reaches ResultHandler;
        // loading is hidden for this lookup and turned back on only for the commit.
        httpRequest.setHandler(new ResultHandler());
        httpRequest.setShowLoading(false);
        PosApi.getInstance().queryCard(httpRequest,cardNumber);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.TitleLeft:
                finish();
                break;
            case R.id.creditCardBindPhoneNumberHint:
                PosUtils.showCardPhoneHint(activity);
                break;
            case R.id.creditCardBindCommit:

                // The checks run in the order holder, ID, phone, so only the first invalid field's
                // hint appears; for example, a bad ID and a bad phone show only the ID hint.
                if (!holderValid) {
                    Utils.showToast(getResources().getString(R.string.cardHolderNameHint), activity);
                } else if (!idCardValid) {
                    Utils.showToast(getResources().getString(R.string.cardIDCardHint2), activity);
                } else if (!phoneValid) {
                    Utils.showToast(getResources().getString(R.string.cardPhoneNumberHint), activity);
                } else if (!PosUtils.isClickBusy((Context) activity)) {
                    httpRequest.setShowLoading(true);
                    PosApi.getInstance().applyCreditCard(httpRequest, binding.creditCardBindHolder.getText().toString().trim(), cardNumber, binding.creditCardBindIDCard.getText().toString().trim(), binding.creditCardBindPhoneNumber.getText().toString().trim(), PosApplication.getPosDataInfo().getTerm_id(), bankCode, bankName, cardType);
                }
                break;
        }
    }

    @Override
    public void onResult(int id, Boolean valid) {

        switch (id) {
            case R.id.creditCardBindHolder:
                holderValid = valid;
                // This expression equals holderValid && idCardValid && phoneValid; for example,
                // true, true and false give setButtonStyle(false). All three cases recompute it
                // after storing their own flag.
                setButtonStyle(binding.creditCardBindCommit, !(!holderValid || !idCardValid || !phoneValid));
                break;
            case R.id.creditCardBindIDCard:
                idCardValid = valid;
                setButtonStyle(binding.creditCardBindCommit, !(!holderValid || !idCardValid || !phoneValid));
                break;
            case R.id.creditCardBindPhoneNumber:
                phoneValid = valid;
                setButtonStyle(binding.creditCardBindCommit, !(!holderValid || !idCardValid || !phoneValid));
                break;
        }
    }


    /**
     * Receives both the BIN lookup reply and the commit reply through the shared httpRequest;
     * msg.obj holds the raw response text, which PosApi parses.
     */
    private class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // 信用卡认证提交结果
                case 312:
                    // A non-null parse counts as success; on null nothing more happens here and
                    // the form stays open for another try.
                    Object applyCAOB = PosApi.getInstance().parseResponse(ApiMethods.t0CreditCardAdd, msg.obj.toString(), true, activity);

                    if (applyCAOB != null) {
                        Utils.showToast(getResources().getString(R.string.creditCardBindCertificationSuccess), activity);

                        Utils.logLong("CreditCardDataBindActivity","来自的页面-------" + fromWhere);
                        // "fromTrade" returns to card swiping for the trade. "fromBindPage", which
                        // CardNoGetActivity sends for credit type 3, finishes the management and
                        // card-number screens and opens a new CreditCardManagementActivity, whose
                        // initLayout fetches the list again. Any other value leaves this screen
                        // open after the toast.
                        if("fromTrade".equals(fromWhere)){
                            startActivity(new Intent(activity,TradingSwipingCardActivity.class));
                            finish();
                        }else if("fromBindPage".equals(fromWhere)){
                            ActivityStack.getInstance().finishActivitiesOf(com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.CreditCardSign.CreditCardManagementActivity.class);
                            ActivityStack.getInstance().finishActivitiesOf(CardNoGetActivity.class);
                            startActivity(new Intent(activity,com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.CreditCardSign.CreditCardManagementActivity.class));
                            finish();
                        }
                    }
                    break;

                // 卡BIN查询结果
                case 307:
                    // A null map skips the whole branch; otherwise success is judged below against
                    // PosApi.trueValue rather than by null.
                    Map<String, Object> cardBin = PosApi.getInstance().parseResponseKeepFailure(ApiMethods.cardBinQuery, msg.obj.toString(), false, true, activity);

                    if(cardBin != null){
                        // The map is turned back into JSON and parsed into CardBinQueryBean to get
                        // typed getters.
                        String jsonContent = GsonHelper.getGson().toJson(cardBin);

                        CardBinQueryBean cardBinQuery = GsonHelper.parseJson(activity, jsonContent, CardBinQueryBean.class);

                        if(PosApi.getInstance().trueValue.equals(cardBinQuery.getSuccess())){

                            bankCode = cardBinQuery.getCard_model().getBank_code();
                            bankName = cardBinQuery.getCard_model().getBank_name();
                            cardType = cardBinQuery.getCard_model().getCard_type();

                            // A card type of "DC" is refused with a dialog that cannot be
                            // cancelled and whose confirm closes the screen; any other type shows
                            // the bank name and card number.
                            if(!cardType.equals("DC")){
                                binding.credidCardBindType.setText(bankName + "   " + getResources().getString(R.string.creditCardBindcreditCard));
                                binding.credidCardBindNo.setText(cardNumber);
                            }else {
                                new AlertDialogBuilder(activity).setCancelable(false, false)
                                        .setTitle(getResources().getString(R.string.hint))
                                        .setMessage(getResources().getString(R.string.creditCardBindError))
                                        .setConfirmButtonColor(getResources().getString(R.string.confirm), R.color.essentialColor, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                finish();
                                            }
                                        }).show();
                            }
                        }else {
                            // When success does not match, the server's result_code_msg is shown,
                            // and confirming closes the screen.
                            new AlertDialogBuilder(activity).setCancelable(false, false)
                                    .setTitle(getResources().getString(R.string.hint))
                                    .setMessage(cardBinQuery.getResult_code_msg())
                                    .setConfirmButtonColor(getResources().getString(R.string.confirm), R.color.essentialColor, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    }).show();
                        }


                    }


                    break;
            }
        }
    }
}
