/*
 * Static helpers for reading typed JSON values with defaults, showing toasts on the UI thread,
 * making order numbers and merging the two config files.
 */
package cn.norrovia.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.norrovia.base.ULConfig;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class ULTool {
    private static JsonValue getJsonValue(JsonObject obj, String key) {
        // A null object counts like a missing key, so the getters below return their default.
        return obj == null ? null : obj.get(key);
    }

    /**
     * 取字符串值, 非字符串取其 json 文本; 对象为空或无此键时返回默认值
     */
    public static String GetJsonVal(JsonObject obj, String key, String def) {
        JsonValue value = getJsonValue(obj, key);
        if (value == null || value.isNull()) {
            return def;
        }
        // Example: the number 5 gives the text 5 and true gives true; a JSON null gives the
        // default.
        return value.isString() ? value.asString() : value.toString();
    }

    public static boolean GetJsonValBoolean(JsonObject obj, String key, boolean def) {
        JsonValue value = getJsonValue(obj, key);
        // A present value of the wrong type also gives the default; for example, the string true
        // is not read as a boolean.
        if (value == null || !value.isBoolean()) {
            return def;
        }
        return value.asBoolean();
    }

    public static int GetJsonValInt(JsonObject obj, String key, int def) {
        JsonValue value = getJsonValue(obj, key);
        if (value == null || !value.isNumber()) {
            return def;
        }
        return value.asInt();
    }

    public static JsonObject GetJsonValObject(JsonObject obj, String key, JsonObject def) {
        JsonValue value = getJsonValue(obj, key);
        if (value == null || !value.isObject()) {
            return def;
        }
        return value.asObject();
    }

    public static void showToast(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(Activity activity, String title, String msg) {
        // Joins title and message with a colon before showing them.
        showToast(activity, title + ":" + msg);
    }

    /**
     * 订单号: 时间 + 4位随机数
     */
    public static String createOrderNo(Context context) {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
        // Seventeen time digits plus a zero-padded random number from 0 to 9999, so 42 becomes
        // 0042 and the result has 21 characters.
        return time + String.format(Locale.CHINA, "%04d", new Random().nextInt(10000));
    }

    /**
     * 本地配置被 cop 配置覆盖后的合并结果
     */
    public static JsonObject getMergeJsonObjectByCopAndConfig() {
        JsonObject merged = new JsonObject();
        for (JsonObject.Member member : ULConfig.getConfigJsonObject()) {
            merged.set(member.getName(), member.getValue());
        }
        // Cop entries are set after local ones, so they win: local {a:1, b:2} with cop {b:3} gives
        // {a:1, b:3}, and nested objects are replaced whole.
        for (JsonObject.Member member : ULConfig.getCopJsonObject()) {
            merged.set(member.getName(), member.getValue());
        }
        return merged;
    }
}
