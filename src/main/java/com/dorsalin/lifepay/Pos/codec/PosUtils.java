/*
 * Static helpers shared by the POS screens; most of them read or clear state kept in
 * PosApplication.spfStorage or in SerializableMapStore. logout wipes the session keys and the
 * saved POS, then starts LoginActivity and asks ActivityStack to finish the other screens.
 * showNotice and getDocContent each parse a JSON list cached under a storage key and use the first
 * entry whose type string matches. savePosData maps the Bluetooth name through getPosType to a
 * PosCardType, then stores the device together with the current login name.
 */
package com.dorsalin.lifepay.Pos.codec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.MelleMex.H5.H5Activity;
import com.MelleMex.Utils.ActivityStack;
import com.MelleMex.Utils.Utils;
import com.MelleMex.dialog.AlertDialogBuilder;
import com.dorsalin.lifepay.Pos.Bean.AppDocGetBean;
import com.dorsalin.lifepay.Pos.Bean.AppNotiiceBean;
import com.dorsalin.lifepay.Pos.Bean.PosDataInfoBean;
import com.dorsalin.lifepay.Pos.UI.Activity.LoginActivity;
import com.dorsalin.lifepay.Pos.js.TradingJsInterface;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.google.gson.reflect.TypeToken;
import com.selvarel.GsonHelper;
import com.welvevia.method.PosCardType;

import java.util.List;

/**
 * App-wide helpers: logout, click throttle, H5 pages, cached notices/docs and the bound POS.
 */
public class PosUtils {
    /**
     * Window in milliseconds. isClickBusy treats any call that arrives sooner than this after the
     * last accepted call as a duplicate.
     */
    private static final long CLICK_INTERVAL = 500;
    /**
     * Static, so the window is shared by every caller: a tap on one view blocks a tap on any other
     * view or screen within 500 ms.
     */
    private static long lastClickTime;

    /**
     * 退出登录: 清除登录态、用户信息和POS缓存, 关闭所有页面并打开登录页
     */
    public static void logout(Activity activity) {
        PosApplication.spfStorage.putString("token", "");
        PosApplication.spfStorage.putString("tokenTimeOut", "");
        PosApplication.spfStorage.putString("userInfo", "");
        // Also deletes the saved POS file, so the next user does not inherit the bound reader.
        SerializableMapStore.clear();
        // With no Activity, the application context starts the login page, and that context needs
        // FLAG_ACTIVITY_NEW_TASK, which is added just below.
        Context context = activity != null ? activity : PosApplication.appContext;
        Intent intent = new Intent(context, LoginActivity.class);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        ActivityStack.getInstance().finishOtherActivities(LoginActivity.class);
    }

