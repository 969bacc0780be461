/*
 * Splash controller in which one container serves as every adapter's root view and as the banner
 * root. The showing flag ties the calls together: show sets it and either shows the loaded ad or
 * starts a load, onAdReceived then shows whatever arrives while it is set, and remove clears it
 * and finishes the current adapter.
 */
package com.jh.controllers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jh.adapters.BaseAdapter;

import config.AdPlatDistribConfig;
import config.SplashConfig;

import listeners.SplashListener;

/**
 * A splash ad in the given container: show shows the loaded ad, or loads one and shows it when
 * it arrives.
 */
public class SplashController extends DAUWaterFallController {
    private final ViewGroup adContainer;
    private boolean showing = false;

    public SplashController(ViewGroup adContainer, SplashConfig config, Context context, SplashListener listener) {
        this.adContainer = adContainer;
        this.config = config;
        this.listener = listener;
        init(context);
    }

    @Override
    public BaseAdapter newDAUAdsdapter(Class<?> adapterClass, AdPlatDistribConfig adPlatConfig) {
        BaseAdapter splashAdapter = createAdapter(adapterClass, adPlatConfig);
        // Each adapter gets the container when built, before any request, so its show has a place
        // to draw.
        splashAdapter.switchRootView(adContainer);
        return splashAdapter;
    }

    @Override
    public void notifyReceiveAdFailed(String failMsg) {
        onAdFailed(failMsg);
    }

    @Override
    public View getBannerRootView() {
        return adContainer;
    }

    public void load() {
        startRequestAd(0);
    }

    public void show() {
        showing = true;
        if (isLoaded()) {
            adapter.startShowAd();
        } else {
            load();
        }
    }

    @Override
    public void onAdReceived(BaseAdapter received) {
        super.onAdReceived(received);
        // Without the flag, a received splash only stays loaded until show is called.
        if (showing) {
            received.startShowAd();
        }
    }

    public void remove() {
        // Cleared first so that an ad arriving after removal is not shown.
        showing = false;
        if (adapter != null) {
            adapter.finish();
        }
    }
}
