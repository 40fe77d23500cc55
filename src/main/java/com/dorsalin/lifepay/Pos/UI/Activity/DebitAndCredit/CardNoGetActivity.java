/*
 * Lets the user type a bank card number, or fetch one from SwipingCardNumberGetActivity, and then
 * routes it by the "KeyBankCardType" extra. getBankCardType turns that string into 1 to 4, or -1,
 * and the same number picks both the title and the next screen. InputValidator reports validity
 * through onResult, which stores cardNumValid and restyles the Next button. Next shows an error
 * toast until the number is valid. After that it opens the debit info screen (types 1 and 2),
 * CreditCardDataBindActivity (type 3) or QuickPayCreditSignActivity (type 4), passing the number
 * as "CardNumber".
 */
package com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.View;

import com.MelleMex.Utils.Utils;
import com.dorsalin.lifepay.Pos.Enum.TextChangedType;
import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.CreditCardSign.CreditCardDataBindActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.DebitCardSign.DebitCardPerfectInfoActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.QuickPayCreditcardSign.QuickPayCreditSignActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.SwipingCardNumberGetActivity;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.callback.ResultCallback;
import com.dorsalin.lifepay.Pos.codec.InputValidator;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.CardNoGetBinding;

public class CardNoGetActivity extends PosActivity implements View.OnClickListener,ResultCallback{

    private CardNoGetBinding binding;
    /**
     * Being static, this value is shared by every instance and can be read from other classes
     * through getBankCardType; each initLayout overwrites it with the current intent's extra.
     */
    private static String bankCardType;

    /**
     * Set only by onResult for cardNoGetNo and false at start, so Next shows the error toast until
     * the validator reports a valid number.
     */
    private boolean cardNumValid;

    @Override
    protected void initLayout() {
        super.initLayout();
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_card_no_get);
        binding.viewTitle.titleLeft.setOnClickListener(this);
        binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);

        //是否有效、银行
        InputValidator.addValidator(binding.cardNoGetNo, TextChangedType.BANK_CARD_NUM, this);

        //银行卡类型
        bankCardType = getIntent().getStringExtra("KeyBankCardType");
        // A missing or unknown type gives -1, matches no branch here and leaves the title text as
        // the layout set it.
        if(getBankCardType() == 1){
            binding.viewTitle.titleTxt.setText(getResources().getString(R.string.getBankCodeDebitAdd));
        }else if(getBankCardType() == 2){
            binding.viewTitle.titleTxt.setText(getResources().getString(R.string.getBankCodeDebitReplace));
        }else if(getBankCardType() == 3){
            binding.viewTitle.titleTxt.setText(getResources().getString(R.string.getBankCodeCreditMcr));
        }else if(getBankCardType() == 4){
            binding.viewTitle.titleTxt.setText(getResources().getString(R.string.getBankCodeCredit));
        }

        binding.cardNoGetSwiping.setOnClickListener(this);
        binding.cardNoGetNext.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.TitleLeft:
                finish();
                break;
            case R.id.cardNoGetSwiping:
                Intent intent = new Intent(activity, SwipingCardNumberGetActivity.class);
                // Request code 0x03 is matched in onActivityResult, which puts the swiped number
                // into the input field.
                startActivityForResult(intent, 0x03);
                break;
            case R.id.cardNoGetNext:

                String cardNumber = binding.cardNoGetNo.getText().toString().trim();

                // A valid number with type -1 matches none of the branches below, so Next then
                // does nothing.
                if(!cardNumValid){
                    Utils.showToast(getResources().getString(R.string.getBankCodeBankNoError), activity);
                }else {
                    // Types 1 and 2 build identical intents, so nothing in the intent tells add
                    // (1) from update (2).
                    if(getBankCardType() == 1){
                        Intent intentDebitAdd = new Intent(activity,DebitCardPerfectInfoActivity.class);
                        intentDebitAdd.putExtra("CardNumber",cardNumber);
                        startActivity(intentDebitAdd);
                    }else if(getBankCardType() == 2){
                        Intent intentDebitAdd = new Intent(activity,DebitCardPerfectInfoActivity.class);
                        intentDebitAdd.putExtra("CardNumber",cardNumber);
                        startActivity(intentDebitAdd);
                    }else if(getBankCardType() == 3){
                        Intent intentCreditMCR = new Intent(activity, CreditCardDataBindActivity.class);
                        intentCreditMCR.putExtra("CardNumber",cardNumber);
                        intentCreditMCR.putExtra("fromWhere","fromBindPage");
                        startActivity(intentCreditMCR);
                    }else if(getBankCardType() == 4){
                        Intent intentCredit = new Intent(activity, QuickPayCreditSignActivity.class);
                        intentCredit.putExtra("CardNumber",cardNumber);
                        intentCredit.putExtra("fromWhere","fromBindPage");
                        startActivity(intentCredit);
                    }

                }
                break;
        }
    }


    @Override
    public void onResult(int id, Boolean valid) {
        switch (id) {
            case R.id.cardNoGetNo:
                cardNumValid = valid;
                // The Next button's style follows the latest validity; callbacks for other view
                // ids are ignored.
                setButtonStyle(binding.cardNoGetNext, cardNumValid);
                break;
        }
    }


    /**
     * Maps the stored string with case-sensitive equals: "ValuesBankCardDebitAdd" gives 1,
     * "ValuesBankCardDebitUpdate" 2, "valuesBankCardCredit" (lowercase v) 3,
     * "ValuesBankCardQuickSign" 4, and null, empty or anything else -1. For example,
     * "ValuesBankCardCredit" with a capital V gives -1.
     */
    public static int getBankCardType(){

        int bankCardType_return = -1;

        if(!TextUtils.isEmpty(bankCardType)){
            if(bankCardType.equals("ValuesBankCardDebitAdd")){
                bankCardType_return = 1;
            }else if(bankCardType.equals("ValuesBankCardDebitUpdate")){
                bankCardType_return = 2;
            }else if(bankCardType.equals("valuesBankCardCredit")){
                bankCardType_return = 3;
            }else if(bankCardType.equals("ValuesBankCardQuickSign")){
                bankCardType_return = 4;
            }
        }
        return bankCardType_return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 0x03 reads the requestCardNmuber extra; cancelled or other
        // results leave the field unchanged.
        if (requestCode == 0x03 && resultCode == RESULT_OK) {
            String cardNumber = data.getStringExtra("requestCardNmuber");
            binding.cardNoGetNo.setText(cardNumber);
        }
    }
}
