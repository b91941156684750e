/*
 * Shows one web page whose address comes from the fragment arguments under the key "URL". A
 * loading indicator is shown when a page starts and dismissed when it finishes, and the page title
 * is then copied into the top bar.
 */
package com.elvilio.luckysanya.fragment.tab;

import android.view.View;

import com.elvilio.luckysanya.R;
import com.elvilio.luckysanya.fragment.base.BaseFragment;
import com.elvilio.luckysanya.viewslibrary.view.TopActionBar;
import com.elvilio.luckysanya.viewslibrary.webview.CustomeWebView;

public class CommonWebFragment extends BaseFragment {
    private CustomeWebView webView;
    private String url;
    private TopActionBar titleBar;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_web_layout;
    }

    @Override
    protected void bindViews(View view) {
        // The fragment must be created with arguments that contain "URL"; with no arguments,
        // getArguments() returns null and this line throws.
        url = getArguments().getString("URL");
        titleBar = view.findViewById(R.id.web_view_title);
        webView = view.findViewById(R.id.web_view);
        webView.loadUrl(url);
        // Each page load, including links followed inside the view, shows the indicator and then
        // updates the title.
        webView.setListener(new CustomeWebView.PageListener() {
            @Override
            public void onPageStarted(String urlStr) {
                showLoading();
            }

            @Override
            public void onPageFinished(String urlStr, String title) {
                dismissLoading();
                titleBar.setTitle(title);
            }
        });
    }
}
