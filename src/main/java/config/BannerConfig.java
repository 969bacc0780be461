/*
 * Banner placement config; ConfigManager reads both times from the same item.
 */
package config;

public class BannerConfig extends AdsConfig {
    /** Seconds a banner stays before the next one shows. */
    public double banRefreshTime;
    /** Seconds before the refresh that the next bid starts. */
    public double bidAdvanceTime;
}
