/*
 * Supplies RxJava transformers that subscribe upstream work on the IO scheduler and deliver
 * results on the Android main thread, optionally ending the stream with a lifecycle. Activity
 * overloads go through the private bind helpers, which add an until-DESTROY binding only when the
 * context is one of the three RxLifecycle activity types. Fragment overloads use the fragment's
 * bindToLifecycle, and the no-argument overload adds no binding.
 */
package com.selveza.yhb.http

import android.app.Activity
import android.content.Context

import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.RxActivity
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment
import com.trello.rxlifecycle2.components.support.RxFragmentActivity

import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmStatic

object RxSchedulers {

    private fun <T> bindFlowableToContext(context: Context, flowable: Flowable<T>): Flowable<T> {
        // Any other context, such as a plain Activity, gets the flowable back unbound, so it keeps
        // running past the activity's destruction.
        if (context is RxActivity) {
            return flowable.compose(context.bindUntilEvent<T>(ActivityEvent.DESTROY))
        } else if (context is RxFragmentActivity) {
            return flowable.compose(context.bindUntilEvent<T>(ActivityEvent.DESTROY))
        } else if (context is RxAppCompatActivity) {
            return flowable.compose(context.bindUntilEvent<T>(ActivityEvent.DESTROY))
        }
        return flowable
    }

    /**
     * Returns ObservableSource rather than Observable, which is enough for the result of
     * ObservableTransformer's apply.
     */
    private fun <T> bindObservableToContext(context: Context, observable: Observable<T>): ObservableSource<T> {
        if (context is RxActivity) {
            return observable.compose(context.bindUntilEvent<T>(ActivityEvent.DESTROY))
        } else if (context is RxFragmentActivity) {
            return observable.compose(context.bindUntilEvent<T>(ActivityEvent.DESTROY))
        } else if (context is RxAppCompatActivity) {
            return observable.compose(context.bindUntilEvent<T>(ActivityEvent.DESTROY))
        }
        return observable
    }

    /**
     * 网络返回Flowable类型，可用此函数自动释放
     */
    @JvmStatic
    fun <T> flowableIO2Main(activity: Activity): FlowableTransformer<T, T> {
        return FlowableTransformer { upstream ->
            val flowable = upstream
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            // Binding comes after observeOn, so it wraps the whole threaded chain.
            bindFlowableToContext(activity, flowable)
        }
    }

    /**
     * 网络返回Flowable类型，可用此函数自动释放
     */
    @JvmStatic
    fun <T> flowableIO2Main(fragment: RxFragment): FlowableTransformer<T, T> {
        return FlowableTransformer { upstream ->
            upstream
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(fragment.bindToLifecycle())
        }
    }

    /**
     * 网络返回Observable类型，IO线程订阅，主线程观察
     */
    @JvmStatic
    fun <T> observableIO2Main(): ObservableTransformer<T, T> {
        // There is no lifecycle binding here, so the caller must dispose the subscription itself.
        return ObservableTransformer<T, T> { upstream ->
            upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * 网络返回Observable类型，可用此函数自动释放
     */
    @JvmStatic
    fun <T> observableIO2Main(activity: Activity): ObservableTransformer<T, T> {
        return ObservableTransformer<T, T> { upstream ->
            val observable = upstream
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            // The lambda returns explicitly; the result is the bound stream, or the threaded one
            // unchanged for activities that are not RxLifecycle types.
            return@ObservableTransformer bindObservableToContext(activity, observable)
        }
    }

    /**
     * 网络返回Observable类型，可用此函数自动释放
     */
    @JvmStatic
    fun <T> observableIO2Main(fragment: RxFragment): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(fragment.bindToLifecycle())
        }
    }
}
