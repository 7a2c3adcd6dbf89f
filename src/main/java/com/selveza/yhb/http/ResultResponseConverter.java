/*
 * Reads a reply body as UTF-8 text and parses it with fastjson into the declared Result type. It
 * throws ApiException for a negative status, except when the data is check-in or offline-upload
 * data.
 */
package com.selveza.yhb.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.selveza.yhb.http.exception.ApiException;
import com.selveza.yhb.modles.CheckInResult;
import com.selveza.yhb.modles.UploadCallBackModel;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

public class ResultResponseConverter<T> implements Converter<ResponseBody, Object> {

    private Type type;

    public ResultResponseConverter(Type type) {
        this.type = type;
    }

    @Override
    public Object convert(ResponseBody value) throws IOException {
        BufferedSource bufferedSource = Okio.buffer(value.source());
        String jsonData = bufferedSource.readUtf8();
        bufferedSource.close();
        Result resultResponse;
        try {
            resultResponse = JSON.parseObject(jsonData, type);
        } catch (JSONException e){
            resultResponse = JSON.parseObject(jsonData, BaseResult.class);
            resultResponse.setData(null);
        }
        int code = resultResponse.getStatus();
        // For example, status -2 with CheckInResult data is returned to onSuccess. Status -2 with
        // null data, or after the fallback parse, throws instead.
        if (code < 0&&(resultResponse.getData() instanceof CheckInResult ||
                resultResponse.getData() instanceof UploadCallBackModel)) {
            return resultResponse;
        }
        if (code < 0){
            throw new ApiException(resultResponse.getMessage(), code);
        }
        return resultResponse;
    }
}
