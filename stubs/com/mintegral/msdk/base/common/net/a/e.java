// 替身: Mintegral SDK 内部类 (无仓库提供), 只含本项目调用的成员
package com.mintegral.msdk.base.common.net.a;

import android.os.Build;

import com.mintegral.msdk.base.common.net.l;

public class e {

    // 加入公共设备参数
    public static void d(l params) {
        params.a("platform", "1");
        params.a("os_version", Build.VERSION.RELEASE);
    }
}
