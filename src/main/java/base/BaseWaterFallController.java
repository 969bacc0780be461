/*
 * The shared base of the ad controllers. init stores the context and maps each configured platform
 * id to its adapter class. setBidConfig then builds one bidding adapter per bid platform,
 * setRequestBid asks them all for a price, and onBidPrice keeps the highest as the winner. The
 * subclass picks the adapter in use through setSelectAdapter, and the adapters call back into the
 * onAd methods, which keep the adapter field current and forward to the listener. Reports go to
 * StatisticsHelper with the zone id and type.
 */
package base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.common.common.statistic.StatisticsHelper;
import com.jh.adapters.AdPlatformApp;
import com.jh.adapters.BannerAdapter;
import com.jh.adapters.BaseAdapter;

import config.AdPlatDistribConfig;
import config.AdsConfig;
import config.BidPlatVirId;

import consts.AdTypeConfig;

import core.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import listeners.BaseAdsListener;
import listeners.VideoListener;

/**
 * What every ad controller shares: its config and the adapter classes the config names, the
 * adapter in use, the bidding state, the reports, and the adapters' results turned into the
 * listener's calls.
 */
public abstract class BaseWaterFallController {
    /**
     * These values are written to AdState to record which side won the last round.
     */
    public static final int STATE_BIDDING_WIN = 1;
    public static final int STATE_WATERFALL_WIN = 2;

    public AdsConfig config;
    public Context ctx;
    public BaseAdsListener listener;
    /** platId to adapter class, for each platform of the config that has one. */
    public HashMap<Integer, Class<?>> adapters = new HashMap<>();
    /** The adapter loaded or on screen. */
    public BaseAdapter adapter;

    /**
     * True only after setRequestBid found at least one bidding adapter.
     */
    public boolean isStartRequestBid = false;
    /** Who won the last round: STATE_BIDDING_WIN or STATE_WATERFALL_WIN. */
    public int AdState = 0;
    /**
     * Replaced rather than cleared on each setBidConfig, so onBidPrice ignores answers from
     * adapters of an earlier set.
     */
    private List<BaseAdapter> bidAdapters = new ArrayList<>();
    private BaseAdapter bidWinAdapter;
    /**
     * Counts the answers in the current round, zero prices included; setRequestBid resets it.
     */
    private int bidAnswers;
    /**
     * Used to deliver failures on the main thread, whatever thread the round ended on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Must run after config is set; with a null config the map stays empty.
     */
    public void init(Context context) {
        ctx = context;
        setAdapters();
    }

    private void setAdapters() {
        adapters = new HashMap<>();
        if (config == null) {
            return;
        }
        List<Integer> platIds = new ArrayList<>();
        for (AdPlatDistribConfig line : config.adPlatDistribConfigs) {
            platIds.add(line.platId);
        }
        for (BidPlatVirId bid : config.bidPlatVirIds) {
            platIds.add(bid.platformId);
        }
        // Each id is looked up under its base id but stored under its own. For example, 12345 is
        // looked up as 123 and kept under 12345, while 123 is looked up and kept as 123. Ids whose
        // platform is unknown, or has no adapter for this ad type, are left out.
        for (int platId : platIds) {
            // Ids above 10000 name a variant of the platform id / 100.
            AdPlatformApp app = AdPlatformApp.getInstance().getAllApps().get(platId > 10000 ? platId / 100 : platId);
            Class<?> adapterClass = app == null ? null : app.getAdapterClass(config.adzType);
            if (adapterClass != null) {
                adapters.put(platId, adapterClass);
            }
        }
    }

    /**
     * Returns null for any id the last setAdapters did not map.
     */
    public Class<?> getClassByAdPlatId(int platId) {
        return adapters.get(platId);
    }

    public abstract BaseAdapter newDAUAdsdapter(Class<?> adapterClass, AdPlatDistribConfig adPlatConfig);

    /** Called when the bids have answered: a banner starts its next round then. */
    public abstract void checkRequestComplete();

