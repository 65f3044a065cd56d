/*
 * Runs the Uc ad objects end to end through GameHarness. Each test starts the game, sends
 * /c/showAdv or /c/closeAdv, advances virtual time, taps rendered views and compares the exact
 * messages collected in sent. The fields keep the cop object's app id and ad list. restore() puts
 * those back together with NGASDK.requestMillis, so one test's edits do not reach the next. Each
 * advKey equals its ad-list entry, for example ULAdvUcVideo_2000000004.
 */
package cn.norrovia.module;

import static cn.norrovia.GameHarness.command;
import static cn.norrovia.GameHarness.idle;
import static cn.norrovia.GameHarness.sent;
import static cn.norrovia.GameHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.norrovia.GameHarness;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.adv.ULAdvManager;
import cn.sirius.nga.NGASDK;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UcAdvTest {
    /**
     * The cop object is shared, and JUnit builds a new instance for each test, so these fields
     * hold the values from before the test body edits them.
     */
    private final JsonObject cop = ULConfig.getCopJsonObject();
    private final JsonValue appId = cop.get("s_sdk_uc_app_id");
    private final JsonValue advList = cop.get("a_sdk_adv_list");

    @After
    public void restore() {
        // Undoes the 5000 set by slowSplashIsSkippedAfterThreeSeconds.
        NGASDK.requestMillis = 500;
        cop.set("s_sdk_uc_app_id", appId).set("a_sdk_adv_list", advList);
    }

    /**
     * Rebuilds the exact line the game listener records. Key order matters here because every
     * check is plain string equality.
     */
    private static String result(String advKey, String type, String result, String msg) {
        return "/c/showAdvResult {\"advKey\":\"" + advKey + "\",\"type\":\"" + type + "\",\"result\":\"" + result + "\",\"msg\":\"" + msg + "\"}";
    }

    @Test
    public void splashShowsClosesAndReturnsToGame() {
        Activity splash = GameHarness.startSplash(GameHarness.start().get());
        // 600 virtual ms is enough for the splash to show. The close arrives within the next 4000
        // ms, and after it the splash activity is finishing.
        idle(600);
        assertEquals("[" + result("ULAdvUcSplash_2000000001", "splash", "show", "show adv success") + "]", sent.toString());
        idle(4000);
        assertEquals(result("ULAdvUcSplash_2000000001", "splash", "close", "close adv"), sent.get(1));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void slowSplashIsSkippedAfterThreeSeconds() {
        // A 5000 ms request exceeds the 3-second splash limit, so at 3100 ms the only message is a
        // fail and the splash has already finished.
        NGASDK.requestMillis = 5000;
        Activity splash = GameHarness.startSplash(GameHarness.start().get());
        idle(3100);
        assertEquals("[" + result("ULAdvUcSplash_2000000001", "splash", "fail", "request time is too lang") + "]", sent.toString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void bannerShowsClicksOnceAndCloses() {
        GameHarness.start();
        command("/c/showAdv", "{\"type\":\"banner\"}");
        idle(600);
        // Two taps on the banner produce one click message: the expected list below holds a single
        // click result.
        assertTrue(tap("横幅广告 2000000002"));
        assertTrue(tap("横幅广告 2000000002"));
        // Closing by command yields the banner's close result and also /c/closeAdvResult with code
        // 1.
        command("/c/closeAdv", "{\"type\":\"banner\"}");
        String key = "ULAdvUcBanner_2000000002";
        assertEquals("[" + result(key, "banner", "show", "show adv success") + ", " + result(key, "banner", "click", "click adv")
                + ", " + result(key, "banner", "close", "close adv") + ", /c/closeAdvResult {\"code\":1,\"msg\":\"close adv\"}]", sent.toString());

        //横幅自己的关闭按钮
        sent.clear();
        command("/c/showAdv", "{\"type\":\"banner\"}");
        idle(600);
        // The banner's own × button closes it too; sent.get(1) is the close that follows the show.
        assertTrue(tap("×"));
        assertEquals(result(key, "banner", "close", "close adv"), sent.get(1));
    }

    @Test
    public void interShowsPausesSoundAndPreloadsAgain() {
        GameHarness.start();
        //还在加载中
        command("/c/showAdv", "{\"type\":\"inter\"}");
        String key = "ULAdvUcInter_2000000003";
        // Showing before the preload finishes fails at once with "adv is loading", with no idling
        // needed.
        assertEquals("[" + result(key, "inter", "fail", "adv is loading") + "]", sent.toString());
        idle(600);
        sent.clear();
        command("/c/showAdv", "{\"type\":\"inter\"}");
        // Once loaded, the show is synchronous. Sound pauses after the show result and resumes
        // before the close result.
        assertTrue(tap("×"));
        assertEquals("[" + result(key, "inter", "show", "show adv success") + ", /c/pauseSound {}, /c/resumeSound {}, "
                + result(key, "inter", "close", "close adv") + "]", sent.toString());
        //关闭后重新预加载, 就绪后可再展示
        idle(600);
        command("/c/showAdv", "{\"type\":\"inter\"}");
        // Index 4: the first four entries are the earlier show, pause, resume and close, so the
        // fifth is the show after the reload.
        assertEquals(result(key, "inter", "show", "show adv success"), sent.get(4));
    }

    @Test
    public void videoCompletesClosesAndFallsBackToTheNextObject() {
        //第一个视频对象缺广告位, 加载失败
        cop.set("a_sdk_adv_list", new JsonArray().add("ULAdvUcVideo_").add("ULAdvUcVideo_2000000004"));
        GameHarness.start();
        idle(600);
        // The entry without a position id fails to load once, and the failure is counted under
        // that entry in ULAdvManager.advFailCount.
        assertEquals(Integer.valueOf(1), ULAdvManager.advFailCount.get("ULAdvUcVideo_"));
        command("/c/showAdv", "{\"type\":\"video\"}");
        // Advancing NGASDK.playMillis lets the video run to its end before × is tapped. For video,
        // pauseSound comes before the show result, unlike inter.
        idle(NGASDK.playMillis);
        assertTrue(tap("×"));
        String key = "ULAdvUcVideo_2000000004";
        assertEquals("[/c/pauseSound {}, " + result(key, "video", "show", "show adv success") + ", /c/resumeSound {}, "
                + result(key, "video", "close", "close adv") + "]", sent.toString());

        //只剩失败的对象时, 游戏收到失败
        cop.set("a_sdk_adv_list", new JsonArray().add("ULAdvUcVideo_"));
        // With only the failing entry left, the show fails at once with that entry's load error
        // text.
        GameHarness.start();
        idle(600);
        command("/c/showAdv", "{\"type\":\"video\"}");
        assertEquals("[" + result("ULAdvUcVideo_", "video", "fail", "code=2;msg=positionId is empty") + "]", sent.toString());
    }

    @Test
    public void emptyAppIdRefusesEveryUcAd() {
        // An empty app id must give exactly one fail message for each of banner, inter and video.
        cop.set("s_sdk_uc_app_id", "");
        GameHarness.start();
        idle(600);
        for (String type : new String[]{"banner", "inter", "video"}) {
            sent.clear();
            command("/c/showAdv", "{\"type\":\"" + type + "\"}");
            assertEquals(1, sent.size());
            assertTrue(sent.get(0), sent.get(0).contains("\"result\":\"fail\""));
        }
    }
}
