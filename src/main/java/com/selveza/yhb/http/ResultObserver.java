/*
 * Base RxJava observer for Result replies. It passes each reply to onSuccess and turns any error
 * into an onFailure call with a message.
 */
package com.selveza.yhb.http;

import android.support.annotation.NonNull;

import com.selveza.yhb.http.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ResultObserver<T> implements Observer<Result<T>> {

    public void dofailure(Throwable e, String msg) {
        onFailure(e, msg);

    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(@NonNull Throwable e) {
        // An ApiException already carries the server's message; any other error gets its message
        // from HttpExceptionHandler.
        if (e instanceof ApiException) {
            onFailure(e, e.getMessage());
        } else {
            dofailure(e, HttpExceptionHandler.exceptionHandler(e));
        }
    }

    public abstract void onFailure(Throwable e, String msg);

    @Override
    public final void onNext(@NonNull Result<T> t) {
        onSuccess(t);
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
    }

    public abstract void onSuccess(Result<T> result);
}
