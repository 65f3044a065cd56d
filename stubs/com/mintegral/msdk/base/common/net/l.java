// 替身: Mintegral SDK 内部类 (无仓库提供), 只含本项目调用的成员
package com.mintegral.msdk.base.common.net;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class l {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void a(String key, String value) {
        params.put(key, value);
    }

    // 按加入顺序拼成 k=v&k2=v2
    public String b() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
