/*
 * Mutable result holder with a code, a message and a success flag. Only setters exist, and the
 * fields stay 0, null and false until set.
 */
package com.elvilio.luckysanya.model;

/**
 * 返回给网页的通用结果
 */
public class BaseModel {

    private int code;
    private String msg;
    private boolean success;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
