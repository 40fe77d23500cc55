/*
 * Fetches the certified credit cards and shows them as a vertical list. initLayout wires the title
 * bar and the add button, installs QueryHandler on httpRequest and then sends the query.
 * QueryHandler parses the reply and rebuilds the list with one row per card: the bank name and the
 * card number after Utils.hideData. The add handler opens CardNoGetActivity with the credit type.
 */
package com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.CreditCardSign;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.MelleMex.Utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvarel.GsonHelper;
import com.dorsalin.lifepay.Pos.Bean.CreditCardQueryBean;
import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.CardNoGetActivity;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.ActivityQuickPayCreditManageBinding;

import java.util.Map;

/**
 * Lists the credit cards this user has certified for T0 and opens card-number entry to add another.
 * CreditCardDataBindActivity reopens this screen after a bind started from "fromBindPage". It shows
 * on the quick-pay card list's layout.
 */
public class CreditCardManagementActivity extends PosActivity implements View.OnClickListener {
    private ActivityQuickPayCreditManageBinding binding;

    @Override
    protected void initLayout() {
        super.initLayout();
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_quick_pay_credit_manage);

        binding.titleBinding.titleLeft.setOnClickListener(this);
        binding.titleBinding.titleLeftView.setBackgroundResource(R.mipmap.back);
        binding.titleBinding.titleTxt.setText(getResources().getString(R.string.creditCardManage));
        binding.addText.setOnClickListener(this);

        // Because the query is sent from initLayout, every new instance reloads the list; the
        // handler must be installed first so the reply reaches QueryHandler.
        httpRequest.setHandler(new QueryHandler());
        PosApi.getInstance().queryBankList(httpRequest, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TitleLeft://关闭
                finish();
                break;
            case R.id.quickPayCreditCardManageAdd:
                Intent intent = new Intent(activity, CardNoGetActivity.class);
                // The lowercase "valuesBankCardCredit" is exactly the string CardNoGetActivity
                // maps to type 3, which routes to CreditCardDataBindActivity with fromWhere set to
                // fromBindPage.
                intent.putExtra("KeyBankCardType", "valuesBankCardCredit");
                startActivity(intent);
                break;
        }
    }

    private class QueryHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 310://已认证信用卡查询
                    // On a null parse the list is left as it was.
                    Map<String, Object> mapQuery = PosApi.getInstance().parseResponse(ApiMethods.t0CreditCardQueryPaging, msg.obj.toString(), false, activity);
                    if (mapQuery != null) {
                        // The map is serialized back to JSON and parsed into CreditCardQueryBean.
                        CreditCardQueryBean queryBean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(mapQuery), CreditCardQueryBean.class);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        binding.cardList.setLayoutManager(linearLayoutManager);
                        // A new layout manager and adapter are set on every reply; getCards
                        // supplies the rows.
                        binding.cardList.setAdapter(new BaseQuickAdapter<CreditCardQueryBean.CardsBean, BaseViewHolder>(R.layout.activity_quick_pay_credit_manage_item, queryBean.getCards()) {
                            @Override
                            protected void convert(BaseViewHolder helper, CreditCardQueryBean.CardsBean item) {
                                // A blank bank name shows as empty text; the card number goes
                                // through Utils.hideData with the DEBIE_AND_CREDIT type before it
                                // is displayed.
                                helper.setText(R.id.quickpayManageItemBankName, Utils.isBlank(item.getBank_name()) ? "" : item.getBank_name());
                                helper.setText(R.id.quickpayManageItemBankNo, Utils.hideData(Utils.HIDE_DATA_TYPE.DEBIE_AND_CREDIT, item.getCard_no()));
                            }
                        });
                    }
                    break;
            }
        }
    }
}
