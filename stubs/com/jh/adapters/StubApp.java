package com.jh.adapters;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import consts.AdTypeConfig;

/**
 * Stand-in ad network (its SDK starter, and the shared work of its adapters). Its SDK starts with
 * a non-empty app id. A request fills when the SDK has started and the ad unit id is not empty,
 * else it fails; a bid answers the price the ad config gives its line on the same rule. Answers
 * come on the main thread a moment later. Ads are plain coloured views.
 */
public class StubApp extends AdPlatformApp {
    private static boolean started = false;
    static final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void initAdsSdk(Application application, String appId) {
        if (!TextUtils.isEmpty(appId)) {
            started = true;
        }
        Log.i("StubAdNetwork", "initAdsSdk " + appId + " started " + started);
    }

    @Override
    public Class<?> getAdapterClass(int adzType) {
        switch (adzType) {
            case AdTypeConfig.ADS_TYPE_BANNER:
                return StubBannerAdapter.class;
            case AdTypeConfig.ADS_TYPE_SPLASH:
                return StubSplashAdapter.class;
            case AdTypeConfig.ADS_TYPE_INTERS:
                return StubIntersAdapter.class;
            case AdTypeConfig.ADS_TYPE_VIDEO:
                return StubVideoAdapter.class;
            default:
                return null;
        }
    }

    private static boolean canFill(BaseAdapter adapter) {
        return started && !TextUtils.isEmpty(adapter.adPlatConfig.adIdVals);
    }

    static boolean request(BaseAdapter adapter) {
        main.postDelayed(() -> {
            if (canFill(adapter)) {
                adapter.notifyRequestAdSuccess();
            } else {
                adapter.notifyRequestAdFail(started ? "no ad unit id" : "SDK not started");
            }
        }, 100);
        return true;
    }

    static void bid(BaseAdapter adapter) {
        main.postDelayed(() -> adapter.notifyBidPrice(canFill(adapter) ? adapter.getAdPrice() : 0), 50);
    }

    /** A full-screen ad: a coloured screen with its label; a tap is a click, Close closes it. */
    static Dialog fullScreen(BaseAdapter adapter, Context context, String label, int color) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout screen = new FrameLayout(context);
        screen.setBackgroundColor(color);
        screen.setOnClickListener(v -> adapter.notifyClickAd());
        screen.addView(label(context, label), new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> {
            dialog.dismiss();
            adapter.notifyCloseAd();
        });
        screen.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        dialog.setCancelable(false);
        dialog.setContentView(screen);
        dialog.show();
        adapter.notifyShowAd();
        return dialog;
    }

    static TextView label(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(22);
        label.setGravity(Gravity.CENTER);
        return label;
    }
}
