/*
 * Retrofit converter factory that serializes request bodies with fastjson and hands every response
 * body to ResultResponseConverter. It returns a converter for any type, so factories registered
 * after it are never asked.
 */
package com.selveza.yhb.http;

import com.alibaba.fastjson.serializer.SerializeConfig;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends retrofit2.Converter.Factory {
   
    /**
     * Uses fastjson's global SerializeConfig, so anything registered there applies to every
     * request body.
     */
    public static JsonConverterFactory create() {
        return create(SerializeConfig.getGlobalInstance());
    }
    
    public static JsonConverterFactory create(SerializeConfig config) {
        return new JsonConverterFactory(config);
    }
    
    private final SerializeConfig serializeConfig;
    
    private JsonConverterFactory(SerializeConfig serializeConfig) {
        this.serializeConfig = serializeConfig;
    }
    
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new JsonRequestBodyConverter<>(serializeConfig);
    }
    
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // Passes on the full declared type, such as Result<User>, so fastjson can build the
        // generic data field.
        return new ResultResponseConverter<>(type);
    }
    
}
