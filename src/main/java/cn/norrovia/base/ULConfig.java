/*
 * Loads two JSON assets lazily and caches each on first use: the local config and the bundled cop
 * config.
 */
package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;

public class ULConfig {
    private static final String TAG = "ULConfig";
    private static JsonObject configJsonObject;
    private static JsonObject copJsonObject;

    /**
     * 本地配置 ul_config.json
     */
    public static JsonObject getConfigJsonObject() {
        if (configJsonObject == null) {
            configJsonObject = readAsset("ul_config.json");
        }
        return configJsonObject;
    }

    /**
     * cop 运营配置 ul_cop.json (随包)
     */
    public static JsonObject getCopJsonObject() {
        if (copJsonObject == null) {
            copJsonObject = readAsset("ul_cop.json");
        }
        return copJsonObject;
    }

    private static JsonObject readAsset(String name) {
        // Needs ULApplication to have stored its instance, so the first call must come after
        // ULApplication.attachBaseContext sets it.
        try (Reader reader = new InputStreamReader(ULApplication.getMApplication().getAssets().open(name), "UTF-8")) {
            return JsonObject.readFrom(reader);
        } catch (Exception e) {
            ULLog.e(TAG, "read " + name + " fail:" + e.getMessage());
            // A missing or unparsable asset yields an empty object, which is cached like a real
            // one, so the read is not retried.
            return new JsonObject();
        }
    }
}
