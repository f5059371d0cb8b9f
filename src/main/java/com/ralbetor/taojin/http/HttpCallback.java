/*
 * Adapts RxJava's observer callbacks to a success and failure pair. Each emitted item goes to
 * onSuccess. Any terminal error is logged and turned into a code and message, and completion is
 * ignored.
 */
package com.ralbetor.taojin.http;

import android.util.Log;

import com.ralbetor.taojin.http.exception.ApiException;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer for one API call. An ApiException reaches onFailure with its code and message, any other
 * error with code -1. onFailure passes on to onError(int, String).
 */
public abstract class HttpCallback<T> extends DisposableObserver<T> {

    public abstract void onSuccess(T t);

    /**
     * A subclass that overrides onFailure skips onError(int, String) unless it calls super.
     */
    public void onFailure(int code, String msg) {
        onError(code, msg);
    }

    public void onError(int code, String msg) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        Log.e("HttpCallback", "request failed", e);
        if (e instanceof ApiException) {
            onFailure(((ApiException) e).getCode(), e.getMessage());
        } else {
            onFailure(-1, "网络请求失败，请稍后重试");
        }
    }

    @Override
    public void onComplete() {
    }
}
