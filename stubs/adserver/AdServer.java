// 替身: com.obsadex 请求所访问的广告服务器 (本机 HTTP 服务), 解出请求参数原样答回
package adserver;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class AdServer {
    private static final String TAG = "AdServer";
    private static final String PATH = "/openapi/ad/v3";
    private final HttpServer server;

    private AdServer(HttpServer server) {
        this.server = server;
    }

    public static AdServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int code = 200;
                String body;
                try {
                    body = decode(exchange.getRequestURI().getRawQuery()).toString();
                } catch (Exception e) {
                    code = 400;
                    body = String.valueOf(e.getMessage());
                }
                Log.i(TAG, "request " + code + ": " + body);
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type",
                        code == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
                exchange.sendResponseHeaders(code, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return new AdServer(server);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    // 取出 p, URL 安全 Base64 解出参数串, 逐项解码
    private static JSONObject decode(String query) throws Exception {
        String p = null;
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("p=")) {
                    p = URLDecoder.decode(pair.substring(2), "UTF-8");
                }
            }
        }
        if (p == null || p.isEmpty()) {
            throw new IllegalArgumentException("missing payload p");
        }
        String params = new String(Base64.getUrlDecoder().decode(p), StandardCharsets.UTF_8);
        JSONObject result = new JSONObject();
        for (String pair : params.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int index = pair.indexOf('=');
            if (index < 0) {
                throw new IllegalArgumentException("bad param: " + pair);
            }
            String key = URLDecoder.decode(pair.substring(0, index), "UTF-8");
            String value = URLDecoder.decode(pair.substring(index + 1), "UTF-8");
            if ("clever".equals(key)) {
                // clever 为标准 Base64 的 JSON 数组
                result.put(key, new JSONArray(new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8)));
            } else {
                result.put(key, value);
            }
        }
        return result;
    }
}
