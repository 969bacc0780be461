/*
 * Starts the app as Android would from the launcher and records where it settles. System
 * properties are turned into a locale qualifier and into entries in the online_config preferences.
 * These are committed before StartAct is built, so the launcher reads them on its first run. The
 * loop then pumps the main looper and follows each newly started activity. It stops after a
 * stretch of no new activity or when the overall limit is hit. The front window is drawn into a
 * bitmap at screen size and saved as a PNG.
 */
package cube.crush.color.match.triple.puzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start: Android starts the manifest's Application and launcher; this follows each
 * started activity, runs the main looper until the screen settles, prints the log and the front
 * activity, and writes the front window (a dialog, if one is up) to target/start-screen.png.
 * -Dregion=DE sets the device's region; -Donline="key=value;key=value" the online-config answer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRun {

    @Test
    public void start() throws Exception {
        String region = System.getProperty("region", "");
        if (!region.isEmpty()) {
            // The region is uppercased into a locale qualifier, so -Dregion=de becomes "+en-rDE".
            RuntimeEnvironment.setQualifiers("+en-r" + region.toUpperCase());
        }
        SharedPreferences.Editor online = RuntimeEnvironment.getApplication().getSharedPreferences("online_config", 0).edit();
        // Each pair is cut at its first "=", so "a=b=c" stores key "a" with value "b=c".
        for (String pair : System.getProperty("online", "").split(";")) {
            int eq = pair.indexOf('=');
            // A part with no "=" or with an empty key is skipped. The default empty property
            // yields one empty part, which is skipped too.
            if (eq > 0) {
                online.putString(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        // commit writes synchronously, so the values are in place before StartAct reads them.
        online.commit();

        Activity front = Robolectric.buildActivity(StartAct.class).setup().get();
        long quietSince = System.currentTimeMillis();
        // The "seconds" property, default 20, caps the whole wait.
        long end = quietSince + Long.getLong("seconds", 20) * 1000;
        // The loop also ends once 4 s of real time pass without a new activity starting.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 4000) {
            // Each turn advances the looper clock by 100 ms, running what falls due. The short
            // real sleep gives the app's own threads time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // Each started intent is consumed here. The activity it names is built with that
            // intent, becomes the front, and restarts the quiet timer.
            Intent next = shadowOf(front).getNextStartedActivity();
            if (next != null) {
                front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                quietSince = System.currentTimeMillis();
            }
        }

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("log " + item.tag + ": " + item.msg);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is considered, and only if it is still showing.
        boolean dialogUp = dialog != null && dialog.isShowing();
        System.out.println("front activity: " + front.getClass().getName() + (dialogUp ? " with a dialog up" : ""));
        View window = (dialogUp ? dialog.getWindow() : front.getWindow()).getDecorView();
        DisplayMetrics screen = front.getResources().getDisplayMetrics();
        // Measuring and laying out at the screen's pixel size gives the view tree the bitmap's
        // size before it is drawn.
        window.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, screen.widthPixels, screen.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory. FileOutputStream throws if the target
        // directory does not exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
    }
}
