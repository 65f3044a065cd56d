/*
 * Hooks Umeng analytics into the application lifecycle. onFakeCreate reads the debug flag and push
 * secret from the shared config JSON, which default to false and an empty string. It then sets SDK
 * logging from that flag, initializes the common SDK as a phone device on the application object,
 * and selects legacy automatic page collection. The attach, configuration-change and low-memory
 * hooks do nothing.
 */
package cn.norrovia.module.application;

import android.content.Context;
import android.content.res.Configuration;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.myinterface.ULIApplication;
import cn.norrovia.utils.ULTool;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class ApplicationULUmeng implements ULIApplication {
    @Override
    public void onFakeCreate() {
        //是否开启调试日志
        boolean debugLog = ULTool.GetJsonValBoolean(ULConfig.getConfigJsonObject(), "debug", false);
        //推送信息
        String pushSecret = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "push_secret", "");
        //调试日志开关
        UMConfigure.setLogEnabled(debugLog);
        //友盟CommonSDK的初始化接口
        UMConfigure.init(ULApplication.getMApplication(),
                UMConfigure.DEVICE_TYPE_PHONE,
                pushSecret
        );
        UMConfigure.setProcessEvent(true);  //支持多进程打点
        //设置页面收集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
    }

    @Override
    public void onFakeAttachBaseContext(Context base) {

    }

    @Override
    public void onFakeConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onFakeLowMemory() {

    }
}
