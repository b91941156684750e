/*
 * Starts TerminalActivity with CommonWebFragment and a "URL" argument, then builds the activity
 * Robolectric recorded. It checks that the web view loads that URL and keeps universal file-URL
 * access off. It also checks that a loading dialog shows between the page-start and page-finish
 * callbacks.
 */
package com.elvilio.luckysanya.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvilio.luckysanya.AppTestCase;
import com.elvilio.luckysanya.R;
import com.elvilio.luckysanya.activity.TerminalActivity;
import com.elvilio.luckysanya.fragment.tab.CommonWebFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The web page screen (CommonWebFragment in TerminalActivity with the "URL" argument).
 */
public class CommonWebTest extends AppTestCase {

    @Test
    public void loadsTheUrlAndShowsLoadingWhileThePageLoads() {
        String url = "https://m.app.example/AboutUs";
        Bundle args = new Bundle();
        args.putString("URL", url);
        TerminalActivity.start(RuntimeEnvironment.getApplication(), CommonWebFragment.class, args);
        // Under Robolectric, start only records the intent with the shadow application. The screen
        // exists once Robolectric builds an activity from that recorded intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalActivity page = Robolectric.buildActivity(TerminalActivity.class, started).setup().get();
        WebView webView = webView(page);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The shadow web view loads no real page, so the client callbacks are called by hand. The
        // dialog is looked up after onPageStarted because that call is what shows it.
        client.onPageStarted(webView, url, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        client.onPageFinished(webView, url);
        assertFalse(loading.isShowing());
        // The shadow's title is the URL, which CustomeWebView does not take as a page title.
        assertFalse(texts(page.findViewById(R.id.web_view_title)).contains(url));
    }
}
