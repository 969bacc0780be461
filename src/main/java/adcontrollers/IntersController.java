/*
 * A controller for full-screen ads, built on the waterfall base. Construction stores the config
 * and listener, builds the adapter class map, then starts bidding. load starts a request round at
 * index 0, and show hands off to the loaded adapter. Adapters are built by reflection through the
 * base class.
 */
package adcontrollers;

import android.content.Context;

import com.jh.adapters.BaseAdapter;
import com.jh.controllers.DAUWaterFallController;

import config.AdPlatDistribConfig;
import config.AdsConfig;
import config.IntersConfig;

import core.LogUtil;

import listeners.BaseAdsListener;
import listeners.IntersListener;

/**
 * A full-screen ad: load runs a waterfall round, show shows the loaded ad. Its first bid starts
 * with it.
 */
public class IntersController extends DAUWaterFallController {

    /**
     * The cast picks the protected constructor; without it this call would resolve to itself.
     */
    public IntersController(IntersConfig config, Context context, IntersListener listener) {
        this((AdsConfig) config, context, listener);
    }

    /**
     * The order matters: config must be set before init, because init builds the adapter map from
     * it, and that map must exist before bidding starts.
     */
    protected IntersController(AdsConfig config, Context context, BaseAdsListener listener) {
        this.config = config;
        this.listener = listener;
        init(context);
        startRequestBid();
    }

    @Override
    public BaseAdapter newDAUAdsdapter(Class<?> adapterClass, AdPlatDistribConfig adPlatConfig) {
        return createAdapter(adapterClass, adPlatConfig);
    }

    @Override
    public void notifyReceiveAdFailed(String failMsg) {
        onAdFailed(failMsg);
    }

    public void load() {
        startRequestAd(0);
    }

    public void show() {
        if (isLoaded()) {
            adapter.startShowAd();
        } else {
            // With nothing loaded, show only logs the zone id, and the listener hears nothing.
            LogUtil.LogE("show: no ad loaded for " + config.adzId);
        }
    }
}
