/*
 * Calls the JsBridge that the web view registers directly, as page script would. It checks the
 * effects through Robolectric shadows: activities started for a result, bar colours and
 * visibility, toasts, and the javascript: URLs that hand answers back to the page. Login and API
 * answers arrive later, so those tests poll the last loaded URL before asserting. The API tests
 * take their data from the server field.
 */
package com.elvilio.luckysanya.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvilio.luckysanya.AppTestCase;
import com.elvilio.luckysanya.R;
import com.elvilio.luckysanya.activity.TerminalActivity;
import com.elvilio.luckysanya.activity.TerminalLoginRegisterActivity;
import com.elvilio.luckysanya.activity.home.MainActivity;
import com.elvilio.luckysanya.fragment.setting.SettingMainFragment;
import com.elvilio.luckysanya.model.AppConstants;
import com.elvilio.luckysanya.viewslibrary.view.TopActionBar;
import com.elvilio.luckysanya.viewslibrary.webview.CustomeWebView;
import com.elvilio.luckysanya.viewslibrary.webview.JsBridge;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's calls into the app through the JsBridge the web view registers.
 */
public class JsBridgeTest extends AppTestCase {

    /**
     * This is the reply handed to the page callback when a request fails or no network is active.
     * It is compared as one whole string.
     */
    private static final String ERROR_JSON = "{\"code\":-999,\"msg\":\"\",\"success\":false}";

    private static JsBridge bridge(WebView webView) {
        // The bridge is registered under an empty interface name, so that name is the lookup key.
        return (JsBridge) shadowOf(webView).getJavascriptInterface("");
    }

    private static String lastUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void getAuthOpensLoginAndTellsThePageHowItEnded() {
        MainActivity main = launchHome();
        WebView webView = webView(main);
        logIn("13800000001");

        bridge(webView).getAuth();
        // getAuth must start the login screen for a result with request code 10001. Delivering
        // that result back to MainActivity is what triggers the page callback.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TerminalLoginRegisterActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(10001, login.requestCode);
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        // After RESULT_OK the answer comes asynchronously. Its single quoted argument must be
        // digits, an underscore and 32 lowercase hex characters.
        waitFor(() -> lastUrl(webView).startsWith("javascript:toLogin"));
        assertTrue(lastUrl(webView), lastUrl(webView).matches("javascript:toLogin\\('\\d+_[0-9a-f]{32}'\\)"));

        bridge(webView).getAuth();
        login = shadowOf(main).getNextStartedActivityForResult();
        // A cancelled login must be answered with cancelLogin() straight away, so no polling is
        // needed here.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:cancelLogin()", lastUrl(webView));
    }

