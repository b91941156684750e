package com.elvilio.luckysanya.model.response;

/**
 * 基本response数据结构，用于请求返回初步判断。
 */
public class BaseResponse {

    /**
     * 返回码
     */
    public int Code;
    /**
     * 消息值
     */
    public String Message;

}
