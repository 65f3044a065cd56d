/*
 * Lists the callbacks ULApplication forwards to each module delegate, mirroring the Application
 * methods of the same names.
 */
package cn.norrovia.base.myinterface;

import android.content.Context;
import android.content.res.Configuration;

public interface ULIApplication {
    void onFakeCreate();

    void onFakeAttachBaseContext(Context base);

    void onFakeConfigurationChanged(Configuration newConfig);

    void onFakeLowMemory();
}
