/*
 * Wraps one interstitial ad slot of the NGA SDK, named by the constructor argument, inside the
 * shared ad-object lifecycle of ULAdvObjectBase. Once the SDK init state and the game activity are
 * both available, initAdv builds a single listener and starts a preload. loadAdv then sends each
 * request with that same listener. The listener sets preLoadState to 1 when an ad is ready or 3 on
 * error, and showAdv reads that state to either show the held controller or report a skip. Closing
 * an ad destroys its controller and preloads the next one, so each loaded ad is shown once.
 */
package cn.norrovia.module.sdk;

import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAInsertController;
import cn.sirius.nga.properties.NGAInsertListener;
import cn.sirius.nga.properties.NGAInsertProperties;
import cn.sirius.nga.properties.NGAdController;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULAdvUcInter extends ULAdvObjectBase {
    private static final String TAG = "ULAdvUcInter";
    /**
     * Handed over by onReadyAd; non-null means a loaded ad is waiting to be shown, and it is
     * cleared after each close or dispose.
     */
    private NGAInsertController mControllerInter;
    private NGAInsertProperties properties;
    private boolean clicked = false; //标识广告是否被点击过，调用过ULAdvManager.onAdvObjectLifeCycleClick会置为true。
    /**
     * Built once in initAdv and attached to every load request, so all requests report into the
     * same callbacks.
     */
    private NGAInsertListener ngaInsertListener;

    public ULAdvUcInter(String arg) {
        // The ad key given to the base is the class name, an underscore and the slot argument,
        // e.g. arg "123" gives "ULAdvUcInter_123".
        super(arg, ULAdvManager.typeExp.inter.name(), String.format("%s%s%s", ULAdvUcInter.class.getSimpleName(), "_", arg));
        setStatisticsAdvertiser("ULUcAdv");
        setStatisticsType(ULAdvManager.oldTypeExp.interstitial.name());
    }

    @Override
    protected void initAdv() {
        // initAdv can be reached from both receiveSetVersion and receiveInitState(true), and these
        // guards make the call order irrelevant: only a call that finds an activity, a successful
        // SDK init and no earlier run goes on.
        if (NorroViaManager.getGameActivity() == null) {
            return;
        }
        if (!initState) {
            return;
        }
        if (isInit) {
            return;
        }
        isInit = true;  //防止重复调用initAdv方法.

        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", getArg()));
        ngaInsertListener = new NGAInsertListener() {
            @Override
            public void onShowAd() {
                ULLog.i(TAG, "onShowAd");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onShowAd", getArg()));
                // The show is reported first, then game sound is paused; onCloseAd resumes it.
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "show adv success", null, getShowData());
                ULAdvManager.pauseSound();
            }

            @Override
            public void onClickAd() {
                ULLog.i(TAG, "onClickAd");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onClickAd", getArg()));
                // showAdv resets the flag before each show, so at most one click is reported per
                // shown ad even if the SDK reports several.
                if (!clicked) {
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "click adv", null, getShowData());
                }
            }

            @Override
            public void onCloseAd() {
                ULLog.i(TAG, "onCloseAd");
                // The spent controller is destroyed before the close is reported, and preLoadAdv
                // at the end requests a fresh ad for the next show.
                removeInterAdv();
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onCloseAd", getArg()));
                setOpened(false);
                ULAdvManager.resumeSound();
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
                preLoadAdv();
            }

            @Override
            public void onErrorAd(int code, String msg) {
                // No separator before "msg", e.g. code 5 and msg "x" give "code=5msg=x"; the text
                // is kept in onLoadFailMsg for later show attempts.
                String msgTmp = "code=" + code + "msg=" + msg;
                ULLog.e(TAG, "onErrorAd:" + msgTmp);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onErrorAd", getArg(), msgTmp));
                onLoadFailMsg = msgTmp;
                // State 1 means an ad was ready, so an error now counts as a failure of the
                // current show: the caller is told and the show is skipped. Any other state counts
                // as one more load failure for this key.
                if (getPreLoadState() == 1) {
                    setOpened(false);
                    dispatchFailMsgToMc("eventShowUcAdvCallBack", msgTmp);
                    advSkip(getShowData(), msgTmp);
                } else {
                    ULAdvManager.addAdvFailCount(getAdvKey());
                }
                // With state 3, a later showAdv reports the stored message at once instead of
                // waiting; reLoadAdv is then asked for another attempt.
                setPreLoadState(3);
                reLoadAdv();
            }

            @Override
            public void onRequestAd() {
                ULLog.i(TAG, "onRequestAd");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onRequestAd", getArg()));
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T t) {
                ULLog.i(TAG, "onReadyAd");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onReadyAd", getArg()));
                // The generic callback passes the base controller type, so it is cast here; state
                // 1 is what showAdv and onErrorAd read as ready.
                mControllerInter = (NGAInsertController) t;
                setPreLoadState(1);
            }
        };
        preLoadAdv();
    }

    /**
     * 移除插屏对象并销毁。
     */
    private void removeInterAdv() {
        if (mControllerInter != null) {
            mControllerInter.cancelAd();
            mControllerInter.closeAd();
            mControllerInter = null;
        }
    }

    @Override
    protected void loadAdv() {
        // A new property set is made for each request, bound to the current game activity, the
        // shared app id and this slot argument. It relies on ngaInsertListener having been built
        // by initAdv first.
        properties = new NGAInsertProperties(NorroViaManager.getGameActivity(), ULAdvUc.appId, getArg());
        properties.setListener(ngaInsertListener);
        NGASDKFactory.getNGASDK().loadAd(properties);
    }

    @Override
    protected void receiveSetVersion() {
        initAdv();
    }

    @Override
    protected void receiveMainActivityCreate() {

    }

    @Override
    public String getMainClassName() {
        return ULAdvUc.class.getSimpleName();
    }

    @Override
    public String onJsonAPI(String json) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String json) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject result) {
        return null;
    }

    @Override
    public void onInitModule() {

    }

    @Override
    public void onDisposeModule() {
        // removeInterAdv checks for null, so disposing with no ad loaded does nothing.
        removeInterAdv();
    }

    @Override
    public void showAdv(JsonObject data) {
        // Checks run in order: not initialised, state 2 (still loading), state 3 (last load
        // failed), then whether a controller is held. Each failing path reports under
        // "eventShowUcAdvCallBack" and skips with the given data.
        if (!isInit) {
            ULLog.e(TAG, "广告对象还未创建，初始化还未完成,无法展示广告");
            dispatchFailMsgToMc("eventShowUcAdvCallBack", "广告对象还未创建，初始化还未完成,无法展示广告");
            advSkip(data, "adv not init");
            return;
        }
        if (preLoadState == 2) {
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShowUcAdvCallBack", "adv is loading");
            advSkip(data, "adv is loading");
            return;
        }
        if (preLoadState == 3) {
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShowUcAdvCallBack", onLoadFailMsg);
            advSkip(data, onLoadFailMsg);
            // Only the state-3 path and the missing-controller path start a new preload; the
            // loading path leaves the request in flight alone.
            preLoadAdv();
            return;
        }

        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getArg()));
        if (mControllerInter != null) {
            // Opened state, show data and the click flag are set before showAd, so the callbacks
            // report against this request's data.
            setOpened(true);
            setShowData(data);
            clicked = false;
            mControllerInter.showAd();
        } else {
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");
            setOpened(false);
            dispatchFailMsgToMc("eventShowUcAdvCallBack", "广告未加载就绪");
            advSkip(data, "adv not ready");
            preLoadAdv();
        }
    }

    @Override
    public void closeAdv(JsonValue data) {
    }

    @Override
    public void receiveInitState(boolean state) {
        // The state is stored before initAdv runs, so its guard sees it.
        initState = state;
        if (state) {
            initAdv();
        }
    }
}
