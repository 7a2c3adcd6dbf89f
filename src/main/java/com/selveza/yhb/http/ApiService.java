/*
 * Declares the Retrofit endpoints of the app's backend: startup config, login, check-in
 * verification, offline upload, relation and OCR lookups, payment QR orders and statistics. Every
 * method is a form-encoded POST, so CommonParamsInterceptor appends its shared fields to each body
 * and AuthInterceptor adds the token header. ResultResponseConverter parses each reply into a
 * Result wrapper. A negative status reaches subscribers as an ApiException, except when the data
 * is check-in or offline-upload data. Most methods return an RxJava Observable consumed by
 * ResultObserver subclasses, while the two offline upload methods return a Call that callers run
 * themselves.
 */
package com.selveza.yhb.http;

import com.selveza.yhb.modles.AccountBookDataBean;
import com.selveza.yhb.modles.AccountBookListBean;
import com.selveza.yhb.modles.AccountQrModel;
import com.selveza.yhb.modles.CheckInResult;
import com.selveza.yhb.modles.EmptyModel;
import com.selveza.yhb.modles.EnterHistoryResult2;
import com.selveza.yhb.modles.Heart;
import com.selveza.yhb.modles.IdCardsCheckModel;
import com.selveza.yhb.modles.InitBean;
import com.selveza.yhb.modles.OcrResultBean;
import com.selveza.yhb.modles.OssCredentialsBean;
import com.selveza.yhb.modles.RecordListBean;
import com.selveza.yhb.modles.RelationModel;
import com.selveza.yhb.modles.ServerQueryCount;
import com.selveza.yhb.modles.StatisticBean;
import com.selveza.yhb.modles.UploadCallBackModel;
import com.selveza.yhb.modles.User;
import com.selveza.yhb.modles.UserConfigModel;
import com.selveza.yhb.modles.VersionBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Paths without a leading slash resolve against the base URL's path, while paths that start with a
 * slash replace that path, so the two forms differ whenever the base URL has a path segment.
 */
public interface ApiService {

    /**
     * Sends only randomString, but the request still carries every common field that
     * CommonParamsInterceptor adds.
     */
    @FormUrlEncoded
    @POST("api/v2/init")
    Observable<Result<InitBean>> init(@Field("randomString") String randomString);

    @FormUrlEncoded
    @POST("/api/v2/login")
    Observable<Result<User>> loginV2(@Field("username") String username, @Field("password") String password,
                            @Field("loginType") Integer loginType, @Field("verifyCode") String verifyCode);

    /**
     * Returns the user config, which AuthInterceptor fetches again with an empty randomString when
     * any reply carries status -411.
     */
    @FormUrlEncoded
    @POST("/api/v2/config")
    Observable<Result<UserConfigModel>> config(@Field("randomString") String randomString);

    /**
     * Null String and Long arguments are left out of the body, while allowForceEnter is a
     * primitive int and is always sent. When the reply has a negative status and its data parses
     * as CheckInResult, the converter returns it instead of throwing, so onSuccess must check
     * getStatus().
     */
    @FormUrlEncoded
    @POST("api/v2/checkin")
    Observable<Result<CheckInResult>> checkin(
            @Field("verifyType") String verifyType,
            @Field("qrCode") String qrCode,
            @Field("face") String face,
            @Field("idCard") String idCard,
            @Field("allowForceEnter") int allowForceEnter,
            @Field("faceKey") String faceKey,
            @Field("forceEnterCardType") String forceEnterCardType,
            @Field("faceIdCard") String faceIdCard,
            @Field("relationCardType") String relationCardType,
            @Field("reservationid") Long reservationid,
            @Field("checkPointKey") String checkPointKey
    );

    @FormUrlEncoded
    @POST("api/v2/user/changeinfo")
    Observable<Result<Object>> modifyUserInfo(@Field("user_name") String username, @Field("user_phone") String userphone,
                                        @Field("code") String codes);

