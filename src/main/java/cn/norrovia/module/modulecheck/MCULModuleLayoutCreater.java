/*
 * Builds the common views for the check panels in code, with small fixed text and weight-based
 * rows.
 */
package cn.norrovia.module.modulecheck;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

//测试面板的通用控件, 全部代码创建
public class MCULModuleLayoutCreater {

    //模块的竖直布局
    public static LinearLayout getModuleCommonLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    //回调信息文本
    public static TextView getModuleCommonText(Context context) {
        TextView textView = new TextView(context);
        // setTextSize with a bare float uses scaled pixels, so this and the other text views here
        // use 10sp.
        textView.setTextSize(10.0f);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    //拦截触摸, 不向下传递
    public static void setInterceptListener(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch event, so the view's own onTouchEvent, and
                // with it any click listener, never runs.
                return true;
            }
        });
    }

    //水平的一行
    public static LinearLayout getSameLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // The row height is a fixed 100 pixels, not scaled by density.
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        return layout;
    }

    public static TextView getSameText(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(10.0f);
        textView.setGravity(Gravity.CENTER);
        // Width 0 with a weight shares the row's width by weight. Text, blank and edit weigh 2,
        // 0.2 and 2, so out of 4.2 the text and edit each take about 47.6 percent and the blank
        // about 4.8.
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
        return textView;
    }

    public static EditText getSameEdit(Context context, String hint) {
        EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setTextSize(10.0f);
        editText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
        return editText;
    }

    //空白间隔
    public static View getBlankView(Context context) {
        View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.2f));
        return view;
    }
}
