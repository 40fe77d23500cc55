/*
 * Lazily builds one shared Gson with HTML escaping disabled and parses str.toString() with it. A
 * parse failure is logged and shown as a long toast, and null is returned instead of throwing.
 */
package com.selvarel;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHelper {
	private static Gson gson;

	public static synchronized Gson getGson() {
		if (null == gson) {
			gson = new GsonBuilder().disableHtmlEscaping().create();
		}
		return gson;
	}

	public static <T> T parseJson(Context context, Object str, Class<T> type) {
		T obj = null;
		try {
			obj = getGson().fromJson(str.toString(), type);
		} catch (Exception e) {
			Log.d("GsonCustom", "Exception===" + e.toString());
			Toast.makeText(context, "数据错误,请联系相关人员!", Toast.LENGTH_LONG).show();
		}
		return obj;
	}

}
