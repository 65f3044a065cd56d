/*
 * Defines the callbacks every SDK module implements; NorroViaManager creates modules by configured
 * name and calls their init, dispose and JSON command hooks.
 */
package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

/**
 * 模块基类, 由 NorroViaManager 按配置创建
 */
public abstract class ULModuleBase {
    public abstract void onInitModule();

    public abstract void onDisposeModule();

    public abstract String onJsonAPI(String jsonData);

    public abstract String onJsonRpcCall(String jsonData);

    public abstract JsonObject onResultChannelInfo(JsonObject info);
}
