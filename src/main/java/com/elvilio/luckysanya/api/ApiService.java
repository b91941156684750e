package com.elvilio.luckysanya.api;

import c.c.i;
import c.c.o;
import c.c.x;

import com.google.gson.JsonObject;
import com.elvilio.luckysanya.fragment.store.model.ShopGroupData;
import com.elvilio.luckysanya.fragment.store.model.ShopListData;
import com.elvilio.luckysanya.model.response.BaseResponse;
import com.elvilio.luckysanya.model.response.GrantAccessResponse;
import com.elvilio.luckysanya.model.response.UpdateListResponse;
import com.elvilio.luckysanya.model.response.UpdateResponse;

import rx.e_2;

interface ApiService {

    /**
     * 获取访问授权
     */
    @o
    e_2<GrantAccessResponse> postGrantAccess(@x String route, @c.c.a_2 JsonObject jsonObject, @i(a = "Digest") String digest);

    @o
    e_2<GrantAccessResponse> postGrantAccessNoLogin(@x String route, @c.c.a_2 JsonObject jsonObject, @i(a = "Digest") String digest, @i(a = "NOLOGIN") String NOLOGIN);

    //新版本
    @o
    e_2<UpdateResponse> postNewVersion(@x String route, @c.c.a_2 JsonObject jsonObject, @i(a = "Digest") String digest);

    //退出
    @c.c.f
    e_2<BaseResponse> getLogOut(@x String route);

    //app是否升级
    @c.c.f
    e_2<UpdateListResponse> getUpdateList(@x String route);

    /**
     * 提交表单，返回通用响应
     */
    @o
    e_2<BaseResponse> postVerCode(@x String route, @c.c.a_2 JsonObject jsonObject, @i(a = "Digest") String digest);

    /**
     * 获取黄金商品列表数据
     */
    @o
    e_2<ShopListData> postGoldShopList(@x String route, @c.c.a_2 JsonObject jsonObject, @i(a = "Digest") String digest);

    /**
     * 获取黄金商品列表分组
     */
    @o
    e_2<ShopGroupData> postShopGroupList(@x String route, @c.c.a_2 JsonObject jsonObject, @i(a = "Digest") String digest);
}
