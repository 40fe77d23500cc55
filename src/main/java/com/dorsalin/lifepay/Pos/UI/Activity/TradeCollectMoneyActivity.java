/*
 * Takes a payment amount from a twelve-key on-screen keypad. When D0 or T1 is pressed, it drives a
 * chain of server requests whose replies reach PaymentHandler as numbered messages, ending in a
 * hand-off to the card-swiping or merchant-selection screen. The pay type from the intent fixes
 * the layout and the branch each reply takes. Reply 291 either forces an update or arms a
 * disconnect callback. That callback, honoured only while resumed, starts the business-code
 * lookup, then the limit check in 325, and for T1 an order creation in 326. amountInput,
 * queryStep, bizCode and optionalMerchantMode carry state between the steps.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.CompoundButton;

import com.MelleMex.Utils.ScreenHelper;
import com.MelleMex.Utils.Utils;
import com.MelleMex.dialog.AlertDialogBuilder;
import com.MelleMex.money.MoneyValidator;
import com.quaviro.updateapk.UpdateApkLauncher;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvarel.GsonHelper;
import com.welvevia.method.tyDisConnectSlowDealReceiver;
import com.dorsalin.lifepay.Pos.Bean.PosBizCodeBean;
import com.dorsalin.lifepay.Pos.Bean.PosDataInfoBean;
import com.dorsalin.lifepay.Pos.Bean.PosModelMerchntsQueryBean;
import com.dorsalin.lifepay.Pos.Bean.PosModelQueryBean;
import com.dorsalin.lifepay.Pos.Bean.TradeData;
import com.dorsalin.lifepay.Pos.Bean.TradingT1Bean;
import com.dorsalin.lifepay.Pos.Bean.VersionCheckBean;
import com.dorsalin.lifepay.Pos.Enum.BizCodeEnum;
import com.dorsalin.lifepay.Pos.Enum.MemberTypeAndDeposit;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.TradeCollectMoneyBinding;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TradeCollectMoneyActivity extends PosActivity implements View.OnClickListener {
    private TradeCollectMoneyBinding binding;
    /**
     * Set only by the toggle listener attached in setOptionalMerchantMode(true). When true, reply
     * 324 requests the business record instead of the rate, reply 325 skips the D0 hand-off, and
     * reply 326 routes to TradeOptionalMerchantsActivity.
     */
    private boolean optionalMerchantMode;
    /**
     * Mirrors onResume/onPause so that onDisconnected acts only while this screen is in the
     * foreground.
     */
    private boolean resumed;
    /**
     * Raised in reply 291 and cleared in onDisconnected, so each arming starts startBizQuery at
     * most once. If a callback arrives while paused, the flag stays up and a later callback while
     * resumed still proceeds.
     */
    private boolean awaitingCallback;
    /**
     * The amount exactly as typed, e.g. "12.5". Only the keypad edits it, and it is passed on as
     * text to validation, trade data and order creation.
     */
    private String amountInput = "";
    /**
     * Stays -1 until D0 or T1 is pressed, then 0 for D0 and 1 for T1. For the D0_T1 pay type,
     * startBizQuery and reply 325 do nothing while it is still -1.
     */
    private int queryStep = -1;
    private int payType;
    /**
     * Business code resolved by reply 324 or 328, reused when saving D0/T1 trade data and creating
     * the T1 order. The quick-pay and flash paths query with enum codes and never set it.
     */
    private String bizCode;
    /**
     * Terminal data read once in initLayout. It supplies the KSN, merchant number, terminal id and
     * MAC sent with requests.
     */
    private PosDataInfoBean posData;

    @Override
    protected void initLayout() {
        super.initLayout();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_trade_collect_money);
        if (getIntent() == null)
            finish();
        // Reads the pay type under the extra key "PutMenberPaytpe", defaulting to 0. A value equal
        // to none of the PAY_TYPE keys below leaves title, buttons and hint at their layout
        // defaults, while the keypad is still built.
        payType = getIntent().getIntExtra("PutMenberPaytpe", 0);
        Utils.logLong("CollectMoneyActivity", "交易类型数据=" + payType);
        binding.viewTitle.titleLeft.setOnClickListener(this);
        binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
        posData = PosApplication.getPosDataInfo();
        // Without terminal data, neither the handler, the D0/T1 listeners nor the keypad are set
        // up. The screen shows a toast and only the title back button, wired just above, still
        // responds.
        if (posData == null) {
            Utils.showToast(getResources().getString(R.string.ErrorCardMachine), activity);
        } else {
            // Every numbered reply handled below arrives through this handler, so it must be in
            // place before onClick sends any request.
            httpRequest.setHandler(new PaymentHandler());
            httpRequest.setShowLoading(false);
            binding.collectMoneyD0.setOnClickListener(this);
            binding.collectMoneyT1.setOnClickListener(this);
            //根据判断显示不同UI 分别为：收款 闪付 快捷
            setOptionalMerchantMode(false);
            if (MemberTypeAndDeposit.PAY_TYPE.D0_T1.key == payType) {
                binding.viewTitle.titleTxt.setText(getResources().getString(R.string.collectMoneyTitle1));
                binding.collectMoneyD0.setVisibility(View.VISIBLE);
                SpannableString ss = new SpannableString(getResources().getString(R.string.collectMoneyD0Txt2));
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(ScreenHelper.getInstance().dpToPx(activity, 12f));//设置字体大小
                // Characters from index 3 to the end are drawn at 12dp, and the first three keep
                // the view's own size. For an eight-character string, indices 3 to 7 get the
                // smaller size.
                ss.setSpan(ass, 3, getResources().getString(R.string.collectMoneyD0Txt2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                binding.collectMoneyD0.setText(ss);
                // Document key "1" serves D0/T1. The branch below uses "3" for flash pass and "2"
                // for quick pay, for both the hint text and the notice.
                binding.collectMoneyHint.setText(PosUtils.getDocContent("1"));
                PosUtils.showNotice((Context) activity, "1");
            } else if (MemberTypeAndDeposit.PAY_TYPE.FLASH_PASS.key == payType || MemberTypeAndDeposit.PAY_TYPE.QUICK_PAY.key == payType) {
                binding.viewTitle.titleTxt.setText(MemberTypeAndDeposit.PAY_TYPE.FLASH_PASS.key == payType ? getResources().getString(R.string.collectMoneyTitle2) : getResources().getString(R.string.collectMoneyTitle3));
                binding.collectMoneyD0.setVisibility(View.VISIBLE);
                binding.collectMoneyD0.setText(getResources().getString(R.string.collectMoneyD0Txt1));
                // Flash pass and quick pay keep only the D0 button visible, so pressing it sets
                // queryStep to 0. startBizQuery does not look at queryStep for these two types.
                binding.collectMoneyT1.setVisibility(View.GONE);
                binding.collectMoneyHint.setText(MemberTypeAndDeposit.PAY_TYPE.FLASH_PASS.key == payType ? PosUtils.getDocContent("3") : PosUtils.getDocContent("2"));
                PosUtils.showNotice((Context) activity, MemberTypeAndDeposit.PAY_TYPE.FLASH_PASS.key == payType ? "3" : "2");
            }

            setupKeypad();
        }
    }

    /**
     * Shows or hides the optional-merchant toggle row. When shown, the listener is attached before
     * setChecked(true) so that the checked state is copied into optionalMerchantMode; in the other
     * order the flag could stay false while the toggle appears on.
     */
    private void setOptionalMerchantMode(boolean Ismove) {
        binding.collectMoneyTgbLayout.setVisibility(Ismove ? View.VISIBLE : View.GONE);
        if (Ismove) {
            binding.collectMoneyTgb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    optionalMerchantMode = isChecked;
                }
            });
            binding.collectMoneyTgb.setChecked(true);
        }
    }

    private void setupKeypad() {
        // Four columns lay the twelve icons out as rows "1 2 3 delete", "4 5 6 point" and "7 8 9
        // 0", so list order equals screen position.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
        binding.collectMoneyRecyclerView.setLayoutManager(gridLayoutManager);
        final List<Integer> imgs = new ArrayList<>();
        imgs.add(R.drawable.keybord_1);
        imgs.add(R.drawable.keybord_2);
        imgs.add(R.drawable.keybord_3);
        imgs.add(R.drawable.keybord_delete);
        imgs.add(R.drawable.keybord_4);
        imgs.add(R.drawable.keybord_5);
        imgs.add(R.drawable.keybord_6);
        imgs.add(R.drawable.keybord_point);
        imgs.add(R.drawable.keybord_7);
        imgs.add(R.drawable.keybord_8);
        imgs.add(R.drawable.keybord_9);
        imgs.add(R.drawable.keybord_0);
        BaseQuickAdapter keybordAdapters;
        // Each cell only shows the drawable id stored at its position; that same id identifies the
        // key in the click switch.
        binding.collectMoneyRecyclerView.setAdapter(keybordAdapters = new BaseQuickAdapter<Integer, BaseViewHolder>(R.layout.activity_trade_collect_money_item, imgs) {
            @Override
            protected void convert(BaseViewHolder helper, Integer item) {
                helper.setImageResource(R.id.collectMoneyItemImg, item.intValue());
            }
        });
        keybordAdapters.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dispatches on the drawable id rather than the position, so reordering imgs moves
                // keys on screen without changing what each one types.
                switch (imgs.get(position)) {
                    case R.drawable.keybord_1:
                        // A digit is appended only while
                        // MoneyValidator.decimalPartTooLong(amountInput, 1) returns false, which
                        // leaves the limit on digits after the point to that validator. The text
                        // view is reset after each change so it mirrors amountInput.
                        if (!MoneyValidator.decimalPartTooLong(amountInput, 1)) {
                            amountInput += "1";
                            binding.collectMoneyInput.setText(amountInput);
                        }
                        break;
                    case R.drawable.keybord_2:
                        if (!MoneyValidator.decimalPartTooLong(amountInput, 1)) {
                            amountInput += "2";
                            binding.collectMoneyInput.setText(amountInput);
                        }
                        break;
                    case R.drawable.keybord_3:
                        if (!MoneyValidator.decimalPartTooLong(amountInput, 1)) {
                            amountInput += "3";
                            binding.collectMoneyInput.setText(amountInput);
                        }
                        break;
                    case R.drawable.keybord_4:
                        if (!MoneyValidator.decimalPartTooLong(amountInput, 1)) {
                            amountInput += "4";
                            binding.collectMoneyInput.setText(amountInput);
                        }
                        break;
                    case R.drawable.keybord_5:
                        if (!MoneyValidator.decimalPartTooLong(amountInput, 1)) {
                            amountInput += "5";
                            binding.collectMoneyInput.setText(amountInput);
                        }
                        break;
                    case R.drawable.keybord_6:
                        if (!MoneyValidator.decimalPartTooLong(amountInput, 1)) {
                            amountInput += "6";
                            binding.collectMoneyInput.setText(amountInput);
                        }
                        break;
                    case R.drawable.keybord_7:
                        if (!MoneyValidator.decimalPartTooLong(amountInput, 1)) {
                            amountInput += "7";
                            binding.collectMoneyInput.setText(amountInput);
                        }
                        break;
                    case R.drawable.keybord_8:
                        if (!MoneyValidator.decimalPartTooLong(amountInput, 1)) {
                            amountInput += "8";
                            binding.collectMoneyInput.setText(amountInput);
                        }
                        break;
                    case R.drawable.keybord_9:
                        if (!MoneyValidator.decimalPartTooLong(amountInput, 1)) {
                            amountInput += "9";
                            binding.collectMoneyInput.setText(amountInput);
                        }
                        break;
                    case R.drawable.keybord_0:
                        if (!MoneyValidator.decimalPartTooLong(amountInput, 1)) {
                            amountInput += "0";
                            binding.collectMoneyInput.setText(amountInput);
                        }
                        break;
                    case R.drawable.keybord_delete:
                        // Removes the last character, point included, and does nothing on empty
                        // input. For example, "12." becomes "12" and then "1".
                        if (!Utils.isBlank(amountInput) && amountInput.length() > 0) {
                            amountInput = amountInput.substring(0, amountInput.length() - 1);
                            binding.collectMoneyInput.setText(amountInput);
                        }
                        break;
                    case R.drawable.keybord_point:
                        // A point needs at least one character before it and is allowed only once.
                        // "" and "12.5" are left unchanged, while "12" becomes "12.".
                        if (!Utils.isBlank(amountInput) && amountInput.length() > 0 && amountInput.indexOf(".") == -1) {
                            amountInput += ".";
                            binding.collectMoneyInput.setText(amountInput);
                        }
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TitleLeft:
                finish();
                break;
            case R.id.collectMoneyT1:
            case R.id.collectMoneyD0:
                Utils.logLong("CollectMoneyActivity", "点击了D0/T1收款===");
                // Only an empty amount is rejected here; limits are checked later, in reply 325.
                if (Utils.isBlank(amountInput)) {
                    Utils.showToast(getResources().getString(R.string.collectMoneyInputHint), activity);
                } else {
                    // Marks this as a D0 or T1 collection before the config request, so that
                    // startBizQuery and the 325 branch take the matching path.
                    queryStep = v.getId() == R.id.collectMoneyT1 ? 1 : 0;
                    Utils.clearActivities(this);
                    // Starts the request chain whose replies PaymentHandler receives; the business
                    // lookup itself waits for reply 291 and the disconnect callback.
                    PosApi.getInstance().requestConfig(httpRequest);
                }
                break;
        }
    }

    /**
     * Receives server replies keyed by message.what, each parsed with PosApi.parseResponse; a null
     * map ends that step without a further request. It also serves as the disconnect callback that
     * resumes the flow after reply 291.
     */
    private class PaymentHandler extends Handler implements com.welvevia.method.tyDisConnectSlowDealReceiver.DisconnectCallback {
        @Override
        public void handleMessage(Message message) {
            Map map;
            switch (message.what) {
                case 291: //检查终端升级
                    Utils.clearActivities();
                    map = PosApi.getInstance().parseResponse(ApiMethods.clientUpdateCheck, message.obj.toString(), true, activity);
                    if (map != null) {
                        VersionCheckBean bean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(map), VersionCheckBean.class);
                        // Only the exact string "true" forces the update dialog. Any other value,
                        // or a bean that failed to parse, goes on to arm the disconnect wait.
                        if (bean != null && "true".equals(bean.getIs_enforce_update())) {
                            new AlertDialogBuilder(activity)
                                    .setTitle(getResources().getString(R.string.hint))
                                    .setMessage(getResources().getString(R.string.collectMoneyUpdatehint))
                                    .setCancelButtonColor(getResources().getString(R.string.cacel), R.color.essentialColor, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    })
                                    .setConfirmButtonColor(getResources().getString(R.string.updateApk), R.color.essentialColor, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // bean is captured by this anonymous listener, which
                                            // works because it is never reassigned in its block.
                                            UpdateApkLauncher.startUpdate(activity, bean.getDownload_url(), getResources().getString(R.string.appName));

                                        }
                                    })
                                    .show();
                        } else {
                            //监听对应业务编号回调状态
                            awaitingCallback = true;
                            // Registers this handler as the DisconnectCallback; the business
                            // lookup starts later in onDisconnected, not here.
                            tyDisConnectSlowDealReceiver.setup(activity, this);
                        }
                    }
                    break;
                case 324: //查询pos机具类型 通过类型判断流转业务
                    map = PosApi.getInstance().parseResponse(ApiMethods.posModelQuery, message.obj.toString(), true, activity);
                    if (map != null) {
                        PosModelQueryBean bean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(map), PosModelQueryBean.class);
                        // Requires a non-blank model.biz_code; otherwise a failure toast ends the
                        // flow.
                        if (bean != null && bean.getModel() != null && !Utils.isBlank(bean.getModel().getBiz_code())) {
                            bizCode = bean.getModel().getBiz_code();
                            Utils.logLong("CollectMoneyActivity", "非自选费率模型=" + bizCode);
                            // In optional-merchant mode the business record for this code is
                            // requested; otherwise rates are queried with the code directly.
                            if (optionalMerchantMode) {
                                PosApi.getInstance().requestBizRecord(httpRequest, bizCode);
                            } else {
                                queryMerchantRate(bizCode);
                            }
                        } else {
                            Utils.clearActivities();
                            Utils.showToast(getResources().getString(R.string.collectMoneyQueryBizCodeFail), activity);
                        }
                    } else {
                        Utils.clearActivities();
                    }
                    break;
                case 325://检查产品上送的金额和费率 业务编号
                    Utils.clearActivities();
                    map = PosApi.getInstance().parseResponse(ApiMethods.newBizQuery, message.obj.toString(), true, activity);
                    if (map != null) {
                        PosBizCodeBean bean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(map), PosBizCodeBean.class);
                        // Proceeds only when the first biz entry carries a non-blank
                        // limits_amount. A missing entry, list or limit shows the amount-range
                        // toast instead.
                        if (bean != null && bean.getBiz_model() != null && bean.getBiz_model().getBiz() != null && !bean.getBiz_model().getBiz().isEmpty() && bean.getBiz_model().getBiz().get(0) != null && bean.getBiz_model().getBiz().get(0).getLimits() != null && !Utils.isBlank(bean.getBiz_model().getBiz().get(0).getLimits().getLimits_amount())) {
                            double amountrange = Utils.isBlank(bean.getBiz_model().getBiz().get(0).getLimits().getLimits_amount()) ? 0.0 : new BigDecimal(bean.getBiz_model().getBiz().get(0).getLimits().getLimits_amount()).doubleValue();
                            // Both limits are parsed with BigDecimal and converted to double, and
                            // a missing caps block gives 0.0. The int cast below truncates, so a
                            // cap of "5.9" becomes 5.
                            double countrange = bean.getBiz_model().getBiz().get(0).getCaps() == null || Utils.isBlank(bean.getBiz_model().getBiz().get(0).getCaps().getCaps_acount()) ? 0.0 : new BigDecimal(bean.getBiz_model().getBiz().get(0).getCaps().getCaps_acount()).doubleValue();

                            // validateAmount receives the typed text, the literals 8 and 2, the
                            // amount limit and the count limit; a hand-off happens only when it
                            // returns true.
                            if (MoneyValidator.validateAmount(activity, amountInput, 8, 2, amountrange, (int) countrange)) {
                                if (MemberTypeAndDeposit.PAY_TYPE.QUICK_PAY.key == payType) {
                                    Utils.logLong("CollectMoneyActivity", "VIP - 快捷交易");
                                    // Trade data is stored in PosApplication before the swiping
                                    // screen starts. Quick pay saves empty code fields, while
                                    // flash pass saves the flash business code.
                                    PosApplication.saveTradeData(TradeData.D0_QUICK_PAY, amountInput, "", "", "");
                                    TradeCollectMoneyActivity.this.startActivity(new Intent(
                                            TradeCollectMoneyActivity.this.activity,
                                            TradingSwipingCardActivity.class));
                                } else if (MemberTypeAndDeposit.PAY_TYPE.FLASH_PASS.key == payType) {
                                    Utils.logLong("CollectMoneyActivity", "闪付交易");
                                    PosApplication.saveTradeData(TradeData.D0_FLASH_PAY, amountInput, "", BizCodeEnum.PAY_FALSH.INTERPRETATION, "");
                                    TradeCollectMoneyActivity.this.startActivity(new Intent(
                                            TradeCollectMoneyActivity.this.activity,
                                            TradingSwipingCardActivity.class));
                                } else {
                                    // D0 starts the swipe directly with the resolved bizCode, and
                                    // does nothing in optional-merchant mode. T1 first creates an
                                    // order and hands off in reply 326.
                                    if (queryStep == 0) {//D0
                                        if (!optionalMerchantMode) {
                                            PosApplication.saveTradeData(TradeData.D0_COLLECTION, amountInput, "", bizCode, "");
                                            TradeCollectMoneyActivity.this.startActivity(new Intent(
                                                    TradeCollectMoneyActivity.this.activity,
                                                    TradingSwipingCardActivity.class));

                                        }
                                    } else if (queryStep == 1) {//T1
                                        submitT1Collection();
                                    }
                                }
                            }
                        } else {
                            Utils.showToast(getResources().getString(R.string.collectMoneyQueryMoneyInterval), activity);
                        }
                    }
                    break;
                case 326://交易订单创建 t1交易使用
                    Utils.clearActivities();
                    // The amount and trade number saved below come from the server's order
                    // response, not from amountInput.
                    map = PosApi.getInstance().parseResponse(ApiMethods.orderCreate, message.obj.toString(), true, activity);
                    if (map != null) {
                        TradingT1Bean bean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(map), TradingT1Bean.class);
                        if (optionalMerchantMode) {
                            PosApplication.saveTradeData(TradeData.T1_COLLECTION_MERCHANTS, bean.getOrder().getAmount().getAmount(), bean.getOrder().getTrade_no(), bizCode, "");
                            TradeCollectMoneyActivity.this.startActivity(new Intent(
                                    TradeCollectMoneyActivity.this.activity,
                                    TradeOptionalMerchantsActivity.class));
                        } else {
                            PosApplication.saveTradeData(TradeData.T1_COLLECTION, bean.getOrder().getAmount().getAmount(), bean.getOrder().getTrade_no(), bizCode, "");
                            TradeCollectMoneyActivity.this.startActivity(new Intent(
                                    TradeCollectMoneyActivity.this.activity,
                                    TradingSwipingCardActivity.class));
                        }
                    }
                    break;
                case 327://查询自选是否通过校验
                    // Parsed with false as the third argument and the result discarded, so this
                    // reply changes no state here.
                    PosApi.getInstance().parseResponse(ApiMethods.posSelfOpenStatus, message.obj.toString(), false, activity);
                    break;
                case 328://查询自选商户的机具类型
                    map = PosApi.getInstance().parseResponse(ApiMethods.zixuanRelationQuery, message.obj.toString(), true, activity);
                    if (map != null) {
                        PosModelMerchntsQueryBean bean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(map), PosModelMerchntsQueryBean.class);
                        // Replaces any code from reply 324 with the self-selected merchant's code;
                        // a blank code ends the flow with the failure toast.
                        bizCode = bean.getZixuan_biz_code();
                        Utils.logLong("CollectMoneyActivity", "自选商户费率模型=" + bizCode);
                        if (Utils.isBlank(bizCode)) {
                            Utils.clearActivities();
                            Utils.showToast(getResources().getString(R.string.collectMoneyQueryBizCodeFail), activity);
                        } else {
                            queryMerchantRate(bizCode);
                        }
                    } else {
                        Utils.clearActivities();
                    }
                    break;
            }
        }

        @Override
        public void onDisconnected() {
            Utils.logLong("CollectMoneyActivity", "收到了对应回调准备跳转=" + resumed + "=" + awaitingCallback);
            // Both flags must hold. awaitingCallback limits each arming in reply 291 to one start,
            // and resumed keeps the chain from starting while another screen is in front.
            if (resumed && awaitingCallback) {
                awaitingCallback = false;
                startBizQuery();
            }
        }
    }

    //D0 T1 闪付 快捷 获取业务编号
    private void startBizQuery() {
        // Quick pay and flash pass skip the KSN lookup and query rates with a fixed enum code.
        // D0_T1 first resolves the code by device KSN according to queryStep and does nothing
        // while queryStep is -1.
        if (MemberTypeAndDeposit.PAY_TYPE.QUICK_PAY.key == payType) {
            Utils.clearActivities(activity);
            queryMerchantRate(BizCodeEnum.QUICK_PAY_HAVE_CARD.INTERPRETATION);
        } else if (MemberTypeAndDeposit.PAY_TYPE.FLASH_PASS.key == payType) {
            Utils.clearActivities(activity);
            queryMerchantRate(BizCodeEnum.PAY_FALSH.INTERPRETATION);
        } else if (MemberTypeAndDeposit.PAY_TYPE.D0_T1.key == payType) {
            if (queryStep == 0) {//D0
                Utils.logLong("CollectMoneyActivity", "D0查询业务编号");
                queryBizCodeByKsn(BizCodeEnum.D0.INTERPRETATION);
            } else if (queryStep == 1) {//T1
                Utils.logLong("CollectMoneyActivity", "T1查询业务编号");
                queryBizCodeByKsn(BizCodeEnum.T1.INTERPRETATION);
            }
        }
    }

    //通过类型查询编号
    private void queryBizCodeByKsn(String bizCode) {
        Utils.clearActivities(activity);
        // Sends the terminal's KSN together with the D0 or T1 code.
        PosApi.getInstance().requestPosActivation(httpRequest, posData.getDevice_ksn(), bizCode);
    }

    //按业务编号和商户号查询业务信息
    private void queryMerchantRate(String bizCode) {
        // Queries with the merchant number from posData. Quick pay and flash pass reach here
        // straight from startBizQuery; D0/T1 only after reply 324 or 328 has set bizCode.
        PosApi.getInstance().requestPaymentCode(httpRequest, bizCode, posData.getMerchant_no());
    }

    private void submitT1Collection() {
        Utils.clearActivities(activity);
        // The summary is the t1Summary text followed by the stored login name. The extra field is
        // JSON built by concatenation, so login A1 gives {"memberNo":"A1"}. Terminal id and MAC
        // come from posData.
        PosApi.getInstance().createOrder(httpRequest, amountInput, bizCode, getResources().getString(R.string.t1Summary) + PosApplication.spfStorage.getString("LoginName"), "{\"memberNo\":\"" + PosApplication.spfStorage.getString("LoginName") + "\"}", posData.getTerm_id(), posData.getTerm_mac());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.logLong("CollectMoneyActivity", "onPause");
        // Clearing resumed makes onDisconnected ignore callbacks until onResume, while
        // awaitingCallback stays set.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.logLong("CollectMoneyActivity", "onResume");
        // Restoring the flag lets a later disconnect callback continue a wait that was armed
        // before the pause.
        resumed = true;
    }
}
