/*
 * On every progress update, after the default handling, asks the WebView to take input focus.
 */
package com.elvilio.luckysanya.viewslibrary.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        view.requestFocus();
    }

}
