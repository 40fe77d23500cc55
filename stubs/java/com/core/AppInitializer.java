// Stand-in for com.core.AppInitializer (an unpublished helper library): sets up the helpers the app uses at
// start, here the toast helper.
package com.core;

import android.app.Application;

import com.toast.ToastUtil;

public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Application application) {
        ToastUtil.init(application);
    }
}
