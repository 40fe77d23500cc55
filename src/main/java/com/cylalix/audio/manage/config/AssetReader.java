/*
 * Opens the named asset, returning its stream, or null after printing the IOException when opening
 * fails.
 */
package com.cylalix.audio.manage.config;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
	
	public static InputStream openAsset(AssetManager mgr, String fileName){
		InputStream result = null;
		try {
			result = mgr.open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
