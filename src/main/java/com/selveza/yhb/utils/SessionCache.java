/*
 * Keeps the logged-in user, verification key, device configuration and account model in static
 * fields backed by CacheUtils, each stored as JSON under its own key. Save methods set the field
 * and write the JSON; getters return the field when set and otherwise parse the stored JSON and
 * keep the result, so a value saved before a restart is read back on first use. cleanAccount and
 * cleanUserModel null the field and remove the key, and loginOut also posts a PayCallback event on
 * the default EventBus.
 */
package com.selveza.yhb.utils;

import android.text.TextUtils;

import com.selveza.yhb.pay.PayCallback;
import com.selveza.yhb.modles.AccountModel;
import com.selveza.yhb.modles.DeviceConfigModel;
import com.selveza.yhb.modles.UserModel;
import com.selveza.yhb.modles.VerifyKeyModel;

import org.greenrobot.eventbus.EventBus;

public class SessionCache {

    private static UserModel userModel;

    private static VerifyKeyModel verifyKeyModel;

    private static DeviceConfigModel deviceConfigModel;

    private static AccountModel accountModel;

    /**
     * 保存用户
     **/
    public static void saveUserModel(UserModel user) {
        // A null argument is ignored, leaving both the field and the stored JSON as they were;
        // cleanUserModel is what clears them.
        if (user != null) {
            userModel = user;
            CacheUtils.saveData("USER_INFO", JsonUtils.toJSONString(user));
        }
    }

    /**
     * 获取用户信息
     **/
    public static UserModel getUserModel() {

        if (userModel != null) {
            return userModel;
        } else {
            // An absent or empty entry returns null without caching anything, so later calls read
            // the store again.
            String json = (String) CacheUtils.getData("USER_INFO", "");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            userModel = JsonUtils.parseObject(json, UserModel.class);
            return userModel;
        }
    }

    /**
     * 保存密钥
     **/
    public static void saveVerifyKeyModel(VerifyKeyModel verifyKey) {

        if (verifyKey != null) {
            verifyKeyModel = verifyKey;
            CacheUtils.saveData("KEY_VERIFY_MODEL", JsonUtils.toJSONString(verifyKey));
        }
    }

    /**
     * 获取密钥
     **/
    public static VerifyKeyModel getVerifyKeyModel() {

        // Same lazy-load pattern as getUserModel, under the key KEY_VERIFY_MODEL.
        if (verifyKeyModel != null) {
            return verifyKeyModel;
        } else {
            String json = (String) CacheUtils.getData("KEY_VERIFY_MODEL", "");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            verifyKeyModel = JsonUtils.parseObject(json, VerifyKeyModel.class);
            return verifyKeyModel;
        }
    }

    /**
     * 获取用户的组织机构设备码
     */
    public static String getUserDeviceId() {
        // The first getUserModel call may load and cache the model from storage, so the second
        // call returns that same instance.
        if (SessionCache.getUserModel() != null) {
            return SessionCache.getUserModel().getDevice_id();
        } else {
            return "";
        }
    }

    /**
     * 保存设备配置信息
     * @param deviceConfig 设备配置model
     */
    public static void saveDeviceConfigModel(DeviceConfigModel deviceConfig) {
        // Unlike the other save methods there is no null check, so passing null clears the field
        // and still hands null to JsonUtils.toJSONString and CacheUtils.saveData.
        deviceConfigModel = deviceConfig;
        CacheUtils.saveData("KEY_DEVICE_CARDS_CONFIG", JsonUtils.toJSONString(deviceConfig));
    }

    /**
     * 获取设备配置信息
     **/
    public static DeviceConfigModel getDeviceConfigModel() {
        if (deviceConfigModel == null) {
            String json = (String) CacheUtils.getData("KEY_DEVICE_CARDS_CONFIG", "");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            deviceConfigModel = JsonUtils.parseObject(json, DeviceConfigModel.class);
        }
        return deviceConfigModel;
    }

    /**
     * 拿账单
     **/
    public static AccountModel getAccountModel() {
        if (accountModel != null)
            return accountModel;
        // The key "account" is shared with saveAccountModel and cleanAccount.
        String json = (String) CacheUtils.getData("account", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        accountModel = JsonUtils.parseObject(json, AccountModel.class);
        return accountModel;
    }

    /**
     * 保存账单
     **/
    public static void saveAccountModel(AccountModel account) {
        if (account != null) {
            accountModel = account;
            CacheUtils.saveData("account", JsonUtils.toJSONString(account));
        }
    }

    /**
     * 清除账单
     **/
    public static void cleanAccount() {
        if (accountModel != null) {
            accountModel = null;
        }
        CacheUtils.clearByKey("account");
    }

    /**
     * 清除用户信息
     **/
    public static void cleanUserModel() {
        if (userModel != null)
            userModel = null;
        CacheUtils.clearByKeyNow("USER_INFO");
    }

    /**
     * 退出登录
     **/
    public static void loginOut() {
        cleanUserModel();
        // Posted after the in-memory user is cleared, so PayCallback subscribers always run after
        // that.
        EventBus.getDefault().post(new PayCallback());
    }
}
