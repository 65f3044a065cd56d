/*
 * Reports game analytics to the Umeng SDK from two entry points. onInitModule registers a listener
 * for "/c/megadataServer" events, whose data is a JSON array: the first element names the kind of
 * record, and the whole array, type included, becomes the string params handed to the level, coin,
 * item and common-event reporters. Two static fields carry level state between a start and its
 * completion, so a start must come before the matching finish or fail. Payment results arrive
 * separately through onJsonRpcCall as "/c/payResult" and are reported as an exchange plus a custom
 * event. Resume and pause are forwarded to Umeng for session timing.
 */
package cn.norrovia.module.sdk;

import android.content.Intent;
import android.content.res.Configuration;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBase;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

public class ULUmeng extends ULModuleBase implements ULILifeCycle {
    private final static String TAG = "ULUmeng";
    /**
     * Set by gameLevelStart and cleared by gameLevelComplete; static, so all instances share it.
     */
    private static boolean isPlaying = false;//游戏开始是否已经调用
    /**
     * Holds the id passed to the most recent gameLevelStart.
     */
    private static String lastLevelId = "";//上一个关卡的id

    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule");
        addListener();
        // Umeng treats a return within 40000 ms (40 s) of pausing as the same session rather than
        // a new one.
        MobclickAgent.setSessionContinueMillis(40000);//40s

