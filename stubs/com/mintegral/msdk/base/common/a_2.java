// 替身: Mintegral SDK 内部类 (无仓库提供), 只含本项目调用的成员
package com.mintegral.msdk.base.common;

public class a_2 {
    // is_clever 的取值
    public static String v = "1";
}
