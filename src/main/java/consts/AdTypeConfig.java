/*
 * Numeric ad type ids; ConfigManager keys its per-type config lists by them.
 */
package consts;

/**
 * Ad types, as a config's adzType gives them.
 */
public class AdTypeConfig {
    public static final int ADS_TYPE_BANNER = 0;
    public static final int ADS_TYPE_SPLASH = 2;
    public static final int ADS_TYPE_INTERS = 3;
    public static final int ADS_TYPE_VIDEO = 4;
}
