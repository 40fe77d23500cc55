/*
 * Completes binding of a debit card. It takes the card number from the starting Intent, looks up
 * the card's bank, shows the card details, lets the user pick a branch and enter a phone number,
 * then submits the binding. Start-up sends the card query. PerfectInfoHandler handles its reply
 * under code 307, stores bankCode and bankName, and rejects cards that are not "DC" with a dialog
 * that closes the screen. The branch search opens DebitCardBranchActivity with the typed text and
 * bankCode, and onActivityResult stores the chosen branch. The commit button is styled from
 * branchSelected and phoneValid. A successful bind under code 308 calls
 * PosApplication.initPosClient and, when that is done, closes this screen together with
 * CardNoGetActivity.
 */
package com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.DebitCardSign;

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
import com.dorsalin.lifepay.Pos.Bean.HttpBean;
import com.dorsalin.lifepay.Pos.Enum.TextChangedType;
import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.CardNoGetActivity;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.callback.ResultCallback;
import com.dorsalin.lifepay.Pos.callback.VoidCallback;
import com.dorsalin.lifepay.Pos.codec.InputValidator;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.DebitCardPerfectinforBinding;

import java.util.Map;

public class DebitCardPerfectInfoActivity extends PosActivity implements View.OnClickListener, ResultCallback {
    private DebitCardPerfectinforBinding binding;
    /**
     * Bank code from the card query reply; it stays null until that reply arrives and is passed to
     * the branch search.
     */
    private String bankCode;
    private String bankName;
    /**
     * Code of the branch picked on the branch screen; it is sent with the bind request.
     */
    private String branchCode;
    private String cardNumber;
    /**
     * Set only from the branch screen result; it is true only when both the returned name and code
     * are non-blank.
     */
    private boolean branchSelected;
    /**
     * Updated by the input validator callback for the phone field.
     */
    private boolean phoneValid;
    @Override
    protected void initLayout() {
        super.initLayout();
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_debit_card_perfectinfor);
        binding.viewTitle.titleLeft.setOnClickListener(this);
        binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
        // The title follows CardNoGetActivity's static card type: 1 shows the add title, 2 the
        // replace title, and any other value leaves the layout's default.
        if (CardNoGetActivity.getBankCardType() == 1) {
            binding.viewTitle.titleTxt.setText(getResources().getString(R.string.getBankCodeDebitAdd));
        } else if (CardNoGetActivity.getBankCardType() == 2) {
            binding.viewTitle.titleTxt.setText(getResources().getString(R.string.getBankCodeDebitReplace));
        }
        // The validator reports validity back through onResult, using this view's id.
        InputValidator.addValidator(binding.debitCardPhoneNumber, TextChangedType.NAME_PHONE, this);

        if (getIntent() == null) finishOnNullExtra();
        cardNumber = getIntent().getStringExtra("CardNumber");
        if (Utils.isBlank(cardNumber)) finishOnNullExtra();

        binding.debitCardBranchSearch.setOnClickListener(this);
        binding.debitCardPhoneNumberHint.setOnClickListener(this);
        binding.debitCardCommit.setOnClickListener(this);

