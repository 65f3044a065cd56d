/*
 * Holds the state of a single ad placement: its type, key and argument, its preload state, the
 * data of the show in progress and whether it is open. Subclasses implement init, load, show and
 * close. preLoadAdv marks loading and calls loadAdv. reLoadAdv schedules one delayed retry per
 * failure round, and a successful load re-arms it through setPreLoadState(1).
 */
package cn.norrovia.base.adv;

import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBase;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public abstract class ULAdvObjectBase extends ULModuleBase {
    private static final String TAG = "ULAdvObjectBase";
    //重新加载的延时
    private static final long RELOAD_DELAY = 10000;

    private final String arg;
    private final String advType;
    private final String advKey;
    protected boolean initState;
    protected boolean isInit;
    //预加载状态: 1 就绪, 2 加载中, 3 失败
    protected int preLoadState;
    protected String onLoadFailMsg;
    private JsonObject showData;
    private boolean opened;
    private String statisticsAdvertiser;
    private String statisticsType;
    //本轮失败已重试的次数，加载成功后清零
    private int reLoadCount;

    public ULAdvObjectBase(String arg, String advType, String advKey) {
        this.arg = arg;
        this.advType = advType;
        this.advKey = advKey;
        // The statistics type starts equal to the ad type until setStatisticsType changes it.
        this.statisticsType = advType;
    }

    protected abstract void initAdv();

    protected abstract void loadAdv();

    protected abstract void receiveSetVersion();

    protected abstract void receiveMainActivityCreate();

    public abstract String getMainClassName();

    public abstract void showAdv(JsonObject data);

    public abstract void closeAdv(JsonValue data);

    public abstract void receiveInitState(boolean initState);

    public void receiveMainClassInitState(boolean initState) {
        receiveInitState(initState);
    }

    protected void preLoadAdv() {
        ULLog.i(TAG, "preLoadAdv:" + advKey);
        setPreLoadState(2);
        loadAdv();
    }

    protected void reLoadAdv() {
        //每轮失败只重试一次，避免死循环
        if (reLoadCount > 0) {
            return;
        }
        // Example: a load fails, and this first call sets the count to 1 and schedules a retry. If
        // that retry fails too, later calls return at once until a success sets state 1 and resets
        // the count.
        reLoadCount++;
        // Posted to the main looper with RELOAD_DELAY in milliseconds, so the retry and loadAdv
        // run on the main thread ten seconds later.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                //期间已重新加载过则不再加载
                if (preLoadState == 3) {
                    // Reloads only if the state is still 3 (failed) when the delay ends; a load
                    // that succeeded or is running in the meantime is left alone.
                    preLoadAdv();
                }
            }
        }, RELOAD_DELAY);
    }

    protected void advSkip(JsonObject data, String msg) {
        // Hands the failure to ULAdvManager, which tries the next object of the same type or
        // reports fail to the game.
        ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), msg, data);
    }

    protected void dispatchFailMsgToMc(String event, String msg) {
        ULEventDispatcher.getInstance().dispatchEventWith(event, msg);
    }

    public int getPreLoadState() {
        return preLoadState;
    }

    public void setPreLoadState(int preLoadState) {
        this.preLoadState = preLoadState;
        if (preLoadState == 1) {
            reLoadCount = 0;
        }
    }

    public String getArg() {
        return arg;
    }

    public String getAdvType() {
        return advType;
    }

    public String getAdvKey() {
        return advKey;
    }

    public JsonObject getShowData() {
        return showData;
    }

    public void setShowData(JsonObject showData) {
        this.showData = showData;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public void setStatisticsAdvertiser(String statisticsAdvertiser) {
        this.statisticsAdvertiser = statisticsAdvertiser;
    }

    public void setStatisticsType(String statisticsType) {
        this.statisticsType = statisticsType;
    }
}
