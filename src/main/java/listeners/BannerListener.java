/*
 * Banner events; adds nothing to the base ad events.
 */
package listeners;

public interface BannerListener extends BaseAdsListener {
}
