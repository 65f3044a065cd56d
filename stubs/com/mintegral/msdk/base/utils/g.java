// 替身: Mintegral SDK 内部类 (无仓库提供), 只含本项目调用的成员
package com.mintegral.msdk.base.utils;

import android.util.Log;

public class g {

    public static void a(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
