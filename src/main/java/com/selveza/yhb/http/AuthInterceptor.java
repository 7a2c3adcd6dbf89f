/*
 * Adds the stored token as an x-access-token header to each request. It then reads the status of
 * every JSON reply: -411 triggers a user config refresh, and -198 or -199 logs the user out. The
 * response itself is passed on unchanged.
 */
package com.selveza.yhb.http;

import android.text.TextUtils;

import com.selveza.yhb.application.BaseApplication;
import com.selveza.yhb.manager.UserSession;
import com.selveza.yhb.modles.UserConfigModel;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthInterceptor implements Interceptor {




    /**
     * Subscribes on the IO scheduler and delivers on the main thread, so intercept returns before
     * the new config is saved; failures are ignored.
     */
    private void refreshUserConfig() {
        RetrofitClient.INSTANCE.getApi().config("")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new ProgressResultObserver<UserConfigModel>(BaseApplication.getInstance().currentActivity(), false) {
                    @Override
                    public void onSuccess(Result<UserConfigModel> result) {
                        if (result.getData() != null) {
                            UserSession.saveUserConfig(result.getData(), true);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String msg) {

                    }
                });
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String token = UserSession.getToken();
        Request request = chain.request();
        if (!TextUtils.isEmpty(token)) {
            request = chain.request().newBuilder()
                    .header("x-access-token", token)
                    .build();
        }
        Response response = chain.proceed(request);
        // peekBody copies the body without consuming it, so ResultResponseConverter can still read
        // the full stream afterwards.
        String body = response.peekBody(Long.MAX_VALUE).string();
        try {
            JSONObject jsonObject = new JSONObject(body);
            if (jsonObject.has("status")) {
                int status = jsonObject.getInt("status");
                if (status == -411){
                    refreshUserConfig();
                }
    
                if (status == -198 || status == -199) {
                    UserSession.loginOut(BaseApplication.getInstance().currentActivity());
                }
            }
        } catch (JSONException e) {
            // A body that is not a JSON object ends up here, and the response is still returned
            // untouched.
            e.printStackTrace();
        }
        return response;
    }
    
}
