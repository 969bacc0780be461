/*
 * Routes an app's banner, interstitial, video and splash ad calls to per-slot controller objects
 * held by one lazily created singleton. Callers first initialise platform SDKs and then call the
 * init methods, which build the controllers. After that, load, readiness and show calls forward to
 * the matching controller, or log an error when it was never built. Activity lifecycle,
 * back-press, orientation and activity-result events fan out to every non-null controller.
 * reSetConfig pushes refreshed ConfigManager data into existing controllers before handing over to
 * the base class.
 */
package ads;

import adcontrollers.HotSplashController;
import adcontrollers.IntersController;
import adcontrollers.VideoController;

import config.AdPlatDistribConfig;
import config.AdsConfig;
import config.BannerConfig;
import config.BidPlatVirId;
import config.IntersConfig;
import config.SplashConfig;
import config.VideoConfig;

import consts.AdTypeConfig;

import configmanager.ConfigManager;

import listeners.BannerListener;
import listeners.IntersListener;
import listeners.SplashListener;
import listeners.VideoListener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import core.LogUtil;
import core.SdkConfigManager;

import com.common.common.utils.ScreenUtil;
import com.jh.adapters.AdPlatformApp;
import com.jh.controllers.BannerController;
import com.jh.controllers.SplashController;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdvAdsManager extends BaseAdsManager {


    /**
     * Passed to ConfigManager as the slot index for the primary banner, interstitial, video and
     * splash configs. reSetConfig also compares it with adzUnionType, so only configs of this
     * union type reach a controller.
     */
    public static final int UNION_TYPE_ADV = 0;

    /**
     * Built by initInterstitial only when playinters is 0. It backs the plain interstitial ready,
     * load and show methods, and reSetConfig feeds it the slot-0 interstitial config.
     */
    public IntersController mIntersController;

    /**
     * reSetConfig feeds this controller the interstitial config looked up with slot 1.
     */
    public IntersController mIntersController2;

    /**
     * reSetConfig feeds this controller the interstitial config looked up with slot 2.
     */
    public IntersController mIntersController3;

    /**
     * Built by initGamePlayInterstitial only when playinters is 3. It backs the game-play
     * interstitial methods and receives the slot-3 interstitial config.
     */
    public IntersController mIntersController4;


    /**
     * Primary video controller, which receives the slot-0 video config. It is also the target of
     * reportVideoRequest, reportVideoClick and reportVideoBack.
     */
    public VideoController mVideoController;


    /**
     * Video controller fed with the slot-1 video config. It backs the InsertVideo methods and
     * their report calls.
     */
    public VideoController mInsertVideoController;

    /**
     * Video controller fed with the slot-2 video config. It backs the CustomVideo methods and
     * their report calls.
     */
    public VideoController mCustomVideoController;

    /**
     * Created by initBanner. Each showBanner call places its ad view into mBannerContainer.
     */
    public BannerController mBannerController;

    /**
     * Replaced only when initSplash's condition passes. When initSplash reports a failure, this
     * keeps whatever it held before, possibly null.
     */
    public SplashController mSplashController;

    public HotSplashController mHotSplashController;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed object to
     * threads that skip the synchronized block.
     */
    private static volatile AdvAdsManager instance = null;

    /**
     * Full-window RelativeLayout laid over the activity content by initBanner, so the banner can
     * be aligned to the top or bottom edge of the window.
     */
    private ViewGroup mBannerContainer;

    private final int bannerTopYLimit = 10000;// heights above this encode a bottom margin

    /**
     * Top margin for banners at position 2. It is set only in portrait when the screen draws under
     * the status bar; otherwise it keeps its earlier value, which starts at 0.
     */
    private int mStatusBarHeight;

    private AdvAdsManager() {
    }

    /**
     * The first null check avoids taking the lock once the instance exists. The second check,
     * inside the lock, stops two racing threads from each creating an instance.
     */
    public static BaseAdsManager getInstance() {
        if (instance == null) {
            synchronized (AdvAdsManager.class) {
                if (instance == null) {
                    instance = new AdvAdsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calls initAdsSdk on every platform in the map with that platform's app id. An empty map does
     * nothing. Platforms are visited in HashMap iteration order, which carries no guarantee.
     */
    private void initApp(Application mApplication, HashMap<AdPlatformApp, String> appMap) {
        LogUtil.LogDByDebug("initApp appMap : " + appMap);
        Iterator<Map.Entry<AdPlatformApp, String>> iter = appMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<AdPlatformApp, String> entry = iter.next();
            AdPlatformApp app = entry.getKey();
            String appid = entry.getValue();
            app.initAdsSdk(mApplication, appid);
        }
    }

    @Override
    public void initAdsSdk(Application mApplication) {
        LogUtil.LogDByDebug("DAUAdsManagerADV initAdsSdk");
        // Without a network, and when the SDK config asks to stop requests in that case, no
        // platform is initialised here at all.
        if (SdkConfigManager.getInstance().isStopRequestWithNoNet()) {
            LogUtil.LogDByDebug("DAUAdsManagerADV initAdsSdk noNet not init SDK");
            return;
        }
        // The fast-app map is initialised on every call that passes the network check, whatever
        // the delay parameter says.
        initApp(mApplication, AdPlatformApp.getInstance().getFastAppsMap());
        String delayTime = com.common.common.OnlineConfigHelper.getOnlineConfigParams("badplatform_initsdk_delay");
        // The full map is initialised now only when the online parameter is empty or "0". For
        // example, "3" leaves the full map to loadAdsFirstinit, while "0" initialises both maps
        // here and makes loadAdsFirstinit return at once.
        if (TextUtils.isEmpty(delayTime) || "0".equals(delayTime)) {
            initApp(mApplication, AdPlatformApp.getInstance().getAppsMap());
        }
    }

    /**
     * 提前初始化开屏配置中需要预先初始化的平台 SDK
     */
    @Override
    public void initSplashSdk(Application mApplication) {
        LogUtil.LogDByDebug(" initSplashSdk ");

        ConfigManager configManager = ConfigManager.getInstance();
        AdsConfig config = configManager.getSplashConfig(AdTypeConfig.ADS_TYPE_SPLASH, UNION_TYPE_ADV);
        // Keys of the returned map are platform ids, looked up below after the ids from the config
        // have been normalised.
        HashMap<Integer, AdPlatformApp> apps = AdPlatformApp.getInstance().getAllApps();

        // A null apps map, a null config or a null list skips this pass silently; no error is
        // logged.
        if (apps != null && config != null && config.adPlatDistribConfigs != null) {
            for (AdPlatDistribConfig platIdEntryItem : config.adPlatDistribConfigs) {
                int theRealPlatId = platIdEntryItem.platId;
                // Ids above 10000 are cut down by integer division, which drops their last two
                // decimal digits; for example, 10512 becomes 105. Ids of 10000 or less are used
                // unchanged as map keys.
                if (theRealPlatId > 10000) {
                    theRealPlatId = theRealPlatId / 100;
                }
                if (apps.containsKey(theRealPlatId)) {
                    AdPlatformApp app = apps.get(theRealPlatId);
                    // Only platforms whose splashInitAdvance returns true are started early. Each
                    // one receives the adIdVals of this distribution entry rather than an app id
                    // from the app maps.
                    if (app != null && app.splashInitAdvance()) {
                        app.initAdsSdk(mApplication, platIdEntryItem.adIdVals);
                    }
                }
            }
        }
        // Same pass over the bidding entries. A platform listed in both lists can therefore
        // receive initAdsSdk twice.
        if (apps != null && config != null && config.bidPlatVirIds != null) {
            for (BidPlatVirId platIdEntryItem : config.bidPlatVirIds) {
                int theRealPlatId = platIdEntryItem.platformId;
                if (theRealPlatId > 10000) {
                    theRealPlatId = theRealPlatId / 100;
                }
                if (apps.containsKey(theRealPlatId)) {
                    AdPlatformApp app = apps.get(theRealPlatId);
                    if (app != null && app.splashInitAdvance()) {
                        app.initAdsSdk(mApplication, platIdEntryItem.adIdVals);
                    }
                }
            }
        }
    }

    /**
     * Returns false until initGamePlayInterstitial has built the slot-3 controller. After that, it
     * reports that controller's isLoaded result.
     */
    @Override
    public boolean isGamePlayInterstitialReady(String rID) {
        if (mIntersController4 != null) {
            return mIntersController4.isLoaded();
        }
        return false;
    }

    @Override
    public void loadGamePlayInterstitial() {
        if (mIntersController4 != null) {
            mIntersController4.load();
        } else {
            LogUtil.LogE("No init Interstitial5");
        }
    }

    @Override
    public void showGamePlayInterstitial(String rID) {
        if (mIntersController4 != null) {
            LogUtil.LogE("showInterstitial 5 ");
            mIntersController4.show();
        } else {
            LogUtil.LogE("No init GamePlay Interstitial");
        }
    }


    /**
     * Returns false until initInterstitial has built the slot-0 controller. After that, it reports
     * that controller's isLoaded result.
     */
    @Override
    public boolean isInterstitialReady(String rID) {
        if (mIntersController != null) {
            return mIntersController.isLoaded();
        }
        return false;
    }

    @Override
    public void loadInterstitial() {
        if (mIntersController != null) {
            mIntersController.load();
        } else {
            LogUtil.LogE("No init Interstitial");
        }
    }

    @Override
    public void showInterstitial(String rID) {
        if (mIntersController != null) {
            LogUtil.LogE("showInterstitial ");
            mIntersController.show();
        } else {
            LogUtil.LogE("No init Interstitial");
        }
    }

    /**
     * Returns false before initVideo has run. After that, it reports the primary video
     * controller's isLoaded result.
     */
    @Override
    public boolean isVideoReady() {
        if (mVideoController != null) {
            return mVideoController.isLoaded();
        }
        return false;
    }

    @Override
    public void loadVideo() {
        if (mVideoController != null) {
            mVideoController.load();
        } else {
            LogUtil.LogE("No init Video");
        }
    }

    @Override
    public void showVideo(String rID) {
        if (mVideoController != null) {
            mVideoController.show();
        } else {
            LogUtil.LogE("No init Video");
        }
    }

    /**
     * Returns false before initInsertVideo has run. After that, it reports the slot-1 video
     * controller's isLoaded result.
     */
    @Override
    public boolean isInsertVideoReady() {
        if (mInsertVideoController != null) {
            return mInsertVideoController.isLoaded();
        }
        return false;
    }

    @Override
    public void loadInsertVideo() {
        if (mInsertVideoController != null) {
            mInsertVideoController.load();
        } else {
            LogUtil.LogE("No init Insert Video");
        }
    }

    @Override
    public void showInsertVideo() {
        if (mInsertVideoController != null) {
            mInsertVideoController.show();
        } else {
            LogUtil.LogE("No init Insert Video");
        }
    }

    /**
     * Returns false before initCustomVideo has run. After that, it reports the slot-2 video
     * controller's isLoaded result.
     */
    @Override
    public boolean isCustomVideoReady() {
        if (mCustomVideoController != null) {
            return mCustomVideoController.isLoaded();
        }
        return false;
    }

    @Override
    public void loadCustomVideo() {
        if (mCustomVideoController != null) {
            mCustomVideoController.load();
        } else {
            LogUtil.LogE("No init Custom Video");
        }
    }

    @Override
    public void showCustomVideo() {
        if (mCustomVideoController != null) {
            mCustomVideoController.show();
        } else {
            LogUtil.LogE("No init Custom Video");
        }
    }

    /**
     * context must be an Activity, because the container is attached with addContentView; any
     * other Context makes the cast throw ClassCastException. Each call attaches one more container
     * layer over the content.
     */
    @Override
    public void initBanner(BannerConfig mConfig, Context context, BannerListener listener) {
        LogUtil.LogE("initBanner");
        mBannerContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((Activity) context).addContentView(mBannerContainer, flp);
        mBannerController = new BannerController(mConfig, context, listener);
        Configuration configuration = context.getResources().getConfiguration();
        // Landscape, or content that does not draw under the status bar, leaves mStatusBarHeight
        // unchanged, so top banners then get whatever margin was stored before, 0 at first.
        if (ScreenUtil.with(context).drawsUnderStatusBar) {
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mStatusBarHeight = com.common.common.CommonUtil.getStatusBarHeight(context);
            }
        }
    }

    @Override
    public void loadBanner() {
        if (mBannerController != null) {
            mBannerController.load();
        } else {
            LogUtil.LogE("No init Banner");
        }
    }

    /**
     * Positions the banner: 2 aligns it to the top, below mStatusBarHeight, and every other value
     * aligns it to the bottom. The controller's show runs before the ad view is added to the
     * container.
     */
    @Override
    public void showBanner(int adPos) {
        LogUtil.LogE("showBanner adPos : " + adPos);

        if (mBannerController == null) {
            LogUtil.LogE("No init Banner");
            return;
        }

        // Android refuses to add a view that already has a parent. The ad view is therefore
        // detached from its current parent first, but only when the container already holds
        // children.
        if (mBannerContainer.getChildCount() > 0 && mBannerController.getAdView() != null) {
            if (mBannerController.getAdView().getParent() != null) {
                ViewGroup lastviewGroup = (ViewGroup) (mBannerController.getAdView().getParent());
                lastviewGroup.removeView(mBannerController.getAdView());
            }
        }

        // Full width with content height, so the alignment rule decides only the vertical
        // placement.
        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (adPos) {
            case 1:
                // Any position other than 1 or 2 falls back to the bottom.
                flp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                break;
            case 2:
                flp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                flp.setMargins(0, mStatusBarHeight, 0, 0);
                break;
            default:
                flp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                break;
        }
        flp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        mBannerController.show();

        if (mBannerContainer != null) {
            mBannerContainer.addView(mBannerController.getAdView(), flp);
        }
    }

    /**
     * Same placement as showBanner(int), but passes isArTest through to the controller's show.
     */
    @Override
    public void showBanner(int adPos, boolean isArTest) {
        LogUtil.LogE("showBanner adPos : " + adPos);

        if (mBannerController == null) {
            LogUtil.LogE("No init Banner");
            return;
        }

        if (mBannerContainer.getChildCount() > 0 && mBannerController.getAdView() != null) {
            if (mBannerController.getAdView().getParent() != null) {
                ViewGroup lastviewGroup = (ViewGroup) (mBannerController.getAdView().getParent());
                lastviewGroup.removeView(mBannerController.getAdView());
            }
        }

        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (adPos) {
            case 1:
                flp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                break;
            case 2:
                flp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                flp.setMargins(0, mStatusBarHeight, 0, 0);
                break;
            default:
                flp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                break;
        }
        flp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        mBannerController.show(isArTest);

        if (mBannerContainer != null) {
            mBannerContainer.addView(mBannerController.getAdView(), flp);
        }
    }

    /**
     * Like the two-argument variant, with an extra height argument that can carry a bottom margin.
     * This overload logs nothing on entry.
     */
    @Override
    public void showBanner(int adPos, boolean isArTest, int height) {
        int bottomY = 0;
        // For example, height 10150 gives bottomY 150, while 800 or exactly 10000 give 0. The
        // margin is applied only for position 1.
        if (height > bannerTopYLimit) {
            bottomY = height - bannerTopYLimit;
        }

        if (mBannerController == null) {
            LogUtil.LogE("No init Banner");
            return;
        }

        if (mBannerContainer.getChildCount() > 0 && mBannerController.getAdView() != null) {
            if (mBannerController.getAdView().getParent() != null) {
                ViewGroup lastviewGroup = (ViewGroup) (mBannerController.getAdView().getParent());
                lastviewGroup.removeView(mBannerController.getAdView());
            }
        }

        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (adPos) {
            case 1:
                // Raises a bottom-aligned banner by bottomY pixels. The default branch ignores
                // bottomY even though it also aligns to the bottom.
                flp.setMargins(0,0,0,bottomY);
                flp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                break;
            case 2:
                flp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                flp.setMargins(0, mStatusBarHeight, 0, 0);
                break;
            default:
                flp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                break;
        }
        flp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);


        mBannerController.show(isArTest);

        if (mBannerContainer != null) {
            mBannerContainer.addView(mBannerController.getAdView(), flp);
        }

    }

    /**
     * Only asks the controller to close. The ad view stays in mBannerContainer until the next
     * showBanner detaches and re-adds it.
     */
    @Override
    public void hiddenBanner() {
        if (mBannerController != null) {
            mBannerController.close();
        }
    }

    @Override
    public void initSplash(ViewGroup adContainer, SplashConfig config, Context context, SplashListener listener) {
        // Since && binds tighter than ||, this reads as (configs non-null and non-empty) or listener
        // is null. With a null listener the controller is built even when the config list is empty
        // or null. Otherwise an empty config is reported through onReceiveAdFailed and
        // mSplashController keeps its previous value.
        if (config.adPlatDistribConfigs != null && config.adPlatDistribConfigs.size() != 0 || listener == null) {
            mSplashController = new SplashController(adContainer, config, context, listener);
        } else {
            listener.onReceiveAdFailed("服务器没有配置 splash");
        }
    }

    /**
     * Each call replaces any previous hot-splash controller and starts loading it at once. Nothing
     * here checks whether the old one was removed first.
     */
    @Override
    public void initAndLoadHotSplash(ViewGroup adContainer, SplashConfig mConfig, Context mContext, SplashListener listener) {
        mHotSplashController = new HotSplashController(adContainer, mConfig, mContext, listener);
        mHotSplashController.load();
    }

    @Override
    public boolean showHotSplash() {
        if (mHotSplashController != null) {
            mHotSplashController.show();
            return true;
        }
        return false;
    }

    @Override
    public void showSplash() {
        if (mSplashController != null) {
            mSplashController.show();
        }
    }

    @Override
    public void removeSplash(Context context) {
        if (mSplashController != null) {
            mSplashController.remove();
        }

        if (mHotSplashController != null) {
            mHotSplashController.remove();
        }
    }


    @Override
    public void pause(Context context) {
        if (mBannerController != null) {
            mBannerController.pause();
        }

        if (mIntersController != null) {
            mIntersController.pause();
        }
        if (mIntersController2 != null) {
            mIntersController2.pause();
        }
        if (mIntersController3 != null) {
            mIntersController3.pause();
        }
        if (mIntersController4 != null) {
            mIntersController4.pause();
        }


        if (mVideoController != null) {
            mVideoController.pause();
        }
        if (mInsertVideoController != null) {
            mInsertVideoController.pause();
        }
        if (mCustomVideoController != null) {
            mCustomVideoController.pause();
        }
    }


    @Override
    public void resume(Context context) {
        if (mBannerController != null) {
            mBannerController.resume();
        }

        if (mIntersController != null) {
            mIntersController.resume();
        }
        if (mIntersController2 != null) {
            mIntersController2.resume();
        }
        if (mIntersController3 != null) {
            mIntersController3.resume();
        }
        if (mIntersController4 != null) {
            mIntersController4.resume();
        }


        if (mVideoController != null) {
            mVideoController.resume();
        }
        if (mInsertVideoController != null) {
            mInsertVideoController.resume();
        }
        if (mCustomVideoController != null) {
            mCustomVideoController.resume();
        }
    }

    @Override
    public void stop(Context context) {
        if (mBannerController != null) {
            mBannerController.close();
        }
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        LogUtil.LogDByDebug(" onConfigurationChanged "+newConfig.orientation);
        if (mIntersController != null) {
            mIntersController.onConfigChanged(newConfig.orientation);
        }
        if (mIntersController2 != null) {
            mIntersController2.onConfigChanged(newConfig.orientation);
        }


        if (mIntersController3 != null) {
            mIntersController3.onConfigChanged(newConfig.orientation);
        }

        if (mIntersController4 != null) {
            mIntersController4.onConfigChanged(newConfig.orientation);
        }



    }

    @Override
    public boolean onBackPressed() {
        if (mBannerController != null) {
            mBannerController.onBackPressed();
        }
        if (mIntersController != null) {
            mIntersController.onBackPressed();
        }
        if (mIntersController2 != null) {
            mIntersController2.onBackPressed();
        }
        if (mIntersController3 != null) {
            mIntersController3.onBackPressed();
        }
        if (mIntersController4 != null) {
            mIntersController4.onBackPressed();
        }



        if (mVideoController != null) {
            mVideoController.onBackPressed();
        }
        if (mInsertVideoController != null) {
            mInsertVideoController.onBackPressed();
        }
        if (mCustomVideoController != null) {
            mCustomVideoController.onBackPressed();
        }

        return false;
    }

    @Override
    public void StarActPause() {
        if (mSplashController != null) {
            mSplashController.pause();
        }
    }

    @Override
    public void StarActResume() {
        if (mSplashController != null) {
            mSplashController.resume();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mIntersController != null) {
            mIntersController.onActivityResult(requestCode, resultCode, data);
        }
        if (mIntersController2 != null) {
            mIntersController2.onActivityResult(requestCode, resultCode, data);
        }
        if (mIntersController3 != null) {
            mIntersController3.onActivityResult(requestCode, resultCode, data);
        }
        if (mIntersController4 != null) {
            mIntersController4.onActivityResult(requestCode, resultCode, data);
        }


        if (mVideoController != null) {
            mVideoController.onActivityResult(requestCode, resultCode, data);
        }
        if (mInsertVideoController != null) {
            mInsertVideoController.onActivityResult(requestCode, resultCode, data);
        }
        if (mCustomVideoController != null) {
            mCustomVideoController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void reSetConfig(Map<String, AdsConfig> configsAll) {
        if (mBannerController != null) {
            AdsConfig bannerConfig = ConfigManager.getInstance().getBannerConfig(AdTypeConfig.ADS_TYPE_BANNER, UNION_TYPE_ADV);
            // The banner needs a non-null config whose union type is 0. The interstitial and video
            // branches below also accept a null lookup and pass that null to the controller.
            if (bannerConfig != null && bannerConfig.adzUnionType == UNION_TYPE_ADV) {
                mBannerController.reSetConfig(bannerConfig);
            }
        }


        if (mIntersController != null) {
            AdsConfig intersConfig = ConfigManager.getInstance().getIntersConfig(AdTypeConfig.ADS_TYPE_INTERS, UNION_TYPE_ADV);
            if (intersConfig == null || intersConfig.adzUnionType == UNION_TYPE_ADV) {
                mIntersController.reSetConfig(intersConfig);
            }
        }

        if (mIntersController2 != null) {
            // The slot number matches the controller field: mIntersController2 reads slot 1,
            // mIntersController3 reads slot 2 and mIntersController4 reads slot 3.
            AdsConfig intersConfig = ConfigManager.getInstance().getIntersConfig(AdTypeConfig.ADS_TYPE_INTERS, 1);
            if (intersConfig == null || intersConfig.adzUnionType == UNION_TYPE_ADV) {
                mIntersController2.reSetConfig(intersConfig);
            }
        }


        if (mIntersController3 != null) {
            AdsConfig intersConfig = ConfigManager.getInstance().getIntersConfig(AdTypeConfig.ADS_TYPE_INTERS, 2);
            if (intersConfig == null || intersConfig.adzUnionType == UNION_TYPE_ADV) {
                mIntersController3.reSetConfig(intersConfig);
            }
        }


        if (mIntersController4 != null) {
            AdsConfig intersConfig = ConfigManager.getInstance().getIntersConfig(AdTypeConfig.ADS_TYPE_INTERS, 3);
            if (intersConfig == null || intersConfig.adzUnionType == UNION_TYPE_ADV) {
                mIntersController4.reSetConfig(intersConfig);
            }
        }



        if (mVideoController != null) {
            AdsConfig videoConfig = ConfigManager.getInstance().getVideoConfig(AdTypeConfig.ADS_TYPE_VIDEO, UNION_TYPE_ADV);
            if (videoConfig == null || videoConfig.adzUnionType == UNION_TYPE_ADV) {
                mVideoController.reSetConfig(videoConfig);
            }
        }

        if (mInsertVideoController != null) {
            // The insert-video controller reads video slot 1, and the custom-video controller
            // below reads slot 2.
            AdsConfig videoConfig = ConfigManager.getInstance().getVideoConfig(AdTypeConfig.ADS_TYPE_VIDEO, 1);
            if (videoConfig == null || videoConfig.adzUnionType == UNION_TYPE_ADV) {
                mInsertVideoController.reSetConfig(videoConfig);
            }
        }

        if (mCustomVideoController != null) {
            AdsConfig videoConfig = ConfigManager.getInstance().getVideoConfig(AdTypeConfig.ADS_TYPE_VIDEO, 2);
            if (videoConfig == null || videoConfig.adzUnionType == UNION_TYPE_ADV) {
                mCustomVideoController.reSetConfig(videoConfig);
            }
        }

        super.reSetConfig(configsAll);
    }

    @Override
    public void loadAdsFirstinit() {
        String delayTime = com.common.common.OnlineConfigHelper.getOnlineConfigParams("badplatform_initsdk_delay");
        if (TextUtils.isEmpty(delayTime) || "0".equals(delayTime)) {
            return;
        }
        initApp(com.common.common.UserApp.curApp(), AdPlatformApp.getInstance().getAppsMap());
    }

    @Override
    public void initGamePlayInterstitial(IntersConfig mConfig, Context context, IntersListener listener) {
        if (mConfig.playinters == 3) {
            mIntersController4 = new IntersController(mConfig, context, listener);
        }
    }

    @Override
    public void initInterstitial(IntersConfig mConfig, Context context, IntersListener listener) {
        if (mConfig.playinters == 0) {
            mIntersController = new IntersController(mConfig, context, listener);
        }
    }

    @Override
    public void initVideo(VideoConfig mConfig, Context context, VideoListener listener) {
        mVideoController = new VideoController(mConfig, context, listener);
    }

    @Override
    public void initInsertVideo(VideoConfig mConfig, Context context, VideoListener listener) {
        mInsertVideoController = new VideoController(mConfig, context, listener);
    }

    @Override
    public void initCustomVideo(VideoConfig mConfig, Context context, VideoListener listener) {
        mCustomVideoController = new VideoController(mConfig, context, listener);
    }

    @Override
    public void reportVideoRequest() {
        if (mVideoController != null) {
            mVideoController.reportVideoRequest();
        } else {
            LogUtil.LogE("No init Video");
        }
    }

    @Override
    public void reportVideoClick() {
        if (mVideoController != null) {
            mVideoController.reportVideoClick();
        } else {
            LogUtil.LogE("No init Video");
        }
    }

    @Override
    public void reportVideoBack() {
        if (mVideoController != null) {
            mVideoController.reportVideoBack();
        } else {
            LogUtil.LogE("No init Video");
        }
    }

    @Override
    public void reportInsertVideoRequest() {
        if (mInsertVideoController != null) {
            mInsertVideoController.reportVideoRequest();
        } else {
            LogUtil.LogE("No init Insert Video");
        }
    }

    @Override
    public void reportInsertVideoClick() {
        if (mInsertVideoController != null) {
            mInsertVideoController.reportVideoClick();
        } else {
            LogUtil.LogE("No init Insert Video");
        }
    }

    @Override
    public void reportInsertVideoBack() {
        if (mInsertVideoController != null) {
            mInsertVideoController.reportVideoBack();
        } else {
            LogUtil.LogE("No init Insert Video");
        }
    }

    @Override
    public void reportCustomVideoRequest() {
        if (mCustomVideoController != null) {
            mCustomVideoController.reportVideoRequest();
        } else {
            LogUtil.LogE("No init Custom Video");
        }
    }

    @Override
    public void reportCustomVideoClick() {
        if (mCustomVideoController != null) {
            mCustomVideoController.reportVideoClick();
        } else {
            LogUtil.LogE("No init Custom Video");
        }
    }

    @Override
    public void reportCustomVideoBack() {
        if (mCustomVideoController != null) {
            mCustomVideoController.reportVideoBack();
        } else {
            LogUtil.LogE("No init Custom Video");
        }
    }

}
