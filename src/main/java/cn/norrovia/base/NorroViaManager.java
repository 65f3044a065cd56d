/*
 * Acts as the single entry point between the game activity and the SDK modules. onCreate must run
 * first: it stores the activity, resets listeners and modules, builds the ad objects, creates and
 * initializes each configured module, then opens the splash screen. Later lifecycle calls fan out
 * over the same module list. Game commands arrive as JSON through onJsonRpcCall, and messages back
 * to the game go out as dispatcher events through callGame.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;

import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;

/**
 * 游戏入口: 游戏 Activity 的生命周期与游戏指令都经由这里
 */
public class NorroViaManager {
    private static final String TAG = "NorroViaManager";
    private static Activity gameActivity;
    /**
     * Modules in creation order; ad objects are kept separately by ULAdvManager and do not receive
     * the resume and pause calls below.
     */
    private static final ArrayList<ULModuleBase> modules = new ArrayList<>();

    public static Activity getGameActivity() {
        return gameActivity;
    }

    public static void onCreate(Activity activity) {
        gameActivity = activity;
        //每次从干净的状态开始
        ULEventDispatcher.getInstance().eventsMap.clear();
        // The dispatcher's listeners are cleared before initAdvObjects and the modules'
        // onInitModule run. Listeners they register during this call are therefore kept, while
        // those from an earlier create are dropped.
        modules.clear();
        ULAdvManager.initAdvObjects();
        for (JsonValue name : ULConfig.getConfigJsonObject().get("a_sdk_modules").asArray()) {
            try {
                // Each name in a_sdk_modules is loaded from the cn.norrovia.module.sdk package
                // through its no-argument constructor; a failing name is logged and skipped, so
                // the rest still load.
                modules.add((ULModuleBase) Class.forName("cn.norrovia.module.sdk." + name.asString()).newInstance());
            } catch (Exception e) {
                ULLog.e(TAG, "create module " + name + " fail:" + e);
            }
        }
        for (ULModuleBase module : modules) {
            ULLog.i(TAG, "onInitModule:" + module.getClass().getSimpleName());
            module.onInitModule();
        }
        // Runs after every module's onInitModule, so ad modules have started their own setup
        // before the ad objects initialize.
        ULAdvManager.onMainActivityCreate();
        //开屏
        activity.startActivity(new Intent(activity, ULSplashActivity.class));
    }

    public static void onResume(Activity activity) {
        for (ULModuleBase module : modules) {
            if (module instanceof ULILifeCycle) {
                ((ULILifeCycle) module).onResume();
            }
        }
    }

    public static void onPause(Activity activity) {
        for (ULModuleBase module : modules) {
            if (module instanceof ULILifeCycle) {
                ((ULILifeCycle) module).onPause();
            }
        }
    }

    public static void onDestroy(Activity activity) {
        for (ULModuleBase module : modules) {
            module.onDisposeModule();
        }
        ULAdvManager.onDisposeModule();
    }

    /**
     * 游戏指令 {"cmd":..,"data":..}: 先派发事件 cmd, 再交给各模块
     */
    public static String onJsonRpcCall(String json) {
        ULLog.i(TAG, "onJsonRpcCall:" + json);
        JsonObject inData = JsonObject.readFrom(json);
        ULEventDispatcher.getInstance().dispatchEventWith(inData.get("cmd").asString(), inData.get("data"));
        for (ULModuleBase module : modules) {
            // Each module gets the whole JSON text after the event listeners have run; the
            // modules' return values are not used, and the game always receives OK.
            module.onJsonRpcCall(json);
        }
        return "OK";
    }

    /**
     * SDK 发给游戏的消息, 游戏通过 ULEventDispatcher 监听 cmd
     */
    public static void callGame(String cmd, JsonValue data) {
        ULLog.i(TAG, "callGame:" + cmd + " " + data);
        ULEventDispatcher.getInstance().dispatchEventWith(cmd, data);
    }
}
