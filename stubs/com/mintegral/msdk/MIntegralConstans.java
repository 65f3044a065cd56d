// 替身: Mintegral SDK 内部类 (无仓库提供), 只含本项目调用的成员
package com.mintegral.msdk;

public class MIntegralConstans {
    public static boolean DEBUG = false;
}
