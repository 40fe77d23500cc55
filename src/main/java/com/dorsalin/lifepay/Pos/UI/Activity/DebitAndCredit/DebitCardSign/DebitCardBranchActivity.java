/*
 * Lists the branches of one bank that match a typed search text, loading further pages as the user
 * scrolls, and returns the tapped branch to the screen that started it. initLayout reads the
 * search text and bank code from the starting Intent, installs BranchHandler on the shared
 * httpRequest and requests page 1. Each load-more raises page and requests again. BranchHandler
 * appends every page it receives to branchList and rebuilds the list through initBranchList, which
 * scrolls back to the row last seen before the load. A tapped row sets RESULT_OK with the branch
 * code and name as extras, then finishes.
 */
package com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.DebitCardSign;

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
import com.dorsalin.lifepay.Pos.Bean.CardBranchQueryBean;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.DebitCardBranchBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DebitCardBranchActivity extends PosActivity implements View.OnClickListener {

    private DebitCardBranchBinding binding;
    /**
     * Holds every page received so far; the adapter is built over this same list, so click
     * positions index straight into it.
     */
    private List<CardBranchQueryBean.BranchsBean> branchList;
    /**
     * Page number of the latest request; it starts at 1, is raised before each load-more and is
     * lowered again when that page's reply fails to parse, so the next load-more asks for the same
     * page.
     */
    private int page = 1;
    /**
     * Index of the last row shown before a load-more, used to restore the scroll position after
     * the adapter is rebuilt; it stays 0 until the first load-more.
     */
    private int lastIndex ;

    @Override
    protected void initLayout() {
        super.initLayout();
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_debit_card_branch);
        binding.viewTitle.titleLeft.setOnClickListener(this);
        binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
        binding.viewTitle.titleTxt.setText(getResources().getString(R.string.debitCardBranch));

        if (getIntent() == null) finishOnNullExtra();
        String branchValues = getIntent().getStringExtra("branchValues");
        String bankCode = getIntent().getStringExtra("branchBankCode");
        if (Utils.isBlank(branchValues) || Utils.isBlank(bankCode)) finishOnNullExtra();
        branchList = new ArrayList<>();
        branchList.clear();
        // The handler must be installed before the first query so that the page 1 reply reaches
        // BranchHandler.
        httpRequest.setHandler(new BranchHandler());
        PosApi.getInstance().queryBankBranches(httpRequest, bankCode, branchValues, page);

        // Pull-to-refresh is off, so only load-more at the bottom drives paging.
        binding.debitCardBranchSmartRefreshLayout.setEnableRefresh(false);
        binding.debitCardBranchSmartRefreshLayout.setEnableLoadMore(true);
        binding.debitCardBranchSmartRefreshLayout.setEnableAutoLoadMore(true);
        binding.debitCardBranchSmartRefreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Example: with 20 rows from page 1, lastIndex becomes 19 and page becomes 2.
                lastIndex=branchList.size()-1;
                page = page +1;
                PosApi.getInstance().queryBankBranches(httpRequest, bankCode, branchValues, page);

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TitleLeft:
                finish();
                break;
        }
    }


    private class BranchHandler extends Handler {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 309:  //查询支行信息
                    // Stops the load-more indicator after 100 ms whether or not the reply parses.
                    binding.debitCardBranchSmartRefreshLayout.finishLoadMore(100);
                    Map<String, Object> map_branch = PosApi.getInstance().parseResponse(ApiMethods.bankBranchGet, msg.obj.toString()
                            , true, activity);
                    if (map_branch != null) {
                        CardBranchQueryBean cardBranchQueryBean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(map_branch), CardBranchQueryBean.class);
                        List<CardBranchQueryBean.BranchsBean> mlist = cardBranchQueryBean.getBranchs();
                        // Appends rather than replaces, so rows from earlier pages stay in the
                        // list.
                        for (int i = 0; i < mlist.size(); i++) {
                            branchList.add(mlist.get(i));
                        }

                        initBranchList();
                    } else if (page > 1) {
                        page = page - 1;
                    }
                    break;


            }
        }
    }

    /**
     * Creates a new layout manager and adapter on every call instead of updating an existing
     * adapter, which resets the scroll position, hence the scrollToPosition below.
     */
    private void initBranchList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.debitCardBranchRecyclerView.setLayoutManager(layoutManager);
        BaseQuickAdapter<CardBranchQueryBean.BranchsBean, BaseViewHolder> adapter = new BaseQuickAdapter<CardBranchQueryBean.BranchsBean, BaseViewHolder>(
                R.layout.activity_debit_card_branch_item, branchList) {
            @Override
            protected void convert(BaseViewHolder helper, CardBranchQueryBean.BranchsBean item) {
                helper.setText(R.id.debitCardBranchItemName, item.getName());
            }
        };
        binding.debitCardBranchRecyclerView.setAdapter(adapter);
        // A lastIndex of 0 is skipped, so the first page is not scrolled; with lastIndex 19 and 40
        // rows, row 19 is brought into view.
        if (lastIndex>0&&lastIndex<branchList.size()){
            binding.debitCardBranchRecyclerView.scrollToPosition(lastIndex);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The calling screen reads these two extra keys in onActivityResult, so the names
                // must match there.
                Intent intent = new Intent();
                intent.putExtra("branchSeleteCode", branchList.get(position).getCode());
                intent.putExtra("branchSeleteName", branchList.get(position).getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });


    }
}
