/*
 * Static helpers for the video player UI: a playback percentage clamped to 0–100, an mm:ss label
 * built from milliseconds, and switching immersive fullscreen on a decor view. The methods are
 * independent and share only the cached API level.
 */
package com.bytedance.sdk.openadsdk.core.video.util;

import android.os.Build;
import android.view.View;

public class VideoUtils {

    private static final int sdkVersion = Build.VERSION.SDK_INT;

    public static int calculatePercent(long currentPosition,long totalDuration){
        int percent = 0;
        // A non-positive duration skips the division and yields 0; for example, 30000 of 120000
        // gives 25.
        if(totalDuration > 0){
            double duration = totalDuration;
            double position = currentPosition;
            // Doubles avoid integer division, and the cast truncates toward zero.
            percent = (int) (position/duration*100);
        }
        //最小值0，最大值100
        percent = Math.min(Math.max(0,percent),100);
        return percent;
    }

    public static String formatTime(long time){
        StringBuilder buffer = new StringBuilder();
        // Minutes are not wrapped at an hour, so 3725000 ms formats as "62:05".
        long minutes = time / 1000 / 60;
        // For 3725000: 3725000 % 3600000 = 125000, then % 60000 = 5000, then / 1000 = 5 seconds.
        long seconds = time % 3600000 % 60000 / 1000;
        if (minutes >= 10){
            buffer.append(minutes);
        }else if(minutes >0){
            buffer.append(0);
            buffer.append(minutes);
        }else{
            buffer.append(0);
            buffer.append(0);
        }
        buffer.append(":");
        if(seconds >= 10){
            buffer.append(seconds);
        }else if(seconds >0){
            buffer.append(0);
            buffer.append(seconds);
        }else{
            buffer.append(0);
            buffer.append(0);
        }
        return buffer.toString();
    }

    public static void setFullscreen(View decorView, boolean immersive) {
        if (decorView == null) {
            return;
        }

        if (!immersive) {
            // Replaces all earlier flags, which restores the system bars.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            // Older levels fall back to fewer flags.
            if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }
    }
}
