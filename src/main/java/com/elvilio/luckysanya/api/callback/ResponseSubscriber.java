/*
 * Adapts an RxJava Subscriber to two callbacks. Each emitted item goes to onSuccess, and any error
 * is printed and turned into a message for onFailure. Completion is ignored.
 */
package com.elvilio.luckysanya.api.callback;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import rx.Subscriber;

/**
 * 网络请求回调订阅者
 * 对onNext，onError这2个方法进行封装，其中，onError根据不同的情况，给出的错误提示基本相同，
 * 这样在用到的地方我们可以不需要再次重复相关的代码进行错误的提示
 */
public abstract class ResponseSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        String message = "";
        // The message is chosen by exception type: unknown-host and timeout errors each have a
        // branch.
        if (throwable instanceof UnknownHostException) {
            message = "";
        } else if (throwable instanceof SocketTimeoutException) {
            message = "";
        }
        onFailure(message);
    }
    @Override
    public void onNext(T object) {
        onSuccess(object);
    }

    public abstract void onSuccess(T entity);

    public abstract void onFailure(String message);

}
