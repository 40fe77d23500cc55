/*
 * Wraps a private SharedPreferences file named by the account. It stores string values
 * RSA-encrypted through RsaUtils with the keys in RsaKeys, and stores booleans and longs in plain
 * form. Every put commits at once through the single Editor created in the constructor, and all
 * string getters and setters route to getSecureString and putSecureString.
 */
package com.selvarel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.security.PrivateKey;
import java.security.PublicKey;

public class PrefsStore {
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public PrefsStore(Context context, String account) {
		prefs = context.getSharedPreferences(account, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * Returns "" for a missing key, an empty stored value, or any failure while loading the key or
	 * decrypting.
	 */
	public String getSecureString(String key) {
		String results = "";
		try {
			String str = prefs.getString(key, "");
			if (TextUtils.isEmpty(str)) {
				results = "";
			} else {
				PrivateKey privateKey = RsaUtils.loadPrivateKey(RsaKeys.privateKey);
				results = RsaUtils.decrypt(str, privateKey);
			}
		} catch (Exception e) {
			results = "";
			e.printStackTrace();
		}

		return results;
	}

	public void putSecureString(String key, String value) {
		try {
			// Empty values skip encryption; getSecureString returns "" for them without
			// decrypting.
			if (TextUtils.isEmpty(value)) {
				editor.putString(key, value).commit();
			} else {
				PublicKey publicKey = RsaUtils.loadPublicKey(RsaKeys.publicKey);
				String afterEncryptStr = RsaUtils.encrypt(value, publicKey);
				editor.putString(key, afterEncryptStr).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as getSecureString: every string value is stored encrypted.
	 */
	public String getString(String key) {
		return getSecureString(key);
	}

	public void putString(String key, String value) {
		putSecureString(key, value);
	}

	public String get(String key) {
		return getSecureString(key);
	}

	public void put(String key, String value) {
		putSecureString(key, value);
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value).commit();
	}

	public long getLong(String key) {
		// Returns -1 when the key is absent.
		return prefs.getLong(key, -1);
	}

	public void putLong(String key, long value) {
		editor.putLong(key, value).commit();
	}

}
