/*
 * Shows an ad slot that opens a configured H5 page in the app's web view instead of loading an ad
 * from an SDK. It is ready as soon as its main class reports init, and a web view close event ends
 * the show.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULWebView;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULAdvUltraliskUrl extends ULAdvObjectBase {

    private final static String TAG = "ULAdvUltraliskUrl";

    public ULAdvUltraliskUrl(String arg) {
        // The key format matches the lookup in ULAdvUltralisk; for example, arg "a" gives
        // "ULAdvUltraliskUrl_a".
        super(arg, ULAdvManager.typeExp.url.name(), String.format("%s%s%s", ULAdvUltraliskUrl.class.getSimpleName(), "_", arg));
        setStatisticsAdvertiser(ULAdvUltralisk.NORMAL_ADVERTISER);
    }

    @Override
    public String getMainClassName() {
        return ULAdvUltralisk.class.getSimpleName();
    }

    @Override
    protected void initAdv() {
        // Nothing has to be loaded, so the slot is marked ready at once, and loadAdv is empty.
        setPreLoadState(1);
        addListener();
    }

    @Override
    protected void loadAdv() {

    }

    @Override
    protected void receiveSetVersion() {

    }

    @Override
    protected void receiveMainActivityCreate() {

    }

    @Override
    public void onInitModule() {

    }

    @Override
    public void onDisposeModule() {

    }

    @Override
    public void showAdv(JsonObject json) {
        if (!initState) {
            ULLog.e(TAG, "初始化还未完成,无法展示广告");
            dispatchFailMsgToMc("eventShowUltraliskAdvCallBack", "初始化还未完成,无法展示广告");
            advSkip(json, "初始化还未完成,无法展示广告");
            return;
        }
        setShowData(json);
        // Request, opened and show are reported in that order before the page opens, so success is
        // reported even when the URL is empty.
        ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey());
        setOpened(true);
        ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "show adv success", null, json);
        // Reads the URL from the merged cop and config values and falls back to an empty string.
        String url = ULTool.GetJsonVal(ULTool.getMergeJsonObjectByCopAndConfig(), "s_sdk_adv_h5_url", "");
        JsonObject params = new JsonObject().set("url", url);
        ULWebView.ulWebView(params);
    }

    @Override
    public void closeAdv(JsonValue jsonValue) {

    }

    private void addListener() {
        ULEventDispatcher.getInstance().addEventListener("eventWebviewClose", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                // The opened check stops a web view close that happens while this slot is not
                // showing from being reported as its close.
                if (isOpened()) {
                    setOpened(false);
                    ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
                }
            }
        });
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
    public JsonObject onResultChannelInfo(JsonObject jsonObject) {
        return null;
    }

    @Override
    public void receiveInitState(boolean initState) {
        this.initState = initState;
        if (initState) {
            initAdv();
        }
    }
}