        // Needs the game activity, so NorroViaManager must already hold one when this module is
        // initialised.
        UMGameAgent.init(NorroViaManager.getGameActivity());
    }

    private void addListener() {
        ULEventDispatcher.getInstance().addEventListener("/c/megadataServer", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                // asArray throws if the event data is not a JSON array. The type is taken from the
                // raw JSON text with its first and last characters dropped, so the string
                // "gameLevelStart" loses only its quotes.
                JsonArray info = ((JsonValue) event.data).asArray();
                //打点的类型.
                String mType = info.get(0).toString().substring(1, info.get(0).toString().length() - 1);
                //传入的参数
                String[] mParam = new String[info.size()];
                // JSON strings are read with asString and anything else falls back to toString, so
                // the number 3 becomes "3". mParam[0] repeats the type, so every handler reads its
                // arguments from index 1.
                for (int i = 0; i < info.size(); i++) {
                    try {
                        mParam[i] = info.get(i).asString();
                    } catch (Exception e) {
                        mParam[i] = info.get(i).toString();
                    }
                }
                // The checks are independent ifs, and a type matching none is silently ignored.
                // Handlers index param directly, so an array shorter than a handler expects throws
                // inside the listener.
                if ("gameLevelStart".equals(mType)) {
                    gameLevelStart(mParam);
                }
                if ("gameLevelComplete".equals(mType))
                    gameLevelComplete(mParam);
                if ("gameCoinAdd".equals(mType))
                    gameCoinAdd(mParam);
                if ("gameCoinLost".equals(mType))
                    gameCoinLost(mParam);
                if ("itemBuy".equals(mType))
                    itemBuy(mParam);
                if ("itemConsume".equals(mType))
                    itemConsume(mParam);
                if ("commonEvent".equals(mType))
                    commonEvent(mParam);
            }
        });
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // Paired with onPause so Umeng can measure time in the foreground.
        UMGameAgent.onResume(NorroViaManager.getGameActivity());
    }

    @Override
    public void onPause() {
        UMGameAgent.onPause(NorroViaManager.getGameActivity());
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onDisposeModule() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public String onJsonAPI(String parameter) {
        // Returns "OK" whatever the parameter.
        return "OK";
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject info) {
        // Contributes no channel info.
        return null;
    }

    /**
     * 通用统计事件, param[1] 为事件id
     */
    private void commonEvent(String[] param) {
        // For example ["commonEvent","share"] reports the event id "share".
        String eventId = param[1];
        MobclickAgent.onEvent(NorroViaManager.getGameActivity(), eventId);
    }


    /**
     * 关卡开始, param[1] 为关卡id
     */
    private void gameLevelStart(String[] param) {
        String levelId = param[1];
        // Calling start again before a completion just overwrites the id and keeps isPlaying true.
        lastLevelId = levelId;
        isPlaying = true;
        UMGameAgent.startLevel(levelId);
    }

    /**
     * 关卡结束, 按结果状态上报成功或失败
     */
    private void gameLevelComplete(String[] param) {
        //第几关，或者包含第几关的字符串.
        String levelId = param[1];
        //成功或者失败的状态.
        String result = param[2];
        // Only "1" (finish) or "0" (fail) while a level is in progress is reported. For example
        // ["gameLevelComplete","3","1"] after a start calls finishLevel("3"). Any other result, or
        // a completion with no prior start, reports nothing and leaves isPlaying unchanged.
        if ("1".equals(result) && isPlaying) {
            UMGameAgent.finishLevel(levelId);
            isPlaying = false;
        } else if ("0".equals(result) && isPlaying) {
            UMGameAgent.failLevel(levelId);
            isPlaying = false;
        }
    }

    //接受道具支付成功的回调数据
    private void userPaySuccess(JsonValue response) {
        // Any failure, such as a non-object response or a price that is not numeric, is logged and
        // the payment is not reported.
        try {
            ULLog.d(TAG, "userPaySuccess --->" + response.toString());
            JsonObject jsonObj = response.asObject();
            // A missing code defaults to -1, so only an explicit code of 1 counts as success.
            int resultCode = ULTool.GetJsonValInt(jsonObj, "code", -1);
            ULLog.d(TAG, "userPaySuccess --->resultCode" + resultCode);
            if (resultCode == 1) {
                JsonObject payData = ULTool.GetJsonValObject(jsonObj, "payData", null);
                String payId = ULTool.GetJsonVal(payData, "payId", "0");
                // Product details are looked up by payId inside the config object
                // "o_sdk_common_base_pay_info". If either lookup is missing, the defaults apply:
                // the fallback product name and a price of "0". The price is stored in hundredths,
                // so "600" becomes 6.0.
                JsonObject basePayInfo = ULTool.GetJsonValObject(ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "o_sdk_common_base_pay_info", null), payId, null);
                // 此处是用户购买的道具名称或其它描述信息.
                String goodsName = ULTool.GetJsonVal(basePayInfo, "proName", "晨曦游戏道具");
                //当前支付的游戏币,以元为单位
                double payAmount = Double.valueOf(ULTool.GetJsonVal(basePayInfo, "price", "0")) * 0.01;
                // The order number is generated locally on each call, not taken from payData.
                String orderId = ULTool.createOrderNo(NorroViaManager.getGameActivity());
                ULLog.d(TAG, "userPaySuccess --->orderId--->" + orderId);
                ULLog.d(TAG, "userPaySuccess --->goodsName--->" + goodsName);
                ULLog.d(TAG, "userPaySuccess --->payAmount--->" + payAmount);
                //调用充值接口
                UMGameAgent.exchange(payAmount, "", payAmount, 5, orderId);
                // The event id is the product name with a purchase-success suffix, so each product
                // gets its own event.
                MobclickAgent.onEvent(NorroViaManager.getGameActivity(), goodsName + "购买成功");
            } else {
                ULLog.d(TAG, "userPaySuccess --->用户支付失败！");
            }
        } catch (Exception ignore) {
            ULLog.e(TAG, "up log fail");
        }

    }

    /**
     * 道具消耗事件
     */
    private void itemConsume(String[] param) {
        // Expected layout is [type, item, price, itemType, count]. The item name is reported as
        // given.
        String orderId = param[1];
        String price = param[2];
        String itemType = param[3];
        String count = param[4];
        ULLog.d(TAG, "itemConsume --->" + param.toString());

        //消耗道具的数量
        int itemCount = Integer.valueOf(count);

        // Count and price are parsed here, and non-numeric text throws NumberFormatException. For
        // example ["itemConsume","sword","2.5","x","3"] calls use("sword", 3, 2.5).
        UMGameAgent.use(orderId, itemCount, Double.valueOf(price));
    }

    /**
     * 游戏币消耗事件
     */
    private void gameCoinLost(String[] param) {
        // Layout is [type, reason, count, scene]. For example reason "revive", count "50", scene
        // "shop" reports use("shop/revive", 1, 50).
        String scene = param[3];
        String reason = param[1];
        String count = param[2];
        ULLog.d(TAG, "gameCoinLost --->" + param.toString());
        UMGameAgent.use(scene + "/" + reason, 1, Integer.valueOf(count));
    }

    /**
     * 游戏币增加事件
     */
    private void gameCoinAdd(String[] param) {
        // Uses the same layout and "scene/reason" naming as gameCoinLost, but reports the coins as
        // a bonus.
        String scene = param[3];
        String reason = param[1];
        String count = param[2];
        ULLog.d(TAG, "gameCoinAdd --->" + param.toString());
        UMGameAgent.bonus(scene + "/" + reason, 1, Integer.valueOf(count), 1);
    }

    /**
     * 道具购买事件
     */
    private void itemBuy(String[] param) {
        // Always reports one unit at the price in param[2].
        String orderId = param[1];
        String itemType = param[3];
        String price = param[2];
        ULLog.d(TAG, "itemBuy --->" + param.toString());
        UMGameAgent.buy(orderId, 1, Double.valueOf(price));
    }

    /**
     * {"cmd":"/c/payResult","data":{"code":1,"msg":"success","payData":{"payId":"1"}}}
     */
    @Override
    public String onJsonRpcCall(String jsonData) {
        // Malformed JSON throws to the caller.
        JsonObject inData = JsonObject.readFrom(jsonData);
        JsonValue cmdValue = inData.get("cmd");
        // 字符串需取其内容, toString() 会带上引号
        String cmd = cmdValue.isString() ? cmdValue.asString() : cmdValue.toString();
        JsonValue data = inData.get("data");
        // Only payment results are handled, and the method returns null for every command.
        if (cmd.equals("/c/payResult")) {
            userPaySuccess(data);
        }
        return null;
    }
}
