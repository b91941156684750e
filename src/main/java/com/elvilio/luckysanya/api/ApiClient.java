package com.elvilio.luckysanya.api;

import a.aa;
import a.x;

import com.google.gson.JsonObject;
import com.elvilio.luckysanya.BuildFlags;
import com.elvilio.luckysanya.api.callback.ResponseSubscriber;
import com.elvilio.luckysanya.fragment.store.model.ShopGroupData;
import com.elvilio.luckysanya.fragment.store.model.ShopListData;
import com.elvilio.luckysanya.util.DesEncryptor;
import com.elvilio.luckysanya.util.StringUtils;
import com.elvilio.luckysanya.model.response.BaseResponse;
import com.elvilio.luckysanya.model.response.GrantAccessResponse;
import com.elvilio.luckysanya.model.response.UpdateListResponse;
import com.elvilio.luckysanya.model.response.UpdateResponse;

import rx.l;
import rx.schedulers.Schedulers;

public class ApiClient {

    private static ApiClient instance = null;

    private ApiService service;

    public ApiClient() {
        String baseUrl = "https://api.service.example/";
        if (BuildFlags.DEBUG) {
            baseUrl = "http://203.0.113.10:38001/";
        }
        service = RetrofitFactory.create(ApiService.class, baseUrl);
    }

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
        return DigestUtil.signPayload(body.toString());
    }

    /**
     * 获取黄金商品列表数据
     *
     * @param subscriber
     */
    public l fetchGoldShopList(int ShopGroupId, boolean IsHot, int page, ResponseSubscriber<ShopListData> subscriber) {
        JsonObject body = new JsonObject();
        body.addProperty("ShopGroupId", ShopGroupId);
        body.addProperty("IsHot", IsHot);

        return service.postGoldShopList("/Phone.Account/api/RedemptionGift/GetGoldShopList", body, signBody(body))
                .b(Schedulers.io())
                .a(rx.a.b.a_2.a())
                .b(subscriber);
    }

    /**
     * 退出
     *
     * @param subscriber
     */
    public l logOut(ResponseSubscriber<BaseResponse> subscriber) {
        JsonObject body = new JsonObject();
        return service.getLogOut("Phone.Account/api/Account/LogOut")
                .b(Schedulers.io())
                .a(rx.a.b.a_2.a())
                .b(subscriber);
    }

    /**
     * 请求验证码
     *
     * @param phoneNumber
     */
    public l requestLoginCode(String phoneNumber, ResponseSubscriber<BaseResponse> subscriber) {
        JsonObject body = new JsonObject();
        body.addProperty("Mobile", phoneNumber);
        body.addProperty("TypeService", 27);

        return service.postVerCode("Phone.Account/api/VerCode/GetAppRegOrLoginVerCode", body, signBody(body))
                .b(Schedulers.io())
                .a(rx.a.b.a_2.a())
                .b(subscriber);
    }

    /**
     * 验证码注册登录
     *
     * @param phoneNumber
     * @param vCode
     * @param subscriber
     */
    public l loginWithCode(String phoneNumber, String vCode, String invitationCode, ResponseSubscriber<BaseResponse> subscriber) {
        JsonObject body = new JsonObject();
        body.addProperty("Username", phoneNumber);
        body.addProperty("VerCode", vCode);
        body.addProperty("InvitationCode", invitationCode);
        body.addProperty("UserAgent", 27);

        return service.postVerCode("Phone.Account/api/Account/AppRegOrMobileLogin", body, signBody(body))
                .b(Schedulers.io())
                .a(rx.a.b.a_2.a())
                .b(subscriber);
    }

    /**
     * 注册
     *
     * @param phone
     * @param verCode
     * @param password
     * @param subscriber
     */
    public l register(String phone, String verCode, String password, String invitationCode, ResponseSubscriber<BaseResponse> subscriber) {
        JsonObject body = new JsonObject();
        body.addProperty("Mobile", phone);
        body.addProperty("VCode", verCode);
        body.addProperty("MerchanId", "YOUR_MERCHANT_ID");
        body.addProperty("InvitationCode", invitationCode);
        body.addProperty("Password", DesEncryptor.encryptUtf8(password));
        body.addProperty("Version", "1.0.1");


        return service.postVerCode("Phone.Account/api/Account/Register", body, signBody(body))
                .b(Schedulers.io())
                .a(rx.a.b.a_2.a())
                .b(subscriber);
    }

    /**
     * 获得系统时间
     */
    public void fetchServerTime(a.f callback) {
        x client = new x();
        String baseUrl = "https://api.service.example/";
        if (BuildFlags.DEBUG) {
            baseUrl = "http://203.0.113.10:38001/";
        }
        aa request = new aa.a_2()
                .a(baseUrl + "Phone.Account/api/ServerDateTime/GetServiceDateTime")
                .a();
        client.a(request).a(callback);
    }

    /**
     * 获取更新列表
     */
    public l fetchUpdateList(ResponseSubscriber<UpdateListResponse> subscriber) {

        return service.getUpdateList("Phone.Account/api/Account/LogOut")
                .b(Schedulers.io())
                .a(rx.a.b.a_2.a())
                .b(subscriber);
    }

    /**
     * 请求验证码
     *
     * @param phoneNumber
     */
    public l requestResetCode(String phoneNumber, ResponseSubscriber<BaseResponse> subscriber) {
        JsonObject body = new JsonObject();
        body.addProperty("OldMobile", phoneNumber);
        body.addProperty("Mobile", phoneNumber);
        body.addProperty("TypeService", 18);

        return service.postVerCode("Phone.Account/api/VerCode/GetAppRegisterOrResetPassVerCode", body, signBody(body))
                .b(Schedulers.io())
                .a(rx.a.b.a_2.a())
                .b(subscriber);
    }

    /**
     * 密码登录
     *
     * @param phoneNumber
     * @param pwd
     * @param subscriber
     */
    public l loginWithPassword(String phoneNumber, String pwd, String nowVersion, ResponseSubscriber<BaseResponse> subscriber) {
        JsonObject body = new JsonObject();
        body.addProperty("Username", phoneNumber);
        String jiamiPassword = DesEncryptor.encrypt(pwd, nowVersion);
        body.addProperty("Password", jiamiPassword != null ? jiamiPassword : pwd);
        body.addProperty("UserAgent", StringUtils.replaceEach("12_OUTVERSION(INVERSION)",
                new String[]{"OUTVERSION", "INVERSION"},
                new String[]{"1.0.1", "21052614"}));

        return service.postVerCode("Phone.Account/api/Account/AppLogin", body, signBody(body))
                .b(Schedulers.io())
                .a(rx.a.b.a_2.a())
                .b(subscriber);
    }

    /**
     * 重置密码
     *
     * @param phoneNumber
     * @param vCode
     * @param pwd
     * @param subscriber
     */
    public l resetPassword(String phoneNumber, String vCode, String pwd, String nowVersion, ResponseSubscriber<BaseResponse> subscriber) {
        JsonObject body = new JsonObject();
        body.addProperty("Mobile", phoneNumber);
        body.addProperty("VerCode", vCode);
        String jiamiPassword = DesEncryptor.encrypt(pwd, nowVersion);
        body.addProperty("NewPassWord", jiamiPassword != null ? jiamiPassword : pwd);
        return service.postVerCode("Phone.Account/api/Account/ResetAppPassWord", body, signBody(body))
                .b(Schedulers.io())
                .a(rx.a.b.a_2.a())
                .b(subscriber);
    }

    /**
     * 获取访问授权
     *
     * @param subscriber
     */
    public l fetchGrantAccess(ResponseSubscriber<GrantAccessResponse> subscriber) {
        JsonObject body = new JsonObject();

        return service.postGrantAccess("/Phone.Account/api/Account/GetGrantAccess", body, signBody(body))
                .b(Schedulers.io())
                .a(rx.a.b.a_2.a())
                .b(subscriber);
    }

    /**
     * 获取访问授权 NOLOGIN
     *
     * @param subscriber
     */
    public l fetchGrantAccessNoLogin(ResponseSubscriber<GrantAccessResponse> subscriber) {
        JsonObject body = new JsonObject();
        return service.postGrantAccessNoLogin("/Phone.Account/api/Account/GetGrantAccess", body, signBody(body), "noLgin")
                .b(Schedulers.io())
                .a(rx.a.b.a_2.a())
                .b(subscriber);
    }

    /**
     * 版本更新
     *
     * @param subscriber
     */
    public l fetchNewVersion(ResponseSubscriber<UpdateResponse> subscriber) {
        JsonObject body = new JsonObject();

        return service.postNewVersion("/Phone.Account/api/UserCenter/GetNewVersionData", body, signBody(body))
                .b(Schedulers.io())
                .a(rx.a.b.a_2.a())
                .b(subscriber);
    }

    /**
     * 获取黄金商品列表分组
     *
     * @param subscriber
     */
    public l fetchShopGroupList(ResponseSubscriber<ShopGroupData> subscriber) {
        JsonObject body = new JsonObject();

        return service.postShopGroupList("/Phone.Account/api/RedemptionGift/GetShopGroupList", body, signBody(body))
                .b(Schedulers.io())
                .a(rx.a.b.a_2.a())
                .b(subscriber);
    }

}
