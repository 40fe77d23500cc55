/*
 * Shows this terminal's orders between two dates, paged and loaded on scroll. initLayout sets the
 * range from the first of this month to today, installs BillHandler and requests page 1; each
 * load-more raises pageNumber and requests the next page. BillHandler appends a page's orders to
 * the shared orders list and rebuilds the adapter, scrolling back to where the user was. The date
 * popup edits pendingStartDate and pendingEndDate through one DatePicker whose target depends on
 * pickerMode. Confirm validates the pending dates, commits them to startDate and endDate and
 * reloads from page 1, while any dismissal puts the committed dates back on the buttons.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.MelleMex.Utils.Utils;
import com.MelleMex.Utils.popuwindowView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvarel.GsonHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.dorsalin.lifepay.Pos.Bean.BillsBean;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.BillActivityBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Explain：账单页面
 *
 */

public class BillActivity extends PosActivity implements View.OnClickListener {

    /**
     * Values of pickerMode, naming which pending date the picker writes; reset sets
     * MODE_PLUS_DATE, after which picker changes only show a hint.
     */
    private static final int MODE_START_DATE = 1;
    private static final int MODE_STOP_DATE = 2;
    private static final int MODE_PLUS_DATE = 3;

    private popuwindowView timePopup;
    private View timePopupView;
    private BillActivityBinding binding;
    /**
     * Must match the yyyy-MM-dd strings built with formatTwoDigits, otherwise parse throws and the
     * callers only log it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Committed range sent with every request; only the confirm button changes it after
     * initLayout.
     */
    private String startDate, endDate;
    /**
     * Edited by the picker and reset while the popup is open; dropped when the popup closes unless
     * confirm copied them.
     */
    private String pendingStartDate, pendingEndDate;
    private int pickerMode;
    /**
     * One-based page sent to the server and compared with the page echoed in each reply.
     */
    private int pageNumber = 1;
    /**
     * Row to scroll to after the adapter is rebuilt; set to the last loaded row just before the
     * next page is requested.
     */
    private int scrollPosition;
    private List<BillsBean.OrdersBean> orders;

    @Override
    protected void initLayout() {
        super.initLayout();
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_bill);
        binding.viewTitle.titleLeft.setOnClickListener(this);
        binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
        binding.viewTitle.titleTxt.setText(getResources().getString(R.string.bill));
        binding.billTimeStart.setOnClickListener(this);
        binding.billTimeStop.setOnClickListener(this);

        orders = new ArrayList<>();
        orders.clear();
        //初始化时间，从本月一日到今天
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // For month 3 and day 7 this gives a start of year-03-01 and an end of year-03-07, since
        // formatTwoDigits pads single digits.
        startDate = year + "-" + PosUtils.formatTwoDigits(month) + "-01";
        endDate = year + "-" + PosUtils.formatTwoDigits(month) + "-" + PosUtils.formatTwoDigits(day);
        Utils.logLong("BillActivity", "初始化时间-" + startDate + "-" + endDate);
        binding.billTimeStart.setText(startDate);
        binding.billTimeStop.setText(endDate);
        httpRequest.setHandler(new BillHandler());//需要在loadBills方法前面初始化
        // Passing false keeps pageNumber at 1 and appends to the empty list just created.
        loadBills(false);

