/*
 * Tests CleverCampaignRequest and KeywordRequest against a local AdServer that answers with the
 * request's decoded parameters as JSON, so each test can assert what was sent. Every test gets its
 * own server, and baseUrl is pointed at it. tearDown restores the URL saved at construction and
 * stops the server. Recorder captures the callbacks, and await() pumps the main looper until one
 * arrives.
 */
package com.obsadex.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import adserver.AdServer;
import com.obsadex.ApiConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ObsadexRequestTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when the instance is built, before setUp replaces baseUrl, so tearDown can restore the
     * original.
     */
    private final String savedUrl = ApiConfig.baseUrl;
    private AdServer server;

    /**
     * Both fields stay null until a callback runs; only the latest value is kept.
     */
    static class Recorder implements RequestListener {
        String success;
        String failure;

        public void onSuccess(String content) {
            success = content;
        }

        public void onFailed(String msg) {
            failure = msg;
        }

        // 后台线程的结果投递到主线程, 最多等约 5 秒
        Recorder await() throws InterruptedException {
            // Runs at most 100 rounds of 50 ms, about 5 s, and stops early once either field is
            // set, so callers must check which one it was.
            for (int i = 0; i < 100 && success == null && failure == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = AdServer.start();
        ApiConfig.baseUrl = server.getUrl();
    }

    @After
    public void tearDown() {
        ApiConfig.baseUrl = savedUrl;
        server.stop();
    }

    @Test
    public void cleverRequestSendsPackagesAndFixedFields() throws Exception {
        String pkg = app.getPackageName();
        // Gives the app's own package a known installer, which is expected back as pkg_source.
        app.getPackageManager().setInstallerPackageName(pkg, "com.android.vending");
        CleverCampaignRequest request = new CleverCampaignRequest(app);
        request.setCleverType("2");
        request.setCleverUpdateValue(3);
        Recorder recorder = new Recorder();
        request.listener = recorder;
        request.loadPackages(Arrays.asList(pkg, "com.other.game"));

        JSONObject answer = new JSONObject(recorder.await().success);
        // The request stores its url, which must be baseUrl followed by ?p=, the only query
        // parameter the server reads.
        assertTrue(request.url, request.url.startsWith(ApiConfig.baseUrl + "?p="));
        // Packages keep list order, and each has an empty v.
        assertEquals("[{\"p\":\"" + pkg + "\",\"v\":\"\"},{\"p\":\"com.other.game\",\"v\":\"\"}]",
                answer.getJSONArray("clever").toString());
        // Name and value pairs: clever_update echoes the 3 set above, and the other values do not
        // come from the test's input.
        String[] expected = {"clever_type", "2", "clever_update", "3", "ad_num", "1", "tnum", "0",
                "only_impression", "1", "ping_mode", "1", "offset", "0", "pkg_source", "com.android.vending"};
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], expected[i + 1], answer.getString(expected[i]));
        }
    }

    @Test
    public void cleverRequestWithNullListDoesNothing() throws Exception {
        CleverCampaignRequest request = new CleverCampaignRequest(app);
        Recorder recorder = new Recorder();
        request.listener = recorder;
        // A null list must do nothing: after 300 ms there is no url, no callback and no server
        // log.
        request.loadPackages(null);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(request.url);
        assertNull(recorder.success);
        assertNull(recorder.failure);
        // The server logs each request it handles, so an empty list means no request arrived.
        assertTrue(ShadowLog.getLogsForTag("AdServer").isEmpty());
    }

    @Test
    public void keywordRequestSendsOneItemAndIsClever() throws Exception {
        KeywordRequest request = new KeywordRequest(app);
        Recorder recorder = new Recorder();
        request.setListener(recorder);
        // Maps package, name, list, keyword and last argument to p, v, ul, kw and fl. package_name
        // is the app's own package, not the first argument.
        request.requestAds("com.game", "Game", Arrays.asList("rpg", "puzzle"), "dragon", "free");

        JSONObject answer = new JSONObject(recorder.await().success);
        assertEquals("[{\"p\":\"com.game\",\"v\":\"Game\",\"ul\":[\"rpg\",\"puzzle\"],\"kw\":\"dragon\",\"fl\":\"free\"}]",
                answer.getJSONArray("clever").toString());
        assertEquals("1", answer.getString("is_clever"));
        assertEquals(app.getPackageName(), answer.getString("package_name"));
    }

    @Test
    public void keywordRequestReportsFailureWhenNoServerListens() throws Exception {
        // Port 0 picks a free port, which is closed again so the request has nothing to connect
        // to.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = socket.getLocalPort();
        socket.close();
        ApiConfig.baseUrl = "http://127.0.0.1:" + port + "/openapi/ad/v3";
        KeywordRequest request = new KeywordRequest(app);
        Recorder recorder = new Recorder();
        request.setListener(recorder);
        // A null list is passed here; only the failure path is checked.
        request.requestAds("com.game", "Game", null, "dragon", "free");

        assertNotNull(recorder.await().failure);
        assertNull(recorder.success);
    }
}
