/*
 * ResultObserver that shows a BaseActivity's progress indicator when a subscription starts and
 * hides it on completion or error. A context that is not a BaseActivity gets no indicator.
 */
package com.selveza.yhb.http;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.selveza.yhb.activities.BaseActivity;

import io.reactivex.disposables.Disposable;

public abstract class ProgressResultObserver<T> extends ResultObserver<T> {
    private Context context;
    private String progressMessage;
    /**
     * Defaults to true, so only the boolean constructor can turn the indicator off;
     * AuthInterceptor's config refresh passes false.
     */
    private boolean showProgress = true;

    public ProgressResultObserver(Context context) {
        this(context, null);
    }

    public ProgressResultObserver(Context context, String progressMessage) {
        this.context = context;
        this.progressMessage = progressMessage;
    }

    /**
     * Leaves progressMessage null, so the indicator is shown with a null message.
     */
    public ProgressResultObserver(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    @Override
    public void onComplete() {
        // Hiding does not check showProgress, so showProgress(false) is called even when no
        // indicator was shown.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgress(false);
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        super.onError(e);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgress(false);
        }
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        if (!d.isDisposed() && context != null && context instanceof Activity && showProgress) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showProgress(true, progressMessage);
            }


        }
    }
}
