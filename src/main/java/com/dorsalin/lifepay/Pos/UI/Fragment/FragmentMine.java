/*
 * Shows the account page: a name and phone header, a vertical menu of five entries and a logout
 * button. The header and menu are rebuilt by refreshUserInfo only once the view exists and the
 * fragment is visible, either from onResume when the last visibility hint was true or from
 * setUserVisibleHint after onCreateView has set the binding. The list of icon ids is both the
 * adapter's data and the key for click dispatch. A parallel titles list is read by row position,
 * so both lists must keep the same order and length.
 */
package com.dorsalin.lifepay.Pos.UI.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorsalin.lifepay.Pos.UI.Activity.AboutActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.PassUpdateActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.PosIsBindActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.PosSeleteTypeActivity;
import com.dorsalin.lifepay.Pos.base.posFragment;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.MineFragmentBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 */
public class FragmentMine extends posFragment implements View.OnClickListener {

    private MineFragmentBinding binding;
    /**
     * Last value passed to setUserVisibleHint; onResume refreshes only when it is true, so a
     * resume while the page is hidden does no refresh.
     */
    private boolean userVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (MineFragmentBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_mine, container, false);
        // Wires the logout button once per view creation; menu rows get their listener later in
        // initMenu.
        goToCertification();
        return binding.getRoot();
    }

    //设置点击监听
    private void goToCertification() {
        binding.mineLogout.setOnClickListener(this);
    }

    //按钮点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mineLogout://退出登录
                PosUtils.logout(getActivity());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (userVisible) {
            refreshUserInfo();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        // The hint can arrive before onCreateView, when binding is still null; in that case the
        // refresh is left to onResume once the view exists.
        if (userVisible && binding != null) {
            refreshUserInfo();
        }
    }

    private void refreshUserInfo() {
        // The certification result picks the header: when it passes, the member name is shown with
        // the phone row visible; otherwise the stored login name is shown and the phone row is
        // hidden.
        boolean certificationSuccess = checkAuthenticateStatus(getActivity(), false);

        binding.mineName.setText(certificationSuccess ? PosApplication.getUserInfo().getMember().getName() : PosApplication.spfStorage.getString("LoginName"));//姓名、登录名
        // The phone row shows the same stored LoginName value that the uncertified header uses for
        // the name.
        binding.minePhone.setText(PosApplication.spfStorage.getString("LoginName"));
        binding.minePhone.setVisibility(certificationSuccess ? View.VISIBLE : View.GONE);//手机号


        // The menu is rebuilt on every refresh, with a new layout manager and adapter each time,
        // so the POS entry's bind or replace title tracks the current bound state.
        initMenu();
    }

    private void initMenu() {

        // Fixed order of the five entries; titles below must be added in this same order.
        final List<Integer> iconIds = new ArrayList<>();
        iconIds.add(R.mipmap.mine_pass);
        iconIds.add(R.mipmap.mine_pass_paay);
        iconIds.add(R.mipmap.mine_pos);
        iconIds.add(R.mipmap.mine_help);
        iconIds.add(R.mipmap.mine_about);

        final List<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.minePass));
        titles.add(getResources().getString(R.string.passwordUpdatePay));
        // The third entry reads "replace" when a POS is already bound and "bind" otherwise.
        titles.add(PosApplication.checkPosBound(getContext(), false) ? getResources().getString(R.string.minePosReplace) : getResources().getString(R.string.minePosBind));
        titles.add(getResources().getString(R.string.mineHelp));
        titles.add(getResources().getString(R.string.mineAbout));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.mineRecyclerView.setLayoutManager(layoutManager);

        // The adapter's data is iconIds, so each row's item is its icon resource id.
        BaseQuickAdapter<Integer, BaseViewHolder> adapter = new BaseQuickAdapter<Integer, BaseViewHolder>(R.layout.fragment_mine_item, iconIds) {

            @Override
            protected void convert(BaseViewHolder helper, Integer item) {
                helper.setImageResource(R.id.mineItemImg, item);
                // The title is taken by layout position, which matches the index in iconIds
                // because both lists are filled in the same order.
                helper.setText(R.id.mineItemTxt, titles.get(helper.getLayoutPosition()));
                // The extra mineItemView is shown only on the POS row.
                helper.getView(R.id.mineItemView).setVisibility(item == R.mipmap.mine_pos ? View.VISIBLE : View.GONE);
            }
        };
        binding.mineRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dispatch is by icon id rather than position, so each row opens its own screen
                // even if iconIds is reordered, as long as titles follows the same order.
                switch (iconIds.get(position)) {
                    case R.mipmap.mine_pass://密码管理
                        Intent intentPass = new Intent(getActivity(), PassUpdateActivity.class);
                        // Both password entries open the same activity and differ only by the
                        // passwordUpdateType extra: login here, pay in the next case.
                        intentPass.putExtra("passwordUpdateType", "passwordUpdateLogin");
                        startActivity(intentPass);
                        break;
                    case R.mipmap.mine_pass_paay://密码管理
                        Intent intentPassPay = new Intent(getActivity(), PassUpdateActivity.class);
                        intentPassPay.putExtra("passwordUpdateType", "passwordUpdatePay");
                        startActivity(intentPassPay);
                        break;
                    case R.mipmap.mine_pos://pos机绑定
                        // The POS entry needs certification first; then a bound POS opens
                        // PosIsBindActivity and an unbound one opens the type selection screen.
                        if (checkAuthenticateStatus(getActivity(), true)) {
                            if (PosApplication.checkPosBound(getActivity(), false)) {
                                startActivity(new Intent(getActivity(), PosIsBindActivity.class));
                            } else {
                                startActivity(new Intent(getActivity(), PosSeleteTypeActivity.class));
                            }
                        }
                        break;
                    case R.mipmap.mine_help://帮助中心
                        // The help page URL is the H5 domain string followed directly by the help
                        // center path string.
                        PosUtils.openH5(getActivity(), getResources().getString(R.string.lifePayH5Domain) + getResources().getString(R.string.helpCenter));
                        break;
                    case R.mipmap.mine_about://关于我们
                        startActivity(new Intent(getActivity(), AboutActivity.class));
                        break;
                }
            }
        });
        //条目点击事件
    }

}
