/*
 * Shows the wallet page: the withdrawable balance plus buttons for withdrawal, balance detail and
 * debit card signing. The balance is refreshed only once the view exists and the page is visible,
 * from onResume or from setUserVisibleHint. Each button runs short-circuit checks left to right,
 * certification, then POS binding, then sometimes bank card binding, and opens its screen only
 * when they pass.
 */
package com.dorsalin.lifepay.Pos.UI.Fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsalin.lifepay.Pos.Bean.UserInfoBean;
import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.DebitCardSign.DebitCardManagementActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.T1IncomeActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.T1WithdrawActivity;
import com.dorsalin.lifepay.Pos.base.posFragment;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.WalletFragmentBinding;

/**
 * 钱包
 */
public class FragmentWallet extends posFragment implements View.OnClickListener {

    private WalletFragmentBinding binding;
    /**
     * Last visibility hint; gates the balance refresh in onResume.
     */
    private boolean userVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (WalletFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_wallet, container, false);
        goToCertification();
        return binding.getRoot();
    }

    //设置点击监听
    private void goToCertification() {
        binding.walletWithdrawal.setOnClickListener(this);
        binding.walletBalanceDetail.setOnClickListener(this);
        binding.walletDebit.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (userVisible) {
            refreshBalance();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        // A hint before onCreateView finds binding null and skips the refresh; onResume does it
        // later.
        if (userVisible && binding != null) {
            refreshBalance();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.walletBalanceDetail://余额详情
                // Because && short-circuits, POS binding is checked only after certification
                // passes, and card binding only after both.
                if (checkAuthenticateStatus(getActivity(), true) && PosApplication.checkPosBound(getActivity(), true) && PosApplication.checkBankCardBound(getActivity(), true)) {
                    startActivity(new Intent(getActivity(), T1IncomeActivity.class));
                }
                break;
            case R.id.walletDebit://银行卡签约
                if (checkAuthenticateStatus(getActivity(), true) && PosApplication.checkPosBound(getActivity(), true)) {
                    // For signing, a missing bank card does not stop the flow: a bound card opens
                    // card management, an unbound one calls openCardNoActivity with 1.
                    if (PosApplication.checkBankCardBound(getActivity(), false)) {
                        startActivity(new Intent(getActivity(), DebitCardManagementActivity.class));
                    } else {
                        PosApplication.openCardNoActivity(getActivity(), 1);
                    }
                }
                break;
            case R.id.walletWithdrawal://账户提现
                if (checkAuthenticateStatus(getActivity(), true) && PosApplication.checkPosBound(getActivity(), true) && PosApplication.checkBankCardBound(getActivity(), true)) {
                    startActivity(new Intent(getActivity(), T1WithdrawActivity.class));
                }
                break;
        }
    }

    private void refreshBalance() {
        UserInfoBean userInfoBean = PosApplication.getUserInfo();
        // With no user info or no member, the balance text keeps whatever it showed before.
        if (userInfoBean != null && userInfoBean.getMember() != null) {
            binding.walletBalance.setText(userInfoBean.getMember().getTo_cash_amount());
        }
    }
}
