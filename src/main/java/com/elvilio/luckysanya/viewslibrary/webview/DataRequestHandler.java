package com.elvilio.luckysanya.viewslibrary.webview;

import android.content.Context;

import com.google.gson.Gson;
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
    private String buildErrorJson(String errorMsg) {
        if (gson == null) {
            gson = new Gson();
        }
        BaseModel error = new BaseModel();
        error.setCode(-999);
        error.setMsg(errorMsg);
        error.setSuccess(false);
        return gson.toJson(error);
    }

    private Context context;

    public void handleRequest(String method, String extra, String callbackName) {
        //判断网络状态
        int netState = NetworkUtils.getNetworkState(context);
        if (netState == -1) {
            if (callback != null) {
                String fail = buildErrorJson("");
                callback.runJsCallback(fail, callbackName);
            }
            return;
        }

    }

}
