/*
 * Plays two roles: a network subclass starts its own SDK and names its adapters, while the
 * singleton built on the first getInstance reads the config's app list once and creates one
 * instance per entry by reflection. Each instance is stored in allApps by platId and in the fast
 * or normal map with its app id; the getters return these maps themselves, so callers share them
 * and can change them.
 */
package com.jh.adapters;

import android.app.Application;

import configmanager.ConfigManager;

import core.LogUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A network's SDK starter, and the registry of the networks that the ad config names: its app
 * id, whether it is a fast app, and whether it starts before the splash.
 */
public class AdPlatformApp {
    private static AdPlatformApp instance;

    private final HashMap<Integer, AdPlatformApp> allApps = new HashMap<>();
    private final HashMap<AdPlatformApp, String> fastApps = new HashMap<>();
    private final HashMap<AdPlatformApp, String> apps = new HashMap<>();
    private boolean splashInit;

    public static synchronized AdPlatformApp getInstance() {
        if (instance == null) {
            instance = new AdPlatformApp();
            instance.load(ConfigManager.getInstance().getAppsConfig());
        }
        return instance;
    }

    private void load(JSONArray list) {
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            try {
                // className must name an AdPlatformApp subclass with a no-argument constructor;
                // otherwise the exception skips the entry.
                AdPlatformApp app = (AdPlatformApp) Class.forName(entry.getString("className")).getDeclaredConstructor().newInstance();
                app.splashInit = entry.optBoolean("splashInitAdvance");
                // A repeated platId replaces the earlier instance here, while both stay in the
                // fast or normal map, which is keyed by instance.
                allApps.put(entry.getInt("platId"), app);
                (entry.optBoolean("fastApp") ? fastApps : apps).put(app, entry.optString("appId"));
            } catch (Exception e) {
                LogUtil.LogE("ad network not available: " + entry + " " + e);
            }
        }
    }

    public HashMap<AdPlatformApp, String> getFastAppsMap() {
        return fastApps;
    }

    public HashMap<AdPlatformApp, String> getAppsMap() {
        return apps;
    }

    public HashMap<Integer, AdPlatformApp> getAllApps() {
        return allApps;
    }

    /** Starts the network's SDK; each network does its own. */
    public void initAdsSdk(Application application, String appId) {
        // The base version starts nothing and only logs.
        LogUtil.LogE(getClass().getName() + " has no SDK to start");
    }

    public boolean splashInitAdvance() {
        return splashInit;
    }

    /** The network's adapter class for the ad type, or null when it has none. */
    public Class<?> getAdapterClass(int adzType) {
        return null;
    }
}
