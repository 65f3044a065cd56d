/*
 * Base for ad SDK modules; it passes the module's init result to the ad objects registered under
 * its simple class name.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.ULModuleBase;

import java.util.ArrayList;

public abstract class ULAdvBase extends ULModuleBase {

    //通知本模块的广告对象初始化结果
    public void notifyInitState(boolean state) {
        // Ad objects are found only if getMainClassName returns this simple class name; when none
        // are registered the call returns quietly.
        ArrayList<ULAdvObjectBase> advObjectList = ULAdvManager.mainName_2_advObjectList.get(getClass().getSimpleName());
        if (advObjectList == null) {
            return;
        }
        for (ULAdvObjectBase advObject : advObjectList) {
            advObject.receiveMainClassInitState(state);
        }
    }

    public void addListener() {
    }
}
