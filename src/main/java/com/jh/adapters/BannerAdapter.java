/*
 * Banner adapters take their refresh and fail waits from the controller's BannerConfig.
 */
package com.jh.adapters;

import base.BaseWaterFallController;

import config.AdPlatDistribConfig;
import config.BannerConfig;

public abstract class BannerAdapter extends BaseAdapter {

    public BannerAdapter(BaseWaterFallController controller, AdPlatDistribConfig adPlatConfig) {
        super(controller, adPlatConfig);
    }

    public boolean isHighMemoryBanner() {
        return false;
    }

    /** The ms a shown banner stays before the next one: the config's refresh time. */
    public int getBannerRefreshTime() {
        // Seconds to ms: a banRefreshTime of 30 gives 30000; the cast needs the controller's
        // config to be a BannerConfig.
        return (int) (((BannerConfig) controller.config).banRefreshTime * 1000);
    }

    /** The ms to wait after repeated failed rounds before the next. */
    public int getBannerFailTime() {
        return getBannerRefreshTime();
    }
}
