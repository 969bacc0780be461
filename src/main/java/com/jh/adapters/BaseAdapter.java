/*
 * Runs one network request at a time under a timeout and turns the network's reports into
 * controller and listener calls. handle() resets the answered and loaded flags, starts the request
 * and posts a timeout on the main thread; whichever of success, failure or timeout comes first
 * sets answered, and later reports are dropped. loaded marks a ready ad until notifyShowAd clears
 * it, and showOnLoad lets a show that is asked for too early wait for the success.
 */
package com.jh.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import base.BaseWaterFallController;

import config.AdPlatDistribConfig;

import core.LogUtil;

/**
 * One network's ad of one type. Each handle() makes one request, answered once through the
 * listener set on it: success, failure, or its timeout. A network subclass requests, bids and
 * shows; it reports through the notify methods, on the main thread.
 */
public abstract class BaseAdapter {

    public interface AdListener {
        void ReqCallBack(Boolean isSuccess);

        void ShowCallBack();

        void ClickCallBack();
    }

    public interface BannerRequestCallBack {
        void BannerReqCallBack(boolean isSuccess);

        void BannerShowCallBack();
    }

    protected final BaseWaterFallController controller;
    protected final Context ctx;
    public final AdPlatDistribConfig adPlatConfig;
    /** True for an adapter that the controller built from a bidding platform. */
    public boolean bidding;
    protected View rootView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * If it runs before an answer, it reports a failure, which sets answered so that a late
     * success is ignored.
     */
    private final Runnable timeout = () -> notifyRequestAdFail("request timed out");
    private AdListener reqListener;
    private BannerRequestCallBack bannerListener;
    /**
     * In ms; set from the config's skipOutTime in seconds, so 2.5 becomes 2500, unless
     * setReqOutTime changes it.
     */
    private int reqOutTime;
    private int numCount;
    private double losePrice;
    private int losePlat;
    private long showTime;
    /**
     * True until the first handle(), so notify calls that come before any request are ignored.
     */
    private boolean answered = true;
    private boolean loaded;
    private boolean showOnLoad;

    public BaseAdapter(BaseWaterFallController controller, AdPlatDistribConfig adPlatConfig) {
        this.controller = controller;
        this.ctx = controller.ctx;
        this.adPlatConfig = adPlatConfig;
        this.reqOutTime = (int) (controller.config.skipOutTime * 1000);
    }

    /** Starts the network's request for one ad; false when none could start. */
    protected abstract boolean startRequestAd();

    /** Asks the network for its bid, answered through notifyBidPrice. */
    public abstract void startBid();

    /** Shows the loaded ad. */
    protected abstract void showAd();

    public boolean handle(int reqCount) {
        // Cleared before the request starts, so an answer given inside startRequestAd is not lost.
        answered = false;
        loaded = false;
        if (!startRequestAd()) {
            // Nothing will answer a request that never started, so later reports stay ignored.
            answered = true;
            return false;
        }
        // Posted even if the answer came inside startRequestAd; the timeout then finds answered
        // set and does nothing.
        mainHandler.postDelayed(timeout, reqOutTime);
        return true;
    }

    public void notifyRequestAdSuccess() {
        if (answered) {
            return;
        }
        answered = true;
        // Drops the pending timeout; answered alone would already make it a no-op.
        mainHandler.removeCallbacks(timeout);
        // Set before anyone is told, so isLoaded() is already true when the controller or the
        // listeners ask.
        loaded = true;
        controller.onAdReceived(this);
        if (reqListener != null) {
            reqListener.ReqCallBack(true);
        }
        if (bannerListener != null) {
            bannerListener.BannerReqCallBack(true);
        }
        // A show asked for before loading runs now; startShowAd posts to the main thread, finds
        // loaded true and shows.
        if (showOnLoad) {
            startShowAd();
        }
    }

    public void notifyRequestAdFail(String error) {
        if (answered) {
            return;
        }
        answered = true;
        mainHandler.removeCallbacks(timeout);
        LogUtil.LogD("platform " + getAdPlatId() + " failed: " + error);
        // A bid winner that can't load loses its win.
        if (bidding) {
            controller.setBidFalse();
        }
        if (reqListener != null) {
            reqListener.ReqCallBack(false);
        }
        if (bannerListener != null) {
            bannerListener.BannerReqCallBack(false);
        }
    }

    public void notifyBidPrice(double price) {
        // No answered check or timeout applies here: every bid report reaches the controller.
        controller.onBidPrice(this, price);
    }

    public void notifyShowAd() {
        // A shown ad is used up; isLoaded stays false until a new handle() succeeds.
        loaded = false;
        controller.onAdShown(this);
        if (reqListener != null) {
            reqListener.ShowCallBack();
        }
        if (bannerListener != null) {
            bannerListener.BannerShowCallBack();
        }
    }

    public void notifyClickAd() {
        controller.onAdClicked(this);
        if (reqListener != null) {
            reqListener.ClickCallBack();
        }
    }

    public void notifyCloseAd() {
        controller.onAdClosed(this);
    }

    public void notifyVideoRewarded() {
        controller.onAdRewarded(this);
    }

    /** Shows the ad on the main thread now, or as soon as it has loaded. */
    public void startShowAd() {
        // The check runs on the main thread, where the timeout and the notify reports run too, so
        // loaded and showOnLoad change on one thread.
        mainHandler.post(() -> {
            // When not loaded, the wish is kept and notifyRequestAdSuccess calls back here; when
            // loaded, the wish is cleared so the ad shows once. handle() does not clear it, so a
            // wish carries over to the next request.
            showOnLoad = !loaded;
            if (loaded) {
                showAd();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setReaAdListener(AdListener listener) {
        this.reqListener = listener;
    }

    public void setBannerReadAdListener(BannerRequestCallBack listener) {
        this.bannerListener = listener;
    }

    public void switchRootView(View rootView) {
        this.rootView = rootView;
    }

    /** The network's own time a request may take, in ms; 0 uses the config's. */
    public int getRotaTimeOut() {
        return 0;
    }

    public void setReqOutTime(int reqOutTime) {
        // Read when handle() posts the timeout, so it affects the next request, not the running
        // one.
        this.reqOutTime = reqOutTime;
    }

    public void setNumCount(int numCount) {
        this.numCount = numCount;
    }

    public boolean isBidding() {
        return bidding;
    }

    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    public double getAdPrice() {
        // The waterfall line's configured price, read from the config on each call.
        return adPlatConfig.price;
    }

    public double getLosePrice() {
        return losePrice;
    }

    public void setLosePrice(double losePrice) {
        this.losePrice = losePrice;
    }

    public int getLosePlat() {
        return losePlat;
    }

    public void setLosePlat(int losePlat) {
        this.losePlat = losePlat;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public long getShowBannerTime() {
        return showTime;
    }

    /** Whether another ad can load while this one shows. */
    public boolean canShowLoad() {
        return true;
    }

    /**
     * Lifecycle and back hooks do nothing here; a network that needs them overrides them.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onBackPressed() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigChanged(int orientation) {
    }

    /** Takes the ad off the screen without reporting a close. */
    public void finish() {
    }
}
