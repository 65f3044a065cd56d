// 替身: 友盟游戏统计 UMGameAgent (无仓库提供), 只含本项目调用的成员; 每个调用记日志并转为真实 MobclickAgent 的事件
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMGameAgent {

    private static final String TAG = "UMGameAgent";
    private static Context sContext;

    public static void init(Context context) {
        Log.i(TAG, "init");
        sContext = context;
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume");
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause");
        MobclickAgent.onPause(context);
    }

    public static void startLevel(String level) {
        event("startLevel", "level", level);
    }

    public static void finishLevel(String level) {
        event("finishLevel", "level", level);
    }

    public static void failLevel(String level) {
        event("failLevel", "level", level);
    }

    public static void exchange(double money, String currencyType, double coin, int channel, String orderId) {
        event("exchange", "money", money, "currencyType", currencyType, "coin", coin, "channel", channel, "orderId", orderId);
    }

    public static void use(String item, int number, double price) {
        event("use", "item", item, "number", number, "price", price);
    }

    public static void bonus(String item, int number, double price, int trigger) {
        event("bonus", "item", item, "number", number, "price", price, "trigger", trigger);
    }

    public static void buy(String item, int number, double price) {
        event("buy", "item", item, "number", number, "price", price);
    }

    //记日志 "名字 键=值 ...", 再作为事件上报
    private static void event(String name, Object... keyValues) {
        StringBuilder sb = new StringBuilder(name);
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            sb.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        Log.i(TAG, sb.toString());
        MobclickAgent.onEventObject(sContext, name, map);
    }
}
