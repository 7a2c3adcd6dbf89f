/*
 * Turns any object into a JSON request body with fastjson, using the given SerializeConfig and a
 * UTF-8 JSON content type.
 */
package com.selveza.yhb.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
    private SerializeConfig serializeConfig;
    public JsonRequestBodyConverter(SerializeConfig serializeConfig) {
        this.serializeConfig = serializeConfig;
    }
    
    @Override
    public RequestBody convert(T value) throws IOException {
        // The value is serialized straight to a byte array, so the body's length is known before
        // it is sent.
        return RequestBody.create(mediaType, JSON.toJSONBytes(value, serializeConfig));
    }
}
