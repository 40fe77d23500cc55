/*
 * Application base that runs the subclass's initApp first and then AppInitializer.init at app
 * start.
 */
package com.MelleMex.Activity;

import android.app.Application;

import com.core.AppInitializer;

/**
 * APP 基类
 */

public abstract class baseApplicaion extends Application {

    protected abstract void initApp();

    @Override
    public void onCreate() {
        super.onCreate();
        initApp();
        AppInitializer.init(this);
    }
}