        httpRequest.setHandler(new PerfectInfoHandler());
        // The card query runs without a loading indicator; loading is switched on only for the
        // bind request.
        httpRequest.setShowLoading(false);
        PosApi.getInstance().queryCard(httpRequest, cardNumber);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TitleLeft:
                finish();
                break;
            case R.id.debitCardPhoneNumberHint:
                PosUtils.showCardPhoneHint(activity);
                break;
            case R.id.debitCardBranchSearch:
                // Empty search text is refused with a hint. Request code 3 ties the branch
                // screen's reply to the check in onActivityResult.
                if (binding.debitCardBranch.getText().toString().equals("")) {
                    Utils.showToast(getResources().getString(R.string.cardBranchHint), activity);

                } else {
                    Intent intent = new Intent(activity, DebitCardBranchActivity.class);
                    intent.putExtra("branchValues", binding.debitCardBranch.getText().toString());
                    intent.putExtra("branchBankCode", bankCode);
                    startActivityForResult(intent, 3);

                }
                break;
            case R.id.debitCardCommit:
                // Checks run in order: branch text, then a chosen branch, then a valid phone. Only
                // the first failing check's hint is shown.
                if (Utils.isBlank(binding.debitCardBranch.getText().toString())) {
                    Utils.showToast(getResources().getString(R.string.cardBranchHint), activity);
                } else if (!branchSelected) {
                    Utils.showToast(getResources().getString(R.string.cardBranchHint3), activity);
                } else if (!phoneValid) {
                    Utils.showToast(getResources().getString(R.string.cardPhoneNumberHint), activity);
                } else {
                    //银行卡绑定
                    if (PosUtils.isClickBusy(activity)) {
                        // Nothing is sent when PosUtils.isClickBusy reports true.
                        return;
                    }
                    httpRequest.setShowLoading(true);
                    // The holder name comes from the cached member info, the bank name from the
                    // card query and the branch code from the branch screen.
                    PosApi.getInstance().addBankCard(httpRequest, branchCode, bankName, PosApplication.getUserInfo().getMember().getName(),
                            cardNumber,binding.debitCardPhoneNumber.getText().toString());
                }
                break;
        }
    }

    @Override
    public void onResult(int viewId, Boolean valid) {
        switch (viewId) {
            case R.id.debitCardPhoneNumber:
                phoneValid = valid;
                // Recomputes the button style from both flags, so a change in either one can
                // switch it.
                setButtonStyle(binding.debitCardCommit, branchSelected && phoneValid);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or different result leaves the earlier branch selection as it was.
        if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            String branchName = data.getStringExtra("branchSeleteName");
            branchCode = data.getStringExtra("branchSeleteCode");

            Utils.logLong("DebitCardPerfectInforActivity", branchName + "==" + branchCode);
            binding.debitCardBranch.setText(branchName);
            // A pick with a blank name or code clears the selection, so the commit check asks for
            // a branch again.
            branchSelected = !Utils.isBlank(branchName) && !Utils.isBlank(branchCode);
            setButtonStyle(binding.debitCardCommit, branchSelected&&phoneValid);
        }
    }

    private class PerfectInfoHandler extends Handler {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 307:
                    Map<String, Object> map_query = PosApi.getInstance().parseResponseKeepFailure(ApiMethods.cardBinQuery, msg.obj.toString()
                            , false, true, activity);
                    if (map_query != null) {
                        CardBinQueryBean cardBinQueryBean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(map_query), CardBinQueryBean.class);
                        // If the reply's success flag does not equal trueValue, its
                        // result_code_msg is shown in a dialog that cannot be cancelled, and
                        // confirming it closes the screen.
                        if (PosApi.getInstance().trueValue.equals(cardBinQueryBean.getSuccess())) {
                            bankCode = cardBinQueryBean.getCard_model().getBank_code();  //银行卡查询接口返回的银行码
                            bankName = cardBinQueryBean.getCard_model().getBank_name();  //银行卡查询接口返回的银行名
                            // Only card type "DC" continues to the form; any other type shows a
                            // fixed error dialog whose confirm closes the screen.
                            if(cardBinQueryBean.getCard_model().getCard_type().equals("DC")){
                                binding.debitCardCardtype.setText(bankName + "   " + getResources().getString(R.string.cardNumberBindCardType));
                                binding.debitCardCardNo.setText(cardNumber);
                                binding.debitCardHodler.setText("" + PosApplication.getUserInfo().getMember().getName());
                                // The ID field shows a fixed mask and is not read from any data.
                                binding.debitCardIDCard.setText("******************");
                            }else{
                                new AlertDialogBuilder(activity).setCancelable(false, false).setTitle(getResources().getString(R.string.hint))
                                        .setMessage(getResources().getString(R.string.cardNumberBindError))
                                        .setConfirmButtonColor(getResources().getString(R.string.confirm), R.color.essentialColor
                                                , new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        finish();
                                                    }
                                                })

                                        .show();
                            }


                        } else {
                            new AlertDialogBuilder(activity).setCancelable(false, false).setTitle(getResources().getString(R.string.hint))
                                    .setMessage(cardBinQueryBean.getResult_code_msg())
                                    .setConfirmButtonColor(getResources().getString(R.string.confirm), R.color.essentialColor
                                            , new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    finish();
                                                }
                                            })

                                    .show();

                        }

                    }
                    break;
                case 308:     //银行卡绑定
                    Map<String, Object> map_add = PosApi.getInstance().parseResponse(ApiMethods.bankBindUpdate, msg.obj.toString()
                            , true, activity);
                    // When the bind reply parses, the server's message is shown as a toast. The
                    // screens close only once initPosClient reports done, and CardNoGetActivity
                    // instances are closed before this one.
                    if (map_add != null) {
                        HttpBean httpBean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(map_add), HttpBean.class);
                        Utils.showToast(httpBean.getResult_code_msg(), activity);
                        PosApplication.initPosClient(activity, new VoidCallback() {
                            @Override
                            public void onDone() {
                                ActivityStack.getInstance().finishActivitiesOf(CardNoGetActivity.class);
                                finish();
                            }
                        },true);
                    }

                    break;
            }
        }
    }
}
