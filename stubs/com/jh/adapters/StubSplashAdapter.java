package com.jh.adapters;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import base.BaseWaterFallController;

import config.AdPlatDistribConfig;

/**
 * Stand-in network's splash: a teal screen in its container, closed by a tap or after three
 * seconds in front.
 */
public class StubSplashAdapter extends BaseAdapter {
    private TextView splash;
    private final Runnable close = this::close;

    public StubSplashAdapter(BaseWaterFallController controller, AdPlatDistribConfig adPlatConfig) {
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
        splash = StubApp.label(ctx, "Splash ad " + adPlatConfig.adIdVals + "\n(tap to close)");
        splash.setBackgroundColor(Color.rgb(0, 105, 92));
        splash.setOnClickListener(v -> close());
        ((ViewGroup) rootView).addView(splash, new ViewGroup.LayoutParams(-1, -1));
        notifyShowAd();
        StubApp.main.postDelayed(close, 3000);
    }

    private void close() {
        if (splash != null && splash.getParent() != null) {
            finish();
            notifyCloseAd();
        }
    }

    @Override
    public void onPause() {
        StubApp.main.removeCallbacks(close);
    }

    @Override
    public void onResume() {
        if (splash != null && splash.getParent() != null) {
            StubApp.main.postDelayed(close, 3000);
        }
    }

    @Override
    public void finish() {
        StubApp.main.removeCallbacks(close);
        if (splash != null && splash.getParent() != null) {
            ((ViewGroup) splash.getParent()).removeView(splash);
        }
    }
}
