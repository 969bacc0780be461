/*
 * The abstract contract for one ad union's manager. It groups SDK init, a ready/load/show set for
 * each ad kind, banner and splash control, forwarding of activity lifecycle calls, and video
 * reports. Only reSetConfig has a body, and that body just logs the zone ids it received.
 */
package ads;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;

import config.AdsConfig;
import config.BannerConfig;
import config.IntersConfig;
import config.SplashConfig;
import config.VideoConfig;

import core.LogUtil;

import java.util.Map;

import listeners.BannerListener;
import listeners.IntersListener;
import listeners.SplashListener;
import listeners.VideoListener;

/**
 * The ad API that the game and the launcher call, for one ad union.
 */
public abstract class BaseAdsManager {

    /**
     * Starts the ad SDKs for the whole application; the splash SDK has its own start in
     * initSplashSdk.
     */
    public abstract void initAdsSdk(Application mApplication);

    public abstract void initSplashSdk(Application mApplication);

    /**
     * Gameplay interstitial, interstitial, video, insert video and custom video all follow the
     * same pattern: an init with config and listener, a ready check, a load and a show. Only some
     * of the shows take a placement id.
     */
    public abstract boolean isGamePlayInterstitialReady(String rID);

    public abstract void loadGamePlayInterstitial();

    public abstract void showGamePlayInterstitial(String rID);

    public abstract boolean isInterstitialReady(String rID);

    public abstract void loadInterstitial();

    public abstract void showInterstitial(String rID);

    public abstract boolean isVideoReady();

    public abstract void loadVideo();

    public abstract void showVideo(String rID);

    public abstract boolean isInsertVideoReady();

    public abstract void loadInsertVideo();

    public abstract void showInsertVideo();

    public abstract boolean isCustomVideoReady();

    public abstract void loadCustomVideo();

    public abstract void showCustomVideo();

    /**
     * A banner is set up once with initBanner, then loaded, shown at a position and hidden.
     */
    public abstract void initBanner(BannerConfig mConfig, Context context, BannerListener listener);

    public abstract void loadBanner();

    public abstract void showBanner(int adPos);

    /**
     * These overloads add an isArTest flag, and then a height, to the position-only call.
     */
    public abstract void showBanner(int adPos, boolean isArTest);

    public abstract void showBanner(int adPos, boolean isArTest, int height);

    public abstract void hiddenBanner();

    /**
     * A splash is initialised with its container, config and listener, then shown with showSplash;
     * the listener's close or failure tells the caller what to do next.
     */
    public abstract void initSplash(ViewGroup adContainer, SplashConfig config, Context context, SplashListener listener);

    /**
     * The hot splash is loaded ahead of time, and showHotSplash returns a boolean result for the
     * show request.
     */
    public abstract void initAndLoadHotSplash(ViewGroup adContainer, SplashConfig mConfig, Context mContext, SplashListener listener);

    public abstract boolean showHotSplash();

    public abstract void showSplash();

    public abstract void removeSplash(Context context);

    /**
     * Lifecycle calls take the context of the screen they came from; StarActPause and
     * StarActResume are the launcher screen's pause and resume.
     */
    public abstract void pause(Context context);

    public abstract void resume(Context context);

    public abstract void stop(Context context);

    public abstract void onConfigurationChanged(Context context, Configuration newConfig);

    public abstract boolean onBackPressed();

    public abstract void StarActPause();

    public abstract void StarActResume();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void loadAdsFirstinit();

    public abstract void initGamePlayInterstitial(IntersConfig mConfig, Context context, IntersListener listener);

    public abstract void initInterstitial(IntersConfig mConfig, Context context, IntersListener listener);

    public abstract void initVideo(VideoConfig mConfig, Context context, VideoListener listener);

    public abstract void initInsertVideo(VideoConfig mConfig, Context context, VideoListener listener);

    public abstract void initCustomVideo(VideoConfig mConfig, Context context, VideoListener listener);

    public abstract void reportVideoRequest();

    public abstract void reportVideoClick();

    public abstract void reportVideoBack();

    public abstract void reportInsertVideoRequest();

    public abstract void reportInsertVideoClick();

    public abstract void reportInsertVideoBack();

    public abstract void reportCustomVideoRequest();

    public abstract void reportCustomVideoClick();

    public abstract void reportCustomVideoBack();

    /**
     * The ad server sent new configs; a manager hands its controllers theirs before this.
     */
    public void reSetConfig(Map<String, AdsConfig> configsAll) {
        // Logs only the received zone ids, and configsAll must be non-null because keySet is
        // called on it.
        LogUtil.LogDByDebug("reSetConfig " + configsAll.keySet());
    }
}
