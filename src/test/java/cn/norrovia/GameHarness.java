/*
 * Test helpers built on GameExample. start() clears sent and ShadowLog and then sets up a fresh
 * GameActivity, so each test sees only its own messages and logs. The other helpers launch the
 * splash from the game's started intent, tap text, advance virtual time, send commands and gather
 * log messages by tag.
 */
package cn.norrovia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.example.GameExample;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 测试用: 用示例的游戏 Activity (按游戏的方式接入 NorroViaManager, 记下 SDK 发回游戏的消息)
 */
public class GameHarness {
    /**
     * This is the same list object as GameExample.sent, so start() clears what the activity's
     * listeners fill.
     */
    public static final List<String> sent = GameExample.sent;

    public static ActivityController<GameExample.GameActivity> start() {
        sent.clear();
        ShadowLog.clear();
        return Robolectric.buildActivity(GameExample.GameActivity.class).setup();
    }

    //启动游戏要求的开屏页
    public static ULSplashActivity startSplash(Activity game) {
        return Robolectric.buildActivity(ULSplashActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    //点击屏幕上显示该文字的控件
    public static boolean tap(String text) {
        return GameExample.tap(text);
    }

    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    public static String command(String cmd, String data) {
        // data is inserted unquoted, so it must already be JSON text such as {"type":"banner"};
        // cmd is not escaped.
        return NorroViaManager.onJsonRpcCall("{\"cmd\":\"" + cmd + "\",\"data\":" + data + "}");
    }

    //某个 tag 的日志
    public static List<String> logs(String tag) {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            list.add(item.msg);
        }
        return list;
    }
}
