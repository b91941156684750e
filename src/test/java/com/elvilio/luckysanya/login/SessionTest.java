/*
 * Checks how ApiClient carries the session. After a password login, the stored session lets
 * fetchGrantAccess and fetchNewVersion succeed. With no session, fetchGrantAccessNoLogin fails
 * quietly, while fetchGrantAccess shows a toast and starts the login screen from the application.
 * After the ApiClient, HttpClientManager and SettingsStore singletons are reset, the cookies and
 * identity headers kept in storage are still sent. Answer collects one asynchronous callback, and
 * await polls until it has either a value or a failure.
 */
package com.elvilio.luckysanya.login;

import static com.elvilio.luckysanya.login.LoginTest.PHONE;
import static com.elvilio.luckysanya.login.LoginTest.assertToast;
import static com.elvilio.luckysanya.login.LoginTest.openLogin;
import static com.elvilio.luckysanya.login.LoginTest.passwordLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.elvilio.luckysanya.AppTestCase;
import com.elvilio.luckysanya.activity.TerminalLoginRegisterActivity;
import com.elvilio.luckysanya.api.ApiClient;
import com.elvilio.luckysanya.api.HttpClientManager;
import com.elvilio.luckysanya.api.callback.ResponseSubscriber;
import com.elvilio.luckysanya.fragment.login.LoginFragment;
import com.elvilio.luckysanya.model.AppConstants;
import com.elvilio.luckysanya.model.response.GrantAccessResponse;
import com.elvilio.luckysanya.model.response.UpdateResponse;
import com.elvilio.luckysanya.util.SettingsStore;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

public class SessionTest extends AppTestCase {

    /** Collects the answer of one ApiClient call. */
    static class Answer<T> extends ResponseSubscriber<T> {
        /**
         * Both fields stay null until a callback runs. await ends on either one being set, so a
         * success carrying a null entity would leave it polling until waitFor gives up.
         */
        T value;
        String failure;

        @Override
        public void onSuccess(T entity) {
            value = entity;
        }

        @Override
        public void onFailure(String message) {
            failure = message;
        }

        Answer<T> await() {
            // Returning this lets a caller chain .value or .failure straight after the wait.
            waitFor(() -> value != null || failure != null);
            return this;
        }
    }

    /**
     * The account is created first because passwordLogin needs it to exist on the server. Two
     * tests share this setup.
     */
    private void login() {
        server.addAccount(PHONE, "abc123");
        passwordLogin(openLogin(), PHONE, "abc123");
    }

    @Test
    public void loginSessionAndVersionHeaderAreSent() {
        login();
        // The session string SettingsStore keeps is non-empty after login, and the following calls
        // depend on it.
        assertFalse(SettingsStore.getInstance().getSession().isEmpty());
        Answer<GrantAccessResponse> grant = new Answer<>();
        ApiClient.getInstance().fetchGrantAccess(grant);
        assertNotNull(grant.await().value.AuthId);
        Answer<UpdateResponse> version = new Answer<>();
        ApiClient.getInstance().fetchNewVersion(version);
        // The version request goes through with the session and headers, and this server answers
        // with state 0.
        assertEquals(0, version.await().value.getAppVersionData().getState());
    }

    @Test
    public void expiredSessionOpensLoginUnlessNoLogin() {
        Answer<GrantAccessResponse> noLogin = new Answer<>();
        // No login has happened yet, so the call fails. The NoLogin variant must report this only
        // to its subscriber, with no toast and no started activity.
        ApiClient.getInstance().fetchGrantAccessNoLogin(noLogin);
        assertNotNull(noLogin.await().failure);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Answer<GrantAccessResponse> expired = new Answer<>();
        // The same request through fetchGrantAccess ends in a toast and a login screen started
        // from the application context, which is why the application's shadow is checked.
        ApiClient.getInstance().fetchGrantAccess(expired);
        assertNotNull(expired.await().failure);
        assertToast("会话过期");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TerminalLoginRegisterActivity.class.getName(), intent.getComponent().getClassName());
        // The login screen is a TerminalLoginRegisterActivity whose hosted fragment is chosen by
        // the "arg_fragment_class_name" extra.
        assertEquals(LoginFragment.class.getName(), intent.getStringExtra("arg_fragment_class_name"));
    }

    @Test
    public void nextRunSendsKeptCookiesAndClientHeaders() throws Exception {
        login();
        // Cookies reach SettingsStore's "LocalCookieStore" entry asynchronously, so the test waits
        // until that entry is non-empty before reading the stored tokens.
        waitFor(() -> !SettingsStore.getInstance().getString("LocalCookieStore").isEmpty());
        SharedPreferences download = RuntimeEnvironment.getApplication()
                .getSharedPreferences("download", Context.MODE_PRIVATE);
        // token and appToken are read from the "download" preferences. The next run must send both
        // back as cookies.
        String token = download.getString("token", null);
        String appToken = download.getString("appToken", null);
        assertNotNull(token);
        assertNotNull(appToken);

        // The next run: new clients that only know what was stored, and an endpoint that records
        // what it is sent (the stand-in does not look at cookies, Client-ID or User-Agent).
        for (Class<?> singleton : new Class<?>[]{ApiClient.class, HttpClientManager.class, SettingsStore.class}) {
            // Clearing each class's static "instance" field by reflection makes the next
            // getInstance build fresh objects that only know what was persisted, as on a new
            // process start.
            Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        AtomicReference<Headers> sent = new AtomicReference<>();
        // Port 0 lets the system choose a free port. The handler records the request headers and
        // answers "{}", whose length is the 2 bytes declared.
        HttpServer endpoint = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        endpoint.createContext("/", exchange -> {
            sent.set(exchange.getRequestHeaders());
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        endpoint.start();
        try {
            // API_URL is a static field. Setting it after the reset points the rebuilt client at
            // the local endpoint.
            AppConstants.API_URL = "http://127.0.0.1:" + endpoint.getAddress().getPort() + "/";
            ApiClient.getInstance().fetchGrantAccessNoLogin(new Answer<>());
            waitFor(() -> sent.get() != null);
        } finally {
            // Stopping the endpoint in finally frees the port even when waitFor fails.
            endpoint.stop(0);
        }
        // String.valueOf turns a missing Cookie header into "null", so the assertion fails with a
        // message instead of a NullPointerException.
        String cookies = String.valueOf(sent.get().getFirst("Cookie"));
        assertTrue(cookies, cookies.contains("token=" + token));
        assertTrue(cookies, cookies.contains("appToken=" + appToken));
        // Client-ID must match the device id that the rebuilt SettingsStore reads, and User-Agent
        // must be "Android " followed by the OS release.
        assertEquals(SettingsStore.getInstance().getDeviceId(), sent.get().getFirst("Client-ID"));
        assertEquals("Android " + Build.VERSION.RELEASE, sent.get().getFirst("User-Agent"));
    }
}
