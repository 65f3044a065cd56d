/*
 * Shows a UC NGA banner in its own window at the bottom of the game screen and reports each step
 * to the shared ad manager and ad record. Nothing is preloaded: initAdv only sets the preload
 * state, and the real request happens in showAdv. showAdv checks initState, adds a fresh container
 * through the window manager, and loads the ad into it with a new listener. onReadyAd keeps the
 * controller and shows it. Close, error, dispose and manual close all end in removeBanner, which
 * runs on the UI thread to detach the container and close the controller.
 */
package cn.norrovia.module.sdk;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGABannerListener;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAdController;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULAdvUcBanner extends ULAdvObjectBase {
    private static final String TAG = "ULAdvUcBanner";

    //需要一个额外状态，避免重复统计点击广告
    private boolean clicked = false;

    /**
     * Set only in onReadyAd and cleared in removeBanner, so it is non-null only while a loaded
     * banner is live.
     */
    private NGABannerController mControllerBanner;//广告控制器
    private WindowManager windowManager;
    /**
     * Sits in the window manager rather than the activity's view tree, and each show replaces it.
     */
    private RelativeLayout bannerContainer;
    private NGABannerProperties properties;
    private NGABannerListener ngaBannerListener;

    public ULAdvUcBanner(String arg) {
        // The ad key joins the class name, "_" and arg, so arg "123" gives "ULAdvUcBanner_123".
        super(arg, ULAdvManager.typeExp.banner.name(), String.format("%s%s%s", ULAdvUcBanner.class.getSimpleName(), "_", arg));
        setStatisticsAdvertiser("ULUcAdv");
    }

    //------------------------------------------------------------------------------------------
    //*********************************广告生命周期**********************************************
    //------------------------------------------------------------------------------------------

    @Override
    protected void initAdv() {
        // Only sets the preload state; no request is sent until showAdv.
        setPreLoadState(1);
    }

    @Override
    protected void loadAdv() {

    }

    private void addContainer(Context context) {
        // An earlier container still attached is removed first, so repeated shows do not stack
        // banner windows.
        if (bannerContainer != null && bannerContainer.getParent() != null) {
            windowManager.removeView(bannerContainer);
        }

        bannerContainer = new RelativeLayout(context);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设定 bannerContainer 显示到屏幕底端
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // 设置 bannerContainer 能够接受用户的 Touch 事件
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // FLAG_NOT_FOCUSABLE keeps key focus with the game window, and touches outside the banner
        // pass through to it.
        windowManager.addView(bannerContainer, params);
    }

    private void removeBanner() {
        // Posted to the game activity's UI thread because it touches views and the window manager.
        // The null checks make repeat calls harmless, since a second run finds both fields
        // cleared.
        NorroViaManager.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerContainer != null) {
                    bannerContainer.removeAllViews();
                    bannerContainer.removeAllViewsInLayout();
                    if (bannerContainer.getParent() != null) {
                        windowManager.removeView(bannerContainer);
                    }
                    bannerContainer = null;
                }

                if (mControllerBanner != null) {
                    // After closing, the reference is dropped so the next show waits for a new
                    // onReadyAd.
                    mControllerBanner.closeAd();
                    mControllerBanner = null;
                }
            }
        });
    }

    @Override
    protected void receiveSetVersion() {
        // A version update reruns initAdv, which only resets the preload state.
        initAdv();
    }

    @Override
    public void receiveInitState(boolean initState) {
        // Stores the SDK init result; showAdv refuses to run while it is false.
        this.initState = initState;
        //初始化完成后去缓存
        if (initState) {
            initAdv();
        }
    }

    @Override
    protected void receiveMainActivityCreate() {

    }

    @Override
    public String getMainClassName() {
        // Names ULAdvUc as the main class; showAdv takes the app id from it.
        return ULAdvUc.class.getSimpleName();
    }

    @Override
    public void onInitModule() {

    }

    @Override
    public void onDisposeModule() {
        // Disposing the module tears down any visible banner.
        removeBanner();
    }

    @Override
    public void showAdv(JsonObject json) {

        // If init has not succeeded, only a skip with the request json is reported; no view or
        // request is made.
        if (!initState) {
            ULLog.e(TAG, "sdk未初始化，或初始化失败");
            ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), "sdk未初始化，或初始化失败", json);
            return;
        }
        //记录一下showdata
        setShowData(json);
        //通知展示开始了
        ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey());
        //每一步都记录广告日志
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getArg()));

        // The window manager is fetched once from the game activity and reused on later shows.
        if (windowManager == null) {
            windowManager = (WindowManager) NorroViaManager.getGameActivity().getSystemService(Context.WINDOW_SERVICE);
        }

        // Each show gets a new listener. Callbacks report with getShowData, which holds the json
        // of the most recent show.
        ngaBannerListener = new NGABannerListener() {
            @Override
            public void onShowAd() {
                ULLog.i(TAG, "onShowAd");
                // Resetting the flag on each show lets one click be reported per displayed banner.
                clicked = false;
                setOpened(true);
                //每一步都记录广告日志
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onShowAd", getArg()));

                //---------------------通用广告SDK生命周期回调------------------
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "show adv success", null, getShowData());
            }

            @Override
            public void onClickAd() {
                ULLog.i(TAG, "onClickAd");
                //每一步都记录广告日志
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onClickAd", getArg()));
                //---------------------通用广告SDK生命周期回调------------------
                if (!clicked) {
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "click adv", null, getShowData());
                }
            }

            @Override
            public void onCloseAd() {
                ULLog.i(TAG, "onCloseAd");
                //每一步都记录广告日志
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onCloseAd", getArg()));
                // On close, the banner is removed, then marked not opened, and the close is
                // reported last.
                removeBanner();
                setOpened(false);
                //---------------------通用广告SDK生命周期回调------------------
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
            }

            @Override
            public void onErrorAd(int code, String msg) {
                // Code 5 with message "timeout" gives "code=5;msg=timeout". That text is stored,
                // sent to the module-check callback event, and reported as a skip before teardown.
                String failMsg = "code=" + code + ";msg=" + msg;
                ULLog.e(TAG, "onErrorAd:" + failMsg);
                //每一步都记录广告日志
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onErrorAd", getArg(), failMsg));
                onLoadFailMsg = failMsg;
                setOpened(false);
                dispatchFailMsgToMc("eventShowUcAdvCallBack", onLoadFailMsg);
                advSkip(getShowData(), failMsg);
                removeBanner();
            }

            @Override
            public void onRequestAd() {
                ULLog.i(TAG, "onRequestAd");
                //每一步都记录广告日志
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onRequestAd", getArg()));
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T t) {
                ULLog.i(TAG, "onReadyAd");
                //每一步都记录广告日志
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onReadyAd", getArg()));
                // The controller is kept so removeBanner can close it later.
                mControllerBanner = (NGABannerController) t;
                mControllerBanner.showAd();
            }


        };

        // The container has to exist first, because the properties take it as the banner's target
        // view.
        addContainer(NorroViaManager.getGameActivity());
        properties = new NGABannerProperties(NorroViaManager.getGameActivity(), ULAdvUc.appId, getArg(), bannerContainer);
        properties.setListener(ngaBannerListener);
        NGASDKFactory.getNGASDK().loadAd(properties);
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject json) {
        // Returns null: this banner handles no channel-info, JSON API or RPC requests.
        return null;
    }

    @Override
    public String onJsonAPI(String json) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String json) {
        return null;
    }

    /**
     * 手动关闭，SDK统一入口的手动关闭
     *
     * @param json
     */
    @Override
    public void closeAdv(JsonValue json) {
        // Manual close runs the same teardown, then reports both the close and the response. json
        // must be a JSON object, because asObject throws otherwise.
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "closeAdv", getArg()));
        removeBanner();
        setOpened(false);
        ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), json.asObject());
        ULAdvManager.responseCloseAdvResult(json, 1, "close adv");
    }
}
