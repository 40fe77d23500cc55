/*
 * Resolves a layout resource id to the binding object for an already inflated view. A switch over
 * the app's layouts calls the matching binding class's static bind(view, bindingComponent) and
 * returns its result. Each listed layout has its own case, and an id not listed falls through to
 * null. The method keeps no state, so calls need no particular order.
 */
package android.databinding;

import android.view.View;

import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.*;
import com.dorsalin.lifepay.databinding.ActivityUpLoadIdCardBinding;

/**
 * The app's layout-to-binding mapper, as the data-binding compiler generates it: DataBindingUtil
 * asks it for the binding class of a layout id.
 */
class DataBinderMapper {

    /**
     * bindingComponent is passed on unchanged to every bind call. The view should be the one
     * inflated from the layout whose id is given, because the chosen case decides which binding
     * class reads it.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Case labels must be constant expressions, so this switch relies on the R.layout fields
        // being compile-time constants. The binding class for each case is written out, not
        // derived from the layout name.
        switch (layoutId) {
            case R.layout.activity_about_us:
                return ActivityAboutUsBinding.bind(view, bindingComponent);
            case R.layout.activity_authorization_result:
                return AuthorizationResultBinding.bind(view, bindingComponent);
            // Binding class names do not follow layout names: activity_bill binds through
            // BillActivityBinding, and activity_authorization_result through
            // AuthorizationResultBinding. A new layout therefore needs its own case naming the
            // class its binding actually has.
            case R.layout.activity_bill:
                return BillActivityBinding.bind(view, bindingComponent);
            case R.layout.activity_bind_card_bluetooth:
                return BindCardBluetoothBinding.bind(view, bindingComponent);
            case R.layout.activity_card_no_get:
                return CardNoGetBinding.bind(view, bindingComponent);
            case R.layout.activity_card_swip_pay:
                return CardSwipPayBinding.bind(view, bindingComponent);
            case R.layout.activity_credit_card_bind:
                return CreditCardBindBinding.bind(view, bindingComponent);
            case R.layout.activity_debit_card_branch:
                return DebitCardBranchBinding.bind(view, bindingComponent);
            case R.layout.activity_debit_card_management:
                return DebitCardManagementBinding.bind(view, bindingComponent);
            case R.layout.activity_debit_card_perfectinfor:
                return DebitCardPerfectinforBinding.bind(view, bindingComponent);
            case R.layout.activity_human_review:
                return HumanReviewBinding.bind(view, bindingComponent);
            case R.layout.activity_id_card_config:
                return IdCardConfigBinding.bind(view, bindingComponent);
            case R.layout.activity_id_card_confirm:
                return IdCardConfirmBinding.bind(view, bindingComponent);
            case R.layout.activity_input_name_and_id:
                return ActivityInputNameAndIdBinding.bind(view, bindingComponent);
            case R.layout.activity_input_phone:
                return ActivityInputPhoneBinding.bind(view, bindingComponent);
            case R.layout.activity_login:
                return ActivityLoginBinding.bind(view, bindingComponent);
            case R.layout.activity_main:
                return ActivityMainBinding.bind(view, bindingComponent);
            case R.layout.activity_meg_live_config:
                return ActivityMegLiveConfigBinding.bind(view, bindingComponent);
            case R.layout.activity_pass_pay_reset:
                return ActivityPassPayResetBinding.bind(view, bindingComponent);
            case R.layout.activity_password_update:
                return ActivityPasswordUpdateBinding.bind(view, bindingComponent);
            case R.layout.activity_pay_security_deposit:
                return ActivityPaySecurityDepositBinding.bind(view, bindingComponent);
            case R.layout.activity_pos_is_bind:
                return ActivityPosIsBindBinding.bind(view, bindingComponent);
            case R.layout.activity_pos_selete_type:
                return ActivityPosSeleteTypeBinding.bind(view, bindingComponent);
            case R.layout.activity_quick_pay_credit_manage:
                return ActivityQuickPayCreditManageBinding.bind(view, bindingComponent);
            // A list-row layout is bound the same way as a full screen; the mapper makes no
            // distinction between screens, rows, fragments or popups.
            case R.layout.activity_quick_pay_credit_manage_item:
                return ActivityQuickPayCreditManageItemBinding.bind(view, bindingComponent);
            case R.layout.activity_quick_pay_credit_sign:
                return ActivityQuickPayCreditSignBinding.bind(view, bindingComponent);
            case R.layout.activity_quick_pay_credit_sign_sms:
                return ActivityQuickPayCreditSignSmsBinding.bind(view, bindingComponent);
            case R.layout.activity_set_pass:
                return ActivitySetPassBinding.bind(view, bindingComponent);
            case R.layout.activity_sign_order:
                return ActivitySignOrderBinding.bind(view, bindingComponent);
            case R.layout.activity_sms_code_verify:
                return ActivitySmsCodeVerifyBinding.bind(view, bindingComponent);
            case R.layout.activity_swiping_card_pay_result:
                return ActivitySwipingCardPayResultBinding.bind(view, bindingComponent);
            case R.layout.activity_t1_income:
                return ActivityT1IncomeBinding.bind(view, bindingComponent);
            case R.layout.activity_t1_income_detail:
                return ActivityT1IncomeDetailBinding.bind(view, bindingComponent);
            case R.layout.activity_t1_withdraw:
                return ActivityT1WithdrawBinding.bind(view, bindingComponent);
            case R.layout.activity_t1_withdraw_result:
                return ActivityT1WithdrawResultBinding.bind(view, bindingComponent);
            case R.layout.activity_trade_collect_money:
                return TradeCollectMoneyBinding.bind(view, bindingComponent);
            case R.layout.activity_trade_optionalmerchants:
                return TradeOptionalMerchantsBinding.bind(view, bindingComponent);
            // Fragment layouts share the switch with activity layouts; the id alone selects the
            // binding.
            case R.layout.fragment_home:
                return HomeFragmentBinding.bind(view, bindingComponent);
            case R.layout.fragment_mine:
                return MineFragmentBinding.bind(view, bindingComponent);
            case R.layout.fragment_wallet:
                return WalletFragmentBinding.bind(view, bindingComponent);
            case R.layout.popuwindow_time:
                return TimePopupBinding.bind(view, bindingComponent);
            case R.layout.view_title:
                return ViewTitleBinding.bind(view, bindingComponent);
            // Unlike the other cases, this binding class comes from the separately imported
            // databinding package, not from the binding package pulled in by the wildcard import.
            case R.layout.activity_up_load_id_card:
                return ActivityUpLoadIdCardBinding.bind(view, bindingComponent);
        }
        // Reached for any id without a case, such as a layout that has no binding here. Callers
        // get null rather than an exception and must check for it.
        return null;
    }
}
