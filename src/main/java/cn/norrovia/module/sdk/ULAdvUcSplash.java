/*
 * Shows a one-shot splash ad of the NGA SDK on the splash activity, requesting it only at show
 * time instead of preloading. showAdv adds a full-screen container to
 * ULSplashActivity.splashActivity, starts a 3-second timer and requests the ad with a listener
 * that reports show, click, close and errors to ULAdvManager. The outcome is set by whichever
 * comes first: the ad becoming ready, being shown or failing, or the timer firing. The ready,
 * shown and error callbacks cancel the timer by its name, while the timer and the error callback
 * remove the container and report a skip. After the ad closes, control passes back to the splash
 * activity after a short delay.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAWelcomeListener;
import cn.sirius.nga.properties.NGAWelcomeProperties;
import cn.sirius.nga.properties.NGAdController;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.utils.timer.schedule.Job;
import cn.norrovia.utils.timer.schedule.ScheduledManager;
import cn.norrovia.utils.timer.trigger.SimpleTrigger;
import cn.norrovia.utils.timer.trigger.Trigger;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Date;

public class ULAdvUcSplash extends ULAdvObjectBase {
    private static final String TAG = "ULAdvUcSplash";
    /**
     * Created and attached to the splash activity on each show; removeSplashView detaches it and
     * clears the field on the main thread.
     */
    private FrameLayout splashContainer;
    /**
     * Timer for the current request; non-null tells the callbacks a timeout may still be pending,
     * and it is cleared when the timeout fires.
     */
    private SimpleTrigger splashRequestTask;
    private boolean clicked = false; //标识广告是否被点击过，调用过ULAdvManager.onAdvObjectLifeCycleClick会置为true。

    public ULAdvUcSplash(String arg) {
        super(arg, ULAdvManager.typeExp.splash.name(), String.format("%s%s%s", ULAdvUcSplash.class.getSimpleName(), "_", arg));
        setStatisticsAdvertiser("ULUcAdv");
    }

    @Override
    protected void loadAdv() {
    }

    @Override
    protected void initAdv() {
        // Splash ads get no preload (loadAdv is empty); the slot is put straight into state 1 once
        // the SDK init succeeds.
        preLoadState = 1;
    }

    @Override
    protected void receiveSetVersion() {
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

    }

    @Override
    public void showAdv(JsonObject data) {
        // The static reference can be null once the splash activity is released; this case returns
        // without any lifecycle callback.
        Activity splashActivity = ULSplashActivity.splashActivity;
        if (splashActivity == null) {
            ULLog.e(TAG, "开屏activity载体已被释放，无法展示开屏广告");
            return;
        }

        // Unlike a missing activity, an SDK that failed or has not initialised is reported as a
        // skip, so the caller can move on.
        if (!initState) {
            ULLog.e(TAG, "sdk未初始化，或初始化失败");
            ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), "sdk未初始化，或初始化失败", data);
            return;
        }

        setShowData(data);
        ULAdvManager.onAdvObjectLifeCycleRequest(this.getAdvKey());

        // The timer starts before the container is built and the load is sent, so the 3 s limit
        // covers the whole request.
        startSplashRequestTimer(data);

        // MATCH_PARENT in both directions lets the ad cover the whole activity; addContentView
        // places it over the existing content.
        splashContainer = new FrameLayout(splashActivity);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        splashActivity.addContentView(splashContainer, containerParams);

        NGAWelcomeProperties properties = new NGAWelcomeProperties(ULSplashActivity.splashActivity, ULAdvUc.appId, getArg(),
                splashContainer);

        NGAWelcomeListener listener = new NGAWelcomeListener() {
            @Override
            public void onTimeTickAd(long time) {
                ULLog.i(TAG, "onTimeTickAd:" + time);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onTimeTickAd:" + time, getArg()));
            }

            @Override
            public void onShowAd() {
                ULLog.i(TAG, "onShowAd");
                // The name passed to cancel must match the one given to the trigger; the null
                // check skips the cancel after the timer has already fired.
                if (splashRequestTask != null) {
                    ULLog.i(TAG, "onShowAd: 定时任务内有回调，取消定时");
                    ScheduledManager.getInstance().cancel("startSplashRequestTimer");
                }
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onShowAd", getArg()));
                setOpened(true);
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "show adv success", null, getShowData());
                // Records on the splash activity that an ad was actually displayed.
                ULSplashActivity.setSplashShown(true);
            }

            @Override
            public void onClickAd() {
                ULLog.i(TAG, "onClickAd");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onClickAd", getArg()));
                // clicked is reset after each request in showAdv, so each show reports at most one
                // click.
                if (!clicked) {
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "click adv", null, getShowData());
                }
            }

            @Override
            public void onCloseAd() {
                ULLog.i(TAG, "onCloseAd");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onCloseAd", getArg()));
                setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
                // Closing waits 500 ms on the main looper, and only then calls calcCanJump(true),
                // and only if the splash activity is not paused at that moment.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!ULSplashActivity.isPaused()) {
                            ULSplashActivity.calcCanJump(true);
                        }
                    }
                }, 500);
            }

            @Override
            public void onErrorAd(int code, String msg) {
                // E.g. code 5 and msg "x" give "code=5;msg=x", which is passed on to the skip
                // report.
                String msgTmp = "code=" + code + ";msg=" + msg;
                ULLog.i(TAG, "onErrorAd:" + msgTmp);
                if (splashRequestTask != null) {
                    ULLog.i(TAG, "onErrorAd: 定时任务内有回调，取消定时");
                    ScheduledManager.getInstance().cancel("startSplashRequestTimer");
                }
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onErrorAd", msgTmp, getArg()));
                // On error the container is removed and a skip reported, but no failure message is
                // dispatched, unlike the timeout path.
                removeSplashView();
                ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), msgTmp, getShowData());
            }

            @Override
            public void onRequestAd() {
                ULLog.i(TAG, "onRequestAd");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onRequestAd", getArg()));
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T t) {
                ULLog.i(TAG, "onReadyAd");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onReadyAd", getArg()));
                // Being ready also cancels the timeout, so a display that comes after a ready
                // response is not cut off by the 3 s limit.
                if (splashRequestTask != null) {
                    ULLog.i(TAG, "onReadyAd: 定时任务内有回调，取消定时");
                    ScheduledManager.getInstance().cancel("startSplashRequestTimer");
                }
            }
        };

        properties.setListener(listener);
        NGASDKFactory.getNGASDK().loadAd(properties);
        // Reset after the request is sent; the SDK callbacks, including clicks, arrive later.
        clicked = false;
    }

    /**
     * 开启一个定时,在3s检查是否有返回，无返回则取消开屏
     */
    private void startSplashRequestTimer(JsonObject data) {
        ULLog.i(TAG, "startSplashRequestTimer: 启动一个定时");
        // The deadline is 3000 ms after the current time, e.g. a request made at time t times out
        // at t + 3000 ms unless a callback cancels it first.
        splashRequestTask = new SimpleTrigger("startSplashRequestTimer", new Date(System.currentTimeMillis() + 3000), new Job() {
            @Override
            public void execute(Trigger trigger) {
                // The work is posted to the main looper because it removes views and reports
                // results. Cancelling by name and clearing the field stop the callbacks from
                // cancelling again later.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ULLog.i(TAG, "startSplashRequestTimer: 定时时间到了还未取消");
                        ScheduledManager.getInstance().cancel("startSplashRequestTimer");
                        splashRequestTask = null;
                        // 移除了开屏view
                        removeSplashView();
                        // A timeout reports both a skip with the original show data and the
                        // failure message "request time is too lang" to the caller.
                        advSkip(data, "request time is too lang");
                        dispatchFailMsgToMc("eventShowUcAdvCallBack", "request time is too lang");
                    }
                });
            }
        });

        ScheduledManager.getInstance().schedule(splashRequestTask);
    }

    /**
     * 移除开屏页
     */
    private void removeSplashView() {
        // Android views may only be changed on the UI thread, so the removal is posted and runs
        // after the current callback returns.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The null check makes repeated calls harmless; the field is cleared only when the
                // container still had a parent, so a container without a parent stays referenced.
                if (splashContainer != null) {
                    splashContainer.removeAllViews();
                    splashContainer.removeAllViewsInLayout();
                    ViewGroup parentView = (ViewGroup) splashContainer.getParent();
                    if (parentView != null) {
                        parentView.removeView(splashContainer);
                        splashContainer = null;
                    }
                }
            }
        });
    }

    @Override
    public void closeAdv(JsonValue data) {
    }

    @Override
    public void receiveInitState(boolean state) {
        // Only a true state triggers initAdv; a false state leaves preLoadState as it was, and
        // showAdv then reports a skip through its initState check.
        initState = state;
        if (state) {
            initAdv();
        }
    }
}
