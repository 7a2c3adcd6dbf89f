package com.selveza.yhb.http;

import okhttp3.OkHttpClient;

/**
 * Last step of building every OkHttp client in RetrofitClient: one place for settings shared by
 * all clients. Nothing beyond RetrofitClient's own settings is added at present.
 */
public class HttpClientConfigurator {

    private static final HttpClientConfigurator instance = new HttpClientConfigurator();

    public static HttpClientConfigurator getInstance() {
        return instance;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder;
    }
}