    /**
     * 防止重复点击: 距上次调用不足 500ms 返回 true
     */
    public static synchronized boolean isClickBusy(Context context) {
        // Example: if the last accepted call was at 1000 ms, a call at 1300 returns true and
        // leaves lastClickTime at 1000. A call at 1500 returns false and moves it to 1500, so
        // rejected calls never extend the window. The method is synchronized, so two threads
        // cannot both pass the check.
        long now = System.currentTimeMillis();
        if (now - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 打开H5页面
     */
    public static void openH5(Activity activity, String url) {
        // The URL and the bridge are handed to H5Activity through static setters before the
        // launch. A new TradingJsInterface is registered under the name "android" each time.
        H5Activity.setUrl(url);
        H5Activity.setJsBridge(new TradingJsInterface(), "android");
        activity.startActivity(new Intent(activity, H5Activity.class));
    }

    /**
     * 打开活动/分享页面
     */
    public static void openShare(Activity activity, String url) {
        openH5(activity, url);
    }

    /**
     * 显示缓存的公告: type "0" 首页, "1" D0/T1, "2" 快捷, "3" 闪付
     */
    public static void showNotice(Context context, String type) {
        List<AppNotiiceBean.NoticesBean> notices = null;
        // Any parse failure is caught and printed, which leaves notices null.
        try {
            notices = GsonHelper.getGson().fromJson(PosApplication.spfStorage.getString("noticeData"),
                    new TypeToken<List<AppNotiiceBean.NoticesBean>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null list, from a failed parse or a JSON null, means no dialog is shown.
        if (notices == null) {
            return;
        }
        // Only the first notice whose type matches is shown. For example, with cached types "0",
        // "1", "1" and type "1", only the second entry appears. type must not be null.
        for (AppNotiiceBean.NoticesBean notice : notices) {
            if (type.equals(notice.getType())) {
                new AlertDialogBuilder(context)
                        .setTitle(notice.getTitle())
                        .setMessage(notice.getContent())
                        .setConfirmButtonColor(context.getResources().getString(R.string.iknow), R.color.essentialColor, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
                return;
            }
        }
    }

    /**
     * 缓存的交易说明文档: type "1" D0/T1, "2" 快捷, "3" 闪付
     */
    public static String getDocContent(String type) {
        List<AppDocGetBean.DocsBean> docs = null;
        try {
            docs = GsonHelper.getGson().fromJson(PosApplication.spfStorage.getString("docData"),
                    new TypeToken<List<AppDocGetBean.DocsBean>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the same first-match rule as showNotice. The empty string is returned when the
        // cache cannot be parsed or no doc has the requested type.
        if (docs != null) {
            for (AppDocGetBean.DocsBean doc : docs) {
                if (type.equals(doc.getType())) {
                    return doc.getContent();
                }
            }
        }
        return "";
    }

    public static String formatTwoDigits(int value) {
        // 7 becomes "07", and 12 stays "12".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * 按蓝牙名称识别刷卡器: 1 TY, 2 XDL(ME系列), 3 XDL, 4 DL, 0 不是刷卡器
     */
    public static int getPosType(String btName) {
        if (Utils.isBlank(btName)) {
            return 0;
        }
        // The prefix match ignores case: "me30-01" becomes "ME30-01" and gives 2, and "dl100"
        // gives 4. The four prefixes cannot overlap, because "XDL" begins with X.
        String name = btName.toUpperCase();
        if (name.startsWith("TY")) {
            return 1;
        } else if (name.startsWith("ME")) {
            return 2;
        } else if (name.startsWith("XDL")) {
            return 3;
        } else if (name.startsWith("DL")) {
            return 4;
        }
        return 0;
    }

    /**
     * 本机设备标识, 作为绑定设备时的 device_id
     */
    public static String getDeviceId2(Activity activity) {
        // Settings.Secure.ANDROID_ID is a per-device string; from Android 8.0 on it is also scoped
        // to the app's signing key.
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getCurrentPosType(Activity activity) {
        return getDeviceId2(activity);
    }

    /**
     * 保存绑定的POS信息, 名称为空时为音频刷卡器
     */
    public static void savePosData(String termId, String termMac, String merchantNo, String btName, String btAddress, String ksn) {
        PosCardType deviceType;
        // The blank-name test below comes before any posType check, so a blank name gives
        // XDL_AUDIO rather than ERROR. Other cases: "TY01" maps to 1, which gives TY_BLUETOOCH;
        // "ABC" maps to 0, which gives ERROR.
        int posType = getPosType(btName);
        if (Utils.isBlank(btName)) {
            deviceType = PosCardType.XDL_AUDIO;
        } else if (posType == 1) {
            deviceType = PosCardType.TY_BLUETOOCH;
        } else if (posType == 2 || posType == 3) {
            deviceType = PosCardType.XDL_BLUETOOCH;
        } else if (posType == 4) {
            deviceType = PosCardType.DL_BLUETOOCH;
        } else {
            deviceType = PosCardType.ERROR;
        }
        // The LoginName from storage is saved with the device, which ties the record to the user
        // logged in at this moment.
        SerializableMapStore.savePosData(new PosDataInfoBean(termId, termMac, merchantNo, deviceType, btName, btAddress, ksn,
                PosApplication.spfStorage.getString("LoginName")));
    }

    /**
     * 银行预留手机号说明
     */
    public static void showCardPhoneHint(Activity activity) {
        new AlertDialogBuilder(activity)
                .setTitle(activity.getResources().getString(R.string.hint))
                .setMessage(activity.getResources().getString(R.string.cardPhoneNumberHint))
                .setConfirmButtonColor(activity.getResources().getString(R.string.iknow), R.color.essentialColor, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /**
     * 显示支持的刷卡方式图标 (传 null 的不显示)
     */
    public static void loadCardIcons(Activity activity, ImageView mcrImg, ImageView iccImg, ImageView nfcImg) {
        // Null slots are skipped. Each icon passed in is only made visible; none is ever hidden
        // here.
        for (ImageView icon : new ImageView[]{mcrImg, iccImg, nfcImg}) {
            if (icon != null) {
                icon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 拨打客服电话
     */
    public static void callCustomerService(Activity activity) {
        Utils.dialPhone(activity, activity.getResources().getString(R.string.customerPhone1));
    }
}
