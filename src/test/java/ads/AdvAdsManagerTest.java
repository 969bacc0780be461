/*
 * Robolectric tests that drive the ad manager through the bundled ad config and stub networks,
 * checking the events a Recorder collects and what is logged. setUp gives every test a fresh
 * manager by clearing its static instance through reflection, plus a newly started game activity.
 * Time moves only when the main looper is idled, and await waits for a condition; events such as
 * received, shown, closed, failed and rewarded are what the game's listener would hear.
 */
package ads;

import static cube.crush.color.match.triple.puzzle.TestSupport.await;
import static cube.crush.color.match.triple.puzzle.TestSupport.device;
import static cube.crush.color.match.triple.puzzle.TestSupport.logged;
import static cube.crush.color.match.triple.puzzle.TestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import config.BannerConfig;
import config.IntersConfig;
import config.SplashConfig;
import config.VideoConfig;

import configmanager.ConfigManager;

import consts.AdTypeConfig;

import cube.crush.color.match.triple.puzzle.GameAct;
import cube.crush.color.match.triple.puzzle.StartAct;
import cube.crush.color.match.triple.puzzle.TestSupport;
import cube.crush.color.match.triple.puzzle.TestSupport.Recorder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdvAdsManagerTest {
    private AdvAdsManager ads;
    private GameAct game;
    private Recorder heard;
    /**
     * ConfigManager is not reset, so all tests share the configs it read on first use.
     */
    private final ConfigManager configs = ConfigManager.getInstance();

    @Before
    public void setUp() throws Exception {
        // Clearing the static instance makes getInstance build a new manager, so no controller
        // state leaks from an earlier test.
        Field instance = AdvAdsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ads = (AdvAdsManager) AdvAdsManager.getInstance();
        game = Robolectric.buildActivity(GameAct.class).setup().get();
        heard = new Recorder();
    }

    private static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the device looks offline to code that asks the connectivity
        // service.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    private static void later(int seconds) {
        // Runs main-looper tasks due within the given time, firing posted delays such as timeouts
        // and refreshes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private long count(String event) {
        // Counts repeats of one event, where heard() only tells whether it came.
        return heard.events.stream().filter(event::equals).count();
    }

    @Test
    public void sdkStart() {
        ShadowLog.clear();
        ads.initSplashSdk(RuntimeEnvironment.getApplication());
        // The splash SDK start is expected to run at once and log the stub's start for the splash
        // entry.
        assertTrue(logged("StubAdNetwork", "initAdsSdk stub-splash-0"));

        // With an init delay of 5 on the device, initAdsSdk starts nothing yet; the start comes
        // with loadAdsFirstinit.
        device("US", "badplatform_initsdk_delay", "5");
        ads.initAdsSdk(RuntimeEnvironment.getApplication());
        assertFalse(logged("StubAdNetwork", "initAdsSdk stub-app-1"));
        ads.loadAdsFirstinit();
        assertTrue(logged("StubAdNetwork", "initAdsSdk stub-app-1"));

        ShadowLog.clear();
        device("US", "badplatform_initsdk_delay", "0");
        // Offline, no network starts, even with no delay and after the first load.
        offline();
        ads.initAdsSdk(RuntimeEnvironment.getApplication());
        ads.loadAdsFirstinit();
        assertFalse(logged("StubAdNetwork", "initAdsSdk"));
    }

    @Test
    public void launcherReachesTheGameThroughInitFailWhenTheSplashFails() {
        // With no network the splash can't load, and the launcher is still expected to start the
        // game activity.
        offline();
        StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
        assertEquals(GameAct.class.getName(), TestSupport.awaitStarted(start).getComponent().getClassName());
    }

    @Test
    public void splashPausesResumesAndIsRemoved() {
        FrameLayout box = new FrameLayout(game);
        game.addContentView(box, new ViewGroup.LayoutParams(-1, -1));
        SplashConfig splash = configs.getSplashConfig(AdTypeConfig.ADS_TYPE_SPLASH, 0);
        ads.initSplash(box, splash, game, heard);
        ads.showSplash();
        await(() -> heard.heard("shown"));
        // The shown splash is expected as the box's single child.
        assertEquals(1, box.getChildCount());
        // Five idle seconds while paused bring no close and three after resume do, so the splash's
        // timing holds while the activity is paused.
        ads.StarActPause();
        later(5);
        assertFalse(heard.heard("closed"));
        ads.StarActResume();
        later(3);
        assertTrue(heard.heard("closed"));
        assertEquals(0, box.getChildCount());

        heard.events.clear();
        // Hot splash path: the ad is loaded first, then showHotSplash returns true; removeSplash
        // takes the ad away without a closed event.
        ads.initAndLoadHotSplash(box, splash, game, heard);
        await(() -> heard.heard("received"));
        assertTrue(ads.showHotSplash());
        await(() -> heard.heard("shown"));
        ads.removeSplash(game);
        later(5);
        assertEquals(0, box.getChildCount());
        assertFalse(heard.heard("closed"));

        // An empty SplashConfig has no lines, so init is expected to report failed at once, before
        // any idling.
        ads.initSplash(box, new SplashConfig(), game, heard);
        assertTrue(heard.heard("failed"));
    }

    @Test
    public void bannerShowsAtItsPlaceRefreshesAndHides() {
        ads.initBanner(configs.getBannerConfig(AdTypeConfig.ADS_TYPE_BANNER, 0), game, heard);
        ads.loadBanner();
        await(() -> heard.heard("received"));
        // Position 1 is expected to place the banner at the bottom of a RelativeLayout in the
        // game's own window.
        ads.showBanner(1);
        await(() -> heard.heard("shown"));
        ViewGroup adView = (ViewGroup) ads.mBannerController.getAdView();
        assertSame(game.getWindow().getDecorView(), adView.getRootView());
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, place.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        View first = adView.getChildAt(0);

        // Showing caches the next banner; it replaces the first after the refresh time.
        await(() -> count("received") == 2);
        // Idling past the refresh time lets the cached banner replace the first one.
        later(30);
        await(() -> adView.getChildAt(0) != first);

        // Position 2 is expected to move the same view to the top.
        ads.showBanner(2, false);
        place = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, place.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        ads.showBanner(1, false, 10120);
        assertEquals(120, ((RelativeLayout.LayoutParams) adView.getLayoutParams()).bottomMargin);

        // hiddenBanner is expected to empty the view at once.
        ads.hiddenBanner();
        assertEquals(0, adView.getChildCount());
    }

    @Test
    public void failedBannerRoundsRetryTwiceAtOnceThenWait() {
        // A single line with an empty unit id; every round is expected to fail.
        BannerConfig empty = TestSupport.config(new BannerConfig(), "banner-empty", AdTypeConfig.ADS_TYPE_BANNER,
                TestSupport.line(900, "", 1, 1, 1));
        empty.banRefreshTime = 30;
        ads.initBanner(empty, game, heard);
        ads.loadBanner();
        // Three failures come without idling: the first round and two retries at once.
        await(() -> count("failed") == 3);
        // Twenty idle seconds stay under the 30 s wait that getBannerFailTime gives after those
        // rounds, so no fourth failure comes.
        for (int i = 0; i < 20; i++) {
            later(1);
        }
        assertEquals(3, count("failed"));
    }

    @Test
    public void interstitialsLoadShowAndClose() {
        IntersConfig inters = configs.getIntersConfig(AdTypeConfig.ADS_TYPE_INTERS, 0);
        ads.initInterstitial(inters, game, heard);
        ads.initGamePlayInterstitial(inters, game, heard);
        // The gameplay init with the first inters config is expected to build no gameplay
        // controller.
        assertNull(ads.mIntersController4);
        ads.loadInterstitial();
        await(() -> ads.isInterstitialReady(""));
        ads.showInterstitial("");
        await(() -> heard.heard("shown"));
        // Pressing Close is expected to end the ad with a closed event.
        press("Close");
        assertTrue(heard.heard("closed"));

        heard.events.clear();
        // The config at position 3 is expected to build the gameplay controller.
        ads.initGamePlayInterstitial(configs.getIntersConfig(AdTypeConfig.ADS_TYPE_INTERS, 3), game, heard);
        ads.loadGamePlayInterstitial();
        await(() -> ads.isGamePlayInterstitialReady(""));
        ads.showGamePlayInterstitial("");
        await(() -> heard.heard("shown"));
        // Back during the gameplay interstitial is expected to close it, while onBackPressed
        // returns false.
        assertFalse(ads.onBackPressed());
        assertTrue(heard.heard("closed"));
    }

    @Test
    public void videosRewardAtTheEndAndPauseWithTheGame() {
        ads.initVideo(configs.getVideoConfig(AdTypeConfig.ADS_TYPE_VIDEO, 0), game, heard);
        ads.initInsertVideo(configs.getVideoConfig(AdTypeConfig.ADS_TYPE_VIDEO, 1), game, heard);
        ads.initCustomVideo(configs.getVideoConfig(AdTypeConfig.ADS_TYPE_VIDEO, 2), game, heard);
        ads.loadVideo();
        ads.loadInsertVideo();
        ads.loadCustomVideo();
        // All three video slots load together before any show.
        await(() -> ads.isVideoReady() && ads.isInsertVideoReady() && ads.isCustomVideoReady());

        ads.showVideo("");
        await(() -> heard.heard("shown"));
        // No reward after five paused seconds but one within three after resume, so the reward
        // waits on the video's played time.
        ads.pause(game);
        later(5);
        assertFalse(heard.heard("rewarded"));
        ads.resume(game);
        later(3);
        assertTrue(heard.heard("rewarded"));
        press("Close");

        // The insert and custom videos are expected to reward within three idle seconds too.
        for (Runnable show : new Runnable[]{ads::showInsertVideo, ads::showCustomVideo}) {
            heard.events.clear();
            show.run();
            await(() -> heard.heard("shown"));
            later(3);
            assertTrue(heard.heard("rewarded"));
            press("Close");
        }

        // Each report is expected to log its event with the slot's adzType and adzId, so the slots
        // map to video-0, video-1 and video-2.
        ads.reportVideoRequest();
        ads.reportInsertVideoClick();
        ads.reportCustomVideoBack();
        assertTrue(logged("StatisticsHelper", "video_request {adzType=4, adzId=video-0}"));
        assertTrue(logged("StatisticsHelper", "video_click {adzType=4, adzId=video-1}"));
        assertTrue(logged("StatisticsHelper", "video_back {adzType=4, adzId=video-2}"));
    }

    @Test
    public void callsBeforeInitOnlyLogAndReSetConfigHandsOutTheNewConfigs() {
        // Before any init, shows and pause only log, and isVideoReady is false.
        ads.showInterstitial("");
        ads.showVideo("");
        ads.showBanner(1);
        ads.pause(game);
        assertFalse(ads.isVideoReady());
        assertTrue(logged("DAU-Ads", "No init Interstitial"));

        // Configs built here are absent from the file; reSetConfig with an empty map is expected
        // to give each controller the file's first config of its type again.
        IntersConfig mine = TestSupport.config(new IntersConfig(), "mine", AdTypeConfig.ADS_TYPE_INTERS);
        ads.initInterstitial(mine, game, heard);
        BannerConfig otherUnion = TestSupport.config(new BannerConfig(), "other", AdTypeConfig.ADS_TYPE_BANNER);
        ads.initBanner(otherUnion, game, heard);
        ads.reSetConfig(Collections.emptyMap());
        assertSame(configs.getIntersConfig(AdTypeConfig.ADS_TYPE_INTERS, 0), ads.mIntersController.config);
        assertSame(configs.getBannerConfig(AdTypeConfig.ADS_TYPE_BANNER, 0), ads.mBannerController.config);
    }
}
