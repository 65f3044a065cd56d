/*
 * Registers the show event for Ultralisk ad types and routes each request to the ad object whose
 * key matches the event's param. onInitModule must run first: it adds the listener, marks the
 * module as initialised and pushes that state to every ad object listed under this class name in
 * ULAdvManager.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;

public class ULAdvUltralisk extends ULAdvBase {

    public static final String NORMAL_ADVERTISER = "ULUrlAdv";

    private final static String TAG = ULAdvUltralisk.class.getSimpleName();

    private boolean initState = false;

    @Override
    public void onInitModule() {
        addListener();
        initState = true;
        notifyInitState(initState);
    }

    public boolean getInitState() {
        return initState;
    }

    @Override
    public void notifyInitState(boolean state) {
        // A missing list means no objects were registered under this name, so there is nothing to
        // notify.
        ArrayList<ULAdvObjectBase> advObjectArrayList = ULAdvManager.mainName_2_advObjectList.get(ULAdvUltralisk.class.getSimpleName());
        if (advObjectArrayList == null) {
            return;
        }
        for (ULAdvObjectBase advObjectBase : advObjectArrayList) {
            advObjectBase.receiveMainClassInitState(state);
        }
    }

    /*===============================================================================================
 										公有接口
 	===============================================================================================*/
    @Override
    public void addListener() {
        // Each entry gives one event name, so "Url" listens for eventShowUltraliskUrlAdv.
        String[] typeNames = {"Url"};
        for (final String typeName : typeNames) {
            ULEventDispatcher.getInstance().addEventListener("eventShowUltralisk" + typeName + "Adv", -1, new ULEvent.EventCallBack() {
                @Override
                public void callEvent(ULEvent event) {
                    //防止多次调用该事件
                    event.stopImmediatePropagation();
                    JsonObject params = (JsonObject) event.data;
                    String arg = ULTool.GetJsonVal(params, "param", "");
                    // The key matches the one ULAdvUltraliskUrl builds: param "a" gives
                    // "ULAdvUltraliskUrl_a", and a missing param gives "ULAdvUltraliskUrl_".
                    ULAdvObjectBase advObject = ULAdvManager.getAdvObjectByAdvKey(ULAdvUltralisk.class.getSimpleName() + typeName + "_" + arg);
                    // When no object has this key, only a toast is shown and no fail callback is
                    // dispatched.
                    if (advObject == null) {
                        ULTool.showToast(NorroViaManager.getGameActivity(), "该参数无对应的广告对象，请检查是否与cop配置的参数一致或响应模板是否有正常使用");
                        return;
                    }
                    advObject.showAdv(params);
                }
            });
        }
    }

    @Override
    public void onDisposeModule() {

    }

    @Override
    public String onJsonAPI(String jsonData) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String jsonData) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject msg) {
        return null;
    }
}
