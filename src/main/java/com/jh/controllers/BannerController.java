/*
 * Banner controller over the inherited waterfall machinery: it supplies its own FrameLayout as the
 * banner root through getBannerRootView and gives the same view to the caller through getAdView.
 * load runs checkRequestComplete and show runs startRequestAd(0); close changes the refresh state
 * inside a task given to the banner request timer, and empties the view right away on the calling
 * thread.
 */
package com.jh.controllers;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.jh.adapters.BaseAdapter;

import config.AdPlatDistribConfig;
import config.BannerConfig;

import core.LogUtil;

import listeners.BannerListener;

/**
 * The banner: its own view holds the banner on show; load caches one; a shown banner refreshes
 * after its refresh time until closed.
 */
public class BannerController extends DAUWaterFallController {
    private final FrameLayout adView;

    public BannerController(BannerConfig config, Context context, BannerListener listener) {
        this.config = config;
        this.listener = listener;
        init(context);
        adView = new FrameLayout(context);
        createBannerReqTimer();
    }

    @Override
    public BaseAdapter newDAUAdsdapter(Class<?> adapterClass, AdPlatDistribConfig adPlatConfig) {
        return createAdapter(adapterClass, adPlatConfig);
    }

    @Override
    public void notifyReceiveAdFailed(String failMsg) {
        onAdFailed(failMsg);
    }

    @Override
    public View getBannerRootView() {
        return adView;
    }

    public View getAdView() {
        return adView;
    }

    public void load() {
        checkRequestComplete();
    }

    public void show() {
        startRequestAd(0);
    }

    public void show(boolean isArTest) {
        // isArTest only goes to the debug log; the show itself is the plain one.
        LogUtil.LogDByDebug("banner show isArTest " + isArTest);
        show();
    }

    /** Takes the banner off the screen and stops its refresh; a loaded banner stays cached. */
    public void close() {
        bannerReqTimer.execute(() -> {
            cacheBannerAdTask.setAutoRefresh(false);
            cacheBannerAdTask.removeBannerRefreshTask();
            // With auto refresh off and the refresh task removed, no refresh comes to fill the
            // emptied view.
            cacheBannerAdTask.setBannerRequestStatus(BannerRequestStatus.LOAD);
        });
        adView.removeAllViews();
    }
}
