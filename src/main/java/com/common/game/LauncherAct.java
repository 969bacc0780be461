/*
 * A launcher base that fills its screen with an empty frame for the splash and runs the consent
 * flow before it asks for the splash config. Subclasses decide what success and failure mean: the
 * splash listener's close leads to initSuccess, while a missing config or a failed load leads to
 * initFail. Pause and resume are forwarded to the ad manager's launcher hooks.
 */
package com.common.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import ads.AdvAdsManager;

import config.SplashConfig;

import configmanager.ConfigManager;

import consts.AdTypeConfig;

import d5.GoogleGdprProvider;

import listeners.SplashListener;

/**
 * The launcher screen's base. It runs the launcher's init, the GDPR consent flow and then the
 * splash ad, and calls initSuccess when the splash closes, or initFail when there is no splash.
 */
public abstract class LauncherAct extends Activity {

    private FrameLayout splashContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashContainer = new FrameLayout(this);
        setContentView(splashContainer);
        GoogleGdprProvider gdprProvider = new GoogleGdprProvider();
        gdprProvider.init(this);
        // The consent callback's codes are ignored, so the splash step starts whatever the consent
        // outcome.
        gdprProvider.showGDPRInLauncher(this, (requestCode, code, info) -> showSplash());
    }

    private void showSplash() {
        // A null config means there is no splash for this union, so the launcher fails over at
        // once.
        SplashConfig config = ConfigManager.getInstance().getSplashConfig(AdTypeConfig.ADS_TYPE_SPLASH, AdvAdsManager.UNION_TYPE_ADV);
        if (config == null) {
            initFail();
            return;
        }
        // initSplash comes before showSplash and carries the listener whose close and failure
        // callbacks move the launcher on.
        AdvAdsManager.getInstance().initSplash(splashContainer, config, this, new SplashListener() {
            @Override
            public void onReceiveAdSuccess() {
            }

            @Override
            public void onReceiveAdFailed(String error) {
                initFail();
            }

            @Override
            public void onShowAd() {
            }

            @Override
            public void onClickAd() {
            }

            @Override
            public void onCloseAd() {
                initSuccess();
            }
        });
        AdvAdsManager.getInstance().showSplash();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdvAdsManager.getInstance().StarActPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdvAdsManager.getInstance().StarActResume();
    }

    public abstract void initSuccess();

    public abstract void initFail();
}
