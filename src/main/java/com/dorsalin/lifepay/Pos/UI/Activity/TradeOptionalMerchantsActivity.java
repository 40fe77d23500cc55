/*
 * Lets the user pick the merchant a pending trade should go through. On create it reads the saved
 * trade from spfStorage under the key tradeData and requests the merchant type list. The reply,
 * message 329, is parsed into MerchantsTypeBean, and its models fill a vertical list. Tapping an
 * open merchant saves the trade again with that merchant's code, opens TradingSwipingCardActivity
 * and closes this screen. Tapping a closed merchant only shows a toast.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.MelleMex.Utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvarel.GsonHelper;
import com.dorsalin.lifepay.Pos.Bean.MerchantsTypeBean;
import com.dorsalin.lifepay.Pos.Bean.TradeData;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.TradeOptionalMerchantsBinding;

import java.util.List;
import java.util.Map;

/**
 * 选择指定商户
 *
 * An {@link PosActivity} subclass.
 */
public class TradeOptionalMerchantsActivity extends PosActivity implements View.OnClickListener{

    private TradeOptionalMerchantsBinding binding;
    private TradeData tradeData;
    /**
     * This status marks a merchant as selectable. Any other status, including statusClose or a
     * null status, is treated as closed, because the checks call equals on this constant.
     */
    private String statusOpen="OPEN";
    private String statusClose="CLOSE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding= DataBindingUtil.setContentView(this,R.layout.activity_trade_optionalmerchants);
        initData();
    }

    private void initData(){
        binding.viewTitle.titleLeft.setOnClickListener(this);
        binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
        binding.viewTitle.titleTxt.setText("选择商户");

        tradeData= GsonHelper.parseJson(this.activity,PosApplication.spfStorage.getString("tradeData"),TradeData.class);
        if (tradeData==null){
            finish();
        }

        // The handler is set before the request is sent so that the reply is delivered to
        // OptionalMerchantsHandler.
        this.httpRequest.setHandler(new OptionalMerchantsHandler());
        PosApi.getInstance().requestMerchantsType(this.httpRequest);

    }

    private class OptionalMerchantsHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 329:
                    // The response is parsed against ApiMethods.posSelfType. A null map, or a bean
                    // with no models, leaves the list unbuilt.
                    Map<String,Object> mapData = PosApi.getInstance().parseResponse(ApiMethods.posSelfType, msg.obj.toString(),true,activity);
                    if (mapData!=null){
                        // The map is serialised back to JSON with Gson and read again, which turns
                        // the generic map into the typed MerchantsTypeBean.
                        MerchantsTypeBean merchantsTypeBean= GsonHelper.parseJson(activity,GsonHelper.getGson().toJson(mapData),MerchantsTypeBean.class);
                        if (merchantsTypeBean != null && merchantsTypeBean.getZixuan_type_models()!=null){
                            showMerchants(merchantsTypeBean.getZixuan_type_models());
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Each call installs a fresh layout manager and adapter, replacing any earlier ones. merchants
     * is final because the click listener reads it by position.
     */
    private  void showMerchants(final List<MerchantsTypeBean.ZixuanTypeModelsBean> merchants){
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.optionalMerChantsRecyclerView.setLayoutManager(linearLayoutManager);

        BaseQuickAdapter<MerchantsTypeBean.ZixuanTypeModelsBean, BaseViewHolder> merchantsTypeBeanBaseQuickAdapter=new BaseQuickAdapter<MerchantsTypeBean.ZixuanTypeModelsBean, BaseViewHolder>(R.layout.activity_trade_optionalmerchants_item,merchants) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, MerchantsTypeBean.ZixuanTypeModelsBean modelsBean) {
                // Open merchants get a white row and all others get the line colour. Closed rows
                // still receive clicks, which are refused in the listener below.
                baseViewHolder.setBackgroundRes(R.id.OptionalMerChantsItemLinearLayout,statusOpen.equals(modelsBean.getStatus())?R.color.white:R.color.lineColor);
                baseViewHolder.setText(R.id.OptionalMerChantsItemName,modelsBean.getName());
            }
        };

        binding.optionalMerChantsRecyclerView.setAdapter(merchantsTypeBeanBaseQuickAdapter);

        merchantsTypeBeanBaseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (statusOpen.equals(merchants.get(i).getStatus())){
                    // The stored trade keeps its type, money, trade number and biz code; only the
                    // chosen merchant's code is added before the card-swiping screen opens.
                    PosApplication.saveTradeData(tradeData.getTradeType(), tradeData.getMoney(),
                            tradeData.getTradeNo(), tradeData.getBizCode(),merchants.get(i).getCode());
                    startActivity(new Intent(activity, TradingSwipingCardActivity.class));
                    finish();
                }else {
                    Utils.showToast(getResources().getString(R.string.merchantsClose),activity);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.TitleLeft:
                finish();
                break;
            default:
                break;
        }
    }
}
