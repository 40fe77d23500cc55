/*
 * Keeps a singleton that reads and rewrites the whole account list on each call through a
 * PrefsStore built on the application context, so no list is held in memory between calls.
 * saveLoginInfo removes entries with the same name, inserts the new one at the front, writes the
 * list back, then records the last used name and password. deleteAccount does the same removal and
 * write but leaves the last used prefs untouched. synchronized keeps one read-modify-write from
 * interleaving with another.
 */
package com.dorsalin.lifepay.Pos.codec;

import android.content.Context;

import com.dorsalin.lifepay.Pos.Bean.LoginUserInfoBean;
import com.dorsalin.lifepay.PosApplication;
import com.google.gson.reflect.TypeToken;
import com.selvarel.GsonHelper;
import com.selvarel.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembered login accounts, newest first, kept as one encrypted JSON list in the "LoginAccountDb"
 * preferences. Saving an account also makes it the last used one (prefs LoginName and
 * LoginPassword), which the login form and every member_no parameter read.
 */
public class LoginAccountDb {
    private static final String KEY_ACCOUNTS = "accounts";

    private static class LoginAccountDbHolder {
        /**
         * The holder class loads on the first getInstance call, so the instance is created lazily
         * and only once.
         */
        private static LoginAccountDb INSTANCE = new LoginAccountDb();
    }

    public static LoginAccountDb getInstance() {
        return LoginAccountDbHolder.INSTANCE;
    }

    private PrefsStore getStore(Context context) {
        return new PrefsStore(context.getApplicationContext(), "LoginAccountDb");
    }

    public synchronized List<LoginUserInfoBean> getAllAccounts(Context context) {
        String json = getStore(context).getSecureString(KEY_ACCOUNTS);
        List<LoginUserInfoBean> accounts = null;
        try {
            accounts = GsonHelper.getGson().fromJson(json, new TypeToken<List<LoginUserInfoBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Missing or unparsable data yields an empty list; the methods below then add to or remove
        // from it and write it back.
        return accounts == null ? new ArrayList<LoginUserInfoBean>() : accounts;
    }

    /**
     * 保存登录账号(同一手机号只保留一条, 放在最前)
     */
    public synchronized void saveLoginInfo(Context context, String phone, String password, String headImageUrl) {
        List<LoginUserInfoBean> accounts = getAllAccounts(context);
        removeByName(accounts, phone);
        accounts.add(0, new LoginUserInfoBean(phone, password, headImageUrl));
        getStore(context).putSecureString(KEY_ACCOUNTS, GsonHelper.getGson().toJson(accounts));
        PosApplication.spfStorage.putString("LoginName", phone);
        PosApplication.spfStorage.putString("LoginPassword", password);
    }

    public synchronized void deleteAccount(Context context, LoginUserInfoBean account) {
        List<LoginUserInfoBean> accounts = getAllAccounts(context);
        removeByName(accounts, account.getUserName());
        getStore(context).putSecureString(KEY_ACCOUNTS, GsonHelper.getGson().toJson(accounts));
    }

    private void removeByName(List<LoginUserInfoBean> accounts, String name) {
        // Walking backwards keeps the indices valid while removing; entries with a null name never
        // match.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).getUserName() != null && accounts.get(i).getUserName().equals(name)) {
                accounts.remove(i);
            }
        }
    }
}