    @FormUrlEncoded
    @POST("api/v2/captcha")
    Observable<Result<Object>> sendVerifyCode(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("api/v2/user/changpwd")
    Observable<Result<Object>> resetPassword( @Field("old") String oldpwd, @Field("new") String newpwd,
                                    @Field("confirm") String confirms);

    /**
     * 查询入园次数
     */
    @FormUrlEncoded
    @POST("/api/v2/entercount")
    Observable<Result<ServerQueryCount>> queryentercount(@FieldMap  Map<String, String> streampoidMap);


    /**
     * @param queryMonth 查询月份
     * @param cardType   通道类型
     * @param pageIndex  页码
     * @param pageSize   每次加载的数量
     */
    @FormUrlEncoded
    @POST("/api/v2/record")
    Observable<Result<EnterHistoryResult2>> getEnterHistory(@Field("queryMonth") String queryMonth,
                                                     @Field("cardType") String cardType,
                                                     @Field("pageIndex") int pageIndex,
                                                     @Field("pageSize") int pageSize);


    /**
     * 上传离线数据请求
     */
    @FormUrlEncoded
    @POST("/api/v2/checkoffline")
    Call<Result<UploadCallBackModel>> upLoadLocalOffLineDatasV2(
            @Field("offlineData") String offlineDatas
    );

    /**
     * 上传人脸图片请求
     */
    @FormUrlEncoded
    @POST("/api/v2/offlineface")
    Call<Result<EmptyModel>> upLoadLocalOffLinePicV2(
            @Field("face") String picbase64,
            @Field("faceKey") String faceKey
    );

    @FormUrlEncoded
    @POST("/api/v2/heartbeat")
    Observable<Result<Heart>> heartbeat(@Field("configTag") String configTags);

    @FormUrlEncoded
    @POST("/api/v1/app/relation")
    Observable<Result<IdCardsCheckModel>> getIds(@FieldMap Map<String, String> streampoidMap);

    @FormUrlEncoded
    @POST("/api/v2/relation")
    Observable<Result<RelationModel>> getRelation(@FieldMap Map<String, String> streampoidMap);

    @FormUrlEncoded
    @POST("/api/v2/osscredentials")
    Observable<Result<OssCredentialsBean>> createOssCredentials(@Field("randomString") String randomString);

    @FormUrlEncoded
    @POST("/api/v2/ocr")
    Observable<Result<OcrResultBean>> getIdcardNumbers(@Field("pic") String pic, @Field("ocrtype") String ocrtypes);

    /**
     * 收款码接口
     */
    @FormUrlEncoded
    @POST("/api/qrcode/appShow")
    Observable<Result<AccountBookDataBean>> accountBookData(@Field("time") String time,
                                                     @Field("device_no") String device_no,
                                                     @Field("order_sign") String order_sign);

    /**
     * 获取收款码 账单列表
     */

    @FormUrlEncoded
    @POST("/api/qrcode/orderList")
    Observable<Result<List<AccountBookListBean>>> orderList(@Field("device_no") String device_no,
                                                                      @Field("order_sign") String order_sign,
                                                                      @Field("time") String time,
                                                                      @Field("page") Integer page,
                                                                      @Field("pageSize") Integer pageSize);

    @FormUrlEncoded
    @POST("/api/v2/checkupdate")
    Observable<Result<VersionBean>> checkUpdate(@Field("randomString") String randomString);

    /**
     * Every argument is a String, so a null one is left out of the form body rather than sent
     * empty.
     */
    @FormUrlEncoded
    @POST("/api/qrcode/saveOrder")
    Observable<Result<AccountQrModel>> getAccountQrCode(@Field("device_no") String device_no,
                                                                  @Field("tour_key") String tour_key,
                                                                  @Field("card_code") String card_code,
                                                                  @Field("id_card") String id_card,
                                                                  @Field("order_type") String order_type,
                                                                  @Field("order_sign") String order_sign,
                                                                  @Field("payKey") String payKey);


    /**
     * The data is only an EmptyModel, so the outcome is carried by the Result status: a negative
     * status reaches onFailure as an ApiException.
     */
    @FormUrlEncoded
    @POST("/api/qrcode/orderInfo")
    Observable<Result<EmptyModel>> getPayResult(@Field("device_no") String device_no,
                                                      @Field("order_no") String order_no,
                                                      @Field("order_sign") String order_sign);


    /**
     * Returns CheckInResult like checkin, so a negative status with parsable check-in data goes to
     * onSuccess rather than onFailure.
     */
    @FormUrlEncoded
    @POST("/api/v2/verifypay")
    Observable<Result<CheckInResult>> easyPayChechin(@Field("payKey") String payKey,
                                              @Field("orderType") Integer orderType,
                                              @Field("orderNo") String orderNo,
                                              @Field("deviceNo") String deviceNo);


    /**
     * 统计
     */
    @FormUrlEncoded
    @POST("/api/v1/app/statistic")
    Observable<Result<StatisticBean>> statistic(@Field("deviceNo") String deviceNo, @Field("cardType") String cardType);

    /**
     * The form field names here are pagesize and page, not getEnterHistory's pageSize and
     * pageIndex. They are sent exactly as written.
     */
    @FormUrlEncoded
    @POST("/api/v1/app/record")
    Observable<Result<RecordListBean>> verifyRecords(@Field("cardType") String cardType,
                                                              @Field("deviceNo") String deviceNo,
                                                              @Field("pagesize") Integer pagesize,
                                                              @Field("page") Integer page
    );

    @FormUrlEncoded
    @POST("api/v2/user/captcha")
    Observable<Result<Object>> smsModityUserInfo(@Field("user_phone") String username);



    }
