/*
 * Holds the callback type that delivers JSON results to named page functions.
 */
package com.elvilio.luckysanya.viewslibrary.webview;

/**
 * 回调接口
 */
public class WebViewCallbacks {
    /**
     * Java 执行JS方法的回调接口
     */
    public interface JsCallback {
        public void runJsCallback(String jsonResult, String callbackName);
    }
}
