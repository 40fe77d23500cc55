/*
 * Builds signed form requests for the payment server API and reads back their JSON replies, all
 * through the one shared instance returned by getInstance. Most request methods start from
 * buildCommonParams and add their own fields to the sorted map. They then put the MD5 signature
 * from signParams in front of the URL-encoded pairs from buildQueryString and post the result to
 * PosApplication.serviceUrl with a code for the handler. Replies go through parseResponse or
 * parseResponseKeepFailure, which unwrap the method's response object and handle login timeout and
 * failure toasts. reportTerminalInfo and checkVersion skip signing and call other URLs.
 */
package com.dorsalin.lifepay.Pos.api;

import android.content.Context;

import com.MelleMex.Http.HttpMode;
import com.MelleMex.Http.HttpRequest;
import com.MelleMex.Http.HttpType;
import com.MelleMex.Utils.Md5Helper;
import com.MelleMex.Utils.Utils;
import com.selvarel.GsonHelper;
import com.welvevia.method.PosCardType;
import com.dorsalin.lifepay.Pos.Bean.PosDataInfoBean;
import com.dorsalin.lifepay.Pos.codec.Base642;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class PosApi {
    /**
     * Keys and values that parseResponseKeepFailure checks inside the unwrapped response object;
     * successValue names the flag field.
     */
    private String successValue = "success";
    /**
     * Only a success field equal to this exact String counts as success; a value of another type,
     * such as a Boolean, fails the equals check.
     */
    public String trueValue = "true";
    private String resultCodeKey = "result_code";
    /**
     * Compared with equals against result_code, so it matches only when the code arrives as the
     * String "29".
     */
    private String loginTimeoutCode = "29"; // 登录超时
    /**
     * Preferred failure text; result_message is the fallback when this one is blank.
     */
    private String resultCodeMsgKey = "result_code_msg";
    private String resultMessageKey = "result_message";

    /**
     * The holder defers creating the singleton until getInstance first touches InstanceHolder, and
     * JVM class initialization runs that creation once.
     */
    private static class InstanceHolder {
        private static PosApi instance = new PosApi();
    }

    /**
     * Returns a new HttpRequest on every call, with debug off and the OKHTTP mode; the request
     * methods below take one as an argument and never create their own.
     */
    public static synchronized HttpRequest createHttp(Context context, String data) {
        HttpRequest httpRequest = new HttpRequest(context, data);
        httpRequest.setDebug(false);
        httpRequest.setHttpMode(HttpMode.OKHTTP);
        return httpRequest;
    }

    /**
     * 获取实例
     */
    public static PosApi getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Starts every signed request map with protocol version, method name, timestamp, json format,
     * app key and md5 sign method. The TreeMap keeps keys in natural String order, which gives
     * signParams a stable signature. Pass needToken true for calls that need the stored login
     * token.
     */
    private synchronized TreeMap<String, String> buildCommonParams(String method, boolean needToken) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("v", "1.1");// 协议版本
        map.put("method", method);// api名称
        // 获取时间戳
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = sdf.format(new Date());

        map.put("timestamp", dateString); // 时间戳
        map.put("format", "json"); // 返回格式
        map.put("app_key", PosApplication.appId); // app_key
        map.put("sign_method", "md5");

        if (needToken) {
            // Added only when needToken is true; the token is read from PosApplication.spfStorage
            // each time, so a newly saved token takes effect on the next request.
            map.put("access_token", PosApplication.spfStorage.getString("token")); // access_token
        }
        return map;
    }

    /**
     * Returns "sign=" plus an MD5 of secret + key1value1key2value2... + secret. It walks the
     * TreeMap in sorted key order, with no separators and with the raw, not URL-encoded, values.
     * For example, a map holding only format=json and v=1.1 is hashed as
     * secret+"formatjsonv1.1"+secret. Returns null when sign_method is blank or is not "md5".
     */
    private synchronized String signParams(TreeMap<String, String> map) {
        String s = null;
        if (!Utils.isBlank(map.get("sign_method")) && "md5".equals(map.get("sign_method"))) {
            StringBuffer sb = new StringBuffer();
            for (Map.Entry<String, String> kv : map.entrySet()) {
                sb.append(kv.getKey());
                sb.append(kv.getValue());
            }
            // The secret wraps the joined pairs on both sides. Any field added to the map after
            // this call is not covered by the signature, so callers must finish filling params
            // first.
            s = Md5Helper.getInstance().md5(PosApplication.signSecrect + String.valueOf(sb) + PosApplication.signSecrect);
            // No trailing "&" is needed: buildQueryString starts each pair with "&", so the two
            // joined give sign=HASH&access_token=...&app_key=... in sorted key order.
            s = "sign=" + s;
        }
        return s;
    }

    /**
     * Joins every pair as "&key=value", URL-encoding values as UTF-8 and sending blank values as
     * empty strings, so the output begins with "&" unless the map is empty. Returns null if
     * encoding throws.
     */
    private synchronized String buildQueryString(TreeMap<String, String> map) {
        StringBuffer sb = new StringBuffer();

        try {
            for (Map.Entry<String, String> kv : map.entrySet()) {
                sb.append("&");
                sb.append(kv.getKey());
                sb.append("=");
                // URL encoding turns spaces into "+" and turns characters such as "+", "/" and "="
                // in Base64 image data into percent escapes. The signature was computed on the
                // unencoded value.
                sb.append(URLEncoder.encode(Utils.isBlank(kv.getValue()) ? "" : kv.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return sb.toString();
    }

    /**
     * Same as parseResponseKeepFailure with keepFailure false, so any reply whose success flag is
     * not "true" yields null.
     */
    public synchronized Map<String, Object> parseResponse(String method, String result, boolean isShowMsg, Context context) {
        return parseResponseKeepFailure(method, result, isShowMsg, false, context);
    }

    /**
     * Looks up the reply object under the method name with dots replaced by underscores plus
     * "_response"; for example, method "a.b.c" is looked up as "a_b_c_response". Returns that
     * inner map on success. Returns null with a toast when the JSON gives no map, the key is
     * absent, or the inner map lacks a success field. With keepFailure true, the inner map is
     * returned even when success is not "true", so callers can read its result codes.
     */
    public synchronized Map<String, Object> parseResponseKeepFailure(String method, String result, boolean isShowMsg, boolean keepFailure, Context context) {
        // The parsed value is used as a raw Map and its nested object is cast to Map below, so the
        // reply must be a JSON object holding another object under the response key.
        Map<String, Object> resultMap = GsonHelper.parseJson(context, result, Map.class);
        String key = (method + ".response").replace(".", "_");

        Map<String, Object> r = null;
        if (null != resultMap && resultMap.containsKey(key)) {
            r = (Map<String, Object>) resultMap.get(key);
            if (null != r && r.containsKey(successValue)) {
                // Timeout is checked before the success flag. A reply with result_code "29" shows
                // the timeout message, logs out through PosUtils and returns null, even when
                // keepFailure is true or success is "true".
                if (loginTimeoutCode.equals(r.get(resultCodeKey))) {
                    Utils.showToast(context.getResources().getString(R.string.loginTimeOut), context);
                    PosUtils.logout(Utils.getActivity(context));
                    r = null;
                } else if (!trueValue.equals(r.get(successValue))) {
                    // The message comes from result_code_msg, or from result_message when that is
                    // blank, and is appended to the dataHttp string resource.
                    if (isShowMsg) {
                        String resultCodeMessage = (String) r.get(resultCodeMsgKey);
                        String s = Utils.isBlank(resultCodeMessage) ? (String) r.get(resultMessageKey) : resultCodeMessage;
                        Utils.showToast(context.getResources().getString(R.string.dataHttp) + s, context);
                    }
                    if (!keepFailure) {
                        r = null;
                    }
                }
            } else {
                // A response object without a success field is treated as bad data rather than a
                // business failure, so keepFailure does not apply here.
                r = null;
                Utils.showToast(context.getResources().getString(R.string.dataError), context);
            }
        } else {
            r = null;
            Utils.showToast(context.getResources().getString(R.string.dataError), context);
        }
        return r;
    }

    /**
     * Posts the member id and password under ApiMethods.userLogin without a token. Each signed
     * request in this class passes its own distinct code, here 0x110, to the handler.
     */
    public void requestSetPassword(HttpRequest httpRequest, String userId, String password) {
        String method = ApiMethods.userLogin;
        TreeMap<String, String> params = buildCommonParams(method, false);
        params.put("member_id", userId);
        params.put("password", password);
        // Order matters: params must be complete before signParams runs, and the signature string
        // goes first in the body.
        String s = signParams(params) + buildQueryString(params);
        // The null argument passes no extra headers; the last value is this request's handler
        // code.
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x110);
    }

    public void requestAccountInfo(HttpRequest httpRequest, String userId) {
        // Sends only the member id under forgotSmsCodeGet; no token, since needToken is false.
        String method = ApiMethods.forgotSmsCodeGet;
        TreeMap<String, String> params = buildCommonParams(method, false);
        params.put("member_id", userId);
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x111);
    }

    public void requestVerifyCode(HttpRequest httpRequest, String userId, String code) {
        // Sends the member id with the entered code under forgotSmsCodeVerify, again without a
        // token.
        String method = ApiMethods.forgotSmsCodeVerify;
        TreeMap<String, String> params = buildCommonParams(method, false);
        params.put("member_id", userId);
        params.put("code", code);
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x112);
    }

    public void requestResetPassword(HttpRequest httpRequest, String userId, String code, String password) {
        // Combines member id, code and new password under forgotPasswordReset; all three are
        // signed as plain values.
        String method = ApiMethods.forgotPasswordReset;
        TreeMap<String, String> params = buildCommonParams(method, false);
        params.put("member_id", userId);
        params.put("code", code);
        params.put("password", password);
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x113);
    }

    /**
     * The user id fills both phone and member_id. term_id is an empty string: it still adds the
     * bare key "term_id" to the signed text and is sent as "term_id=" in the body.
     */
    public void requestRegister(HttpRequest httpRequest, String userId, String pwd) {
        String method = ApiMethods.userRegister;
        TreeMap<String, String> params = buildCommonParams(method, false);
        params.put("phone", userId);
        params.put("member_id", userId);
        params.put("login_pwd", pwd);
        params.put("term_id", "");

        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x114);
    }

    public void requestCheckCode(HttpRequest httpRequest, String userId, String code) {
        // Sends the member id and code under userActivation, without a token like the other
        // registration and recovery calls above.
        String method = ApiMethods.userActivation;
        TreeMap<String, String> params = buildCommonParams(method, false);
        params.put("member_id", userId);
        params.put("code", code);
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x115);
    }

    public void requestMemberQuery(HttpRequest httpRequest, String code) {
        // Sends code as member_no under the registerVoiceCode method name, without a token.
        String method = ApiMethods.registerVoiceCode;
        TreeMap<String, String> params = buildCommonParams(method, false);
        params.put("member_no", code);
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x116);
    }

    public void requestBasicInfo(HttpRequest httpRequest) {
        // Token-only request: the body carries nothing but the common parameters and the
        // signature.
        String method = ApiMethods.userInfoGet;
        TreeMap<String, String> params = buildCommonParams(method, true);
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x117);
    }

    /**
     * 蓝牙设备查询
     */
    public void requestAppInfo(HttpRequest httpRequest) {
        String method = ApiMethods.bluetoothInfoQuery;
        TreeMap<String, String> params = buildCommonParams(method, true);
        // Overwrites app_key with the same PosApplication.appId value buildCommonParams already
        // set, so the signed map is unchanged by this line.
        params.put("app_key", PosApplication.appId);
        // member_no comes from the stored LoginName; several calls below read it the same way
        // instead of taking it as an argument.
        params.put("member_no", PosApplication.spfStorage.getString("LoginName"));
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x118);
    }

    public void requestStatus(HttpRequest httpRequest) {
        // Token-only request under noticeGet with no further fields.
        String method = ApiMethods.noticeGet;
        TreeMap<String, String> params = buildCommonParams(method, true);
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x119);
    }

    public void requestCrmUser(HttpRequest httpRequest, String crmUserId) {
        String method = ApiMethods.tradeDoc;
        TreeMap<String, String> params = buildCommonParams(method, true);
        // The CRM user id is sent as qdcrm_user_id under tradeDoc.
        params.put("qdcrm_user_id", crmUserId);
        String s = signParams(params) + buildQueryString(params);

        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x120);
    }

    /**
     * 上报当前登录设备
     */
    public void reportTerminalInfo(HttpRequest httpRequest, String docNumber) {
        // Builds an unsigned JSON body instead of the signed form. The vendor tag depends on the
        // stored reader type, and vendor and terminal number both stay empty when no device info
        // is stored.
        PosDataInfoBean posDataInfoBean = PosApplication.getPosDataInfo();
        String terminalVednor = "";
        if (posDataInfoBean != null) {
            // TY_BLUETOOCH maps to "TY", both XDL types map to "XDL" and DL_BLUETOOCH maps to
            // "DL"; any other type leaves the vendor empty.
            if (posDataInfoBean.getDeviceType() == PosCardType.TY_BLUETOOCH) {
                terminalVednor = "TY";
            } else if (posDataInfoBean.getDeviceType() == PosCardType.XDL_AUDIO ||
                    posDataInfoBean.getDeviceType() == PosCardType.XDL_BLUETOOCH) {
                terminalVednor = "XDL";
            } else if (posDataInfoBean.getDeviceType() == PosCardType.DL_BLUETOOCH) {
                terminalVednor = "DL";
            }
        }

        String terminalNumber = "";
        if (posDataInfoBean != null) {
            // The device KSN is sent as the terminal number.
            terminalNumber = posDataInfoBean.getDevice_ksn();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("memberId", docNumber);
        // This version literal is repeated in checkVersion, requestConfig and
        // requestPosActivation; keep all four in step when it changes.
        map.put("appVersion", "4.2.3");
        map.put("terminalVednor", terminalVednor);
        map.put("terminalNumber", terminalNumber);
        map.put("mobileType", "Android");
        // Goes to ApiMethods.vasLoginUrl rather than serviceUrl, as Gson-serialized JSON, with a
        // null callback and no handler code.
        httpRequest.requestWithCallback(HttpType.POST, ApiMethods.vasLoginUrl, null, GsonHelper.getGson().toJson(map), null);
    }

    /**
     * 版本更新检测
     */
    public void checkVersion(HttpRequest httpRequest) {
        // Plain GET with the version in the query string and no signature, token or common
        // parameters.
        String url = ApiMethods.vasHomeUrl + "?version=4.2.3";
        httpRequest.requestWithHandlerHeaders(HttpType.GET, url, null, null, 0x122);
    }

    public void requestConfig(HttpRequest httpRequest) {
        // Signed counterpart of checkVersion: sends the same version under clientUpdateCheck with
        // the token.
        String method = ApiMethods.clientUpdateCheck;
        TreeMap<String, String> params = buildCommonParams(method, true);
        params.put("version", "4.2.3");
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x123);
    }

    /**
     * 更新登录密码
     */
    public void changeLoginPassword(HttpRequest httpRequest, String orgPassword, String password) {
        String method = ApiMethods.loginPasswordUpdate;
        TreeMap<String, String> params = buildCommonParams(method, true);
        // Old and new login passwords travel as separate fields, and both are included in the
        // signed text.
        params.put("old_login_pwd", orgPassword);
        params.put("new_login_pwd", password);
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x124);
    }

    /**
     * 更新支付密码
     */
    public void changePayPassword(HttpRequest httpRequest, String orgPassword, String password) {
        String method = ApiMethods.payPasswordUpdate;
        TreeMap<String, String> params = buildCommonParams(method, true);
        // Same pattern as changeLoginPassword, with the pay password keys under payPasswordUpdate.
        params.put("old_pay_pwd", orgPassword);
        params.put("new_pay_pwd", password);
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x125);
    }

    public void requestUserProfile(HttpRequest httpRequest) {
        // Sends only the stored LoginName as member_no under faceUseable.
        String method = ApiMethods.faceUseable;
        TreeMap<String, String> params = buildCommonParams(method, true);
        params.put("member_no", PosApplication.spfStorage.getString("LoginName"));
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x126);
    }

    //..........人脸认证
    public void submitIdVerification(HttpRequest httpRequest, byte[] img, String code, String name) {
        String method = ApiMethods.faceAnalyse;
        TreeMap<String, String> params = buildCommonParams(method, true);
        // The image bytes are Base64-encoded with Base642 before signing, so the signature covers
        // the Base64 text, which buildQueryString then URL-encodes.
        params.put("image_base64_string", Base642.encode(img));
        params.put("id_card_no", code);
        params.put("member_name", name);
        params.put("member_no", PosApplication.spfStorage.getString("LoginName"));

        String s = signParams(params) + buildQueryString(params);
        // Uses requestWithHandler, which takes no headers argument, as do the other two face calls
        // and requestPaymentCode.
        httpRequest.requestWithHandler(HttpType.POST, PosApplication.serviceUrl, s, 0x127);
    }

    public void submitIdCardInfo(HttpRequest httpRequest, String name, String code) {
        // Sends the ID card name and number with the stored LoginName under faceToken.
        String method = ApiMethods.faceToken;
        TreeMap<String, String> params = buildCommonParams(method, true);
        params.put("id_card_name", name);
        params.put("id_card_number", code);
        params.put("member_no", PosApplication.spfStorage.getString("LoginName"));

        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandler(HttpType.POST, PosApplication.serviceUrl, s, 0x128);
    }

    public void submitFaceLiveness(HttpRequest httpRequest, String token, byte[] img) {
        String method = ApiMethods.faceVerify;
        TreeMap<String, String> params = buildCommonParams(method, true);
        // The token argument is sent as biz_token together with the Base64 of the liveness bytes.
        params.put("biz_token", token);
        params.put("meglive_data_base64", Base642.encode(img));

        params.put("member_no", PosApplication.spfStorage.getString("LoginName"));
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandler(HttpType.POST, PosApplication.serviceUrl, s, 0x129);
    }

    public void submitIdPhotos(HttpRequest httpRequest, String name, String code,
                               String firstPhoto, String secondPhoto) {
        String method = ApiMethods.authImageUpload;
        TreeMap<String, String> params = buildCommonParams(method, true);
        // File names for both images are fixed literals, while member_name and people_id come from
        // the arguments.
        params.put("head_image_name", "头像.jpg");
        params.put("id_img_name", "身份证.jpg");
        params.put("member_name", name);
        params.put("people_id", code);

        String s = signParams(params) + buildQueryString(params);
        // The two photo strings are appended after signing, so they are not part of the signature
        // and are sent exactly as passed, without URL encoding; callers must supply text that is
        // safe in a form body.
        String by = s + "&head_img=" + firstPhoto + "&id_img=" + secondPhoto;
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, by, 0x130);
    }

    public void bindDevice(HttpRequest httpRequest, String type, String number) {
        String method = ApiMethods.iposActivation;
        TreeMap<String, String> params = buildCommonParams(method, true);
        // The type argument fills device_id and number fills pos_id under iposActivation.
        params.put("device_id", type);
        params.put("pos_id", number);

        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x131);
    }

    public void bindBluetoothTerminal(HttpRequest httpRequest, String bluetoothMac, String bluetoothName,
                                      String docNumber, String serialNumber, String validate, String input, String model) {
        String method = ApiMethods.bluetoothInfoAdd;
        TreeMap<String, String> params = buildCommonParams(method, true);
        // Each argument maps to one field: docNumber is sent as member_no, serialNumber as
        // term_id, validate as term_mac, input as term_pos_no and model as uuid.
        params.put("blue_tooth_mac", bluetoothMac);
        params.put("blue_tooth_name", bluetoothName);
        params.put("member_no", docNumber);
        params.put("term_id", serialNumber);
        params.put("term_mac", validate);
        params.put("term_pos_no", input);
        params.put("uuid", model);
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x132);
    }

    public void queryCard(HttpRequest httpRequest, String cardNumber) {
        // Same request as queryCardDetail, cardBinQuery with card_no; only the handler code
        // differs, 0x133 here and 0x1333 there.
        String method = ApiMethods.cardBinQuery;
        TreeMap<String, String> params = buildCommonParams(method, true);
        params.put("card_no", cardNumber);

        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x133);
    }

    public void queryCardDetail(HttpRequest httpRequest, String cardNumber) {
        String method = ApiMethods.cardBinQuery;
        TreeMap<String, String> params = buildCommonParams(method, true);
        params.put("card_no", cardNumber);

        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x1333);
    }

    /**
     * -  添加银行卡
     */
    public void addBankCard(HttpRequest httpRequest, String code, String name, String holderName, String cardName, String phoneName) {
        String method = ApiMethods.bankBindUpdate;
        TreeMap<String, String> params = buildCommonParams(method, true);
        // cardName carries the card number and phoneName the holder's mobile, sent under
        // bankBindUpdate.
        params.put("bank_branch_code", code);
        params.put("bank_name", name);
        params.put("card_holder", holderName);
        params.put("card_no", cardName);
        params.put("card_holder_mobile", phoneName);
        String s = signParams(params) + buildQueryString(params);

        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x134);

    }

    public void queryBankBranches(HttpRequest httpRequest, String bankCode, String keyWork, int page) {
        String method = ApiMethods.bankBranchGet;
        TreeMap<String, String> params = buildCommonParams(method, true);
        params.put("bank_code", bankCode);
        params.put("keyword", keyWork);
        // Pages hold 50 branches; page is sent as its decimal text, for example 2 becomes "2".
        params.put("page", page + "");
        params.put("page_size", "50");
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x135);
    }

    public void queryBankList(HttpRequest httpRequest, int page) {
        // Same fixed page size of 50 as queryBankBranches, under t0CreditCardQueryPaging.
        String method = ApiMethods.t0CreditCardQueryPaging;
        TreeMap<String, String> params = buildCommonParams(method, true);
        params.put("page", page + "");
        params.put("page_size", "50");
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x136);
    }

    public void applyCreditCard(HttpRequest httpRequest, String type, String code, String holderID, String phone, String termWork,
                                String bankCode, String bankName, String cardType) {
        String method = ApiMethods.t0CreditCardAdd;
        TreeMap<String, String> params = buildCommonParams(method, true);

        // approval_type is always "AUTO", and the type argument is sent as card_holder.
        params.put("approval_type", "AUTO");
        params.put("card_holder", type);
        params.put("card_no", code);
        params.put("card_holder_id", holderID);
        // pictures is a fixed literal rather than an argument; it is signed and URL-encoded like
        // any other value.
        params.put("pictures", "[{'name':'be88c1fe-3d72-4a12-af59-b258ab469240'},{'name':'be88c1fe-3d72-4a12-af59-b258ab469240'},{'name':'be88c1fe-3d72-4a12-af59-b258ab469240'},{'name':'be88c1fe-3d72-4a12-af59-b258ab469240'}]");
        params.put("phone", phone);
        params.put("term_id", termWork);
        params.put("bank_code", bankCode);
        params.put("bank_name", bankName);
        params.put("card_type", cardType);


        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x138);
    }

    public void updateCardStatus(HttpRequest httpRequest, String userId, String code, String status) {
        String method = ApiMethods.quickPayCardSignQuery;
        TreeMap<String, String> params = buildCommonParams(method, true);

        // Stored LoginName, CRM user id, account number and status are sent under
        // quickPayCardSignQuery.
        params.put("member_no", PosApplication.spfStorage.getString("LoginName"));
        params.put("qdcrm_user_id", userId);
        params.put("account_no", code);
        params.put("status", status);

        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x139);
    }

    /**
     * 用户签约交易环境
     */
    public void addCreditCard(HttpRequest httpRequest, String code, String opCode, String bankName, String cardDate, String safeCode,
                              String idNum, String phone, String nickName, String userId) {
        String method = ApiMethods.quickPayCardSign;
        TreeMap<String, String> params = buildCommonParams(method, true);

        params.put("account_no", code);
        // account_type is fixed at "C", and member_no comes from storage; the other nine fields
        // come from the nine arguments.
        params.put("account_type", "C");
        params.put("bank_code", opCode);
        params.put("bank_name", bankName);
        params.put("card_available_date", cardDate);

        params.put("cvv2", safeCode);
        params.put("id_card_no", idNum);
        params.put("member_no", PosApplication.spfStorage.getString("LoginName"));
        params.put("mobile_no", phone);
        params.put("name", nickName);
        params.put("qdcrm_user_id", userId);

        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x140);
    }

    public void verifySmsCode(HttpRequest httpRequest, String num, String code) {
        String method = ApiMethods.quickPayCardSignConfirm;
        TreeMap<String, String> params = buildCommonParams(method, true);

        // num is sent as request_flow_no together with the SMS code under quickPayCardSignConfirm.
        params.put("request_flow_no", num);
        params.put("sms_code", code);

        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x141);
    }

    /**
     * 查询用户认证信息
     */
    public void requestCertification(HttpRequest httpRequest) {
        String method = ApiMethods.oldMemberQuery;
        // Token-only request under oldMemberQuery.
        TreeMap<String, String> params = buildCommonParams(method, true);
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x142);
    }

    public void requestSignStatus(HttpRequest httpRequest) {
        String method = ApiMethods.orderQueryByUserId;
        // Token-only request under orderQueryByUserId.
        TreeMap<String, String> params = buildCommonParams(method, true);
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x143);
    }

    public void requestPosActivation(HttpRequest httpRequest, String posModel, String posType) {
        String method = ApiMethods.posModelQuery;
        TreeMap<String, String> params = buildCommonParams(method, true);
        // posModel is sent as pos_no and posType as type. app_key_u repeats the app id under its
        // own key, and the version matches the other version literals.
        params.put("pos_no", posModel);
        params.put("type", posType);
        params.put("app_key_u", PosApplication.appId);
        params.put("version", "4.2.3");
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x144);
    }

    public void requestPaymentCode(HttpRequest httpRequest, String posModel, String posType) {
        String method = ApiMethods.newBizQuery;
        TreeMap<String, String> params = buildCommonParams(method, true);
        // posModel becomes biz_code and posType becomes merchant_no; sent with requestWithHandler.
        params.put("biz_code", posModel);
        params.put("merchant_no", posType);
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandler(HttpType.POST, PosApplication.serviceUrl, s, 0x145);
    }

    public void createOrder(HttpRequest httpRequest, String money, String moneyOrder, String details, String orderInfo, String code, String card) {
        String method = ApiMethods.orderCreate;
        TreeMap<String, String> params = buildCommonParams(method, true);
        // amount is passed through as the caller's string with no formatting here; term_id and
        // term_mac come from code and card.
        params.put("amount", money);
        params.put("biz_code", moneyOrder);
        params.put("summary", details);
        params.put("order_detail_json", orderInfo);
        params.put("term_id", code);
        params.put("term_mac", card);
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x146);
    }

    public void requestBizRecord(HttpRequest httpRequest, String biz) {
        String method = ApiMethods.zixuanRelationQuery;
        TreeMap<String, String> params = buildCommonParams(method, true);
        // Uses the camel-case key bizCode, unlike the biz_code key that other calls send.
        params.put("bizCode", biz);
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x148);
    }

    public void requestMerchantsType(HttpRequest httpRequest) {
        String method = ApiMethods.posSelfType;
        // Token-only request under posSelfType.
        TreeMap<String, String> params = buildCommonParams(method, true);
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x149);
    }

    public void requestPosDetail(HttpRequest httpRequest, String posID) {
        String method = ApiMethods.iposSign;
        TreeMap<String, String> params = buildCommonParams(method, true);
        // posID is sent as pos_id under iposSign.
        params.put("pos_id", posID);
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x150);
    }

    public void submitQuickPayment(HttpRequest httpRequest, String money, String busiBranch, String busiCode,
                                   String cardHolder, String cardName, String cardId, String cardCode,
                                   String cardCl, String cardWork, String cardMac) {
        String method = ApiMethods.withdrawCreate;
        TreeMap<String, String> params = buildCommonParams(method, true);
        // The ten arguments fill ten fields, and phone comes from the stored LoginName; card_no is
        // taken from cardName and protocol_id from cardCode.
        params.put("amount", money);
        params.put("bank_branch_code", busiBranch);
        params.put("biz_code", busiCode);
        params.put("card_holder", cardHolder);
        params.put("card_no", cardName);
        params.put("credit_card_id", cardId);
        params.put("protocol_id", cardCode);
        params.put("card_type", cardCl);
        params.put("phone", PosApplication.spfStorage.getString("LoginName"));
        params.put("term_id", cardWork);
        params.put("term_mac", cardMac);
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x151);
    }

    /**
     * 自助商户查询 (merchant.pos.self.query): des 为商户查询 JSON, code 1 非自选商户 / 2 自选商户
     */
    public void doNothing(HttpRequest httpRequest, String des, int code) {
        String method = ApiMethods.posSelfQuery;
        TreeMap<String, String> params = buildCommonParams(method, true);
        params.put("query_json", des);
        // The int code is sent as its decimal text, for example 2 as "2".
        params.put("query_type", code + "");
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x153);
    }

    public void reportTransaction(HttpRequest httpRequest, double lat, double lng, String payChannel, String orderInfo, String code, String type, String orderCode) {
        String method = ApiMethods.orderPay;
        TreeMap<String, String> params = buildCommonParams(method, true);
        // coordinates joins the two doubles with a comma using Java's default double text; for
        // example, lat 31.2 and lng 121.5 give "31.2,121.5".
        params.put("coordinates", lat + "," + lng);
        params.put("pay_channel", payChannel);
        params.put("pay_detail_json", orderInfo);
        params.put("term_id", code);
        params.put("term_mac", type);
        // orderCode is sent as trade_no, while code fills term_id and type fills term_mac.
        params.put("trade_no", orderCode);
        String s = signParams(params) + buildQueryString(params);

        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x154);

    }

    public void queryBankInfo(HttpRequest httpRequest, String busiCode) {
        String method = ApiMethods.quickPayBankStatusQuery;
        TreeMap<String, String> params = buildCommonParams(method, true);
        // busiCode is sent as bank_code under quickPayBankStatusQuery.
        params.put("bank_code", busiCode);
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x155);
    }

    public void requestCardBinding(HttpRequest httpRequest, String code, String number) {
        String method = ApiMethods.quickPayCardDropQuery;
        TreeMap<String, String> params = buildCommonParams(method, true);
        // Same two fields as requestCardUnbinding, code as card_no and number as qdcrm_user_id,
        // but under quickPayCardDropQuery.
        params.put("card_no", code);
        params.put("qdcrm_user_id", number);
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x156);
    }

    public void requestCardUnbinding(HttpRequest httpRequest, String code, String number) {
        String method = ApiMethods.quickPayCardDropAdd;
        TreeMap<String, String> params = buildCommonParams(method, true);
        // Under quickPayCardDropAdd with the same fields as requestCardBinding.
        params.put("card_no", code);
        params.put("qdcrm_user_id", number);
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x157);
    }

    public void requestTradeList(HttpRequest httpRequest, String start, String info, int page, String code, String path) {
        String method = ApiMethods.orderQueryPaging;
        TreeMap<String, String> params = buildCommonParams(method, true);
        // The start argument is sent as gmt_end and info as gmt_start; pages hold 10 rows, and
        // code and path fill term_id and term_mac.
        params.put("gmt_end", start);
        params.put("gmt_start", info);
        params.put("page", page + "");
        params.put("page_size", "10");
        params.put("term_id", code);
        params.put("term_mac", path);
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x158);
    }

    public void requestTradeSummary(HttpRequest httpRequest, String start, String info, int page, String code, String path) {
        String method = ApiMethods.accountReportQueryPaging;
        TreeMap<String, String> params = buildCommonParams(method, true);
        // Same field mapping and page size of 10 as requestTradeList, under
        // accountReportQueryPaging.
        params.put("gmt_end", start);
        params.put("gmt_start", info);
        params.put("page", page + "");
        params.put("page_size", "10");
        params.put("term_id", code);
        params.put("term_mac", path);
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x159);
    }

    public void requestUserCrmInfo(HttpRequest httpRequest, String type) {
        String method = ApiMethods.terminalExcludeQuery;
        TreeMap<String, String> params = buildCommonParams(method, true);
        // Stored LoginName as member_no plus type as qdcrm_user_id, under terminalExcludeQuery.
        params.put("member_no", PosApplication.spfStorage.getString("LoginName"));
        params.put("qdcrm_user_id", type);
        String s = signParams(params) + buildQueryString(params);
        httpRequest.requestWithHandlerHeaders(HttpType.POST, PosApplication.serviceUrl, null, s, 0x161);
    }
}
