/*
 * Turns a page data request into an ApiClient.postData call and returns the outcome to page script
 * through the JsCallback, under the caller's callback name. Successes pass the raw JSON text.
 * Failures and a missing network pass an error built by buildErrorJson. With a null callback,
 * every outcome is dropped.
 */
package com.elvilio.luckysanya.viewslibrary.webview;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.elvilio.luckysanya.api.ApiClient;
import com.elvilio.luckysanya.api.callback.ResponseSubscriber;
import com.elvilio.luckysanya.model.BaseModel;
import com.elvilio.luckysanya.util.NetworkUtils;

public class DataRequestHandler {
    String tag = this.getClass().getSimpleName();
    Gson gson = null;
    WebViewCallbacks.JsCallback callback = null;

    public DataRequestHandler(WebViewCallbacks.JsCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
        if (gson == null) {
            gson = new Gson();
        }
    }

    /**
     * 构建错误信息Json
     */
    String buildErrorJson(String errorMsg) {
        if (gson == null) {
            gson = new Gson();
        }
        // Code -999 and success false mark an error built locally. For example,
        // buildErrorJson("timeout") serializes a BaseModel carrying that message.
        BaseModel error = new BaseModel();
        error.setCode(-999);
        error.setMsg(errorMsg);
        error.setSuccess(false);
        return gson.toJson(error);
    }

    private Context context;

    public void handleRequest(String method, String extra, final String callbackName) {
        //判断网络状态
        if (NetworkUtils.getNetworkState(context) == -1) {
            // A network state of -1 answers the page at once with an error, and no request is
            // sent.
            if (callback != null) {
                callback.runJsCallback(buildErrorJson(""), callbackName);
            }
            return;
        }
        // The extra string is parsed before the request goes out. Malformed or non-object text
        // throws to the caller, and JsBridge turns that into an error callback.
        ApiClient.getInstance().postData(method, JsonParser.parseString(extra).getAsJsonObject(), new ResponseSubscriber<JsonElement>() {
            @Override
            public void onSuccess(JsonElement result) {
                if (callback != null) {
                    callback.runJsCallback(result.toString(), callbackName);
                }
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.runJsCallback(buildErrorJson(message), callbackName);
                }
            }
        });
    }

}
