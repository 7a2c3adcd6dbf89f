/*
 * Builds Retrofit clients, one per base URL and cached for reuse, and exposes ApiService from
 * them; the default service is created once, from AppHelper.baseUrl, on first use.
 */
package com.selveza.yhb.http

import com.selveza.yhb.config.AppHelper

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object RetrofitClient {

    private val retrofitCache = HashMap<String, Retrofit>()

    private fun createRetrofit(baseUrl: String): Retrofit {
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(buildOkHttpClient(AuthInterceptor(), CommonParamsInterceptor(), HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(JsonConverterFactory.create())
                .build()
    }

    private fun buildOkHttpClient(vararg interceptors: Interceptor): OkHttpClient {
        val okHttpBuilder = OkHttpClient().newBuilder()
        if (!interceptors.isNullOrEmpty()) {
            interceptors.forEach { next ->
                okHttpBuilder.addInterceptor(next)
            }
        }
        okHttpBuilder.readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
        // Runs after the 15-second timeouts are set, so it can change them or add more to the
        // builder.
        HttpClientConfigurator.getInstance().with(okHttpBuilder)
        return okHttpBuilder.build()
    }

    internal fun getRetrofit(baseUrl: String): Retrofit {
        val retrofit: Retrofit? = if (retrofitCache.containsKey(baseUrl)) {
            retrofitCache[baseUrl]
        } else {
            // also stores the new instance, so later calls with the same URL reuse it.
            createRetrofit(baseUrl).also { retrofitCache.put(baseUrl, it) }
        }
        return retrofit!!
    }


    //动态切换
    fun getApi(url: String): ApiService {
        // Each call creates a new ApiService proxy, though the Retrofit behind it is reused.
        return getRetrofit(url).create(ApiService::class.java)
    }


    //默认走这个，可以根据环境切换
    private val apiService: ApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Evaluated once under a lock; every later call returns this instance even if
        // AppHelper.baseUrl yields a different value.
        getRetrofit(AppHelper.baseUrl).create(ApiService::class.java)
    }

    //默认走这个，可以根据环境切换
    fun getApi(): ApiService {
        return apiService
    }
}
