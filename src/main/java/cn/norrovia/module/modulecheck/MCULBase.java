/*
 * Abstract panel for one module in the module check dialog; MCULManager calls initView, then reads
 * getGroupLayout, and calls removeView when the dialog closes.
 */
package cn.norrovia.module.modulecheck;

import android.view.View;

//测试面板中一个模块的界面
public abstract class MCULBase {

    //模块界面的根布局
    public abstract View getGroupLayout();

    public abstract void initView();

    public abstract void removeView();

    public abstract void onClick();

    public abstract void initData();

    public abstract void updateUi();
}
