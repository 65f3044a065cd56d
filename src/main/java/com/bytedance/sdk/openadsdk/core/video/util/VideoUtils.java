package com.bytedance.sdk.openadsdk.core.video.util;

import android.os.Build;
import android.view.View;

public class VideoUtils {

    private static final int sdkVersion = Build.VERSION.SDK_INT;

    public static int calculatePercent(long currentPosition,long totalDuration){
        int percent = 0;
        if(totalDuration > 0){
            double duration = totalDuration;
            double position = currentPosition;
            percent = (int) (position*1.0/duration*100);
        }
        //最小值0，最大值100
        percent = Math.min(Math.max(0,percent),100);
        return percent;
    }

    public static String formatTime(long time){
        StringBuilder buffer = new StringBuilder();
        long minute_s = time / 1000 / 60;
        long second_s = time % 3600000 % 60000 / 1000;
        if (minute_s >= 10){
            buffer.append(minute_s);
        }else if(minute_s >0){
            buffer.append(0);
            buffer.append(minute_s);
        }else{
            buffer.append(0);
            buffer.append(0);
        }
        buffer.append(":");
        if(second_s >= 10){
            buffer.append(second_s);
        }else if(second_s >0){
            buffer.append(0);
            buffer.append(second_s);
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
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            if (sdkVersion >= 19) {
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (sdkVersion >= 16) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }
    }
}
