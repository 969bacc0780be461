/*
 * Reads the ad config JSON asset once, on the first getInstance, and turns it into typed config
 * lists kept per ad type. read() parses the file into json, then parse() builds each type's array
 * into objects of that type's class through the given constructor; getAppsConfig hands the raw
 * networks array to AdPlatformApp. The typed getters pick a config by ad type and position and
 * cast it, giving null for an unknown type or an index out of range.
 */
package configmanager;

import com.common.common.UserApp;

import config.AdPlatDistribConfig;
import config.AdsConfig;
import config.BannerConfig;
import config.BidPlatVirId;
import config.IntersConfig;
import config.SplashConfig;
import config.VideoConfig;

import consts.AdTypeConfig;

import core.LogUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad configs, read once from the asset ads_config.json in place of the ad server's answer:
 * the networks ("apps") and, for each ad type, a list of configs by union index.
 */
public class ConfigManager {
    private static ConfigManager instance;

    private JSONObject json = new JSONObject();
    private final HashMap<Integer, List<AdsConfig>> configs = new HashMap<>();

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
            // read runs inside the synchronized getInstance, so racing first callers still read
            // the file once; later changes to the asset are never seen.
            instance.read();
        }
        return instance;
    }

    private void read() {
        try (InputStream in = UserApp.curApp().getAssets().open("ads_config.json")) {
            json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // A missing or malformed file leaves json as the empty object, so every type gets an
            // empty list and getAppsConfig an empty array.
            LogUtil.LogE("no ad config: " + e);
        }
        // Each list is keyed by its AdTypeConfig number, which is the adType the getters take.
        configs.put(AdTypeConfig.ADS_TYPE_SPLASH, parse("splash", SplashConfig::new));
        configs.put(AdTypeConfig.ADS_TYPE_BANNER, parse("banner", BannerConfig::new));
        configs.put(AdTypeConfig.ADS_TYPE_INTERS, parse("inters", IntersConfig::new));
        configs.put(AdTypeConfig.ADS_TYPE_VIDEO, parse("video", VideoConfig::new));
    }

    private List<AdsConfig> parse(String key, Supplier<AdsConfig> create) {
        List<AdsConfig> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        // A missing key gives a null array, so the loop runs zero times and the list stays empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            AdsConfig config = create.get();
            config.adzId = item.optString("adzId");
            config.adzType = item.optInt("adzType");
            config.adzUnionType = item.optInt("adzUnionType");
            // The opt reads never throw for a missing key: absent numbers become 0 and absent
            // strings empty.
            config.reqOutTime = item.optDouble("reqOutTime", 0);
            config.skipOutTime = item.optDouble("skipOutTime", 0);
            JSONArray lines = item.optJSONArray("adPlatDistribConfigs");
            for (int j = 0; lines != null && j < lines.length(); j++) {
                JSONObject line = lines.optJSONObject(j);
                AdPlatDistribConfig plat = new AdPlatDistribConfig();
                plat.platId = line.optInt("platId");
                plat.adIdVals = line.optString("adIdVals");
                plat.priority = line.optInt("priority");
                plat.percent = line.optDouble("percent", 0);
                plat.reqInter = line.optDouble("reqInter", 0);
                plat.timesLimit = line.optInt("timesLimit");
                plat.price = line.optDouble("price", 0);
                config.adPlatDistribConfigs.add(plat);
            }
            JSONArray bids = item.optJSONArray("bidPlatVirIds");
            for (int j = 0; bids != null && j < bids.length(); j++) {
                JSONObject line = bids.optJSONObject(j);
                BidPlatVirId bid = new BidPlatVirId();
                bid.platformId = line.optInt("platformId");
                bid.adIdVals = line.optString("adIdVals");
                bid.price = line.optDouble("price", 0);
                config.bidPlatVirIds.add(bid);
            }
            // Type-specific fields are read only when the supplier built the matching subclass;
            // banner times stay in seconds.
            if (config instanceof BannerConfig) {
                ((BannerConfig) config).banRefreshTime = item.optDouble("banRefreshTime", 0);
                ((BannerConfig) config).bidAdvanceTime = item.optDouble("bidAdvanceTime", 0);
            }
            if (config instanceof IntersConfig) {
                ((IntersConfig) config).playinters = item.optInt("playinters");
            }
            list.add(config);
        }
        return list;
    }

    /** The networks: platId, className, appId, fastApp, splashInitAdvance. */
    public JSONArray getAppsConfig() {
        JSONArray apps = json.optJSONArray("apps");
        // A fresh empty array when absent, so callers can loop without a null check.
        return apps != null ? apps : new JSONArray();
    }

    private AdsConfig get(int adType, int index) {
        List<AdsConfig> list = configs.get(adType);
        // index is the position in the type's array, 0 for the first; a negative or too-large
        // index or an unknown type gives null.
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public SplashConfig getSplashConfig(int adType, int index) {
        // Passing another type's number, such as the banner type, returns an object of another
        // class and throws ClassCastException; a null casts fine.
        return (SplashConfig) get(adType, index);
    }

    public BannerConfig getBannerConfig(int adType, int index) {
        return (BannerConfig) get(adType, index);
    }

    public IntersConfig getIntersConfig(int adType, int index) {
        return (IntersConfig) get(adType, index);
    }

    public VideoConfig getVideoConfig(int adType, int index) {
        return (VideoConfig) get(adType, index);
    }
}
