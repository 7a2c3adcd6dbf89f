/*
 * Polls an ICard reader on a worker thread and forwards the first ID number read successfully to
 * the hosting IdcardByYingjianActivity. onResume starts a ReadIdCardThread if none is alive. That
 * thread opens the device once, then reads every 50 ms while the volatile keepReading flag is set,
 * and hands each result to the UI thread for messageHandler. The handler reports a failed open
 * (what 0), forwards a card (what 1) or logs a miss (what 2). onDestroyView clears the flag,
 * closes the device and releases the voice player.
 */
package com.selveza.yhb.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import media.audio.voice.player.VoicePlayer;

import com.selveza.anhui.R;
import com.selveza.yhb.activities.IdcardByYingjianActivity;
import com.jallelin.api.ICard;
import com.jallelin.api.ICardInfo;

public class IdcardP6_600AFragment extends BaseFragmentWraper {

    /**
     * Starts true and is shared by the UI thread and the poller; clearing it ends the read loop.
     */
    private volatile boolean keepReading = true;
    private ReadIdCardThread readThread;
    private VoicePlayer voicePlayer; // 语音播放工具类

    /**
     * Returns true for every message, so the handler's own handleMessage is never used.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    voicePlayer.playAudio(1);
                    showToast("身份证读取设备异常，请关闭页面重试");
                    break;
                case 1:

                    voicePlayer.playAudio(1);
                    ICardInfo cardInfo = (ICardInfo) msg.obj;
                    proceedWithId(cardInfo.id_num);

                    break;
                case 2:
                    Log.i("test", "handleMessage: 未读取到数据");
                    break;
            }
            return true;
        }
    });


    private void proceedWithId(String id) {

        IdcardByYingjianActivity activity = (IdcardByYingjianActivity) getSelfContext();
        activity.toNext(id);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        voicePlayer = new VoicePlayer(getSelfContext());
        voicePlayer.initAudio(); // 初始化语音服务
    }

    @Override
    public void onDestroyView() {
        voicePlayer.closeAudio();
        // The loop ends at its next check of this flag; the interrupt below only cuts short the 50
        // ms sleep, and the InterruptedException from that sleep is caught and printed.
        keepReading = false;
        // Close is tried once: teardown of the view does not wait on a device that will not close.
        ICard.Close();
        if (readThread != null) {
            readThread.interrupt();
            readThread = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading goes on after a resume; a poller still running from an earlier resume is kept.
        keepReading = true;
        // A successful read ends the thread, so the next resume starts a new one that opens the
        // device again.
        if (readThread == null || !readThread.isAlive()) {
            readThread = new ReadIdCardThread();
            readThread.start();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_idcard;
    }

    public class ReadIdCardThread extends Thread {

        @Override
        public void run() {
            super.run();
            // Open is tried once; a device that cannot be opened is reported through what 0.
            int ret = ICard.Open();
            // Any nonzero return from Open is treated as failure and ends the thread without
            // reading.
            if (ret != 0) {
                messageHandler.sendEmptyMessage(0);
            } else {
                while (keepReading) {
                    final ICardInfo cardInfo = new ICardInfo();

                    final int readResult = ICard.Read(cardInfo);
                    // The flag is cleared here on the poller so the loop ends at once, without
                    // waiting for the UI thread's own clear.
                    if (readResult == 0) keepReading = false;
                    // While the fragment has no activity, the result of this read is dropped and
                    // polling goes on.
                    if (getActivity() != null)
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (readResult == 0) {
                                    // A successful read stops polling; the poller has already
                                    // cleared the flag, so it runs no further read.
                                    keepReading = false;
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = cardInfo;
                                    messageHandler.sendMessage(message);
                                } else {
                                    messageHandler.sendEmptyMessage(2);
                                }
                            }
                        });
                    try {
                        // The pause limits polling to about 20 reads per second.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }

        }
    }
}
