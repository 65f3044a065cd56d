/*
 * Tests the Ultralisk URL ad and the module-check panel that can show it. Both render in dialogs,
 * so decor() takes the latest dialog's window and find() searches it by class and optional exact
 * text. The ad is reached two ways: by dispatching eventShowUltraliskUrlAdv with a param, and
 * through MCULManager.showModuleCheck's panel, where select() sets the spinner and text field
 * before the show button is clicked. Results go into GameHarness.sent.
 */
package cn.norrovia.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.norrovia.GameHarness;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.modulecheck.MCULManager;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UltraliskTest {
    /**
     * Shared prefix of SHOW and CLOSE; every test here uses the h5 param, so advKey and type stay
     * fixed.
     */
    private static final String RESULT = "/c/showAdvResult {\"advKey\":\"ULAdvUltraliskUrl_h5\",\"type\":\"url\",\"result\":";
    private static final String SHOW = RESULT + "\"show\",\"msg\":\"show adv success\"}";
    private static final String CLOSE = RESULT + "\"close\",\"msg\":\"close adv\"}";

    @Test
    public void h5AdShowsCopUrlInWebViewAndReportsShowAndClose() {
        GameHarness.start();
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowUltraliskUrlAdv", new JsonObject().add("param", "h5"));
        View web = decor();
        // shadowOf exposes the last URL loaded into the dialog's WebView.
        assertEquals("https://h5.norrovia.cn/adv/index.html", shadowOf(find(web, WebView.class, null)).getLastLoadedUrl());
        find(web, TextView.class, "关闭").performClick();
        // idle(0) runs main-looper tasks that are already due, so the close result posted by the
        // click is recorded before the check.
        GameHarness.idle(0);
        assertEquals(Arrays.asList(SHOW, CLOSE), GameHarness.sent);

        GameHarness.sent.clear();
        // After the close, a /c/showAdv of type url shows the ad again and records only SHOW.
        GameHarness.command("/c/showAdv", "{\"type\":\"url\"}");
        assertEquals(Arrays.asList(SHOW), GameHarness.sent);

        // An unknown param is answered with a toast rather than a result.
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowUltraliskUrlAdv", new JsonObject().add("param", "nope"));
        assertEquals("该参数无对应的广告对象，请检查是否与cop配置的参数一致或响应模板是否有正常使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void panelShowsH5AdAndCallbackAndCleansUpOnClose() {
        View panel = openPanel();
        // Spinner position 1 with param h5 is the combination that shows the ad; position 0 is
        // refused in the next test.
        select(panel, 1, "h5");
        find(panel, TextView.class, "点击展示").performClick();
        assertEquals(Arrays.asList(SHOW), GameHarness.sent);

        // A string dispatched on the callback event appears in the panel as a TextView.
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowUltraliskAdvCallBack", "回调消息");
        assertNotNull(find(panel, TextView.class, "回调消息"));

        find(panel, TextView.class, "关闭").performClick();
        GameHarness.idle(0);
        // Closing removes the panel's views and unregisters the callback event.
        assertNull(find(panel, TextView.class, "点击展示"));
        assertFalse(ULEventDispatcher.getInstance().eventsMap.containsKey("eventShowUltraliskAdvCallBack"));
    }

    @Test
    public void panelRefusesDefaultTypeMissingParamAndUnconfiguredType() {
        View panel = openPanel();
        // Three refusals in turn, each answered by a toast: position 0, an empty param, and a url
        // event with no listeners. None of them sends anything to the game.
        select(panel, 0, "h5");
        TextView action = find(panel, TextView.class, "点击展示");
        action.performClick();
        assertEquals("测试模块:请先选择要展示的广告", ShadowToast.getTextOfLatestToast());

        select(panel, 1, "");
        action.performClick();
        assertEquals("测试模块:请先输入广告参数", ShadowToast.getTextOfLatestToast());

        select(panel, 1, "h5");
        // With eventShowUltraliskUrlAdv removed from eventsMap, the panel reports that the module
        // is not set up in cop.
        ULEventDispatcher.getInstance().eventsMap.remove("eventShowUltraliskUrlAdv");
        action.performClick();
        assertEquals("请检查cop是否配置该广告模块!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, GameHarness.sent.size());
    }

    private static View openPanel() {
        Activity game = GameHarness.start().get();
        MCULManager.showModuleCheck(game);
        // idle(100) lets the panel dialog open before decor() reads the latest dialog.
        GameHarness.idle(100);
        return decor();
    }

    //选择广告类型并输入参数
    private static void select(View panel, int position, String param) {
        // Idles after setting the values so that any selection callback posted to the looper runs
        // before the next click.
        find(panel, Spinner.class, null).setSelection(position, false);
        find(panel, EditText.class, null).setText(param);
        GameHarness.idle(100);
    }

    private static View decor() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    //在界面树中找指定类型(及文字)的控件
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // The TextView cast happens only when text is given, so text may only be passed with
        // TextView types. The search is depth-first, and the first match wins.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
