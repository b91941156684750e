/*
 * An OkHttp interceptor that adds the stored session id, the device id and any fixed headers given
 * through Builder to each request, then inspects the reply. An invalid-session status shows a
 * toast and calls the login screen starter, unless the request carried NOLOGIN. For any other
 * reply, a Session-ID header replaces the stored session, so the next request sends the new value.
 */
package com.elvilio.luckysanya.api;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import android.text.TextUtils;

import com.elvilio.luckysanya.LuckyApplication;
import com.elvilio.luckysanya.activity.TerminalLoginRegisterActivity;
import com.elvilio.luckysanya.fragment.login.LoginFragment;
import com.elvilio.luckysanya.model.AppConstants;
import com.elvilio.luckysanya.util.DeviceIdUtils;
import com.elvilio.luckysanya.util.SettingsStore;
import com.elvilio.luckysanya.util.toast.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 1.全局设置请求头
 * 2.自定义拦截器
 */
public class HeaderInterceptor implements Interceptor {

    /**
     * Filled only through Builder before build(); once the interceptor is installed, it is only
     * read.
     */
    private Map<String, String> extraHeaders = new HashMap<>();

    public HeaderInterceptor() {

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        // 带NOLOGIN头的请求在401时不跳转登录
        boolean noLogin = request.header("NOLOGIN") != null;

        String session = SettingsStore.getInstance().getSession();
        if (!TextUtils.isEmpty(session)) {
            builder.header("Session-ID", session);
        }

        String deviceId = DeviceIdUtils.getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            builder.header("Client-ID", deviceId);
        }

        // Keeps the original method and body. Extra headers are added with addHeader, so if the
        // request already has a header with the same name, it gets a second value rather than
        // being replaced.
        builder.method(request.method(), request.body());
        if (extraHeaders.size() > 0) {
            for (Map.Entry<String, String> header : extraHeaders.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        Request newRequest = builder.build();

        Response response = chain.proceed(newRequest);
        if (!noLogin && response.code() == AppConstants.HttpResponseCode.INVALID_SESSION_KEY) {
            ToastUtils.show("会话过期");
            // Runs on the OkHttp thread that executed the call and uses the application object as
            // context; the response is still returned to the caller afterwards.
            TerminalLoginRegisterActivity.startFragment(LuckyApplication.getInstance(), LoginFragment.class, null);
        } else {
            String newSession = response.header("Session-ID");
            if (!TextUtils.isEmpty(newSession)) {
                SettingsStore.getInstance().setSession(newSession);
            }
        }

        return response;
    }

    public static class Builder {

        HeaderInterceptor interceptor;

        public Builder() {
            interceptor = new HeaderInterceptor();
        }

        public Builder addHeader(String name, String value) {
            interceptor.extraHeaders.put(name, value);
            return this;
        }

        public HeaderInterceptor build() {
            return interceptor;
        }
    }
}
