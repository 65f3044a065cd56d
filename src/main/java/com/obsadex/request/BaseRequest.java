/*
 * Issues HTTP GET requests when messages arrive on a main-thread handler and reports the outcome
 * to a listener. Message id cleverMessageId fetches url, and keywordMessageId fetches the base
 * address joined by "?" to extraParams' b(). Each of these fields must be set before the matching
 * message is sent. get() reads the response on a new thread and posts the result back to the main
 * thread.
 */
package com.obsadex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mintegral.msdk.base.common.net.l;
import com.obsadex.ApiConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public abstract class BaseRequest {
    protected Context context;
    protected l baseParams;
    protected l extraParams;
    protected String url;
    protected RequestListener listener;
    protected int cleverMessageId = 1;
    protected int keywordMessageId = 2;
    /**
     * The ids are compared when each message is handled, so changing cleverMessageId or
     * keywordMessageId later changes dispatch for messages not yet handled.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == cleverMessageId) {
                get(url);
            } else if (msg.what == keywordMessageId) {
                get(ApiConfig.baseUrl + "?" + extraParams.b());
            }
        }
    };

    public BaseRequest(Context context) {
        this.context = context;
    }

    protected void addRequestParams(l params) {
        // Passes the key "package_name" and the app's package name to params' a().
        params.a("package_name", context.getPackageName());
    }

    // 子线程发 GET, 结果回到主线程
    private void get(final String address) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                try {
                    body = read(address);
                } catch (Exception e) {
                    // Falling back to toString() keeps error non-null whenever an exception was
                    // caught, so a null msg below reliably means success.
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                final String content = body;
                final String msg = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no listener set, the result is dropped.
                        if (listener == null) {
                            return;
                        }
                        if (msg == null) {
                            listener.onSuccess(content);
                        } else {
                            listener.onFailed(msg);
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(String address) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try {
            int code = conn.getResponseCode();
            // Any status other than 200 fails, e.g. a 404 reaches onFailed as "http 404".
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("http " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString(StandardCharsets.UTF_8.name());
        } finally {
            // Runs on the error path as well, so the connection is released after a thrown status
            // error.
            conn.disconnect();
        }
    }
}
