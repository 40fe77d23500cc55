/*
 * Application subclass whose initApp publishes the context, an image directory, settings from
 * string resources and a PrefsStore through static fields. It then starts third-party SDKs only
 * when a stored Privacy flag is true. Several static helpers use that store: trade data and user
 * info are written as JSON under fixed keys, and user info is read back for the bank-card check.
 * initPosClient requests basic info, and MessageHandler parses the reply, saves it as user info,
 * then invokes the callback.
 */
package com.dorsalin.lifepay;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.MelleMex.Activity.baseApplicaion;
import com.MelleMex.Http.HttpRequest;
import com.MelleMex.Utils.StoragePaths;
import com.MelleMex.Utils.Utils;
import com.MelleMex.dialog.AlertDialogBuilder;
import com.MelleMex.loading.LoadingDialog;
import com.amap.api.location.AMapLocationClient;
import com.selvarel.GsonHelper;
import com.selvarel.PrefsStore;
import com.tencent.bugly.Bugly;
import com.dorsalin.lifepay.Pos.Bean.PosDataInfoBean;
import com.dorsalin.lifepay.Pos.Bean.TradeData;
import com.dorsalin.lifepay.Pos.Bean.UserInfoBean;
import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.CardNoGetActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.PosSeleteTypeActivity;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.callback.VoidCallback;
import com.dorsalin.lifepay.Pos.codec.SerializableMapStore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class PosApplication extends baseApplicaion {
    /**
     * These static fields stay null until initApp runs, so a helper such as saveTradeData throws
     * NullPointerException if it is called earlier.
     */
    public static PosApplication instance;
    public static PrefsStore spfStorage;
    public static Context appContext;
    public static String serviceUrl;
    public static String appId;
    public static String signSecrect;
    public static String qdcrmUserId;
    public static String lifePayH5Domain;
    public static String lifepayVas;
    public static String imageDir;//获取存储路径

    @Override
    protected void initApp() {
        // Set before anything else because initThirdPartySdks, reached from the Privacy check
        // below, uses PosApplication.instance.
        appContext = this;
        instance = this;
        // Appends /IMAGE/ with a trailing slash, so a file name can be joined directly: a storage
        // dir of /data/x gives /data/x/IMAGE/photo.jpg.
        imageDir = StoragePaths.getInstance().getStorageDir(this, null) + "/IMAGE/";
        serviceUrl = getResources().getString(R.string.serviceUrl);
        appId = getResources().getString(R.string.appId);
        signSecrect = getResources().getString(R.string.signSecrect);
        qdcrmUserId = getResources().getString(R.string.qdcrmUserId);
        lifePayH5Domain = getResources().getString(R.string.lifePayH5Domain);
        lifepayVas = getResources().getString(R.string.lifepayVas);
        // Must exist before the Privacy check below and before any save or get helper runs.
        spfStorage = new PrefsStore(getApplicationContext(), "SpfUtils");
        LoadingDialog.setCustomLayout(R.layout.custome_loading_dialog);
        // 在部分OPPO机型上停止FinalizerWatchdogDaemon
        fixOppoFinalizerDaemon();

        // SDKs start here only when consent was stored earlier; otherwise nothing starts until
        // onPrivacyAgreed is called.
        if (spfStorage.getBoolean("Privacy")) {
            onPrivacyAgreed();
        }
    }

    /**
     * 同意隐私政策后初始化三方SDK
     */
    public void onPrivacyAgreed() {
        // No flag guards this call, so each call runs the whole SDK setup again.
        initThirdPartySdks();
    }

    /**
     * 调用第三方初始化
     */
    private void initThirdPartySdks() {
        // 配置Bugly并初始化
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);//APPID为Bugly创建的APP的appid
        // 关闭极光推送调试模式
        JPushInterface.setDebugMode(false);
        // 初始化极光推送
        JPushInterface.init(this);
        //设置高德定位隐私弹窗及同意状态
        AMapLocationClient.updatePrivacyShow(PosApplication.instance, true, true);
        // Both privacy flags are passed as true because this method is reached only through
        // onPrivacyAgreed.
        AMapLocationClient.updatePrivacyAgree(PosApplication.instance, true);
    }

    /**
     * 保存交易数据
     *
     * @param transAmount 支付金额
     * @param orderNo     订单号
     */
    public static void saveTradeData(int tradeType, String transAmount, String orderNo, String bizCode, String payType) {
        // Each call overwrites the single tradeData entry, so only the latest trade is kept;
        // payType goes into setMechatnsType.
        TradeData tradeData = new TradeData();
        tradeData.setTradeType(tradeType);
        tradeData.setMoney(transAmount);
        tradeData.setTradeNo(orderNo);
        tradeData.setBizCode(bizCode);
        tradeData.setMechatnsType(payType);
        spfStorage.putSecureString("tradeData", GsonHelper.getGson().toJson(tradeData));
    }


    private void fixOppoFinalizerDaemon() {
        // Models are matched by substring, so "OPPO R9s" or "OPPO A57" also match, while a blank
        // model skips the block.
        String device = Build.MODEL;
        Utils.logLong("fixOppoAssetManager", "device==" + device);
        if (!Utils.isBlank(device) && (device.contains("OPPO R9") || device.contains("OPPO A5"))) {
            try {
                // Looks up the watchdog class by name, finds stop declared on its superclass, then
                // invokes it on the value of the static INSTANCE field.
                Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
                Method method = clazz.getSuperclass().getDeclaredMethod("stop");
                method.setAccessible(true);

                Field field = clazz.getDeclaredField("INSTANCE");
                field.setAccessible(true);
                method.invoke(field.get(null));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求用户信息并保存，完成后回调
     */
    public static void initPosClient(Context context, VoidCallback callback, boolean isShowLoadingV) {
        // The loading flag and handler are attached before requestBasicInfo is called, so the
        // reply reaches MessageHandler.
        HttpRequest httpRequest = PosApi.createHttp(context, "application/x-www-form-urlencoded");
        httpRequest.setShowLoading(isShowLoadingV);
        httpRequest.setHandler(new MessageHandler(context, callback));
        PosApi.getInstance().requestBasicInfo(httpRequest);
    }


    /**
     * Static nested class, so it holds no reference to a PosApplication, only the context and
     * callback it was given.
     */
    private static class MessageHandler extends Handler {
        private final Context context;
        private final VoidCallback callback;

        MessageHandler(Context context, VoidCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs for every message before the switch, including messages that match no case.
            Utils.clearActivities();
            switch (msg.what) {
                // 用户信息请求结果
                case 279:
                    // A null map skips both saving and the callback, so a failed reply leaves the
                    // earlier user info in place.
                    Map<String, Object> map = PosApi.getInstance().parseResponse(ApiMethods.userInfoGet, msg.obj.toString(), false, context);
                    if (map != null) {
                        // Round-trips the generic map through JSON to turn it into a typed
                        // UserInfoBean.
                        UserInfoBean userInfoBean = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(map), UserInfoBean.class);
                        // Saved before onDone, so a callback that calls getUserInfo sees the new
                        // data.
                        PosApplication.saveUserInfo(userInfoBean);
                        if (callback != null) {
                            callback.onDone();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(UserInfoBean userInfo) {
        // Replaces the whole userInfo entry; nothing is merged with earlier data.
        spfStorage.putSecureString("userInfo", GsonHelper.getGson().toJson(userInfo));
    }

    /**
     * 获取用户信息
     */
    public static UserInfoBean getUserInfo() {
        // Each call parses the stored JSON again and returns a fresh object, so edits to it are
        // not kept unless passed to saveUserInfo.
        return GsonHelper.getGson().fromJson(spfStorage.getSecureString("userInfo"),
                UserInfoBean.class);
    }

    /**
     * 判断用户是否已绑定银行卡
     *
     * @param bindCard 是否进行绑卡弹窗操作
     */
    public static boolean checkBankCardBound(Context context, boolean bindCard) {
        // Calls getUserInfo, and so parses JSON, up to six times. Only null is tested, so a member
        // whose bank_name is "" still counts as bound.
        if (getUserInfo() != null) {
            if (getUserInfo().getMember() != null
                    && getUserInfo().getMember().getBank_name() != null
                    && getUserInfo().getMember().getBank_branch_code() != null
                    && getUserInfo().getMember().getCard_no() != null
                    && getUserInfo().getMember().getCard_holder() != null) {
                return true;
            } else {
                if (bindCard) {
                    showBindCardDialog(context);
                }
                return false;
            }
        } else {
            // With no user info, a toast is shown and the method returns false whatever bindCard
            // is.
            Utils.showToast(context.getResources().getString(R.string.UserInfoNull), context);
            return false;
        }
    }

    /**
     * 跳转绑卡
     */
    private static void showBindCardDialog(Context context) {
        new AlertDialogBuilder(context)
                .setTitle(context.getResources().getString(R.string.hint))
                .setMessage(context.getResources().getString(R.string.cardDebitBindHint))
                .setConfirmButtonColor(context.getResources().getString(R.string.toBind), R.color.essentialColor, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCardNoActivity(context, 1);
                    }
                })
                .setCancelButtonColor(context.getResources().getString(R.string.cacel), R.color.essentialColor, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /**
     * 打开借记卡添加/修改界面
     */
    public static void openCardNoActivity(Context context, int type) {
        // Type 1 selects add mode; any other value, such as 0 or 2, selects update mode.
        Intent intent = new Intent(context, CardNoGetActivity.class);
        //type 为1时添加，否则修改
        intent.putExtra("KeyBankCardType", type == 1 ? "ValuesBankCardDebitAdd" : "ValuesBankCardDebitUpdate");
        context.startActivity(intent);
    }

    /**
     * 获取客户信息 判断POS机是否绑定设备
     */
    public static boolean checkPosBound(Context context, boolean showDialog) {
        // Bound means only that SerializableMapStore.getPosData returns non-null.
        if (getPosDataInfo() == null) {
            if (showDialog) {
                new AlertDialogBuilder(context)
                        .setTitle(context.getResources().getString(R.string.hint))
                        .setMessage(context.getResources().getString(R.string.posBindHint))
                        .setConfirmButtonColor(context.getResources().getString(R.string.toBind), R.color.essentialColor, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                context.startActivity(new Intent(context, PosSeleteTypeActivity.class));
                            }
                        })
                        .setCancelButtonColor(context.getResources().getString(R.string.cacel), R.color.essentialColor, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
            return false;
        }
        return true;
    }

    /**
     * 获取POS绑定信息
     */
    public static PosDataInfoBean getPosDataInfo() {
        return SerializableMapStore.getPosData();
    }

}
