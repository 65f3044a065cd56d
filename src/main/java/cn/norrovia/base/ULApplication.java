/*
 * Forwards the application's lifecycle callbacks to optional per-module delegates. For each name
 * in a_sdk_modules it tries to load cn.norrovia.module.application.Application plus that name,
 * skipping names without such a class. Delegates are created in attachBaseContext and then receive
 * the base context, creation, configuration and low-memory calls in configuration order.
 */
package cn.norrovia.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import cn.norrovia.base.myinterface.ULIApplication;

import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;

public class ULApplication extends Application {
    private static final String TAG = "ULApplication";
    private static ULApplication mApplication;
    private final ArrayList<ULIApplication> applications = new ArrayList<>();

    public static ULApplication getMApplication() {
        return mApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must be set before the config is read, because ULConfig opens its asset through this
        // instance.
        mApplication = this;
        //按配置的模块创建对应的 Application 代理
        for (JsonValue name : ULConfig.getConfigJsonObject().get("a_sdk_modules").asArray()) {
            try {
                Class<?> cls = Class.forName("cn.norrovia.module.application.Application" + name.asString());
                applications.add((ULIApplication) cls.newInstance());
            } catch (ClassNotFoundException e) {
                // A missing delegate class is expected and logged at info level; any other
                // creation failure is logged as an error.
                ULLog.i(TAG, name.asString() + " 无 Application 代理");
            } catch (Exception e) {
                ULLog.e(TAG, "create application fail:" + e);
            }
        }
        for (ULIApplication application : applications) {
            application.onFakeAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        for (ULIApplication application : applications) {
            application.onFakeCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (ULIApplication application : applications) {
            application.onFakeConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (ULIApplication application : applications) {
            application.onFakeLowMemory();
        }
    }
}