    /**
     * Every adapter class needs a public constructor that takes this controller and the config
     * line; without one, the build throws IllegalStateException.
     */
    protected BaseAdapter createAdapter(Class<?> adapterClass, AdPlatDistribConfig adPlatConfig) {
        try {
            return (BaseAdapter) adapterClass.getConstructor(BaseWaterFallController.class, AdPlatDistribConfig.class)
                    .newInstance(this, adPlatConfig);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("adapter " + adapterClass + " can't be built", e);
        }
    }

    /**
     * False when no adapter has been chosen yet.
     */
    public boolean isLoaded() {
        return adapter != null && adapter.isLoaded();
    }

    //*************************************************bidding

    /** Builds an adapter for each bidding platform that has one, and forgets the last winner. */
    public void setBidConfig() {
        bidWinAdapter = null;
        bidAdapters = new ArrayList<>();
        if (config == null) {
            return;
        }
        for (BidPlatVirId bid : config.bidPlatVirIds) {
            Class<?> adapterClass = getClassByAdPlatId(bid.platformId);
            if (adapterClass != null) {
                // A bid platform has no waterfall line, so one is built from its id, ad ids and
                // price.
                AdPlatDistribConfig line = new AdPlatDistribConfig();
                line.platId = bid.platformId;
                line.adIdVals = bid.adIdVals;
                line.price = bid.price;
                BaseAdapter bidAdapter = newDAUAdsdapter(adapterClass, line);
                bidAdapter.bidding = true;
                bidAdapters.add(bidAdapter);
            }
        }
    }

    /** Asks each bidding adapter for its price. */
    public void setRequestBid() {
        // Call this after setBidConfig; with no bidders nothing is asked and the flag stays false.
        isStartRequestBid = !bidAdapters.isEmpty();
        bidAnswers = 0;
        for (BaseAdapter bidAdapter : bidAdapters) {
            bidAdapter.startBid();
        }
    }

    /** A bid's answer: its price, or 0 when it has no ad. The highest price wins. */
    public synchronized void onBidPrice(BaseAdapter bidAdapter, double price) {
        // Ignores answers from adapters that are not in the current set.
        if (!bidAdapters.contains(bidAdapter)) {
            return;
        }
        // A price must be positive and strictly above the current winner's getAdPrice() to take
        // over. For answers of 0.5, 0.8 and 0.8, the first 0.8 wins, and an answer of 0 never
        // wins.
        if (price > 0 && (bidWinAdapter == null || price > bidWinAdapter.getAdPrice())) {
            bidWinAdapter = bidAdapter;
        }
        bidAnswers++;
        LogUtil.LogDByDebug(" bid answer plat " + bidAdapter.getAdPlatId() + " price " + price);
        // Only a banner is told that the round is complete, once the answer count reaches the
        // number of bidders, for example on the third answer of three.
        if (bidAnswers == bidAdapters.size() && config.adzType == AdTypeConfig.ADS_TYPE_BANNER) {
            checkRequestComplete();
        }
    }

    /**
     * True while a winner is held; setBidFalse and onBidAdStarted clear it.
     */
    public boolean isSuccessBidAd() {
        return bidWinAdapter != null;
    }

    public BaseAdapter getBidWinAdapter() {
        return bidWinAdapter;
    }

    /** The bid winner is not used: the waterfall's ad was, or the winner failed to load. */
    public void setBidFalse() {
        bidWinAdapter = null;
    }

    /** The bid winner's ad has loaded and is the one in use. */
    public void onBidAdStarted() {
        // The adapter field must be set, normally by setSelectAdapter, before this runs.
        LogUtil.LogDByDebug(" bid ad started plat " + adapter.getAdPlatId());
        bidWinAdapter = null;
    }

    public void setSelectAdapter(BaseAdapter selected) {
        adapter = selected;
    }

    public void loadBid() {
        // Calls handle(0) on the adapter picked by setSelectAdapter, which must have run first.
        adapter.handle(0);
    }

