/*
 * A splash controller for when the app comes back to the front. It adds nothing to
 * SplashController and passes its arguments straight through.
 */
package adcontrollers;

import android.content.Context;
import android.view.ViewGroup;

import com.jh.controllers.SplashController;

import config.SplashConfig;

import listeners.SplashListener;

/**
 * The splash shown when the app comes back: loaded ahead, shown when asked.
 */
public class HotSplashController extends SplashController {

    /**
     * Hands the container, config, context and listener to SplashController unchanged.
     */
    public HotSplashController(ViewGroup adContainer, SplashConfig config, Context context, SplashListener listener) {
        super(adContainer, config, context, listener);
    }
}
