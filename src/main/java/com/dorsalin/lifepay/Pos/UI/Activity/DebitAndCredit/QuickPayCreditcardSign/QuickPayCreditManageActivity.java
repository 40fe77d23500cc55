/*
 * Lists the credit cards quick-signed under the user id held in a string resource, and opens the
 * card-number entry screen to add another. On layout it attaches a QueryHandler to the shared
 * httpRequest and sends a card-status request with the SUCCESS status key. The reply arrives as a
 * Message, is parsed into QuickCreditQueryBean, and its model list is passed to showCards, which
 * fills a vertical list through a BaseQuickAdapter. Each row's background and logo come from
 * getBankIconRes, which maps a bank code first to an index and then to one of two image families.
 */
package com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.QuickPayCreditcardSign;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.MelleMex.Utils.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvarel.GsonHelper;
import com.dorsalin.lifepay.Pos.Bean.QuickCreditQueryBean;
import com.dorsalin.lifepay.Pos.Enum.QuickCardSignStatus;
import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.CardNoGetActivity;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.ActivityQuickPayCreditManageBinding;

import java.util.List;
import java.util.Map;

/**
 * Uses the activity and httpRequest inherited from PosActivity, and acts as the click listener for
 * both the title back button and the add button.
 */
public class QuickPayCreditManageActivity extends PosActivity implements View.OnClickListener {
    private ActivityQuickPayCreditManageBinding binding;

    @Override
    protected void initLayout() {
        super.initLayout();
        // The binding must exist before any view is touched, since every later step reaches views
        // through it.
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_quick_pay_credit_manage);

        binding.titleBinding.titleLeft.setOnClickListener(this);
        binding.titleBinding.titleLeftView.setBackgroundResource(R.mipmap.back);
        binding.titleBinding.titleTxt.setText(getResources().getString(R.string.quickPayCredit));
        binding.addText.setOnClickListener(this);

