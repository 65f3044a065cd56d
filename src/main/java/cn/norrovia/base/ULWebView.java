/*
 * Opens a URL in a dialog over the game activity, with a close text above the web view, and tells
 * the game through the event dispatcher when the dialog goes away.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

public class ULWebView {
    private static final String TAG = "ULWebView";

    //在游戏界面上弹出网页
    public static void ulWebView(JsonObject params) {
        // Requires NorroViaManager.onCreate to have stored the game activity; the views are built
        // inside runOnUiThread, as Android requires for view and dialog work.
        final Activity activity = NorroViaManager.getGameActivity();
        final String url = ULTool.GetJsonVal(params, "url", "");
        ULLog.i(TAG, "ulWebView:" + url);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(activity);
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                TextView closeView = new TextView(activity);
                closeView.setText("关闭");
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                WebView webView = new WebView(activity);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadUrl(url);
                layout.addView(closeView);
                // The web view fills the space left under the one-line close text.
                layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                dialog.setContentView(layout);
                //关闭时通知
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // Fires on every dismissal, whether from the close text or another way
                        // such as the back key, and sends eventWebviewClose with null data.
                        ULEventDispatcher.getInstance().dispatchEventWith("eventWebviewClose", null);
                    }
                });
                dialog.show();
            }
        });
    }
}
