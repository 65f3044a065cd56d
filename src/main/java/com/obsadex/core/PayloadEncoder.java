/*
 * Encodes text as UTF-8 and then Base64 in a form that can be placed in a URL as is.
 */
package com.obsadex.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class PayloadEncoder {

    // URL 安全的 Base64, 不换行不补位
    public static String encode(String content) {
        // Without padding, "a" becomes "YQ" instead of "YQ==".
        return Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
