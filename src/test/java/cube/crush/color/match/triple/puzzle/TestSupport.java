/*
 * Shared test helpers. await pumps the main looper and real time until a condition holds.
 * shownDialog, find and press locate and press views by their text in the newest showing dialog.
 * Recorder turns listener calls into a list of event names. line and config build ad configs.
 * logged searches Robolectric's captured log. find and press always go through shownDialog, so
 * they need a dialog to be showing.
 */
package cube.crush.color.match.triple.puzzle;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import config.AdPlatDistribConfig;
import config.AdsConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import listeners.BannerListener;
import listeners.IntersListener;
import listeners.SplashListener;
import listeners.VideoListener;

/**
 * Runs the main looper, and lets the app's background threads work, until a condition holds.
 */
public class TestSupport {

    public static void await(BooleanSupplier condition) {
        // A 15 s wall-clock limit; fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling and checking first lets a condition that already holds return without
            // advancing the clock.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            // The clock is moved 50 ms so delayed tasks fall due, and a 10 ms real sleep lets
            // background threads run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static Intent awaitStarted(Activity activity) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so the value is kept from the one call that
        // returns it. The array lets the lambda write it out.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Sets the device's region and the online-config server's answer, as the app reads them. */
    public static void device(String region, String... onlineConfig) {
        // The region is used as given, so it must already be upper case, unlike AppStartRun.
        RuntimeEnvironment.setQualifiers("+en-r" + region);
        android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("online_config", Context.MODE_PRIVATE).edit();
        // Arguments go in key, value pairs. An odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < onlineConfig.length; i += 2) {
            editor.putString(onlineConfig[i], onlineConfig[i + 1]);
        }
        editor.commit();
    }

    public static Dialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The list is walked from the newest dialog, skipping dismissed ones. Null means none is
        // showing, and find then fails with a NullPointerException.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The view in the front dialog whose text is the given one. */
    public static TextView find(String text) {
        TextView found = find(shownDialog().getWindow().getDecorView(), text);
        if (found == null) {
            fail("no view with text " + text);
        }
        return found;
    }

    private static TextView find(View view, String text) {
        // The match ignores case, and the first hit in a depth-first walk in child order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the view with the given text in the front dialog, as a user would. */
    public static void press(String text) {
        find(text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records what an ad controller tells the game, in order. */
    public static class Recorder implements BannerListener, IntersListener, SplashListener, VideoListener {
        /**
         * Synchronized, so calls from any thread can add while await polls heard.
         */
        public final List<String> events = Collections.synchronizedList(new ArrayList<>());

        public boolean heard(String event) {
            // Events stay heard until the list is cleared.
            return events.contains(event);
        }

        public void onReceiveAdSuccess() {
            events.add("received");
        }

        public void onReceiveAdFailed(String error) {
            // The error text is dropped; only the failure is recorded.
            events.add("failed");
        }

        public void onShowAd() {
            events.add("shown");
        }

        public void onClickAd() {
            events.add("clicked");
        }

        public void onCloseAd() {
            events.add("closed");
        }

        public void onVideoRewarded(String reward) {
            // The reward value is dropped; only the event is recorded.
            events.add("rewarded");
        }
    }

    public static AdPlatDistribConfig line(int platId, String adId, int priority, double percent, double price) {
        AdPlatDistribConfig line = new AdPlatDistribConfig();
        line.platId = platId;
        line.adIdVals = adId;
        line.priority = priority;
        line.percent = percent;
        line.price = price;
        return line;
    }

    /** An ad config of the stand-in network's lines, with an 8 s round and 3 s a request. */
    public static <T extends AdsConfig> T config(T config, String adzId, int adzType, AdPlatDistribConfig... lines) {
        config.adzId = adzId;
        config.adzType = adzType;
        // Tests that need the budget to run out overwrite these after the call, as WaterfallTest
        // does.
        config.reqOutTime = 8;
        config.skipOutTime = 3;
        // Lines are appended in the given order to the list the config already holds.
        Collections.addAll(config.adPlatDistribConfigs, lines);
        return config;
    }

    public static boolean logged(String tag, String text) {
        // This is a substring match over every message logged under the tag, so an earlier step's
        // message also counts.
        return org.robolectric.shadows.ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }
}
