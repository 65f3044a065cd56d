/*
 * Plays the game side against the SDK under Robolectric. GameActivity passes each lifecycle step
 * to NorroViaManager and records what the SDK dispatches on four result and sound commands into
 * the static sent list. play() starts the game, builds the splash from the intent the game started
 * and lets virtual time run. It then replays a JSON-lines file: cmd lines go to onJsonRpcCall, tap
 * lines click visible text, and wait lines advance the looper. Last, libraries() sends two
 * requests to a local AdServer and calls VideoUtils. GameHarness reuses sent and tap().
 */
package cn.norrovia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import com.bytedance.sdk.openadsdk.core.video.util.VideoUtils;
import com.eclipsesource.json.JsonObject;
import com.obsadex.ApiConfig;
import com.obsadex.request.CleverCampaignRequest;
import com.obsadex.request.KeywordRequest;
import com.obsadex.request.RequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import adserver.AdServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 示例: 扮演游戏 (及玩家) 一方. mvn test -Dtest=GameExample [-Dcommands=文件]
 * 命令文件每行一个 json: {"cmd":..,"data":..} 为游戏指令; {"tap":"文字"} 点击屏幕上该文字; {"wait":毫秒} 等待.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    //SDK 发回游戏的消息 "cmd json"
    public static final List<String> sent = new ArrayList<>();

    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The listeners are added after this call, so anything the manager dispatches
            // synchronously while creating is not recorded in sent.
            NorroViaManager.onCreate(this);
            //打印 SDK 发回游戏的消息
            for (String cmd : new String[]{"/c/showAdvResult", "/c/closeAdvResult", "/c/pauseSound", "/c/resumeSound"}) {
                // Each callback uses priority 0 and appends "type data" to sent. Nothing here
                // clears the list, so entries build up until GameHarness.start() clears it.
                ULEventDispatcher.getInstance().addEventListener(cmd, 0, new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        sent.add(event.type + " " + event.data);
                        System.out.println(">>> SDK -> game " + event.type + " " + event.data);
                    }
                });
            }
        }

        @Override
        protected void onResume() {
            super.onResume();
            NorroViaManager.onResume(this);
        }

        @Override
        protected void onPause() {
            super.onPause();
            NorroViaManager.onPause(this);
        }

        @Override
        protected void onDestroy() {
            NorroViaManager.onDestroy(this);
            super.onDestroy();
        }
    }

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Robolectric records started activities but does not launch them, so the splash is built
        // by hand from the intent the game started.
        ULSplashActivity splash = Robolectric.buildActivity(ULSplashActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // Advances 5 seconds of virtual time so the splash's delayed steps can run; isFinishing()
        // then shows whether it closed itself.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        System.out.println(">>> splash finished: " + splash.isFinishing());

        String file = System.getProperty("commands", "src/example/commands.jsonl");
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println(">>> " + line);
            JsonObject json = JsonObject.readFrom(line);
            // Keys are tried in the order cmd, tap, wait, so a line carrying several acts only on
            // the first. The whole line, not just its data, goes to onJsonRpcCall.
            if (json.get("cmd") != null) {
                NorroViaManager.onJsonRpcCall(line);
            } else if (json.get("tap") != null) {
                System.out.println(">>> tapped: " + tap(json.get("tap").asString()));
            } else if (json.get("wait") != null) {
                ShadowLooper.idleMainLooper(json.get("wait").asLong(), TimeUnit.MILLISECONDS);
            }
            // Every line, waits included, gets one extra virtual second so posted results land
            // before the next line.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        libraries(game);
    }

    //点击屏幕 (各窗口) 上显示该文字的控件
    public static boolean tap(String text) {
        // Reads WindowManagerGlobal's private mViews to get the root view of every attached
        // window, dialogs included. It iterates a copy so that a click which opens or closes a
        // window cannot disturb the loop.
        ArrayList<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : new ArrayList<>(roots)) {
            View view = find(root, text);
            if (view != null) {
                // Only the first match is clicked, searching windows in mViews order; performClick
                // returns true only when a click listener ran.
                return view.performClick();
            }
        }
        return false;
    }

    /**
     * Depth-first search for a shown TextView (subclasses such as Button count) whose whole text
     * equals text, so "×" matches only a view showing exactly that symbol.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    //库的部分: 两个 com.obsadex 请求 (发往本机的广告服务替身) 与 VideoUtils
    private static void libraries(Activity game) throws Exception {
        AdServer server = AdServer.start();
        ApiConfig.baseUrl = server.getUrl();
        String[] packages = System.getProperty("packages", "com.example.puzzle,com.example.racing").split(",");

        CleverCampaignRequest clever = new CleverCampaignRequest(RuntimeEnvironment.getApplication());
        clever.setCleverType("2");
        clever.setCleverUpdateValue(1);
        clever.loadPackages(Arrays.asList(packages));
        waitMain(2000);

        KeywordRequest keyword = new KeywordRequest(RuntimeEnvironment.getApplication());
        keyword.setListener(new RequestListener() {
            @Override
            public void onSuccess(String content) {
                System.out.println(">>> keyword answer: " + content);
            }

            @Override
            public void onFailed(String msg) {
                System.out.println(">>> keyword failed: " + msg);
            }
        });
        keyword.requestAds(packages[0], "nick", Arrays.asList("casual"), System.getProperty("keywords", "puzzle"), "adult");
        waitMain(2000);
        server.stop();

        // Expected output is 25 and 12:34: 30000 of 120000 is a quarter, and 754000 ms is 754 s,
        // or 12 min 34 s.
        System.out.println(">>> VideoUtils.calculatePercent(30000, 120000) = " + VideoUtils.calculatePercent(30000, 120000));
        System.out.println(">>> VideoUtils.formatTime(754000) = " + VideoUtils.formatTime(754000));
        VideoUtils.setFullscreen(game.getWindow().getDecorView(), true);
        System.out.println(">>> setFullscreen(true): systemUiVisibility = " + game.getWindow().getDecorView().getSystemUiVisibility());
    }

    //后台线程的应答投递到主线程, 等待并执行
    private static void waitMain(long millis) throws InterruptedException {
        // Waits on the real clock in 100 ms steps, 20 rounds for 2000, and drains the main looper
        // after each. Replies come from real threads, so only advancing virtual time would not let
        // them arrive.
        for (long i = 0; i < millis; i += 100) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }
}
