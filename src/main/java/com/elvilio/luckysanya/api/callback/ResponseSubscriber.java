package com.elvilio.luckysanya.api.callback;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import rx.k;

/**
 * 网络请求回调订阅者
 * 对onNext，onError这2个方法进行封装，其中，onError根据不同的情况，给出的错误提示基本相同，
 * 这样在用到的地方我们可以不需要再次重复相关的代码进行错误的提示
 */
public abstract class ResponseSubscriber<T> extends k<T> {

    @Override
    public void h_() {
    }

    @Override
    public void a(Throwable throwable) {
        throwable.printStackTrace();
        String message = "";
        if (throwable instanceof UnknownHostException) {
            message = "";
        } else if (throwable instanceof SocketTimeoutException) {
            message = "";
        }
        onFailure(message);
    }
    @Override
    public void b(T object) {
        onSuccess(object);
    }

    public abstract void onSuccess(T entity);

    public abstract void onFailure(String message);

}