    /** A banner bid winner shows as soon as it has loaded; other ads show when asked. */
    public void showBidAd() {
        if (adapter instanceof BannerAdapter) {
            adapter.startShowAd();
        }
    }

    /**
     * Reports who won and at what price; when an adapter is in use, it also adds that adapter's
     * platform and the losing platform and price.
     */
    public void notifyBidResult(boolean isBid, double price) {
        HashMap<String, Object> params = params();
        params.put("winner", isBid ? "bidding" : "waterfall");
        params.put("price", price);
        if (adapter != null) {
            params.put("platId", adapter.getAdPlatId());
            params.put("losePlat", adapter.getLosePlat());
            params.put("losePrice", adapter.getLosePrice());
        }
        StatisticsHelper.reportEvent("ad_bid_result", params, 1);
    }

    //*************************************************reports

    private HashMap<String, Object> params() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("adzId", config.adzId);
        params.put("adzType", config.adzType);
        return params;
    }

    private void report(String event, long timeStart) {
        HashMap<String, Object> params = params();
        // Elapsed milliseconds are added only for a positive start time, so callers pass 0 to
        // leave them out.
        if (timeStart > 0) {
            params.put("time", System.currentTimeMillis() - timeStart);
        }
        StatisticsHelper.reportEvent(event, params, 1);
    }

    /**
     * Timeouts, rotation requests and generic events carry no time, while rotation results carry
     * the time since timeStart.
     */
    public void reportReqOutAdFail() {
        report("ad_request_timeout", 0);
    }

    public void reportRotaRequestAd() {
        report("ad_rotation_request", 0);
    }

    public void reportRotaRequestAdFail(long timeStart) {
        report("ad_rotation_fail", timeStart);
    }

    public void reportRotaRequestAdSuccess(long timeStart) {
        report("ad_rotation_success", timeStart);
    }

    protected void reportEvent(String event) {
        report(event, 0);
    }

    //*************************************************adapter results

    public void onAdReceived(BaseAdapter received) {
        // A banner is only cached when it loads; it becomes the one in use when shown.
        if (!(received instanceof BannerAdapter)) {
            // Other ad types become the adapter in use as soon as they load, so isLoaded and show
            // can see them.
            adapter = received;
        }
        if (listener != null) {
            listener.onReceiveAdSuccess();
        }
    }

    /** A round found no ad; it may end on a request thread, the listener hears it on the main one. */
    protected void onAdFailed(String error) {
        // The listener is read when the post runs, not when the failure happened.
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onReceiveAdFailed(error);
            }
        });
    }

    public void onAdShown(BaseAdapter shown) {
        // Whatever adapter shows, a banner included, becomes the one that lifecycle calls go to.
        adapter = shown;
        if (listener != null) {
            listener.onShowAd();
        }
    }

    public void onAdClicked(BaseAdapter clicked) {
        if (listener != null) {
            listener.onClickAd();
        }
    }

    public void onAdClosed(BaseAdapter closed) {
        if (listener != null) {
            listener.onCloseAd();
        }
    }

    public void onAdRewarded(BaseAdapter rewarded) {
        // Only a VideoListener hears the reward, with the zone id; other listeners get nothing.
        if (listener instanceof VideoListener) {
            ((VideoListener) listener).onVideoRewarded(config.adzId);
        }
    }

    //*************************************************lifecycle, handed to the adapter in use

    public void pause() {
        // Each lifecycle call is dropped while no adapter is in use.
        if (adapter != null) {
            adapter.onPause();
        }
    }

    public void resume() {
        if (adapter != null) {
            adapter.onResume();
        }
    }

    public void onBackPressed() {
        if (adapter != null) {
            adapter.onBackPressed();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (adapter != null) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigChanged(int orientation) {
        if (adapter != null) {
            adapter.onConfigChanged(orientation);
        }
    }

    /**
     * Rebuilds the adapter class map for the new config; the bidding adapters keep their old lines
     * until setBidConfig runs again.
     */
    public void reSetConfig(AdsConfig newConfig) {
        config = newConfig;
        setAdapters();
    }
}
