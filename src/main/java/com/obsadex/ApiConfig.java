/*
 * Holds the request base address in a static field that callers can reassign.
 */
package com.obsadex;

public class ApiConfig {
    // 请求地址, 测试时指向本机的替身服务
    public static String baseUrl = "http://localhost:8080/openapi/ad/v3";
}
