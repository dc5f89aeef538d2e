package com.live.wallpaper.glitter.wallpaper.ads.manager;

import com.blankj.utilcode.util.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad settings. The remote-config service is not served here: a config is a JSON string stored
 * under its name with SPUtils, a switch a boolean stored under its key; nothing stored means off.
 */
public class AdConfigHelper {

    public static boolean isFeatureEnabled(String configName, String key) {
        return config(configName).optBoolean(key, false);
    }

    public static int getConfigInt(String configName, String key) {
        return config(configName).optInt(key, 0);
    }

    public static boolean isSwitchOn(String key) {
        return SPUtils.getInstance().getBoolean(key, false);
    }

    private static JSONObject config(String configName) {
        try {
            return new JSONObject(SPUtils.getInstance().getString(configName, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
