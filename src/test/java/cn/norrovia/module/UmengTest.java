/*
 * Checks how app start, commands and activity lifecycle reach UMConfigure and UMGameAgent, mostly
 * by reading the UMGameAgent log tag. GameHarness.start() clears old logs, so each expected list
 * begins with init and onResume.
 */
package cn.norrovia.module;

import static cn.norrovia.GameHarness.command;
import static cn.norrovia.GameHarness.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.norrovia.GameHarness;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UmengTest {

    @Test
    public void appStartInitsUmengWithConfig() {
        //ULApplication -> ApplicationULUmeng.onFakeCreate
        assertTrue(UMConfigure.getInitStatus());
        // Init happens at application start, before any activity, with debug logging on and the
        // configured app key.
        assertTrue(UMConfigure.isDebugLog());
        assertEquals("5f0000000000000000000000", UMConfigure.sAppkey);
    }

    @Test
    public void commandReachesListenersAndModules() {
        GameHarness.start();
        final List<Object> heard = new ArrayList<>();
        // A listener added after start receives the command data unchanged, while the module logs
        // its own exchange.
        ULEventDispatcher.getInstance().addEventListener("/c/payResult", 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                heard.add(event.data);
            }
        });
        command("/c/payResult", "{\"code\":1,\"payData\":{\"payId\":\"1\"}}");
        assertEquals("[{\"code\":1,\"payData\":{\"payId\":\"1\"}}]", heard.toString());
        //ULUmeng.onJsonRpcCall: 配置的价格 600 分 = 6 元
        assertTrue(logs("UMGameAgent").get(logs("UMGameAgent").size() - 1).startsWith("exchange money=6.0 currencyType= coin=6.0 channel=5 orderId="));
    }

    @Test
    public void gameEventsReachUmGameAgent() {
        GameHarness.start();
        String megadata = "/c/megadataServer";
        // A second gameLevelComplete for level 3 is dropped because no level is running. Result 1
        // logs finishLevel and 0 logs failLevel.
        command(megadata, "[\"gameLevelStart\",\"3\"]");
        command(megadata, "[\"gameLevelComplete\",\"3\",\"1\"]");
        command(megadata, "[\"gameLevelComplete\",\"3\",\"1\"]");
        command(megadata, "[\"gameLevelStart\",\"4\"]");
        command(megadata, "[\"gameLevelComplete\",\"4\",\"0\"]");
        // For coins the last argument becomes the item: reward, 50, level4 logs item=level4/reward
        // price=50.0 trigger=1. gameCoinLost maps to use, and itemConsume's fifth value 2 is the
        // number.
        command(megadata, "[\"gameCoinAdd\",\"reward\",\"50\",\"level4\"]");
        command(megadata, "[\"gameCoinLost\",\"revive\",\"20\",\"level4\"]");
        command(megadata, "[\"itemBuy\",\"sword\",\"30\",\"weapon\"]");
        command(megadata, "[\"itemConsume\",\"potion\",\"5\",\"drug\",\"2\"]");
        // commonEvent adds nothing under this tag; the expected list has no entry for it.
        command(megadata, "[\"commonEvent\",\"open_shop\"]");
        //数字参数取其值
        command(megadata, "[\"gameLevelStart\",12]");
        //第二次结束时已无进行中的关卡, 不上报
        assertEquals("[init, onResume, startLevel level=3, finishLevel level=3, startLevel level=4, failLevel level=4,"
                + " bonus item=level4/reward number=1 price=50.0 trigger=1, use item=level4/revive number=1 price=20.0,"
                + " buy item=sword number=1 price=30.0, use item=potion number=2 price=5.0, startLevel level=12]", logs("UMGameAgent").toString());
    }

    @Test
    public void payResultRules() {
        GameHarness.start();
        // payId 9 is not configured and gives price 0, and code 0 logs nothing. That leaves three
        // entries: init, onResume and one exchange.
        command("/c/payResult", "{\"code\":1,\"payData\":{\"payId\":\"9\"}}");
        command("/c/payResult", "{\"code\":0,\"payData\":{\"payId\":\"1\"}}");
        List<String> logs = logs("UMGameAgent");
        //未配置的 payId 用默认价格 0; 失败不上报
        assertEquals(3, logs.size());
        assertTrue(logs.get(2).startsWith("exchange money=0.0 "));
    }

    @Test
    public void sessionsFollowTheGameActivity() {
        ActivityController<?> game = GameHarness.start();
        // pause then resume adds exactly onPause and onResume, one session call per activity step.
        game.pause().resume();
        assertEquals("[init, onResume, onPause, onResume]", logs("UMGameAgent").toString());
    }
}
