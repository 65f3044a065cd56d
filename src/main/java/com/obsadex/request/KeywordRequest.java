/*
 * Builds request parameters for a keyword-based "clever" query. requestAds stores the package
 * name, nickname, user tags, keywords and filters, then schedules loadCallback on the TaskManager
 * executor. The callback packs them into a one-item JSON array {p, v, ul, kw, fl}, stores its
 * helper-transformed text as "clever" in a fresh parameter set, adds the is_clever flag, and
 * encodes the set into extraParams under "p". When the executor reports step a_2.e,
 * keywordMessageId is posted to the handler.
 */
package com.obsadex.request;

import android.content.Context;
import android.text.TextUtils;

import com.obsadex.core.PayloadEncoder;
import com.obsadex.task.TaskManager;
import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.base.common.net.l;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按包名、关键字与过滤条件构建 clever 请求参数
 */

public final class KeywordRequest extends BaseRequest {
    private String queryKey;
    private String queryValue;
    private String keywords;
    private String filters;
    private List<String> userTags;
    private l requestParams = new l();

    private com.mintegral.msdk.base.common.f.a loadCallback = new com.mintegral.msdk.base.common.f.a() {

        @Override
        public final void a() {
            try {
                String packageNameOfUse = queryKey;
                String packageNicknameOfUser = queryValue;
                List<String> inputTags = userTags;
                String keywords = KeywordRequest.this.keywords;
                String filters = KeywordRequest.this.filters;

                // Null or empty values become "", so p and v are always present as strings.
                if (TextUtils.isEmpty(packageNicknameOfUser)) {
                    packageNicknameOfUser = "";
                }
                if (TextUtils.isEmpty(packageNameOfUse)) {
                    packageNameOfUse = "";
                }
                JSONArray param = new JSONArray();
                JSONObject item = new JSONObject();
                // If a put fails, the partly filled item is still added to the array below.
                try {
                    item.put("p", packageNameOfUse);
                    item.put("v", packageNicknameOfUser);
                    JSONArray userTags = new JSONArray();
                    // Null tags give an empty ul array.
                    if (inputTags != null && inputTags.size() >= 0) {
                        for (int i = 0; i < inputTags.size(); i++)
                            userTags.put(inputTags.get(i));
                    }
                    item.put("ul", userTags);
                    // org.json removes a key whose value is null, so null keywords or filters
                    // leave kw or fl out.
                    item.put("kw", keywords);
                    item.put("fl", filters);
                } catch (Throwable t) {
                    if (MIntegralConstans.DEBUG) {
                        t.printStackTrace();
                    }
                }
                param.put(item);
                String jsonResult = com.mintegral.msdk.base.utils.a.b(param.toString());
                // Rebuilt on every run so fields from an earlier request do not carry over.
                requestParams = new l();
                if (requestParams != null && context != null)
                    requestParams.a("clever", jsonResult);
                addRequestParams(requestParams);
            } catch (Throwable t) {
                if (MIntegralConstans.DEBUG) {
                    t.printStackTrace();
                }
            }
            // If building failed part way, whatever requestParams holds is still encoded.
            String payload = requestParams != null ? PayloadEncoder.encode(requestParams.b()) : "";
            // Replaced on each run, so only the latest payload is sent.
            extraParams = new l();
            extraParams.a("p", payload);
        }

        @Override
        public final void b() {
        }
    };

    public KeywordRequest(Context context) {
        super(context);
    }

    /**
     * Stored in the listener field inherited from BaseRequest.
     */
    public final void setListener(RequestListener listener) {
        this.listener = listener;
    }


    /**
     * Inputs are read later by the callback, so a second call before it runs replaces them.
     */
    public final void requestAds(String queryKey, String queryValue, List<String> userTags, String keywords, String filters) {
        this.queryKey = queryKey;
        this.queryValue = queryValue;
        this.userTags = userTags;
        this.keywords = keywords;
        this.filters = filters;
        TaskManager.getInstance(context).getExecutor().a(loadCallback, new com.mintegral.msdk.base.common.f.a.b() {

            @Override
            public final void a(int step) {
                if (step == com.mintegral.msdk.base.common.f.a.a_2.e) {
                    if (context == null || handler == null) {
                        return;
                    }
                    handler.sendEmptyMessage(keywordMessageId);
                }
            }
        });
    }


    @Override
    protected final void addRequestParams(l baseParams) {
        super.addRequestParams(baseParams);
        // The value is a library constant added on top of the base fields.
        baseParams.a("is_clever", com.mintegral.msdk.base.common.a_2.v);
    }
}
