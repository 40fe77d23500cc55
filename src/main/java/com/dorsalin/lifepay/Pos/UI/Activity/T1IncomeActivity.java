/*
 * Shows a paged list of T+1 account records for the last 365 days and opens a detail screen for a
 * tapped record. initLayout fixes the time window, requests page 1 and enables load-more, which
 * increments page and requests the next page with the same window. Every reply arrives in
 * IncomeHandler, which appends the records to accountReports and calls setupAdapter to create or
 * refresh the RecyclerView adapter. The adapter is built over that same list object, so appending
 * to the list and notifying is how new pages appear.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.dorsalin.lifepay.Pos.Bean.AmountBean;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.ActivityT1IncomeBinding;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * T+1收益
 */

public class T1IncomeActivity extends PosActivity implements View.OnClickListener {

    private ActivityT1IncomeBinding layoutBinding;

    /**
     * 1-based number of the last page requested; IncomeHandler compares it with the page number
     * the server reports.
     */
    private int page = 1;

    private BaseQuickAdapter adapter;

    /**
     * The list the adapter displays; after initLayout it is only appended to.
     */
    private List<AmountBean.Accountreports> accountReports;

    private String endTime;
    private String startTime;

    /**
     * Index of the last record shown before a load-more request; it is used to scroll back to that
     * record once the next page arrives.
     */
    private int lastPosition;

    @Override
    protected void initLayout() {
        super.initLayout();

        layoutBinding = DataBindingUtil.setContentView(activity, R.layout.activity_t1_income);

        layoutBinding.viewTitle.titleLeft.setOnClickListener(this);
        layoutBinding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
        layoutBinding.viewTitle.titleTxt.setText(getResources().getString(R.string.t1Income));

        // The window ends at the moment the activity starts and begins 365 days earlier, both in
        // yyyy-MM-dd HH:mm:ss; every later page uses this same window.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        endTime = sdf.format(calendar.getTime());
        calendar.add(Calendar.DATE, -365);
        startTime = sdf.format(calendar.getTime());

        accountReports = new ArrayList<>();
        accountReports.clear();

        httpRequest.setHandler(new IncomeHandler());
        PosApi.getInstance().requestTradeSummary(
                httpRequest,
                endTime,
                startTime,
                page,
                PosApplication.getPosDataInfo().getTerm_id(),
                PosApplication.getPosDataInfo().getTerm_mac());

        // Pull-to-refresh is off and only load-more is on, so records are fetched forward one page
        // at a time.
        layoutBinding.t1IncomeSmartRefreshLayout.setEnableRefresh(false);
        layoutBinding.t1IncomeSmartRefreshLayout.setEnableLoadMore(true);
        layoutBinding.t1IncomeSmartRefreshLayout.setEnableAutoLoadMore(true);

        // 加载下一页
        layoutBinding.t1IncomeSmartRefreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With 20 records shown, lastPosition becomes 19 and page goes from 1 to 2 before
                // the request, so IncomeHandler then checks the reply against page 2.
                lastPosition = accountReports.size() - 1;
                page++;
                PosApi.getInstance().requestTradeSummary(
                        httpRequest,
                        endTime,
                        startTime,
                        page,
                        PosApplication.getPosDataInfo().getTerm_id(),
                        PosApplication.getPosDataInfo().getTerm_mac());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.TitleLeft:
                finish();
                break;
        }
    }

    private void setupAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutBinding.t1IncomeRecyclerView.setLayoutManager(layoutManager);

        if (adapter == null) {

            // The adapter is created once; later calls only notify, which works because it holds
            // the same accountReports object that IncomeHandler appends to.
            adapter = new BaseQuickAdapter<AmountBean.Accountreports, BaseViewHolder>(R.layout.activity_t1_income_item, accountReports) {
                @Override
                protected void convert(BaseViewHolder helper, AmountBean.Accountreports item) {
                    String tradeType = item.getTrade_type();
                    // Trade type "4" picks the incoming icon and a "+" sign, and "5" picks the
                    // spending icon and a "-" sign; any other type gets resource -1 and no sign.
                    helper.setImageResource(
                            R.id.t1IncomeItemImg,
                            "4".equals(tradeType) ?
                                    R.mipmap.t1_income_incomeing : "5".equals(tradeType) ?
                                    R.mipmap.t1_income_spending : -1);

                    // Amount and balance are set only when present and non-blank. They are
                    // converted through BigDecimal to double for formatMoney; for example, amount
                    // "12.5" with type "5" shows "-" followed by the formatted 12.5.
                    if (item.amount != null && !Utils.isBlank(item.amount.getAmount()))
                        helper.setText(
                                R.id.t1IncomeItemAmount,
                                (("4".equals(tradeType) ? "+" : "5".equals(tradeType) ? "-" : "") + Utils.formatMoney(new BigDecimal(item.amount.getAmount()).doubleValue()) + ""));

                    if (item.balance != null && !Utils.isBlank(item.balance.getAmount()))
                        helper.setText(R.id.t1IncomeItemBalance, getResources().getString(R.string.t1IncomeHint) + Utils.formatMoney(new BigDecimal(item.balance.getAmount()).doubleValue()));

                    helper.setText(R.id.t1IncomeItemTitle, "" + item.getSummary());
                    helper.setText(R.id.t1IncomeItemTime, "" + item.getGmt_create());
                }
            };
            layoutBinding.t1IncomeRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // lastPosition stays 0 until the first load-more, so page 1 is shown from the top.
        if (lastPosition > 0 && lastPosition < accountReports.size())
            layoutBinding.t1IncomeRecyclerView.scrollToPosition(lastPosition);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, T1IncomeDetailActivity.class);
                // The position indexes accountReports directly, and the record travels as the
                // Serializable extra t1IncomeData.
                intent.putExtra("t1IncomeData", (Serializable) accountReports.get(position));
                startActivity(intent);
            }
        });
    }

    private class IncomeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 345:
                    // The load-more spinner is stopped for every 345 message before parsing, so it
                    // also stops when the reply is unusable.
                    layoutBinding.t1IncomeSmartRefreshLayout.finishLoadMore(100);
                    Map<String, Object> result = PosApi.getInstance().parseResponse(ApiMethods.accountReportQueryPaging, msg.obj.toString(), true, activity);
                    if (result != null) {
                        AmountBean t1Income = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(result), AmountBean.class);

                        // Records are appended only when the reported page equals the requested
                        // one; otherwise the dataFinal toast shows, nothing is added, and page
                        // keeps its incremented value.
                        if (t1Income.paginator.getPage().equals("" + page)) {
                            for (int i = 0; i < t1Income.accountreports.size(); i++) {
                                accountReports.add(t1Income.accountreports.get(i));
                            }
                        } else {
                            Utils.showToast(getResources().getString(R.string.dataFinal), activity);
                        }
                        setupAdapter();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
