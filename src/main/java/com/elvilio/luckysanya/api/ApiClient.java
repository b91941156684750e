/*
 * Wraps server endpoints in methods that build a JSON body, sign it and run the matching
 * ApiService call on the IO scheduler, with results delivered on the main thread. Signing hashes
 * the body's JSON text through DigestUtil and sends the result as the Digest header, so a body
 * must not change after signBody is called. Routes are passed per call and resolved against a base
 * URL chosen in the constructor: AppConstants.API_URL, or a fixed debug host when BuildFlags.DEBUG
 * is set. Each Retrofit-backed method returns the Subscription so the caller can unsubscribe.
 */
package com.elvilio.luckysanya.api;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.elvilio.luckysanya.BuildFlags;
import com.elvilio.luckysanya.api.callback.ResponseSubscriber;
import com.elvilio.luckysanya.fragment.store.model.ShopGroupData;
import com.elvilio.luckysanya.fragment.store.model.ShopListData;
import com.elvilio.luckysanya.model.AppConstants;
import com.elvilio.luckysanya.util.DesEncryptor;
import com.elvilio.luckysanya.util.StringUtils;
import com.elvilio.luckysanya.model.response.BaseResponse;
import com.elvilio.luckysanya.model.response.GrantAccessResponse;
import com.elvilio.luckysanya.model.response.UpdateListResponse;
import com.elvilio.luckysanya.model.response.UpdateResponse;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApiClient {

    /**
     * Created lazily by getInstance; because the constructor is public, other instances with their
     * own ApiService can also exist.
     */
    private static ApiClient instance = null;

    private ApiService service;

    /**
     * The base URL is fixed when the instance is built, and every call goes through the shared
     * HttpClientManager client via RetrofitFactory.
     */
    public ApiClient() {
        String baseUrl = AppConstants.API_URL;
        if (BuildFlags.DEBUG) {
            baseUrl = "http://203.0.113.10:38001/";
        }
        service = RetrofitFactory.create(ApiService.class, baseUrl);
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * 签名
     */
    public String signBody(JsonObject body) {
        // The digest covers body.toString(), which is Gson's compact JSON in property insertion
        // order, so the same fields added in a different order produce a different signature.
        return DigestUtil.signPayload(body.toString());
    }

    /**
     * 获取黄金商品列表数据
     *
     * @param subscriber
     */
    public Subscription fetchGoldShopList(int ShopGroupId, boolean IsHot, int page, ResponseSubscriber<ShopListData> subscriber) {
        JsonObject body = new JsonObject();
        body.addProperty("ShopGroupId", ShopGroupId);
        body.addProperty("IsHot", IsHot);
        // The property names and the order they are added are both part of the signed text; the
        // page argument is sent as PageIndex.
        body.addProperty("PageIndex", page);

        // This route starts with a slash, so Retrofit resolves it from the host root and drops any
        // path in the base URL; routes without a leading slash are appended to the base URL's path
        // instead.
        return service.postGoldShopList("/Phone.Account/api/RedemptionGift/GetGoldShopList", body, signBody(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 退出
     *
     * @param subscriber
     */
    public Subscription logOut(ResponseSubscriber<BaseResponse> subscriber) {
        // This is a GET with no body, so no Digest header is sent; HeaderInterceptor still adds
        // the session and client id headers.
        return service.getLogOut("Phone.Account/api/Account/LogOut")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 请求验证码
     *
     * @param phoneNumber
     */
    public Subscription requestLoginCode(String phoneNumber, ResponseSubscriber<BaseResponse> subscriber) {
        JsonObject body = new JsonObject();
        body.addProperty("Mobile", phoneNumber);
        // The TypeService value comes from AppConstants.VERIFYCODE_SEND_LOGIN, while
        // requestResetCode sends VERIFYCODE_SEND_SETPASSWORD in the same field.
        body.addProperty("TypeService", AppConstants.VERIFYCODE_SEND_LOGIN);

        return service.postForm("Phone.Account/api/VerCode/GetAppRegOrLoginVerCode", body, signBody(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 验证码注册登录
     *
     * @param phoneNumber
     * @param vCode
     * @param subscriber
     */
    public Subscription loginWithCode(String phoneNumber, String vCode, String invitationCode, ResponseSubscriber<BaseResponse> subscriber) {
        JsonObject body = new JsonObject();
        body.addProperty("Username", phoneNumber);
        body.addProperty("VerCode", vCode);
        body.addProperty("InvitationCode", invitationCode);
        // UserAgent is sent as the number 27 here, while loginWithPassword sends a built string in
        // the same field.
        body.addProperty("UserAgent", 27);

        return service.postForm("Phone.Account/api/Account/AppRegOrMobileLogin", body, signBody(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 注册
     *
     * @param phone
     * @param verCode
     * @param password
     * @param subscriber
     */
    public Subscription register(String phone, String verCode, String password, String invitationCode, ResponseSubscriber<BaseResponse> subscriber) {
        JsonObject body = new JsonObject();
        body.addProperty("Mobile", phone);
        body.addProperty("VCode", verCode);
        body.addProperty("MerchanId", "YOUR_MERCHANT_ID");
        body.addProperty("InvitationCode", invitationCode);
        // Uses DesEncryptor.encryptUtf8 with no version argument, unlike loginWithPassword and
        // resetPassword, which call encrypt with the caller's nowVersion.
        body.addProperty("Password", DesEncryptor.encryptUtf8(password));
        body.addProperty("Version", "1.0.1");


        return service.postForm("Phone.Account/api/Account/Register", body, signBody(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获得系统时间
     */
    public void fetchServerTime(Callback callback) {
        // Bypasses Retrofit and HttpClientManager by building a fresh OkHttpClient on each call.
        // As a result, the header interceptor, cookie jar and logging do not apply, and the
        // callback runs on an OkHttp worker thread rather than the main thread.
        OkHttpClient client = new OkHttpClient();
        String baseUrl = AppConstants.API_URL;
        if (BuildFlags.DEBUG) {
            baseUrl = "http://203.0.113.10:38001/";
        }
        // The base URL and the route are joined as plain text, so the base must end with '/' for
        // the path to be formed correctly.
        Request request = new Request.Builder()
                .url(baseUrl + "Phone.Account/api/ServerDateTime/GetServiceDateTime")
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * 获取更新列表
     */
    public Subscription fetchUpdateList(ResponseSubscriber<UpdateListResponse> subscriber) {

        return service.getUpdateList("Phone.Account/api/Account/LogOut")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 请求验证码
     *
     * @param phoneNumber
     */
    public Subscription requestResetCode(String phoneNumber, ResponseSubscriber<BaseResponse> subscriber) {
        JsonObject body = new JsonObject();
        body.addProperty("OldMobile", phoneNumber);
        // The same number is sent in both OldMobile and Mobile.
        body.addProperty("Mobile", phoneNumber);
        body.addProperty("TypeService", AppConstants.VERIFYCODE_SEND_SETPASSWORD);

        return service.postForm("Phone.Account/api/VerCode/GetAppRegisterOrResetPassVerCode", body, signBody(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 密码登录
     *
     * @param phoneNumber
     * @param pwd
     * @param subscriber
     */
    public Subscription loginWithPassword(String phoneNumber, String pwd, String nowVersion, ResponseSubscriber<BaseResponse> subscriber) {
        JsonObject body = new JsonObject();
        body.addProperty("Username", phoneNumber);
        String jiamiPassword = DesEncryptor.encrypt(pwd, nowVersion);
        body.addProperty("Password", jiamiPassword != null ? jiamiPassword : pwd);
        // The UserAgent template and both replacement values are fixed in code; only Username and
        // Password change from call to call.
        body.addProperty("UserAgent", StringUtils.replaceEach("12_OUTVERSION(INVERSION)",
                new String[]{"OUTVERSION", "INVERSION"},
                new String[]{"1.0.1", "21052614"}));

        return service.postForm("Phone.Account/api/Account/AppLogin", body, signBody(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 重置密码
     *
     * @param phoneNumber
     * @param vCode
     * @param pwd
     * @param subscriber
     */
    public Subscription resetPassword(String phoneNumber, String vCode, String pwd, String nowVersion, ResponseSubscriber<BaseResponse> subscriber) {
        JsonObject body = new JsonObject();
        body.addProperty("Mobile", phoneNumber);
        body.addProperty("VerCode", vCode);
        String jiamiPassword = DesEncryptor.encrypt(pwd, nowVersion);
        body.addProperty("NewPassWord", jiamiPassword != null ? jiamiPassword : pwd);
        return service.postForm("Phone.Account/api/Account/ResetAppPassWord", body, signBody(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取访问授权
     *
     * @param subscriber
     */
    public Subscription fetchGrantAccess(ResponseSubscriber<GrantAccessResponse> subscriber) {
        JsonObject body = new JsonObject();

        // The body is empty but is still signed, so the Digest header is present on this request.
        return service.postGrantAccess("/Phone.Account/api/Account/GetGrantAccess", body, signBody(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取访问授权 NOLOGIN
     *
     * @param subscriber
     */
    public Subscription fetchGrantAccessNoLogin(ResponseSubscriber<GrantAccessResponse> subscriber) {
        JsonObject body = new JsonObject();
        // The extra NOLOGIN header makes HeaderInterceptor skip the session-expired handling for
        // this call; only the header's presence is checked, not its value.
        return service.postGrantAccessNoLogin("/Phone.Account/api/Account/GetGrantAccess", body, signBody(body), "noLgin")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 版本更新
     *
     * @param subscriber
     */
    public Subscription fetchNewVersion(ResponseSubscriber<UpdateResponse> subscriber) {
        JsonObject body = new JsonObject();

        return service.postNewVersion("/Phone.Account/api/UserCenter/GetNewVersionData", body, signBody(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 网页数据请求：把参数提交到 url，返回原始 JSON
     */
    public Subscription postData(String url, JsonObject body, ResponseSubscriber<JsonElement> subscriber) {
        // The url comes from the caller and may be absolute or relative to the base URL, and the
        // reply is left as unparsed JSON. The caller's body is signed as given, so it must not be
        // modified afterwards.
        return service.postData(url, body, signBody(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取黄金商品列表分组
     *
     * @param subscriber
     */
    public Subscription fetchShopGroupList(ResponseSubscriber<ShopGroupData> subscriber) {
        JsonObject body = new JsonObject();

        return service.postShopGroupList("/Phone.Account/api/RedemptionGift/GetShopGroupList", body, signBody(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
