package com.jh.adapters;

import android.app.Dialog;
import android.graphics.Color;

import base.BaseWaterFallController;

import config.AdPlatDistribConfig;

/**
 * Stand-in network's interstitial: an orange full-screen ad; back closes it too.
 */
public class StubIntersAdapter extends BaseAdapter {
    private Dialog dialog;

    public StubIntersAdapter(BaseWaterFallController controller, AdPlatDistribConfig adPlatConfig) {
        super(controller, adPlatConfig);
    }

    @Override
    protected boolean startRequestAd() {
        return StubApp.request(this);
    }

    @Override
    public void startBid() {
        StubApp.bid(this);
    }

    @Override
    protected void showAd() {
        dialog = StubApp.fullScreen(this, ctx, "Interstitial ad " + adPlatConfig.adIdVals, Color.rgb(230, 81, 0));
    }

    @Override
    public void onBackPressed() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            notifyCloseAd();
        }
    }
}
