/*
 * Owns the ad objects listed in the cop config and routes ad requests and results between them and
 * the game. initAdvObjects builds the objects, indexes them by advKey in list order and by main
 * class name, and registers the game's show and close commands. A show request goes to the first
 * object of the requested type. When an object reports a skip, the next object of that type is
 * tried, and the game gets a fail result only after the last one. Show, click, close and fail all
 * reach the game as /c/showAdvResult.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ULAdvManager {
    private static final String TAG = "ULAdvManager";

    public enum typeExp {splash, banner, inter, video, url}

    public enum oldTypeExp {interstitial}

    /**
     * Maps a main class name to its ad objects in list order; read by ULAdvBase.notifyInitState.
     */
    public static HashMap<String, ArrayList<ULAdvObjectBase>> mainName_2_advObjectList = new HashMap<>();
    public static HashMap<String, Integer> advFailCount = new HashMap<>();
    //advKey -> 广告对象，保持cop顺序
    private static LinkedHashMap<String, ULAdvObjectBase> advKey_2_advObject = new LinkedHashMap<>();

    public static void initAdvObjects() {
        // All three maps are cleared first, so a repeated create starts from the current cop list
        // only.
        mainName_2_advObjectList.clear();
        advFailCount.clear();
        advKey_2_advObject.clear();
        // NorroViaManager.onCreate clears the dispatcher just before calling this, so each create
        // registers these two listeners once.
        addListener();
        JsonValue advList = ULConfig.getCopJsonObject().get("a_sdk_adv_list");
        // Without a_sdk_adv_list there are no ad objects, but the listeners are still in place.
        if (advList == null) {
            return;
        }
        for (JsonValue value : advList.asArray()) {
            //格式: 类名_参数
            String item = value.asString();
            try {
                // Only the first underscore splits the item: Name_a_b loads class
                // cn.norrovia.module.sdk.Name and passes a_b to its String constructor. An item
                // with no underscore makes substring throw; it is logged and skipped.
                int index = item.indexOf('_');
                Class<?> clazz = Class.forName("cn.norrovia.module.sdk." + item.substring(0, index));
                ULAdvObjectBase advObject = (ULAdvObjectBase) clazz.getConstructor(String.class).newInstance(item.substring(index + 1));
                // A later object with the same advKey replaces the earlier one at its original
                // position in this map, but both stay in the main-class list.
                advKey_2_advObject.put(advObject.getAdvKey(), advObject);
                ArrayList<ULAdvObjectBase> list = mainName_2_advObjectList.get(advObject.getMainClassName());
                if (list == null) {
                    list = new ArrayList<>();
                    mainName_2_advObjectList.put(advObject.getMainClassName(), list);
                }
                list.add(advObject);
            } catch (Exception e) {
                ULLog.e(TAG, "创建广告对象失败:" + item + "," + e);
            }
        }
    }

    //监听游戏的展示和关闭广告命令
    private static void addListener() {
        // Priority -1 places these after listeners added with priority 0 or higher; the event data
        // must be a JSON object.
        ULEventDispatcher.getInstance().addEventListener("/c/showAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                showAdv(((JsonValue) event.data).asObject());
            }
        });
        ULEventDispatcher.getInstance().addEventListener("/c/closeAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                JsonValue data = (JsonValue) event.data;
                // Only objects of the given type that are currently open are closed, and each
                // receives the whole event data.
                for (ULAdvObjectBase advObject : getAdvObjectsByType(ULTool.GetJsonVal(data.asObject(), "type", ""))) {
                    if (advObject.isOpened()) {
                        advObject.closeAdv(data);
                    }
                }
            }
        });
    }

    public static void onMainActivityCreate() {
        // Each object is initialized and then told the activity exists, in cop list order.
        for (ULAdvObjectBase advObject : advKey_2_advObject.values()) {
            advObject.onInitModule();
            advObject.receiveMainActivityCreate();
        }
    }

    public static void onDisposeModule() {
        for (ULAdvObjectBase advObject : advKey_2_advObject.values()) {
            advObject.onDisposeModule();
        }
    }

    public static ULAdvObjectBase getAdvObjectByAdvKey(String advKey) {
        return advKey_2_advObject.get(advKey);
    }

    private static ArrayList<ULAdvObjectBase> getAdvObjectsByType(String type) {
        ArrayList<ULAdvObjectBase> list = new ArrayList<>();
        // Scanning the ordered map keeps cop order, so index 0 is the earliest listed object of
        // that type.
        for (ULAdvObjectBase advObject : advKey_2_advObject.values()) {
            if (advObject.getAdvType().equals(type)) {
                list.add(advObject);
            }
        }
        return list;
    }

    //用该类型的第一个广告对象展示
    public static void showAdv(JsonObject data) {
        ArrayList<ULAdvObjectBase> list = getAdvObjectsByType(ULTool.GetJsonVal(data, "type", ""));
        // With no object of the type, the skip path reports fail straight away, using the type
        // from data; for splash this also releases the splash screen.
        if (list.isEmpty()) {
            onAdvObjectLifeCycleSkip("", "no adv object of this type", data);
            return;
        }
        list.get(0).showAdv(data);
    }

    public static void onAdvObjectLifeCycleRequest(String advKey) {
        ULLog.i(TAG, "onAdvObjectLifeCycleRequest:" + advKey);
    }

    public static void onAdvObjectLifeCycleShow(String advKey, String msg, JsonObject extra, JsonObject showData) {
        sendShowAdvResult(advKey, showData, "show", msg);
    }

    public static void onAdvObjectLifeCycleClick(String advKey, String msg, JsonObject extra, JsonObject showData) {
        sendShowAdvResult(advKey, showData, "click", msg);
    }

    public static void onAdvObjectLifeCycleClose(String advKey, JsonObject showData) {
        sendShowAdvResult(advKey, showData, "close", "close adv");
    }

    //当前广告失败，轮到同类型的下一个广告对象
    public static void onAdvObjectLifeCycleSkip(String advKey, String msg, JsonObject showData) {
        ULLog.e(TAG, "onAdvObjectLifeCycleSkip:" + advKey + "," + msg);
        ULAdvObjectBase advObject = getAdvObjectByAdvKey(advKey);
        // isStopDispatch true in showData stops the fallback even when another object of the type
        // is left.
        if (advObject != null && !ULTool.GetJsonValBoolean(showData, "isStopDispatch", false)) {
            ArrayList<ULAdvObjectBase> list = getAdvObjectsByType(advObject.getAdvType());
            // Example: video objects [A, B]. When A skips, next is 1 and B.showAdv gets the same
            // showData. When B skips, next is 2, equal to the size, so the fail result is sent.
            int next = list.indexOf(advObject) + 1;
            if (next < list.size()) {
                list.get(next).showAdv(showData);
                return;
            }
        }
        String type = sendShowAdvResult(advKey, showData, "fail", msg);
        //开屏失败，继续进入游戏
        if (typeExp.splash.name().equals(type)) {
            ULSplashActivity.calcCanJump(true);
        }
    }

    //通知游戏展示结果，返回广告类型
    private static String sendShowAdvResult(String advKey, JsonObject showData, String result, String msg) {
        ULAdvObjectBase advObject = getAdvObjectByAdvKey(advKey);
        // Unknown keys fall back to the type in showData and send an empty advKey, so the game
        // still sees which request failed.
        String type = advObject == null ? ULTool.GetJsonVal(showData, "type", "") : advObject.getAdvType();
        JsonObject json = new JsonObject()
                .add("advKey", advObject == null ? "" : advKey)
                .add("type", type)
                .add("result", result)
                .add("msg", msg);
        NorroViaManager.callGame("/c/showAdvResult", json);
        return type;
    }

    public static void responseCloseAdvResult(JsonValue data, int code, String msg) {
        NorroViaManager.callGame("/c/closeAdvResult", new JsonObject().add("code", code).add("msg", msg));
    }

    public static void pauseSound() {
        NorroViaManager.callGame("/c/pauseSound", new JsonObject());
    }

    public static void resumeSound() {
        NorroViaManager.callGame("/c/resumeSound", new JsonObject());
    }

    //记录预加载失败次数
    public static void addAdvFailCount(String advKey) {
        // Example: the first failure stores 1 and the next stores 2.
        Integer count = advFailCount.get(advKey);
        advFailCount.put(advKey, count == null ? 1 : count + 1);
    }
}
