package com.elvilio.luckysanya.model.response;

/**
 * 获取令牌
 */
public class GrantAccessResponse extends BaseResponse {

    /**
     * 令牌授权id
     */
    public String AuthId;
    /**
     * 令牌编号
     */
    public String AuthKey;

}
