package com.elvilio.luckysanya;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvilio.luckysanya.activity.ActivityStack;
import com.elvilio.luckysanya.activity.home.MainActivity;
import com.elvilio.luckysanya.api.ApiClient;
import com.elvilio.luckysanya.api.HttpClientManager;
import com.elvilio.luckysanya.api.callback.ResponseSubscriber;
import com.elvilio.luckysanya.model.AppConstants;
import com.elvilio.luckysanya.model.response.BaseResponse;
import com.elvilio.luckysanya.permission.PermissionDispatcher;
import com.elvilio.luckysanya.util.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.api.ApiServer;

/**
 * Runs the app under Robolectric against a fresh API stand-in: each test gets its own server, and
 * the app's singletons (which would keep the previous test's server address, preferences and
 * activities) are cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppConstants.API_URL = server.baseUrl();
        for (Class<?> singleton : new Class<?>[]{ApiClient.class, HttpClientManager.class,
                SettingsStore.class, ActivityStack.class, PermissionDispatcher.class}) {
            Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds: network answers arrive on other threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The intent the home-screen icon starts.
     */
    public static Intent launcherIntent() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Starts MainActivity as the home-screen icon does and waits until the home page is requested.
     */
    public static MainActivity launchHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        waitFor(() -> webView(activity) != null && shadowOf(webView(activity)).getLastLoadedUrl() != null);
        return activity;
    }

    /**
     * Logs in by code through the app's own ApiClient, so that HeaderInterceptor stores the Session-ID.
     */
    protected void logIn(String phone) {
        ApiClient.getInstance().requestLoginCode(phone, ignore());
        waitFor(() -> server.lastCode(phone) != null);
        ApiClient.getInstance().loginWithCode(phone, server.lastCode(phone), "", ignore());
        waitFor(() -> !SettingsStore.getInstance().getSession().isEmpty());
    }

    /**
     * A subscriber that takes the answer and does nothing (one per call: a finished subscriber
     * takes no second answer).
     */
    private static ResponseSubscriber<BaseResponse> ignore() {
        return new ResponseSubscriber<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse entity) {
            }

            @Override
            public void onFailure(String message) {
            }
        };
    }

    public static WebView webView(android.app.Activity activity) {
        return activity.findViewById(R.id.web_view);
    }

    /**
     * Plays the page's part: the WebViewClient callbacks of a page that starts and finishes loading.
     */
    public static void finishPage(WebView webView, String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The texts of the visible TextViews under view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }
}
