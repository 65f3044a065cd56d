// 替身: UC NGA 广告 SDK (无仓库提供), 只含本项目调用的成员
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public abstract class NGAProperties {
    private final Activity activity;
    private final String appId;
    private final String positionId;
    private final ViewGroup container;
    private NGAdListener listener;

    NGAProperties(Activity activity, String appId, String positionId, ViewGroup container) {
        this.activity = activity;
        this.appId = appId;
        this.positionId = positionId;
        this.container = container;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAppId() {
        return appId;
    }

    public String getPositionId() {
        return positionId;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public NGAdListener getListener() {
        return listener;
    }

    public void setListener(NGAdListener listener) {
        this.listener = listener;
    }
}
