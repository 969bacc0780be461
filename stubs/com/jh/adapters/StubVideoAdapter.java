package com.jh.adapters;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import base.BaseWaterFallController;

import config.AdPlatDistribConfig;

/**
 * Stand-in network's rewarded video: a purple full-screen ad that counts down three seconds while
 * the app is in front, and rewards when the count ends.
 */
public class StubVideoAdapter extends BaseAdapter {
    private TextView countdown;
    private int secondsLeft;
    private boolean paused;
    private final Runnable tick = this::tick;

    public StubVideoAdapter(BaseWaterFallController controller, AdPlatDistribConfig adPlatConfig) {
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
        android.app.Dialog dialog = StubApp.fullScreen(this, ctx, "Video ad " + adPlatConfig.adIdVals, Color.rgb(106, 27, 154));
        countdown = StubApp.label(ctx, "");
        ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).addView(countdown,
                new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        secondsLeft = 3;
        dialog.setOnDismissListener(d -> StubApp.main.removeCallbacks(tick));
        tick();
    }

    private void tick() {
        if (secondsLeft == 0) {
            countdown.setText("Reward earned");
            notifyVideoRewarded();
            return;
        }
        countdown.setText("Reward in " + secondsLeft--);
        if (!paused) {
            StubApp.main.postDelayed(tick, 1000);
        }
    }

    @Override
    public void onPause() {
        paused = true;
        StubApp.main.removeCallbacks(tick);
    }

    @Override
    public void onResume() {
        if (paused && countdown != null && secondsLeft >= 0 && countdown.isAttachedToWindow()) {
            StubApp.main.postDelayed(tick, 1000);
        }
        paused = false;
    }
}
