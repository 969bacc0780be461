/*
 * An Application that starts the ad SDKs at process start. super.onCreate runs first, so
 * UserApp.curApp() is set before the ads start.
 */
package com.common.game.unity;

import ads.AdvAdsManager;

import com.common.common.UserApp;

/**
 * The framework's Application for Unity games: it keeps the running app and starts the ad SDKs.
 */
public class GameApp extends UserApp {

    @Override
    public void onCreate() {
        super.onCreate();
        AdvAdsManager.getInstance().initAdsSdk(this);
        AdvAdsManager.getInstance().initSplashSdk(this);
    }
}
