package com.elvilio.luckysanya.api;

import a.aa;
import a.ac;
import a.u;

import android.text.TextUtils;

import com.elvilio.luckysanya.LuckyApplication;
import com.elvilio.luckysanya.activity.TerminalLoginRegisterActivity;
import com.elvilio.luckysanya.fragment.login.LoginFragment;
import com.elvilio.luckysanya.util.DeviceIdUtils;
import com.elvilio.luckysanya.util.SettingsStore;
import com.elvilio.luckysanya.util.ui.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 1.全局设置请求头
 * 2.自定义拦截器
 */
public class HeaderInterceptor implements u {

    private Map<String, String> extraHeaders = new HashMap<>();

    public HeaderInterceptor() {

    }

    @Override
    public ac a(u.a_2 chain) throws IOException {
        aa request = chain.a();
        aa.a_2 builder = request.e();

        // 带NOLOGIN头的请求在401时不跳转登录
        boolean noLogin = request.a("NOLOGIN") != null;

        String session = SettingsStore.getInstance().getSession();
        if (!TextUtils.isEmpty(session)) {
            builder.b("Session-ID", session);
        }

        String deviceId = DeviceIdUtils.getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            builder.b("Client-ID", deviceId);
        }

        builder.a(request.b(), request.d());
        if (extraHeaders.size() > 0) {
            for (Map.Entry<String, String> header : extraHeaders.entrySet()) {
                builder.a(header.getKey(), header.getValue());
            }
        }
        aa newRequest = builder.a();

        ac response = chain.a(newRequest);
        if (!noLogin && response.b() == 401) {
            ToastUtils.show("会话过期");
            TerminalLoginRegisterActivity.startFragment(LuckyApplication.getInstance(), LoginFragment.class, null);
        } else {
            String newSession = response.a("Session-ID");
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
