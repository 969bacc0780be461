/*
 * Interstitial events; adds nothing to the base ad events.
 */
package listeners;

public interface IntersListener extends BaseAdsListener {
}
