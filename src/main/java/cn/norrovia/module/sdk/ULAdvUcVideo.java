/*
 * Wraps one video ad slot from the cn.sirius.nga SDK, keyed by its arg, and reports its lifecycle
 * to ULAdvManager. Setup runs once, when a game activity exists and the init state is true. It
 * builds one shared listener and starts a preload, and loadAdv hands that listener to the SDK.
 * onReadyAd stores the controller and sets state 1, onErrorAd sets state 3, and showAdv chooses
 * its path from that state and the stored controller. After each close or error the controller is
 * destroyed and a new load is started.
 */
package cn.norrovia.module.sdk;

import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULAdvUcVideo extends ULAdvObjectBase {
    private final static String TAG = ULAdvUcVideo.class.getSimpleName();

    private NGAVideoController mControllerVideo;
    private NGAVideoProperties properties;

    public ULAdvUcVideo(String arg) {
        // The ad key is the class name, an underscore, then the arg; for arg "1001" it is
        // "ULAdvUcVideo_1001".
        super(arg, ULAdvManager.typeExp.video.name(), String.format("%s%s%s", ULAdvUcVideo.class.getSimpleName(), "_", arg));
        setStatisticsAdvertiser("ULUcAdv");
    }

    @Override
    public String getMainClassName() {
        // Names ULAdvUc as the main class this object is grouped under; loadAdv also takes its
        // appId from that class.
        return ULAdvUc.class.getSimpleName();
    }

    private NGAVideoListener ngaVideoListener;
    /**
     * Set on the first click of a show and cleared just before each showAd, so at most one click
     * event is reported per show.
     */
    private boolean clicked = false;

    @Override
    protected void initAdv() {
        if (NorroViaManager.getGameActivity() == null) {
            return;
        }
        if (!initState) {
            return;
        }
        if (isInit) {
            return;
        }
        // The flag is set before any SDK work, so later calls from receiveSetVersion or
        // receiveInitState return early and only one listener and one preload are created.
        isInit = true;
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", getArg()));
        ngaVideoListener = new NGAVideoListener() {
            @Override
            public void onCompletedAd() {
                ULLog.i(TAG, "onCompletedAd");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onCompletedAd", getArg()));
                // Success is reported on completion, not in onShowAd, which only pauses the game
                // sound.
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "show adv success", null, getShowData());
            }

            @Override
            public void onShowAd() {
                ULLog.i(TAG, "onShowAd");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onShowAd", getArg()));
                ULAdvManager.pauseSound();
            }

            @Override
            public void onClickAd() {
                ULLog.i(TAG, "onClickAd");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onClickAd", getArg()));
                if (!clicked) {
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "click adv", null, getShowData());
                }
            }

            @Override
            public void onCloseAd() {
                ULLog.i(TAG, "onCloseAd:");
                if (mControllerVideo != null) {
                    // Destroying and nulling the controller sends showAdv down its not-ready path
                    // until the preLoadAdv at the end of this method leads to a new onReadyAd.
                    mControllerVideo.destroyAd();
                    mControllerVideo = null;
                }
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onCloseAd", getArg()));
                setOpened(false);
                ULAdvManager.resumeSound();
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
                preLoadAdv();
            }

            @Override
            public void onErrorAd(int code, String msg) {
                String errorMsg = "code=" + code + ";msg=" + msg;
                ULLog.e(TAG, "onErrorAd:" + errorMsg);
                if (mControllerVideo != null) {
                    mControllerVideo.destroyAd();
                    mControllerVideo = null;
                }
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onErrorAd", getArg(), errorMsg));
                // Kept so that a later showAdv in the failed state can pass the same message back
                // to its caller.
                onLoadFailMsg = errorMsg;
                // State 1 means onReadyAd had already fired, so the error hit a loaded ad and is
                // reported to the caller as a skipped show; otherwise it is counted as a load
                // failure for this key.
                if (getPreLoadState() == 1) {
                    setOpened(false);
                    dispatchFailMsgToMc("eventShowUcAdvCallBack", errorMsg);
                    advSkip(getShowData(), errorMsg);
                } else {
                    ULAdvManager.addAdvFailCount(getAdvKey());
                }
                // Set only after the branch above, which must still see the old state; reLoadAdv
                // then starts another attempt.
                setPreLoadState(3);
                reLoadAdv();
            }

            @Override
            public void onRequestAd() {
                ULLog.i(TAG, "onRequestAd:");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onRequestAd", getArg()));
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T t) {
                ULLog.i(TAG, "onReadyAd");
                mControllerVideo = (NGAVideoController) t;
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onReadyAd", getArg()));
                // Only this callback moves the slot to ready, and showAdv also needs
                // mControllerVideo to be non-null.
                setPreLoadState(1);
            }
        };
        preLoadAdv();
    }

    @Override
    protected void loadAdv() {
        // Depends on ngaVideoListener built in initAdv; each load builds new properties bound to
        // the current game activity.
        properties = new NGAVideoProperties(NorroViaManager.getGameActivity(), ULAdvUc.appId, getArg());
        properties.setListener(ngaVideoListener);
        NGASDKFactory.getNGASDK().loadAd(properties);
    }

    @Override
    protected void receiveMainActivityCreate() {
    }

    @Override
    protected void receiveSetVersion() {
        initAdv();
    }

    @Override
    public void onInitModule() {
    }

    @Override
    public void onDisposeModule() {
        if (mControllerVideo != null) {
            mControllerVideo.destroyAd();
            mControllerVideo = null;
        }
    }

    @Override
    public void showAdv(JsonObject json) {
        //没有进行初始化
        if (!isInit) {
            ULLog.e(TAG, "广告对象还未创建，初始化还未完成,无法展示广告");
            dispatchFailMsgToMc("eventShowUcAdvCallBack", "广告对象还未创建，初始化还未完成,无法展示广告");
            advSkip(json, "adv not init");
            return;
        }

        // State 2 is treated as a load in progress, so the show is skipped without starting
        // another load.
        if (preLoadState == 2) {
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShowUcAdvCallBack", "adv is loading");
            advSkip(json, "adv is loading");
            return;
        }

        // State 3 comes from onErrorAd; the stored error text is returned, and a new preload
        // starts so that a later call may succeed.
        if (preLoadState == 3) {
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShowUcAdvCallBack", onLoadFailMsg);
            advSkip(json, onLoadFailMsg);
            preLoadAdv();
            return;
        }
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getArg()));
        if (mControllerVideo != null) {
            ULLog.i(TAG, "hasCacheAd:" + mControllerVideo.hasCacheAd());
            setOpened(true);
            // Stored before showAd because the listener callbacks read it through getShowData for
            // click, completion and close events.
            setShowData(json);
            clicked = false;
            mControllerVideo.showAd();
        } else {
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");
            setOpened(false);
            dispatchFailMsgToMc("eventShowUcAdvCallBack", "广告未加载就绪");
            advSkip(json, "adv not ready");
            preLoadAdv();
        }
    }

    @Override
    public void closeAdv(JsonValue jsonValue) {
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
        // A false state is only stored; true calls initAdv, whose own guards stop a second setup.
        if (initState) {
            initAdv();
        }
    }
}
