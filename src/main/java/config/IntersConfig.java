/*
 * Interstitial placement config; ConfigManager reads playinters from the item, 0 when absent.
 */
package config;

public class IntersConfig extends AdsConfig {
    /** 0: the interstitial; 3: the gameplay interstitial. */
    public int playinters;
}
