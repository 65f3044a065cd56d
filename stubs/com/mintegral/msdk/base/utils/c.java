// 替身: Mintegral SDK 内部类 (无仓库提供), 只含本项目调用的成员
package com.mintegral.msdk.base.utils;

import android.content.Context;

public class c {

    // 包的安装来源, 未知时为空串
    @SuppressWarnings("deprecation")
    public static String a(String packageName, Context context) {
        try {
            String source = context.getPackageManager().getInstallerPackageName(packageName);
            return source == null ? "" : source;
        } catch (Throwable t) {
            return "";
        }
    }
}
