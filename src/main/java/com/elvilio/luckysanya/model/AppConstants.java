/*
 * Collects app-wide constants: password length bounds, relative page paths, the API base address,
 * storage key strings, a default channel id and verification-code type numbers. Nested classes
 * hold login keys, HTTP response codes and a request code.
 */
package com.elvilio.luckysanya.model;

/**
 * 全局配置
 */
public class AppConstants {

    // 最小密码长度
    public static final int PASSWORD_MIN_LENG = 6;
    // 最大密码长度
    public static final int PASSWORD_MAX_LENG = 20;

    /**
     * These paths are not final, so any code may reassign them at runtime and readers see the
     * latest value. The first four have no leading slash while the later three start with one, so
     * callers joining them to a base must handle both forms.
     */
    public static String HOME_URL = "Home/Index";
    public static String GAME_URL = "GameList/AllGameApp";
    public static String ME_URL = "Account/Index";
    public static String STORE_URL = "Exchange/Index";
    public static String RECORD_URL = "/Exchange/Record";
    public static String ABOUT_US = "/AboutUs";
    public static String PROTOCOL_URL = "/AboutUs/ServiceAgreement";

    /**
     * 接口服务地址（以 / 结尾），ApiClient 创建服务和获取服务器时间时读取
     */
    public static String API_URL = "https://api.service.example/";

    // Cookie 存储键
    public static final String COOKIE_SAVE = "LocalCookieStore";
    public static final String SESSION = "SESSION";
    public static final String CURRENT_ACCOUNT = "CURRENT_ACCOUNT";
    public static final String GRANT_ACESS = "GRANT_ACESS";


    // IME
    public static final String IMEL = "IMEL";
    // 设备id
    public static final String DEVICE_ID = "DEVICE_ID";

    // 登录状态
    public static final String LOGIN_STATE = "LOGIN_STATE";
    public static final String IS_AUDITING = "IS_AUDITING";
    public static final String NOLOGIN = "NOLOGIN";

    // 默认渠道
    public static final String DEFAULT_CHANNELID = "40091";
    public static final String STAGE = "HYSY";

    /**
     * Starts with the same text as DEFAULT_CHANNELID but is a separate mutable field, so
     * reassigning it leaves DEFAULT_CHANNELID unchanged.
     */
    public static String FORMID = "40091";

    public static final String OPNE_INDEX = "OPNE_INDEX";


    public static final int VERIFYCODE_SEND_SETPASSWORD = 18;
    public static final int VERIFYCODE_SEND_LOGIN = 27;

    // ==============================写死参数===================================

    public class Login {
        /**
         * A non-static inner class may still declare static final String constants, so these are
         * read as AppConstants.Login.NAME without any instance.
         */
        public static final String NOLOGIN_REGISTER = "NOLOGIN_REGISTER";
        public static final String IS_SET_PASSWORD = "IS_SET_PASSWORD";
        public static final String SHOW_LOGIN = "SHOW_LOGIN";
        public static final String REMENBER_PASSWORD = "REMENBER_PASSWORD";
    }

    /**
     * http请求返回码
     */
    public class HttpResponseCode {

        /* 请求成功 */
        public static final int SUCCESS = 0;

        public static final int NET_ERROR = 500;

        /* invalid session */
        public static final int INVALID_SESSION_KEY = 401;

    }

    public class RequestCode {
        public static final int REQUEST_LOGIN = 10001;
    }


}
