/*
 * Initializes the NGASDK with the configured app id and the game activity, then reports success or
 * failure to the ad objects registered under this class's simple name. The remaining module hooks
 * do nothing and return null.
 */
package cn.norrovia.module.sdk;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.HashMap;

public class ULAdvUc extends ULAdvBase {
    private static final String TAG = "ULAdvUc";

    public static String appId;

    @Override
    public void onInitModule() {
        // The cop config overrides the local one for s_sdk_uc_app_id.
        appId = ULTool.GetJsonVal(ULTool.getMergeJsonObjectByCopAndConfig(), "s_sdk_uc_app_id", "");
        HashMap<String, Object> args = new HashMap<>();
        args.put("appId", appId);
        // NorroViaManager.onCreate sets the game activity and builds the ad objects before modules
        // initialize, so notifyInitState can reach those objects.
        NGASDKFactory.getNGASDK().init(NorroViaManager.getGameActivity(), args, new NGASDK.InitCallback() {
            @Override
            public void onInitSuccess(Object o) {
                ULLog.i(TAG, "onInitSuccess");
                notifyInitState(true);
            }

            @Override
            public void onInitFail(Throwable throwable) {
                ULLog.e(TAG, "onInitFail:" + throwable);
                notifyInitState(false);
            }
        });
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