    @Test
    public void goSettingAndGoTabPageOpenTheirScreens() {
        MainActivity main = launchHome();
        WebView webView = webView(main);

        // Tab index 3 must both load ME_URL under the web host and select the me item in the
        // bottom navigation.
        bridge(webView).goTabPage(3);
        assertEquals("https://m.webhost.example/" + AppConstants.ME_URL, lastUrl(webView));
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        assertEquals(R.id.menu_me, navigation.getSelectedItemId());

        bridge(webView).goSetting();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalActivity settings = Robolectric.buildActivity(TerminalActivity.class, started).setup().get();
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof SettingMainFragment);
    }

    @Test
    public void setTabStyleStylesTheBars() {
        MainActivity main = launchHome();
        JsBridge bridge = bridge(webView(main));
        TopActionBar topBar = main.findViewById(R.id.web_view_title);
        View navigation = main.findViewById(R.id.navigation);
        TextView title = (TextView) topBar.getChildAt(1);

        // Each row holds the expected background and title colours for styles 1 to 3, indexed by
        // style - 1. The colour argument #123456 appears in none of these expectations.
        String[][] styles = {{"#FFFFFF", "#000000"}, {"#EDEDED", "#000000"}, {"#FFD200", "#A0B2E2"}};
        for (int style = 1; style <= 3; style++) {
            bridge.setTabStyle(style, style == 3 ? 0 : 1, "#123456", 0);
            assertEquals(View.VISIBLE, topBar.getVisibility());
            assertEquals(Color.parseColor(styles[style - 1][0]), ((ColorDrawable) topBar.getBackground()).getColor());
            assertEquals(Color.parseColor(styles[style - 1][1]), title.getCurrentTextColor());
        }
        // This is checked only once, after the loop has applied style 3.
        assertEquals(View.GONE, navigation.getVisibility());

        // Style 0 instead hides the top bar, shows the bottom navigation and paints the status bar
        // in the given colour.
        bridge.setTabStyle(0, 1, "#FF336699", 0);
        assertEquals(View.GONE, topBar.getVisibility());
        assertEquals(View.VISIBLE, navigation.getVisibility());
        assertEquals(Color.parseColor("#FF336699"), main.getWindow().getStatusBarColor());
    }

    @Test
    public void toastsAndRechargeResult() {
        JsBridge bridge = bridge(webView(launchHome()));
        // These bridge methods are checked only by their toast, which echoes the method name and,
        // for setTabBtn, its argument.
        bridge.selectAddressResult();
        assertEquals("selectAddressResult", ShadowToast.getTextOfLatestToast());
        bridge.setTabBtn("2");
        assertEquals("setTabBtn2", ShadowToast.getTextOfLatestToast());
        bridge.toPay();
        assertEquals("toPay", ShadowToast.getTextOfLatestToast());

        List<String> results = new ArrayList<>();
        // A web view built with a recharge listener must pass diamondRechargeResult's argument to
        // that listener unchanged.
        CustomeWebView recharge = new CustomeWebView(RuntimeEnvironment.getApplication(), results::add);
        bridge(recharge).diamondRechargeResult("SUCCESS");
        assertEquals(List.of("SUCCESS"), results);
    }

    @Test
    public void jsRequestDataPostsToTheApiAndHandsTheReplyToTheCallback() {
        // Seeding exactly one group makes the reply exact. The callback gets the server's JSON as
        // a single-quoted string argument.
        server.addShopGroup(7, "黄金");
        WebView webView = webView(launchHome());
        bridge(webView).jsRequestData("Phone.Account/api/RedemptionGift/GetShopGroupList", "{}", "onGroups");
        waitFor(() -> lastUrl(webView).startsWith("javascript:onGroups"));
        assertEquals("javascript:onGroups('{\"a\":0,\"b\":[{\"ShopGroupId\":7,\"ShopGroupName\":\"黄金\"}]}')",
                lastUrl(webView));
    }

    @Test
    public void jsRequestDataHandsTheErrorJsonOnFailureOrWithoutNetwork() throws InterruptedException {
        WebView webView = webView(launchHome());
        // An unknown route must yield the fixed error JSON, not the server's own error body.
        bridge(webView).jsRequestData("Phone.Account/api/NoSuchRoute", "{\"Id\":1}", "onFail");
        waitFor(() -> lastUrl(webView).startsWith("javascript:onFail"));
        assertEquals("javascript:onFail('" + ERROR_JSON + "')", lastUrl(webView));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the error answer must come at once, without polling.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        bridge(webView).jsRequestData("Phone.Account/api/RedemptionGift/GetShopGroupList", "{}", "offline");
        assertEquals("javascript:offline('" + ERROR_JSON + "')", lastUrl(webView));

        // A page's call arrives on the bridge's own thread; the answer still goes in on the UI thread.
        List<Thread> loadThreads = new ArrayList<>();
        // The override records the thread each loadUrl runs on. The null cast selects the
        // RechargeListener constructor overload.
        CustomeWebView page = new CustomeWebView(RuntimeEnvironment.getApplication(), (CustomeWebView.RechargeListener) null) {
            @Override
            public void loadUrl(String url) {
                loadThreads.add(Thread.currentThread());
                super.loadUrl(url);
            }
        };
        Thread bridgeThread = new Thread(() -> bridge(page).jsRequestData("Phone.Account/api/RedemptionGift/GetShopGroupList", "{}", "offline"));
        bridgeThread.start();
        bridgeThread.join();
        // join only proves that the bridge call returned. The answer is loaded on the main looper,
        // so the test still waits until loadUrl has run.
        waitFor(() -> !loadThreads.isEmpty());
        assertEquals(Looper.getMainLooper().getThread(), loadThreads.get(0));
        assertEquals("javascript:offline('" + ERROR_JSON + "')", lastUrl(page));
    }
}
