/*
 * Shows a splash screen that requests a splash ad in onCreate and closes itself once ULAdvManager
 * reports it may return to the game. State is kept in static fields reset in each onCreate, so
 * calcCanJump works without an instance. A jump requested while paused waits until onResume.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.os.Bundle;

import cn.norrovia.base.adv.ULAdvManager;

import com.eclipsesource.json.JsonObject;

public class ULSplashActivity extends Activity {
    private static final String TAG = "ULSplashActivity";

    public static Activity splashActivity;
    //是否可以回到游戏
    private static boolean canJump;
    private static boolean paused;
    private static boolean splashShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashActivity = this;
        canJump = false;
        paused = false;
        splashShown = false;
        //像游戏一样请求开屏广告
        ULAdvManager.showAdv(new JsonObject().add("type", ULAdvManager.typeExp.splash.name()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        //暂停期间已可跳转，回来后跳转
        if (canJump) {
            jump();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        splashActivity = null;
    }

    public static void calcCanJump(boolean canJump) {
        ULSplashActivity.canJump = canJump;
        // Called with true when a splash ad fails. If onCreate's request finds no splash object,
        // this runs while paused is still false, so the activity finishes during onCreate.
        if (canJump && !paused) {
            jump();
        }
    }

    //关闭开屏页，回到游戏
    private static void jump() {
        ULLog.i(TAG, "jump, splashShown:" + splashShown);
        // Null after onDestroy, so a late jump does nothing.
        if (splashActivity != null) {
            splashActivity.finish();
        }
    }

    public static boolean isPaused() {
        return paused;
    }

    public static void setSplashShown(boolean shown) {
        splashShown = shown;
    }
}
