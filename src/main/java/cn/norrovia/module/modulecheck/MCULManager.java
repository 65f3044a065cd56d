/*
 * Builds a scrollable dialog with a close text at the top and a check panel for each configured
 * module that has one. Panels are found by module name and removed again when the dialog is
 * dismissed.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;

import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;

//模块测试面板, 由游戏调用打开
public class MCULManager {

    private static final String TAG = "MCULManager";
    /**
     * Holds the activity from the last showModuleCheck call.
     */
    public static Activity sActivity;

    /**
     * Creates views and shows a dialog directly, so it must be called on the UI thread.
     */
    public static void showModuleCheck(Activity activity) {
        sActivity = activity;
        final ArrayList<MCULBase> panels = new ArrayList<>();
        LinearLayout layout = MCULModuleLayoutCreater.getModuleCommonLayout(activity);
        TextView textClose = MCULModuleLayoutCreater.getModuleCommonText(activity);
        textClose.setText("关闭");
        textClose.setGravity(Gravity.CENTER);
        layout.addView(textClose);
        for (JsonValue value : ULConfig.getConfigJsonObject().get("a_sdk_modules").asArray()) {
            String name = value.asString();
            MCULBase panel;
            try {
                // The panel class is cn.norrovia.module.modulecheck.MC plus the module name, built
                // with its public no-argument constructor; modules without one are logged and
                // skipped.
                panel = (MCULBase) Class.forName("cn.norrovia.module.modulecheck.MC" + name).getConstructor().newInstance();
            } catch (Exception e) {
                ULLog.i(TAG, "no module check for " + name);
                continue;
            }
            // initView runs before the root layout is read, so the panel can build it there.
            panel.initView();
            layout.addView(panel.getGroupLayout());
            panels.add(panel);
        }
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(layout);
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(scrollView);
        textClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //关闭时移除各模块界面
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Any dismissal, not only the close text, removes every panel that was added.
                for (MCULBase panel : panels) {
                    panel.removeView();
                }
            }
        });
        dialog.show();
    }
}
