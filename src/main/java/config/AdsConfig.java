/*
 * Base holder that ConfigManager fills per placement; the lists start empty, so an item without
 * lines has none rather than null. skipOutTime, times 1000, is BaseAdapter's request timeout in
 * ms.
 */
package config;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad placement's config: its waterfall lines and its bidding platforms. Times are in seconds.
 */
public class AdsConfig {
    public String adzId = "";
    public int adzType;
    public int adzUnionType;
    public double reqOutTime;
    public double skipOutTime;
    public List<AdPlatDistribConfig> adPlatDistribConfigs = new ArrayList<>();
    public List<BidPlatVirId> bidPlatVirIds = new ArrayList<>();
}
