package com.jh.adapters;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import base.BaseWaterFallController;

import config.AdPlatDistribConfig;

/**
 * Stand-in network's banner: a green bar in the banner's root view; a tap is a click.
 */
public class StubBannerAdapter extends BannerAdapter {

    public StubBannerAdapter(BaseWaterFallController controller, AdPlatDistribConfig adPlatConfig) {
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
        TextView banner = StubApp.label(ctx, "Banner ad " + adPlatConfig.adIdVals);
        banner.setBackgroundColor(Color.rgb(46, 125, 50));
        banner.setOnClickListener(v -> notifyClickAd());
        ViewGroup root = (ViewGroup) rootView;
        root.removeAllViews();
        root.addView(banner, new ViewGroup.LayoutParams(-1, (int) (50 * ctx.getResources().getDisplayMetrics().density)));
        notifyShowAd();
    }
}
