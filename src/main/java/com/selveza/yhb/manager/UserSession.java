/*
 * Keeps the session state in static fields: logged-in user, user config, saved account and device
 * id, each loaded lazily from CacheUtils on first read. A user counts as logged in only when both
 * user and config are available, and the tour, check point and card getters return defaults
 * otherwise. Saving a config after a fresh login posts PayRequest and clears activities except
 * MainActivity. loginOut clears the login cache file, posts PayResponse and opens the login
 * screen.
 */
package com.selveza.yhb.manager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.selveza.yhb.activities.LoginActivityV2;
import com.selveza.yhb.activities.MainActivity;
import com.selveza.yhb.application.BaseApplication;
import com.selveza.yhb.pay.PayCache;
import com.selveza.yhb.pay.PayRequest;
import com.selveza.yhb.pay.PayResponse;
import com.selveza.yhb.modles.AccountModel;
import com.selveza.yhb.modles.User;
import com.selveza.yhb.modles.UserConfigModel;
import com.selveza.yhb.utils.CacheUtils;
import com.selveza.yhb.utils.DeviceUtils;
import com.selveza.yhb.utils.JsonUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class UserSession {
    /**
     * Null means not loaded or absent; getUser tries the cache again on every call while it stays
     * null.
     */
    private static User currentUser;
    private static UserConfigModel userConfig;
    private static AccountModel accountModel;
    private static String deviceId;

    // 当 user 和 userConfig 都有的时候才跳转到页面上
    private static void dispatchLoggedInState() {
        if (getUser() != null && getUserConfig() != null) {
            EventBus.getDefault().post(new PayRequest());
            BaseApplication.getInstance().clearActivityExceptClass(MainActivity.class);
        }
    }


    public static AccountModel getAccountModel() {
        if (accountModel == null) {
            // Kept under the "account" key in the default cache, not in "FILE_LOGIN_INFO", so
            // loginOut leaves the remembered account in place.
            accountModel = JsonUtils.parseObject((String) CacheUtils.getData("account", ""), AccountModel.class);
        }
        return accountModel;
    }

    public static String getCheckPointKey() {
        // isLogin has already confirmed that getUserConfig is non-null before it is dereferenced.
        if (isLogin() && getUserConfig().getCheckPoint() != null) {
            return getUserConfig().getCheckPoint().getCheckPointKey();
        }
        // Returns null here, while getCheckPointName returns an empty string for the same case.
        return null;
    }

    public static String getCheckPointName() {
        if (isLogin() && getUserConfig().getCheckPoint() != null) {
            return getUserConfig().getCheckPoint().getCheckPointName();
        }
        return "";
    }

    /**
     * Lookup order is memory, then cache, then a READ_PHONE_STATE request whose grant saves the id
     * later, then an immediate save; the returned value can still be empty when saveDeviceId posts
     * its work to the UI thread.
     */
    public static String getDeviceId() {
        try {
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = (String) CacheUtils.getData("KEY_DEVICE_ID", "");
            }
            if (TextUtils.isEmpty(deviceId) && BaseApplication.getInstance().currentActivity() != null) {
                // If the current activity is not a FragmentActivity the cast throws, the catch
                // below swallows it, and the immediate save is skipped.
                new RxPermissions((FragmentActivity) BaseApplication.getInstance().currentActivity()).request(Manifest.permission.READ_PHONE_STATE)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted)
                                    saveDeviceId();
                            }
                        }, new Consumer<Throwable>() {
                            // A failed permission request is ignored; the synchronous fallback
                            // below still runs.
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
            }
            if (TextUtils.isEmpty(deviceId))
                saveDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public static String getToken() {
        if (getUser() != null) {
            return getUser().getToken();
        }
        return "";
    }

    public static int getTourId() {
        if (isLogin() && getUserConfig().getTourInfo() != null) {
            return getUserConfig().getTourInfo().getTourId();
        }
        // 0 when not logged in or when the config has no tour info.
        return 0;
    }

    public static String getTourKey() {
        if (isLogin() && getUserConfig().getTourInfo() != null) {
            return getUserConfig().getTourInfo().getTourKey();
        }
        return "";
    }

    public static String getTourName() {
        if (isLogin() && getUserConfig().getTourInfo() != null) {
            return getUserConfig().getTourInfo().getTourName();
        }
        return "";
    }

    public static User getUser() {
        if (currentUser == null) {
            // User JSON is read from file "FILE_LOGIN_INFO" under "KEY_USER"; the config uses the
            // same file under "KEY_USER_CONFIG".
            currentUser = JsonUtils.parseObject((String) CacheUtils.getData("FILE_LOGIN_INFO", "KEY_USER", ""), User.class);
        }
        return currentUser;
    }

    public static UserConfigModel getUserConfig() {
        if (userConfig == null) {
            userConfig = JsonUtils.parseObject((String) CacheUtils.getData("FILE_LOGIN_INFO", "KEY_USER_CONFIG", ""), UserConfigModel.class);
        }
        return userConfig;
    }

    public static String getUserId() {
        if (getUser() != null) {
            return getUser().getUserId();
        }
        return "";
    }

    public static String getUserName() {
        if (getUser() != null) {
            return getUser().getUserName();
        }
        return "";
    }

    public static boolean hasCards() {
        // True only when logged in and the config holds a non-empty card list.
        return isLogin() && getUserConfig().getCards() != null && getUserConfig().getCards().size() > 0;
    }

    public static boolean isLogin() {
        return getUser() != null && getUserConfig() != null;
    }

    /**
     * Only the user and config are reset; deviceId and accountModel stay in memory and in the
     * default cache.
     */
    public static void loginOut(Context context) {
        currentUser = null;
        userConfig = null;
        CacheUtils.clear("FILE_LOGIN_INFO");
        EventBus.getDefault().post(new PayResponse());
        context.startActivity(new Intent(context, LoginActivityV2.class));
    }

    /**
     * Remembers the credentials of a successful login: account (also the pay device number) is
     * the name logged in with; name and password for account login, phone for phone login. The
     * other fields keep their stored values.
     */
    public static void saveAccount(boolean accountType, String name, String pwd) {
        // A fresh AccountModel is used only when none is stored; otherwise the stored one is
        // edited in place.
        AccountModel model = getAccountModel() == null ? new AccountModel() : getAccountModel();
        model.setAccount(name);
        if (accountType) {
            model.setName(name);
            model.setPassword(pwd);
        } else {
            model.setPhone(name);
        }
        saveAccountModel(model);
    }

    /**
     * Null is ignored, so memory and cache are never cleared through this method.
     */
    public static void saveAccountModel(AccountModel model) {
        if (model != null) {
            accountModel = model;
            CacheUtils.saveData("account", JsonUtils.toJSONString(model));
        }
    }

    /**
     * Off the main thread with a current activity, the id is set later on the UI thread; on the
     * main thread, or with no current activity, it is set inline.
     */
    public static void saveDeviceId() {
        if (!"main".equals(Thread.currentThread().getName()) && BaseApplication.getInstance().currentActivity() != null) {
            BaseApplication.getInstance().currentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deviceId = DeviceUtils.getDeviceId();
                    CacheUtils.saveData("KEY_DEVICE_ID", deviceId);
                }
            });
        } else {
            deviceId = DeviceUtils.getDeviceId();
            CacheUtils.saveData("KEY_DEVICE_ID", deviceId);
        }
    }

    /**
     * A null user clears memory but leaves the cached entry, so the next getUser reloads the
     * previous user.
     */
    public static void saveUser(User user) {
        UserSession.currentUser = user;
        if (user != null) {
            CacheUtils.saveData("FILE_LOGIN_INFO", "KEY_USER", JsonUtils.toJSONString(user));
        }
    }


    /**
     * A fresh config dispatches the logged-in state; a cached one posts PayCache instead; face
     * values are re-initialised in both cases.
     */
    public static void saveUserConfig(UserConfigModel config, boolean fromCache) {
        UserSession.userConfig = config;
        if (config != null) {
            CacheUtils.saveData("FILE_LOGIN_INFO", "KEY_USER_CONFIG", JsonUtils.toJSONString(config));
        }
        if (!fromCache)
            dispatchLoggedInState();
        else {
            EventBus.getDefault().post(new PayCache());
        }
        BaseApplication.getInstance().initFaceValue();
    }

    /**
     * Checks the login and, when it fails, logs out and opens the login screen as a side effect.
     */
    public static boolean isLogin(Context context) {
        if (!isLogin()) {
            loginOut(context);
            return false;
        }
        return true;
    }


}
