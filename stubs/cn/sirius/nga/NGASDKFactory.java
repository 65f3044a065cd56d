// 替身: UC NGA 广告 SDK (无仓库提供), 只含本项目调用的成员
package cn.sirius.nga;

public class NGASDKFactory {
    private static final NGASDK sdk = new NGASDK();

    public static NGASDK getNGASDK() {
        return sdk;
    }
}