        // The handler is attached before the request is sent so that the reply is delivered to
        // QueryHandler.
        httpRequest.setHandler(new QueryHandler());
        // Sends the user id from a string resource, an empty second argument and the SUCCESS
        // status key; the result comes back later as a Message.
        PosApi.getInstance().updateCardStatus(httpRequest, getResources().getString(R.string.qdcrmUserId), "", QuickCardSignStatus.SUCCESS.key);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TitleLeft://关闭
                finish();
                break;
            case R.id.quickPayCreditCardManageAdd:
                Intent intent = new Intent(activity, CardNoGetActivity.class);
                // The extra key and value are string literals that the receiving screen must match
                // exactly.
                intent.putExtra("KeyBankCardType", "ValuesBankCardQuickSign");
                startActivity(intent);
                break;
        }
    }

    /**
     * Any msg.what other than 313 is ignored.
     */
    private class QueryHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 313://查询快捷签约卡信息
                    // msg.obj is turned into text and parsed with the quickPayCardSignQuery method
                    // key; a null map means nothing is shown.
                    Map<String, Object> mapQuery = PosApi.getInstance().parseResponse(ApiMethods.quickPayCardSignQuery, msg.obj.toString(), false, activity);
                    if (mapQuery != null) {
                        // The map is serialized back to JSON so that GsonHelper can bind it to
                        // QuickCreditQueryBean.
                        QuickCreditQueryBean QueryBean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(mapQuery), QuickCreditQueryBean.class);
                        showCards(QueryBean.getModel_list());
                    }
                    break;
            }
        }
    }

    /**
     * 显示用户快捷签约的卡信息
     */
    private void showCards(final List<QuickCreditQueryBean.ModelListBean> bankCardInfo) {
        // A null or empty list returns without setting a layout manager or adapter, so the list on
        // screen is left as it was.
        if (bankCardInfo != null && bankCardInfo.size() != 0) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            binding.cardList.setLayoutManager(linearLayoutManager);

            // A new adapter is built on every call and replaces the previous one; rows are
            // inflated from the item layout and filled in convert.
            BaseQuickAdapter mAdapter = new BaseQuickAdapter<QuickCreditQueryBean.ModelListBean, BaseViewHolder>(R.layout.activity_quick_pay_credit_manage_item, bankCardInfo) {
                @Override
                protected void convert(BaseViewHolder helper, final QuickCreditQueryBean.ModelListBean item) {
                    // Type 1 picks the bank's background image and type 2 its logo, both keyed by
                    // the same bank code.
                    helper.setBackgroundRes(R.id.quickpayManageItemLayout, getBankIconRes(item.getBank_code(), 1));
                    helper.setImageResource(R.id.quickpayManageItemImg, getBankIconRes(item.getBank_code(), 2));
                    // A blank bank name is shown as empty text instead of the raw value.
                    helper.setText(R.id.quickpayManageItemBankName, Utils.isBlank(item.getBank_name()) ? "" : item.getBank_name());
                    // Utils.hideData masks the account number with the debit-and-credit rule
                    // before it is displayed.
                    helper.setText(R.id.quickpayManageItemBankNo, Utils.hideData(Utils.HIDE_DATA_TYPE.DEBIE_AND_CREDIT, item.getAccount_no()));
                }
            };
            binding.cardList.setAdapter(mAdapter);
        }
    }

    /**
     * 返回银行卡图标
     */
    private int getBankIconRes(String bankCode, int type) {
        // ret is first a table index and is then overwritten with the resource id, so the two
        // switches must stay in step.
        int ret = 0;
        // A null or blank code skips both switches, and 0 is returned.
        if (!Utils.isBlank(bankCode)) {
            // Maps each known bank code to an index from 0 to 15; for example "304" gives 3 and
            // "102" gives 10.
            switch (bankCode) {
                case "301":
                    ret = 0;
                    break;
                case "302":
                    ret = 1;
                    break;
                case "303":
                    ret = 2;
                    break;
                case "304":
                    ret = 3;
                    break;
                case "305":
                    ret = 4;
                    break;
                case "306":
                    ret = 5;
                    break;
                case "307":
                    ret = 6;
                    break;
                case "308":
                    ret = 7;
                    break;
                case "309":
                    ret = 8;
                    break;
                case "310":
                    ret = 9;
                    break;
                case "102":
                    ret = 10;
                    break;
                case "103":
                    ret = 11;
                    break;
                case "104":
                    ret = 12;
                    break;
                case "105":
                    ret = 13;
                    break;
                case "403":
                    ret = 14;
                    break;
                case "783":
                    ret = 15;
                    break;
                default:
                    // Any code not listed, such as "999", becomes -1, so the second switch falls
                    // through to its default.
                    ret = -1;
                    break;
            }
            // Any type other than 1 selects the logo, so "304" with type 1 yields bank_bg_304 and
            // with type 2 yields bank_logo_304.
            switch (ret) {
                case 0:
                    ret = type == 1 ? R.mipmap.bank_bg_301 : R.mipmap.bank_logo_301;
                    break;
                case 1:
                    ret = type == 1 ? R.mipmap.bank_bg_302 : R.mipmap.bank_logo_302;
                    break;
                case 2:
                    ret = type == 1 ? R.mipmap.bank_bg_303 : R.mipmap.bank_logo_303;
                    break;
                case 3:
                    ret = type == 1 ? R.mipmap.bank_bg_304 : R.mipmap.bank_logo_304;
                    break;
                case 4:
                    ret = type == 1 ? R.mipmap.bank_bg_305 : R.mipmap.bank_logo_305;
                    break;
                case 5:
                    ret = type == 1 ? R.mipmap.bank_bg_306 : R.mipmap.bank_logo_306;
                    break;
                case 6:
                    ret = type == 1 ? R.mipmap.bank_bg_307 : R.mipmap.bank_logo_307;
                    break;
                case 7:
                    ret = type == 1 ? R.mipmap.bank_bg_308 : R.mipmap.bank_logo_308;
                    break;
                case 8:
                    ret = type == 1 ? R.mipmap.bank_bg_309 : R.mipmap.bank_logo_309;
                    break;
                case 9:
                    ret = type == 1 ? R.mipmap.bank_bg_310 : R.mipmap.bank_logo_310;
                    break;
                case 10:
                    ret = type == 1 ? R.mipmap.bank_bg_102 : R.mipmap.bank_logo_102;
                    break;
                case 11:
                    ret = type == 1 ? R.mipmap.bank_bg_103 : R.mipmap.bank_logo_103;
                    break;
                case 12:
                    ret = type == 1 ? R.mipmap.bank_bg_104 : R.mipmap.bank_logo_104;
                    break;
                case 13:
                    ret = type == 1 ? R.mipmap.bank_bg_105 : R.mipmap.bank_logo_105;
                    break;
                case 14:
                    ret = type == 1 ? R.mipmap.bank_bg_403 : R.mipmap.bank_logo_403;
                    break;
                case 15:
                    ret = type == 1 ? R.mipmap.bank_bg_783 : R.mipmap.bank_logo_783;
                    break;
                default:
                    // Unknown codes get the shared default background or logo.
                    ret = type == 1 ? R.mipmap.bank_bg_default : R.mipmap.bank_logo_default;
                    break;
            }
        }
        return ret;

    }

}
