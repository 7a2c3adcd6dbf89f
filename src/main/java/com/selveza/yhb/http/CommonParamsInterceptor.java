/*
 * Appends a fixed set of common fields to every GET query and every form-encoded POST body before
 * the request goes on: timestamp, version, device type and id, device info, a random string, token
 * and user id. Other methods and non-form bodies pass through unchanged. The same field list is
 * built in two places, so any change must be made in both.
 */
package com.selveza.yhb.http;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.selveza.yhb.utils.CommonUtils;
import com.selveza.yhb.utils.DeviceInfo;
import com.selveza.yhb.utils.DeviceUtils;
import com.selveza.yhb.manager.UserSession;

public class CommonParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalReq = chain.request();
        Request.Builder newbuilder = originalReq.newBuilder();
        Request newReq = originalReq;
        HttpUrl.Builder urlBuilder;
        // Only GET and POST are rewritten; for any other method newReq stays the original request.
        switch (originalReq.method()) {
            case "GET":
                urlBuilder = originalReq.url().newBuilder();
                appendPublicParams(urlBuilder);
                newReq = newbuilder.url(urlBuilder.build()).build();
                break;
            case "POST":
                RequestBody body = originalReq.body();
                // Only form bodies are rebuilt; a JSON or multipart body keeps its content and
                // gets no common fields.
                if (body instanceof FormBody) {
                    FormBody.Builder bodyBuilder = new FormBody.Builder();
                    FormBody formBody = (FormBody) originalReq.body();
                    if (formBody != null) {
                        // Original fields are copied first, so a caller field that shares a name
                        // with a common field, such as token, is sent twice rather than replaced.
                        for (int i = 0; i < formBody.size(); i++) {
                            String nameT = formBody.name(i);
                            String valT = formBody.value(i);
                            //不需要添加过滤
                            bodyBuilder.add(nameT, valT);
                        }
                        //公共参数
                        bodyBuilder.add("timestamp", "" + System.currentTimeMillis() / 1000);
                        // version is a fixed string shared with appendPublicParams. The timestamp
                        // just above is in whole seconds, so 1234567 ms is sent as 1234.
                        bodyBuilder.add("version", "72");
                        bodyBuilder.add("type", DeviceUtils.getDeviceUtmType());
                        // A fresh 25-character random string is made for each request, so two
                        // otherwise identical requests still differ.
                        bodyBuilder.add("randomStr", CommonUtils.getRandomString(25));
                        bodyBuilder.add("deviceid", UserSession.getDeviceId());

                        bodyBuilder.add("deviceInfo", DeviceInfo.getInfo());
                        bodyBuilder.add("token", UserSession.getToken());
                        bodyBuilder.add("userId", UserSession.getUserId());
                    }
                    newReq = newbuilder.post(bodyBuilder.build()).build();
                }
                break;
        }

        return chain.proceed(newReq);
    }

    private void appendPublicParams(HttpUrl.Builder params) {
        // Uses the encoded-parameter adders, so the values are treated as already encoded rather
        // than escaped the way addQueryParameter would escape them.
        params.addEncodedQueryParameter("timestamp", "" + System.currentTimeMillis() / 1000)
                  .addEncodedQueryParameter("version", "72")
                  .addEncodedQueryParameter("type", DeviceUtils.getDeviceUtmType())
                  .addEncodedQueryParameter("randomStr", CommonUtils.getRandomString(25))
                  .addEncodedQueryParameter("deviceid", UserSession.getDeviceId())
                  .addEncodedQueryParameter("deviceInfo", DeviceInfo.getInfo())
                  .addEncodedQueryParameter("token", UserSession.getToken())
                  .addEncodedQueryParameter("userId", UserSession.getUserId());
    }
}
