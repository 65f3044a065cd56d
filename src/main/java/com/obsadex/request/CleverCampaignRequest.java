/*
 * Builds the query URL for a "clever" campaign request. loadPackages stores a package list and
 * hands loadCallback to the TaskManager executor. The callback turns the list into a JSON array of
 * {p, v} entries, stores its helper-transformed text as "clever" in baseParams, adds the fixed
 * fields, and encodes everything with PayloadEncoder into the "p" query of url. When the executor
 * reports step a_2.e, cleverMessageId is posted to the handler. cleverType and cleverUpdateValue
 * are read inside the callback, so their setters must run before loadPackages.
 */
package com.obsadex.request;

import android.content.Context;
import android.text.TextUtils;

import com.obsadex.ApiConfig;
import com.obsadex.core.PayloadEncoder;
import com.obsadex.task.TaskManager;
import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.base.common.net.l;
import com.mintegral.msdk.base.utils.g;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 构建 clever 请求参数与请求地址
 */

public final class CleverCampaignRequest extends BaseRequest {
    private String logTag = "ReqCampaignManager";
    private String cleverType = "1";
    private List<String> packageList;
    private int cleverUpdateValue = 0;
    private String sourceTag;
    private String firstPackage;
    /**
     * When true, addRequestParams adds ildt=1.
     */
    private boolean ildtEnabled = false;

    private com.mintegral.msdk.base.common.f.a loadCallback = new com.mintegral.msdk.base.common.f.a() {

        @Override
        public final void a() {
            List<String> packageValues = packageList;
            try {
                // A null or empty list skips the clever parameter, but the URL is still built from
                // whatever baseParams already holds.
                if (packageValues != null && packageValues.size() != 0) {
                    JSONArray param = new JSONArray();
                    int size = packageValues.size();
                    // firstPackage must be set here, before addRequestParams below, because type
                    // "2" reads it for pkg_source.
                    if (cleverType.equals("2")) {
                        firstPackage = packageValues.get(0);
                    }
                    for (int i = 0; i < size; i++) {
                        JSONObject item = new JSONObject();
                        item.put("p", packageValues.get(i));
                        // The version field is always sent empty.
                        item.put("v", "");
                        param.put(item);

                    }
                    String jsonResult = com.mintegral.msdk.base.utils.a.b(param.toString());
                    // Without baseParams or a context, neither the packages nor the fixed fields
                    // are added.
                    if (baseParams != null && context != null) {
                        baseParams.a("clever", jsonResult);
                        addRequestParams(baseParams);
                    }
                }
            } catch (Throwable t) {
                if (MIntegralConstans.DEBUG) {
                    t.printStackTrace();
                }
            }
            String payload = "";
            try {
                // Runs even when no packages were added; a failure is only logged.
                com.mintegral.msdk.base.common.net.a.e.d(baseParams);
            } catch (Exception e) {
                g.a(logTag, e.getMessage());
            }
            if (baseParams != null) {
                // url is replaced only when the payload is non-empty; otherwise the previous url
                // stays.
                payload = PayloadEncoder.encode(baseParams.b());
            }

            // 拼url
            if (!TextUtils.isEmpty(payload))
                url = ApiConfig.baseUrl + "?p=" + payload;
        }

        @Override
        public final void b() {
        }
    };

    public CleverCampaignRequest(Context context) {
        super(context);
        // Created once, so every run of the callback writes into the same container.
        baseParams = new l();
    }

    public final void setCleverType(String type) {
        cleverType = type;
    }

    public final void setCleverUpdateValue(int cleverUpdateValue) {
        this.cleverUpdateValue = cleverUpdateValue;
    }

    public final void loadPackages(List<String> packages) {
        // A null list schedules nothing, while an empty list still runs the callback.
        if (packages == null) {
            return;
        }
        this.packageList = packages;
        this.sourceTag = null;
        if (loadCallback != null) {
            TaskManager.getInstance(context).getExecutor().a(loadCallback, new com.mintegral.msdk.base.common.f.a.b() {
                @Override
                public final void a(int step) {
                    // Only the completion step posts a message, and nothing is posted once the
                    // context or handler is gone.
                    if (step == com.mintegral.msdk.base.common.f.a.a_2.e) {
                        if (context == null || handler == null) {
                            return;
                        }
                        handler.sendEmptyMessage(cleverMessageId);
                    }
                }
            });
        }
    }

    @Override
    protected final void addRequestParams(l baseParams) {
        super.addRequestParams(baseParams);
        baseParams.a("clever_type", cleverType);
        baseParams.a("ad_num", "1");
        baseParams.a("tnum", "0");
        baseParams.a("only_impression", "1");
        baseParams.a("ping_mode", "1");
        baseParams.a("offset", "0");

        g.a(logTag, "cleverTypeUpValue:" + cleverUpdateValue);
        // Sent as its decimal text, so 2 becomes "2".
        baseParams.a("clever_update", cleverUpdateValue + "");
        if (cleverType.equals("2")) {
            // Derived from the first package, which is set only while the callback runs with type
            // "2".
            baseParams.a("pkg_source", com.mintegral.msdk.base.utils.c.a(firstPackage, context));
        }
        if (ildtEnabled) {
            baseParams.a("ildt", "1");
        }
    }
}
