/*
 * Declares the Activity lifecycle steps (onCreate without a Bundle) plus hooks named after
 * Activity's configuration, new-intent, window-attach, back-press and result callbacks.
 */
package cn.norrovia.base.myinterface;

import android.content.Intent;
import android.content.res.Configuration;

public interface ULILifeCycle {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

    void onAttachedToWindow();

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
