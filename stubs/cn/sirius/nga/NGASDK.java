// 替身: UC NGA 广告 SDK (无仓库提供), 只含本项目调用的成员
package cn.sirius.nga;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;

import cn.sirius.nga.properties.NGAProperties;
import cn.sirius.nga.properties.NGAdListener;

public class NGASDK {
    //模拟的网络请求耗时
    public static long requestMillis = 500;
    //视频广告的播放时长
    public static long playMillis = 15000;

    public interface InitCallback {
        void onInitSuccess(Object o);

        void onInitFail(Throwable t);
    }

    NGASDK() {
    }

    public void init(Activity activity, Map<String, Object> args, InitCallback callback) {
        Object appId = args == null ? null : args.get("appId");
        if (appId == null || appId.toString().isEmpty()) {
            callback.onInitFail(new IllegalArgumentException("appId is empty"));
        } else {
            callback.onInitSuccess(null);
        }
    }

    public void loadAd(final NGAProperties properties) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final NGAdListener listener = properties.getListener();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestAd();
            }
        });
        //请求耗时过后回调结果
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(properties.getAppId())) {
                    listener.onErrorAd(1, "appId is empty");
                } else if (TextUtils.isEmpty(properties.getPositionId())) {
                    listener.onErrorAd(2, "positionId is empty");
                } else {
                    NGAd.of(properties, handler).ready();
                }
            }
        }, requestMillis);
    }
}
