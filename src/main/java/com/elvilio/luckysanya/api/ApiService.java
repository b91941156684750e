/*
 * Declares the Retrofit endpoints that ApiClient calls, each returning an RxJava 1 Observable
 * whose reply Gson decodes into the named type. Every method takes its route through @Url, so the
 * caller chooses the path. The POST methods send a JsonObject body with its signature in the
 * Digest header, and the two GET methods send no body.
 */
package com.elvilio.luckysanya.api;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.elvilio.luckysanya.fragment.store.model.ShopGroupData;
import com.elvilio.luckysanya.fragment.store.model.ShopListData;
import com.elvilio.luckysanya.model.response.BaseResponse;
import com.elvilio.luckysanya.model.response.GrantAccessResponse;
import com.elvilio.luckysanya.model.response.UpdateListResponse;
import com.elvilio.luckysanya.model.response.UpdateResponse;

import rx.Observable;

/**
 * Package-private, so only classes in this package, such as ApiClient through RetrofitFactory, can
 * obtain an implementation.
 */
interface ApiService {

    /**
     * 获取访问授权
     */
    @POST
    Observable<GrantAccessResponse> postGrantAccess(@Url String route, @Body JsonObject jsonObject, @Header("Digest") String digest);

    /**
     * Same call as postGrantAccess with an added NOLOGIN header, whose presence alone changes how
     * HeaderInterceptor treats an invalid-session reply.
     */
    @POST
    Observable<GrantAccessResponse> postGrantAccessNoLogin(@Url String route, @Body JsonObject jsonObject, @Header("Digest") String digest, @Header("NOLOGIN") String NOLOGIN);

    //新版本
    @POST
    Observable<UpdateResponse> postNewVersion(@Url String route, @Body JsonObject jsonObject, @Header("Digest") String digest);

    //退出
    @GET
    Observable<BaseResponse> getLogOut(@Url String route);

    //app是否升级
    @GET
    Observable<UpdateListResponse> getUpdateList(@Url String route);

    /**
     * 提交表单，返回通用响应
     */
    @POST
    Observable<BaseResponse> postForm(@Url String route, @Body JsonObject jsonObject, @Header("Digest") String digest);

    /**
     * 获取黄金商品列表数据
     */
    @POST
    Observable<ShopListData> postGoldShopList(@Url String route, @Body JsonObject jsonObject, @Header("Digest") String digest);

    /**
     * 网页发起的数据请求
     */
    @POST
    Observable<JsonElement> postData(@Url String route, @Body JsonObject jsonObject, @Header("Digest") String digest);

    /**
     * 获取黄金商品列表分组
     */
    @POST
    Observable<ShopGroupData> postShopGroupList(@Url String route, @Body JsonObject jsonObject, @Header("Digest") String digest);
}
