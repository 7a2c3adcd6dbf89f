/*
 * Builds the home screen, where the user picks a verification method: QR code, ID card, face, or a
 * help page. refreshVerifyButtons decides which entries are visible, from the login state and the
 * logged-in user's supported verify types, and it runs again on each pay event. A click needs a
 * login plus four runtime permissions before VerifyLauncher starts the chosen flow and the
 * once-a-day update check runs. On one device type an IdCardReaderHelper is connected and its
 * status is cached. Network listeners mark entries as selected while offline, which blocks the ID
 * card and face clicks.
 */
package com.selveza.yhb.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selveza.anhui.R;
import com.selveza.yhb.activities.WebActivity;
import com.selveza.yhb.pay.PayCache;
import com.selveza.yhb.pay.PayResponse;
import com.selveza.yhb.pay.PayRequest;
import com.selveza.yhb.config.AppHelper;
import com.selveza.yhb.manager.IdCardReaderHelper;
import com.selveza.yhb.manager.LogUploader;
import com.selveza.yhb.manager.NetStateManager;
import com.selveza.yhb.manager.UpdateChecker;
import com.selveza.yhb.manager.UserSession;
import com.selveza.yhb.manager.VerifyLauncher;
import com.selveza.yhb.network.NetworkStateListener;
import com.selveza.yhb.utils.CacheUtils;
import com.selveza.yhb.utils.ClickUtil;
import com.selveza.yhb.utils.CommonUtils;
import com.selveza.yhb.utils.DeviceUtils;
import com.selveza.yhb.utils.NetworkUtil;
import com.selveza.yhb.utils.ViewFocusUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class MainFragment extends BaseEventFragment {

    @BindView(R.id.tv_userName)
    TextView tv_userName;
    @BindView(R.id.main_top_iv)
    ImageView mainTopIv;
    @BindView(R.id.linearLayout_qrcode)
    LinearLayout linearLayoutQrcode;
    @BindView(R.id.linearLayout_idcard)
    LinearLayout linearLayoutIdcard;
    @BindView(R.id.linearLayout_face)
    LinearLayout linearLayoutFace;
    @BindView(R.id.question)
    TextView question;
    @BindView(R.id.debug_test)
    TextView debug_test ;
    @BindView(R.id.company)
    TextView company;

    private IdCardReaderHelper xmgYjConnector;

    /**
     * Not logged in shows all three entries. Logged in with a null list hides them all. Otherwise
     * each entry shows only if its exact name is in the list, so ["QrCode","Face"] shows QR and
     * face and hides ID card.
     */
    private void refreshVerifyButtons() {
        tv_userName.setText(UserSession.getTourName());
        if (!UserSession.isLogin()){
            linearLayoutQrcode.setVisibility(View.VISIBLE);
            linearLayoutIdcard.setVisibility(View.VISIBLE);
            linearLayoutFace.setVisibility(View.VISIBLE);
        }else {
            if (UserSession.getUserConfig().getSupportedVerifyTypes() ==null){
                linearLayoutQrcode.setVisibility(View.GONE);
                linearLayoutIdcard.setVisibility(View.GONE);
                linearLayoutFace.setVisibility(View.GONE);
            }else{
                List<String>supportedList = UserSession.getUserConfig().getSupportedVerifyTypes();
                linearLayoutQrcode.setVisibility(supportedList.contains("QrCode")?View.VISIBLE:View.GONE);
                linearLayoutIdcard.setVisibility(supportedList.contains("IdCard")? View.VISIBLE : View.GONE);
                linearLayoutFace.setVisibility(supportedList.contains("Face")? View.VISIBLE : View.GONE);
            }
        }
    }

    private void setupClicks() {
        ViewFocusUtils.setViewFocusChanged(linearLayoutFace);
        ViewFocusUtils.setViewFocusChanged(linearLayoutIdcard);
        ViewFocusUtils.setViewFocusChanged(linearLayoutQrcode);

        ClickUtil.clicks(new ClickUtil.ClickListener() {
            @Override
            public void onClick(final View view) {
                // Checked before any permission prompt, so a logged-out click asks for no
                // permissions at all.
                if (!UserSession.isLogin(getSelfContext())) return;

                // RxPermissions emits true only when all four permissions are granted. A partial
                // grant therefore launches nothing and skips the update check.
                new RxPermissions(getSupportActivity())
                        .request(Manifest.permission.CAMERA,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean isGranted) throws Exception {

                                if (isGranted) {
                                    switch (view.getId()) {
                                        case R.id.linearLayout_qrcode:
                                            VerifyLauncher.doQrcode(getSelfContext());
                                            break;
                                        case R.id.linearLayout_idcard:
                                            // isSelected is true while offline, as set by
                                            // updateConnectionState. Returning here also skips
                                            // checkAppUpdate. QR and help clicks are not gated
                                            // this way.
                                            if (view.isSelected()) return;
                                            VerifyLauncher.doIdcard(getSelfContext());
                                            break;
                                        case R.id.linearLayout_face:
                                            if (view.isSelected()) return;
                                            VerifyLauncher.doFace(getSelfContext());
                                            break;
                                        case R.id.question:
                                            WebActivity.Companion.startActivity(getSelfContext(), 4);
                                            break;
                                    }

                                    // Runs after every granted click that did not return early,
                                    // but checkAppUpdate itself limits the work to launcher
                                    // devices and once per date string.
                                    checkAppUpdate();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
            }
        }, linearLayoutFace, linearLayoutIdcard, linearLayoutQrcode, question);

        debug_test.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Flips a global flag, and the label shows the new state, so each tap toggles
                // between the two texts.
                AppHelper.isLocal=!AppHelper.isLocal;
                debug_test.setText(AppHelper.isLocal?"检测二维码超时":"不检测 二维码超时");
            }
        });

        company.setOnLongClickListener(new View.OnLongClickListener(){

            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder=new AlertDialog.Builder(getSelfContext());  //先得到构造器
                builder.setMessage("立即上传日志").setPositiveButton("确定", new DialogInterface.OnClickListener() { //设置确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirm button uploads logs; cancel just closes the dialog.
                        LogUploader.disposeLog(true);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() { //设置取消按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                Dialog dialog=builder.create();
                dialog.show();
                // Returning false leaves the long press unconsumed, so it is not treated as
                // handled.
                return false;
            }
        });
    }

    private void connectDevice() {
        // The helper is created only on this device type. Elsewhere xmgYjConnector stays null,
        // which is why onDestroy checks it.
        if (DeviceUtils.isCruisePda()) {
            xmgYjConnector = new IdCardReaderHelper(getSupportActivity());
            xmgYjConnector.setListener(new IdCardReaderHelper.ConnectListener() {
                @Override
                public void onConnected(boolean isConnected) {
                    // Every connection change overwrites the cached boolean under "KEY_XMG_YJ", so
                    // the cache holds only the latest state.
                    CacheUtils.saveData("KEY_XMG_YJ", isConnected);
                }
            });
            xmgYjConnector.connect();
        }
    }

    private void checkAppUpdate() {
        if (DeviceUtils.isLauncher()) {
            // The last check date is cached as a string. An update check runs only when today's
            // formatted date differs from it, and the new date is then saved. Two clicks on the
            // same day therefore cause one check.
            String oldDate = (String) CacheUtils.getData("KEY_CHECK_UPDATE", "");
            String date = CommonUtils.convertD(System.currentTimeMillis());

            if (!date.equals(oldDate)) {
                UpdateChecker.checkUpdate(getSelfContext(), false);
                CacheUtils.saveData("KEY_CHECK_UPDATE", date);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Visibility is set first, and the network listeners come last, once the click handlers
        // that read the selected state are in place.
        refreshVerifyButtons();
        setupClicks();
        connectDevice();
        registerListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tear-down runs in reverse: the helper is released first, then the network observer, then
        // the receiver.
        if (xmgYjConnector != null) xmgYjConnector.onDestroy();
        unregisterListeners();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayCache response) {
        refreshVerifyButtons();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayResponse response) {
        refreshVerifyButtons();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayRequest request) {
        refreshVerifyButtons();
        // Unlike checkAppUpdate, this check is neither limited to launcher devices nor limited to
        // once a day.
        UpdateChecker.checkUpdate(getSelfContext(), false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.main_fragment;
    }

    NetworkStateListener networkListener = new NetworkStateListener() {
        @Override
        public void onNetConnected(@NotNull NetworkUtil.NetworkType type) {
            updateConnectionState(true);
        }

        @Override
        public void onNetDisconnected() {
            updateConnectionState(false);
        }
    };

    private void registerListeners() {
        // The receiver is registered before the observer is added, and unregisterListeners removes
        // them in the opposite order.
        NetStateManager.INSTANCE.registerReceiver(getSelfContext());
        NetStateManager.INSTANCE.registerObserver(networkListener);
    }

    private void unregisterListeners() {
        NetStateManager.INSTANCE.unRegisterObserver(networkListener);
        NetStateManager.INSTANCE.unRegisterReceiver(getSelfContext());
    }

    private void updateConnectionState(boolean isConnected) {
        // Offline sets selected to true. The top image and the face and ID card entries show it,
        // and the click handler uses it to block the last two. The QR entry is never marked and
        // stays usable offline.
        mainTopIv.setSelected(!isConnected);
        linearLayoutFace.setSelected(!isConnected);
        linearLayoutIdcard.setSelected(!isConnected);
    }
}
