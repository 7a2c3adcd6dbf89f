/*
 * Uploads offline QR verification records kept in a local greenDAO table, then uploads the face
 * images tied to some of them. onHandleIntent picks either all pending rows or one card type, and
 * uploadOfflineDatas queries both work lists before any request is sent. Each list is walked by
 * its own chain: a Retrofit callback saves the row and calls the same method with the next index,
 * so each chain has one request in flight. The record chain posts an UploadState of true when it
 * starts and false when it ends.
 */
package com.selveza.yhb.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.selveza.yhb.database.DatabaseManager;
import com.selveza.yhb.pay.PayState;
import com.selveza.yhb.pay.UploadState;
import com.selveza.yhb.db.models.QrLocalOfflineDbModel;
import com.selveza.yhb.db.models.QrLocalOfflineDbModelDao;
import com.selveza.yhb.http.Result;
import com.selveza.yhb.http.RetrofitClient;
import com.selveza.yhb.manager.UserSession;
import com.selveza.yhb.modles.EmptyModel;
import com.selveza.yhb.modles.UploadCallBackModel;
import com.selveza.yhb.modles.UploadlJsonModel;
import com.selveza.yhb.utils.CommonUtils;
import com.selveza.yhb.utils.EncryptUtils;
import com.selveza.yhb.utils.ImageUtils;
import com.selveza.yhb.utils.JsonUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpLoadLocalOfflineDatasService extends IntentService {
    /**
     * Android creates services through a public no-argument constructor, and the string becomes
     * the name of the IntentService worker thread.
     */
    public UpLoadLocalOfflineDatasService() {
        super("serivce");
    }

    public UpLoadLocalOfflineDatasService(String name) {
        super(name);
    }

    /**
     * A null or empty type selects every row with VerifyStatus 1. Any other value also requires
     * QrCardType to match it.
     */
    private void uploadOfflineDatas(String type) {
        Log.e("intentService", "开始了..." + System.currentTimeMillis() / 1000);
        // Without user keys or a network connection, false is posted so listeners do not wait for
        // an upload that never starts.
        if (hasValidUserConfig() && CommonUtils.isNetConnected()) {
            List<QrLocalOfflineDbModel> teams =
                    TextUtils.isEmpty(type) ?
                            DatabaseManager.getInstance().getDaoSession().getQrLocalOfflineDbModelDao().queryBuilder()
                                    .where(QrLocalOfflineDbModelDao.Properties.VerifyStatus.eq(1)).list() :
                            DatabaseManager.getInstance().getDaoSession().getQrLocalOfflineDbModelDao().queryBuilder()
                                    .where(QrLocalOfflineDbModelDao.Properties.QrCardType.eq(type),
                                            QrLocalOfflineDbModelDao.Properties.VerifyStatus.eq(1)).list();
            // This query ignores the type and runs before any record response arrives. Face keys
            // that this run's record chain stores are therefore only picked up by a later run.
            List<QrLocalOfflineDbModel> faceTeams = DatabaseManager.getInstance().getDaoSession().getQrLocalOfflineDbModelDao().queryBuilder()
                    .where(QrLocalOfflineDbModelDao.Properties.DF_4.isNotNull()).list();
            if (teams != null && teams.size() > 0) {
                postUploadingState(true);
                uploadRecordAt(teams, 0);
            } else {
                postUploadingState(false);
            }
            // The face chain starts while record requests may still be pending. The two chains
            // share no state beyond the table.
            if (faceTeams != null && faceTeams.size() > 0) {
                uploadFaceImageAt(faceTeams, 0);
            }
        } else
            postUploadingState(false);

    }


    /**
     * Both parts of the check are required before any upload is attempted.
     */
    private boolean hasValidUserConfig() {
        return UserSession.getUserConfig() != null && UserSession.getUserConfig().getKeys() != null;
    }

    /**
     * A missing file or a failed delete is silently ignored.
     */
    private void deleteLocalImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Each row is sent only after the previous row's callback, so at most one face request is in
     * flight. A row whose image string comes back empty is passed over for the next one.
     */
    private void uploadFaceImageAt(List<QrLocalOfflineDbModel> teams, int index) {
        if (teams != null && teams.size() > index) {
            QrLocalOfflineDbModel team = teams.get(index);
            // DF_5 holds the number of upload attempts; an unreadable value counts as exhausted
            int time;
            try {
                time = TextUtils.isEmpty(team.getDF_5()) ? 0 : Integer.parseInt(team.getDF_5());
            } catch (Exception e) {
                time = 10;
            }
            // Rows without a face key (DF_4), an image path (DF_1), or with three or more attempts
            // are passed over. For example, DF_5 of "2" gives 2, so the row is sent and its
            // counter becomes "3". A later run then skips it.
            if (team == null || TextUtils.isEmpty(team.getDF_4()) || TextUtils.isEmpty(team.getDF_1()) || time >= 3) {
                uploadFaceImageAt(teams, index + 1);
                return;
            }
            // Turns the image file at DF_1 into a string for the request body.
            String imageStr = ImageUtils.bitmapToStringWithRequireSizeAndMemory(team.getDF_1(), 320, 50L);
            if (!TextUtils.isEmpty(imageStr)) {
                // The counter is raised in memory before sending. It only reaches the table
                // through the update in a callback.
                if (TextUtils.isEmpty(team.getDF_5())) {
                    team.setDF_5("1");
                } else {
                    try {
                        team.setDF_5((Integer.parseInt(team.getDF_5()) + 1) + "");
                    } catch (Exception e) {
                        team.setDF_5("10");
                    }
                }
                RetrofitClient.INSTANCE.getApi().upLoadLocalOffLinePicV2(imageStr, team.getDF_4()).enqueue(new Callback<Result<EmptyModel>>() {
                    @Override
                    public void onResponse(Call<Result<EmptyModel>> call, Response<Result<EmptyModel>> response) {
                        if (response != null && response.body() != null && response.body().getStatus() > 0) {
                            // Clearing the key with "" keeps the row matching the isNotNull query,
                            // but the emptiness check above skips it from then on.
                            team.setDF_4("");
                            deleteLocalImage(team.getDF_1());
                        }
                        // Saving on non-positive statuses as well persists the raised attempt
                        // counter.
                        DatabaseManager.getInstance().getDaoSession().getQrLocalOfflineDbModelDao().update(team);
                        uploadFaceImageAt(teams, index + 1);
                    }

                    @Override
                    public void onFailure(Call<Result<EmptyModel>> call, Throwable t) {
                        // Network failures also save the counter, so they count toward the
                        // three-attempt limit.
                        DatabaseManager.getInstance().getDaoSession().getQrLocalOfflineDbModelDao().update(team);
                        uploadFaceImageAt(teams, index + 1);
                    }
                });
            } else {
                uploadFaceImageAt(teams, index + 1);
            }
        }
    }

    /**
     * Builds a JSON body from the QR code, arrival time, DF_3 and DF_2, encrypts it and sends it.
     * The result is written back to the row before the next index is sent.
     */
    private void uploadRecordAt(List<QrLocalOfflineDbModel> teams, int index) {
        if (teams != null && teams.size() > index) {

            try {
                QrLocalOfflineDbModel team = teams.get(index);
                UploadlJsonModel uploadlJsonModel = new UploadlJsonModel();
                uploadlJsonModel.setQrCode(team.getOriginQrCode());
                // A non-numeric arrival time throws here. The catch below then leaves the row
                // pending and goes on with the next one.
                uploadlJsonModel.setEnterTime(Long.parseLong(team.getComingtime()));
                uploadlJsonModel.setTourKey(team.getDF_3());
                uploadlJsonModel.setUserId(team.getDF_2());
                String strEnc = EncryptUtils.encrypt(JsonUtils.toJSONString(uploadlJsonModel));


                RetrofitClient.INSTANCE.getApi().upLoadLocalOffLineDatasV2(strEnc).enqueue(new Callback<Result<UploadCallBackModel>>() {
                    @Override
                    public void onResponse(Call<Result<UploadCallBackModel>> call, Response<Result<UploadCallBackModel>> response) {

                        // these statuses leave the record untouched and move on to the next one
                        if (response != null && response.body() != null && (response.body().getStatus() == -199 || response.body().getStatus() == -555)) {

                            uploadRecordAt(teams, index + 1);
                            return;
                        } else if (response != null && response.body() != null && response.body().getStatus() > 0) {
                            // Status 0 takes the row out of the VerifyStatus 1 query, so it is not
                            // sent again.
                            team.setVerifyStatus(0);
                        } else {
                            // A failed row also leaves the pending query. When there is no body at
                            // all, the status is set without any stored message.
                            team.setVerifyStatus(-1);
                            if (response != null && response.body() != null) {
                                team.setUploadErrorReson(response.body().getMessage());
                            }
                        }
                        // A returned face key is kept in DF_4 for a later face upload, whatever
                        // the verify outcome. Without a key, the local image is deleted because no
                        // face upload will use it.
                        if (response != null && response.body() != null && response.body().getData() != null && !TextUtils.isEmpty(response.body().getData().getFaceKey())) {
                            team.setDF_4(response.body().getData().getFaceKey());
                        } else {
                            deleteLocalImage(team.getDF_1());
                        }


                        DatabaseManager.getInstance().getDaoSession().getQrLocalOfflineDbModelDao().update(team);
                        // Listeners are told after every saved record, not once per run.
                        EventBus.getDefault().post(new PayState());
                        uploadRecordAt(teams, index + 1);
                    }

                    @Override
                    public void onFailure(Call<Result<UploadCallBackModel>> call, Throwable t) {
                        // A network failure leaves VerifyStatus at 1, so the row is retried on the
                        // next run. No PayState is posted in this case.
                        uploadRecordAt(teams, index + 1);

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // The row is left pending and the chain goes on; the end-of-list branch below is
                // the only place a finished record chain reports that uploading has stopped.
                uploadRecordAt(teams, index + 1);
            }
        } else
            postUploadingState(false);

    }

    /**
     * Listeners see true when a record chain begins and false when it ends or when nothing is
     * sent.
     */
    private void postUploadingState(boolean state) {
        UploadState uploadState = new UploadState();
        uploadState.setIsuploading(state);
        EventBus.getDefault().post(uploadState);
    }

    /**
     * Joins entries with "&" in map iteration order, without URL-encoding. For example, a=1 and
     * b=2 give "a=1&b=2", and an empty map gives "".
     */
    public String mapToQueryString(Map<String, String> map) {
        StringBuilder string = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (string.length() != 0) {
                string.append("&");
            }
            string.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return string.toString();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // AUTO wins when both extras are present. An intent with neither extra does nothing, and
        // because requests are enqueued, the callbacks run after this method returns.
        if (intent.hasExtra("AUTO")) {
            uploadOfflineDatas(null);
        } else if (intent.hasExtra("TYPE")) {
            uploadOfflineDatas(intent.getStringExtra("TYPE"));
        }
    }
}
