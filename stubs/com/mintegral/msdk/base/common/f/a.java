// 替身: Mintegral SDK 内部类 (无仓库提供), 只含本项目调用的成员
package com.mintegral.msdk.base.common.f;

public abstract class a {

    public abstract void a();

    public abstract void b();

    public interface b {
        void a(int step);
    }

    public static class a_2 {
        // 任务完成
        public static final int e = 5;
    }
}
