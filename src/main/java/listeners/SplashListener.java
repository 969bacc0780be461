/*
 * Splash events; adds nothing to the base ad events.
 */
package listeners;

public interface SplashListener extends BaseAdsListener {
}