        binding.billSmartRefreshLayout.setEnableRefresh(false);
        binding.billSmartRefreshLayout.setEnableLoadMore(true);
        binding.billSmartRefreshLayout.setEnableAutoLoadMore(true);
        binding.billSmartRefreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Remembers the last row so the rebuilt list reopens there instead of at the top.
                scrollPosition = orders.size() - 1;
                //根据分页，每下拉一次刷新即在当前页按序号继续加载
                pageNumber += 1;
                // false keeps the loaded orders so the next page is appended to them.
                loadBills(false);
            }
        });

    }

    /**
     * 按起止时间分页获取订单:
     * 包括的核心参数：
     * 截止时间
     * 起始时间
     * 请求的页码数
     * 终端号及终端密钥
     */

    private void loadBills(boolean isFirstInit) {
        // true starts a fresh query, with page 1, a new empty list and no scroll offset; confirm
        // uses it after the range changes.
        if (isFirstInit) {
            scrollPosition = 0;
            pageNumber = 1;
            orders = new ArrayList<>();

        }
        // The end bound is passed first; the day suffixes widen the dates to whole days, e.g.
        // year-03-01 00:00:00 to year-03-07 23:59:59, so both end days are included.
        PosApi.getInstance().requestTradeList(httpRequest, endDate + " 23:59:59", startDate + " 00:00:00", pageNumber,
                PosApplication.getPosDataInfo().getTerm_id(), PosApplication.getPosDataInfo().getTerm_mac());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.TitleLeft:
                finish();
                break;
            case R.id.billTimeStart:
                pickerMode = MODE_START_DATE;
                binding.billTimeStart.setBackgroundResource(R.drawable.time_pressed);
                binding.billTimeStop.setBackgroundResource(R.drawable.time_normal);
                showTimePicker();
                break;
            case R.id.billTimeStop:
                pickerMode = MODE_STOP_DATE;
                binding.billTimeStart.setBackgroundResource(R.drawable.time_normal);
                binding.billTimeStop.setBackgroundResource(R.drawable.time_pressed);
                showTimePicker();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new adapter over the shared orders list on every reply, so rows from earlier pages
     * stay and the view starts at the top unless scrollPosition is in range.
     */
    private void initBillList() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.billRecyclerView.setLayoutManager(mLayoutManager);
        BaseQuickAdapter<BillsBean.OrdersBean, BaseViewHolder> mAdapter = new BaseQuickAdapter
                <BillsBean.OrdersBean, BaseViewHolder>(R.layout.activity_bills_item, orders) {
            @Override
            protected void convert(BaseViewHolder helper, BillsBean.OrdersBean item) {
                try {
                    helper.setText(R.id.billsItemName, item.getBiz_name());
                    helper.setText(R.id.billsItemTime, item.getGmt_create());
                    // The amount arrives as a string and is parsed to double; a missing or
                    // non-numeric amount throws and the catch below blanks the amount cell.
                    helper.setText(R.id.billsItemAmount, "¥" + Utils.formatMoney(Double.parseDouble
                            (item.getAmount().getAmount())));
                    helper.setText(R.id.billsItemStatus, item.getStatus_msg());
                } catch (Exception e) {
                    Utils.logLong("BillActivity", e.toString());
                    helper.setText(R.id.billsItemAmount, "");
                    // Status is set again here because an exception from an earlier line skipped
                    // its first setText.
                    helper.setText(R.id.billsItemStatus, item.getStatus_msg());
                }

            }
        };

        binding.billRecyclerView.setAdapter(mAdapter);

        // Only a positive position within the list scrolls, so 0 stays at the top; with 10 rows
        // loaded, load-more sets 9 and the list reopens at row 9 after the next page arrives.
        if (scrollPosition > 0 && scrollPosition < orders.size()) {
            binding.billRecyclerView.scrollToPosition(scrollPosition);
        }
    }

    private void showTimePicker() {

        // A new popup is built unless one is already showing with its view; then a tap on the
        // other date button reuses it and keeps the pending edits.
        if (timePopup == null || !timePopup.isShowing() || timePopupView == null) {
            timePopup = new popuwindowView(activity)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.AnimationShowHide)
                    .anchorTo(binding.billShowDilogLine);
            timePopupView = timePopup.show(R.layout.popuwindow_time);
            // A fresh popup starts from the committed range, discarding edits that were never
            // confirmed.
            pendingStartDate = startDate;
            pendingEndDate = endDate;
        }

        final DatePicker datePicker = (DatePicker) timePopupView.findViewById(R.id.timeDatePicker);
        final TextView hint = (TextView) timePopupView.findViewById(R.id.timeHint);
        Button reset = (Button) timePopupView.findViewById(R.id.timeReset);
        Button confirm = (Button) timePopupView.findViewById(R.id.timeConfirm);
        final View timeView = timePopupView.findViewById(R.id.timeView);

        // The picker opens on whichever pending date pickerMode targets; after reset that date is
        // empty, parsing fails inside initDatePicker, and the picker keeps its earlier date and
        // listener.
        initDatePicker(datePicker, pickerMode == MODE_START_DATE ? pendingStartDate : pendingEndDate,
                binding.billTimeStart, binding.billTimeStop, hint);

        // Clears both pending dates and switches to MODE_PLUS_DATE, so the user must tap a date
        // button before the picker edits anything; the committed range stays unchanged until
        // confirm.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerMode = MODE_PLUS_DATE;
                binding.billTimeStart.setBackgroundResource(R.drawable.time_normal);
                binding.billTimeStop.setBackgroundResource(R.drawable.time_normal);
                pendingStartDate = "";
                binding.billTimeStart.setText(pendingStartDate);
                pendingEndDate = "";
                binding.billTimeStop.setText(pendingEndDate);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Checks run in order: start set, end set, start not after end, span within
                    // the limit; only when all pass are the dates committed and page 1 reloaded.
                    if (Utils.isBlank(pendingStartDate)) {
                        hint.setVisibility(View.VISIBLE);
                        hint.setText(getResources().getString(R.string.billTimeStart));
                    } else if (Utils.isBlank(pendingEndDate)) {
                        hint.setVisibility(View.VISIBLE);
                        hint.setText(getResources().getString(R.string.billTimeStop));
                    } else {
                        long pendingStart = dateFormat.parse(pendingStartDate).getTime();
                        long pendingEnd = dateFormat.parse(pendingEndDate).getTime();
                        if (pendingStart > pendingEnd) {
                            hint.setVisibility(View.VISIBLE);
                            hint.setText(getResources().getString(R.string.billTimeHint2));
                        } else if (Math.abs((pendingStart - pendingEnd)) > 31536000000L) {
                            hint.setVisibility(View.VISIBLE);
                            hint.setText(getResources().getString(R.string.billTimeHint));
                        } else {
                            hint.setVisibility(View.INVISIBLE);
                            // Committed before dismiss so the dismiss callback writes the new
                            // range, not the old one, onto the buttons.
                            startDate = pendingStartDate;
                            endDate = pendingEndDate;
                            timePopup.dismiss();
                            loadBills(true);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure lands here; it is only logged, and the hint and the range
                    // stay as they were.
                    Utils.logLong("BillActivity", e.toString());
                }
            }
        });

        timeView.setVisibility(View.VISIBLE);
        // Tapping this view closes the popup without committing the pending dates.
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePopup.dismiss();
            }
        });

        // Every dismissal puts the committed dates back on both buttons and clears the popup
        // references, so the next date tap builds a new popup.
        timePopup.setOnDismissCallback(new popuwindowView.OnDismissCallback() {
            @Override
            public void onDismissed() {
                binding.billTimeStart.setBackgroundResource(R.drawable.time_normal);
                binding.billTimeStart.setText(startDate);
                binding.billTimeStop.setBackgroundResource(R.drawable.time_normal);
                binding.billTimeStop.setText(endDate);
                timeView.setVisibility(View.GONE);
                timePopup = null;
                timePopupView = null;
            }
        });
    }

    private void initDatePicker(DatePicker datePicker, String startTime, final TextView pendingStartTime,
                                final TextView pendingStopTime, final TextView hint) {
        try {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, 2015);
            c.set(Calendar.MONTH, Calendar.JANUARY);
            c.set(Calendar.DAY_OF_MONTH, 1);
            // The lower bound is fixed in code and the upper bound is the current time, so future
            // dates cannot be picked.
            datePicker.setMinDate(c.getTimeInMillis());
            c.setTime(new Date());
            datePicker.setMaxDate(c.getTimeInMillis());

            //初始化显示时间
            c.setTime(dateFormat.parse(startTime));
            datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                    new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker view1, int year, int monthOfYear, int dayOfMonth) {
                            // pickerMode is read at the moment of each change, so one listener
                            // serves both buttons; the zero-based month gets +1, e.g. monthOfYear
                            // 0 and dayOfMonth 5 give year-01-05.
                            if (pickerMode == MODE_START_DATE) {
                                hint.setVisibility(View.INVISIBLE);
                                pendingStartDate = year + "-" + PosUtils.formatTwoDigits(monthOfYear + 1) + "-" +
                                        PosUtils.formatTwoDigits(dayOfMonth);
                                Utils.logLong("BillActivity", "滑动的开始时间-" + pendingStartDate);
                                pendingStartTime.setText(pendingStartDate);
                            } else if (pickerMode == MODE_STOP_DATE) {
                                hint.setVisibility(View.INVISIBLE);
                                pendingEndDate = year + "-" + PosUtils.formatTwoDigits(monthOfYear + 1) + "-" +
                                        PosUtils.formatTwoDigits(dayOfMonth);
                                Utils.logLong("BillActivity", "滑动的结束时间-" + pendingEndDate);
                                pendingStopTime.setText(pendingEndDate);
                            } else if (pickerMode == MODE_PLUS_DATE) {
                                hint.setVisibility(View.VISIBLE);
                                hint.setText(getResources().getString(R.string.billTimeHint1));
                            }
                        }
                    });
        } catch (Exception e) {
            Utils.logLong("BillActivity", e.toString());
        }
    }

    //账单查询结果
    private class BillHandler extends Handler {
        @Override
        public void handleMessage(Message itemMsg) {
            switch (itemMsg.what) {
                // Handles the reply to the paged order query.
                case 344: {
                    // Ends the load-more indicator whether or not the reply parses.
                    binding.billSmartRefreshLayout.finishLoadMore(100);
                    Map<String, Object> result = PosApi.getInstance()
                            .parseResponse(ApiMethods.orderQueryPaging, itemMsg.obj.toString(), true, activity);
                    if (result != null) {
                        // Converts the parsed map back to JSON with Gson so it can be bound to
                        // BillsBean.
                        BillsBean billsBean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(result),
                                BillsBean.class);
                        String currentPage = billsBean.getPaginator().getPage();
                        // A reply for the requested page appends its orders; any other page number
                        // is taken as the end of the data, and only a toast is shown.
                        if (currentPage.equals("" + pageNumber)) {
                            for (int i = 0; i < billsBean.getOrders().size(); i++) {
                                orders.add(billsBean.getOrders().get(i));
                            }
                        } else {
                            Utils.showToast(getResources().getString(R.string.dataFinal), activity);
                        }
                        // Runs even when nothing was appended, which rebuilds the list and returns
                        // the view to scrollPosition.
                        initBillList();

                    }
                    break;
                }
            }
        }
    }

}
