/*
 * Reads ID cards from a serial-port reader on /dev/ttyMT1 at 115200 baud and passes each card's ID
 * number to the hosting IdcardByYingjianActivity. onActivityCreated builds the voice player and
 * the reader. onResume opens the reader with command(1) and starts a polling thread with
 * command(2). That thread finds, selects and reads cards and posts the results to messageHandler,
 * which shows toasts, plays a sound and forwards the ID. The volatile reading flag, shared by the
 * UI thread and the poller, is what ends the loop, and onDestroy clears it before closing the
 * reader with command(3).
 */
package com.selveza.yhb.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import media.audio.voice.player.VoicePlayer;

import com.selveza.anhui.R;
import com.selveza.yhb.activities.IdcardByYingjianActivity;
import com.quanetia.android.biometric.core.device.TransportType;
import com.quanetia.android.biometric.core.utils.LogHelper;
import com.quanetia.android.biometric.module.idcard.IDCardReader;
import com.quanetia.android.biometric.module.idcard.IDCardReaderFactory;
import com.quanetia.android.biometric.module.idcard.meta.IDCardInfo;

import java.util.HashMap;
import java.util.Map;

public class Idcard6737Fragment extends BaseFragmentWraper {

    /**
     * Stays null if creation in initCardReader fails; command(1) then ends in its catch block with
     * readerOpened left false.
     */
    private IDCardReader cardReader;
    /**
     * Set only by commands 1 and 3; command 2 refuses to start polling while it is false.
     */
    private boolean readerOpened = false;
    /**
     * Written on the UI thread and read by the poll loop, hence volatile.
     */
    private volatile boolean reading = false;
    private ReadCardThread readThread;
    private VoicePlayer voicePlayer; // 语音播放工具类

    private class ReadCardThread extends Thread {

        @Override
        public void run() {

            // Only this flag ends the loop; an interrupt alone does not, because nothing in the
            // body checks for it.
            while (reading) {
                if (cardReader == null) {
                    continue;
                }

                try {
                    // Each pass runs findCard, then selectCard, then readCardEx, and stops at the
                    // first step that fails; exceptions are logged and the next pass starts.
                    if (cardReader.findCard(0)) {
                        if (cardReader.selectCard(0)) {
                            // Sent as soon as a card is selected, before the read, so the user is
                            // told to hold the card still while it is read.
                            messageHandler.sendEmptyMessage(10098);

                            // Only a return of 1 counts as a completed read that is delivered.
                            if (cardReader.readCardEx(0, 0) == 1) {
                                IDCardInfo idCardInfo = cardReader.getLastIDCardInfo();
                                Message message = new Message();
                                message.obj = idCardInfo;
                                message.what = 10099;
                                messageHandler.sendMessage(message);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("MainActivity", "Read card error = " + e.getMessage());
                }
            }
            super.run();
        }
    }

    /**
     * With no Looper passed, this handler binds to the looper of the thread constructing the
     * fragment, and messages from the poller are handled there.
     */
    private Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                // The poller puts the IDCardInfo in obj for this code.
                case 10099:
                    IDCardInfo idCardInfo = (IDCardInfo) msg.obj;
                    showToast("读取完毕");
                    voicePlayer.playAudio(1);

                    proceedWithId(idCardInfo.getId());
                    break;
                case 10098:
                    showToast("发现身份证\n正在读取,请勿移开");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void initCardReader() {
        try {

            // Restricts the reader SDK's logging to the ASSERT level.
            LogHelper.setLevel(Log.ASSERT);

            // Sized for the two settings the factory receives, the serial device name and the baud
            // rate.
            Map<String, Object> idrparams = new HashMap<String, Object>(2);
            idrparams.put("param.key.serialname", "/dev/ttyMT1");
            idrparams.put("param.key.baudrate", 115200);

            cardReader = IDCardReaderFactory.createIDCardReader(getSelfContext(), TransportType.SERIALPORT, idrparams);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("身份证模块初始化错误"+e.getMessage());
        }
    }


    /**
     * Command codes: 1 opens the reader, 2 toggles polling, 3 closes the reader; any other value
     * does nothing.
     */
    public void command(int value) {
        switch (value) {
            case 1:
                try {
                    cardReader.open(0);
                    readerOpened = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("身份证模块打开失败，错误 = " + e.getMessage());
                    readerOpened = false;
                }
                break;
            case 2:
                try {
                    if (readerOpened) {
                        // A toggle: two calls in a row start a thread and then stop it.
                        if (!reading) {
                            reading = true;
                            readThread = new ReadCardThread();
                            readThread.start();
                        } else {
                            reading = false;
                            // The interrupt has no effect on the loop; clearing reading above
                            // stops it at its next check.
                            readThread.interrupt();
                            readThread = null;
                        }

                    } else {
                        showToast("请先打开身份证模块");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("读取异常，错误 = " + e.getMessage());
                }
                break;
            case 3:
                try {
                    cardReader.close(0);
                    readerOpened = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("身份证模块关闭失败，请手动划掉后台应用");
                    // A failed close is treated as the reader still being open.
                    readerOpened = true;
                }
                break;
            default:
                break;
        }
    }

    private void proceedWithId(String id) {

        // The host must be an IdcardByYingjianActivity, or this cast throws ClassCastException.
        IdcardByYingjianActivity activity = (IdcardByYingjianActivity) getSelfContext();
        activity.toNext(id);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_idcard;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This thread is never started; command(2) replaces it with a new one when polling begins.
        readThread = new ReadCardThread();
        voicePlayer = new VoicePlayer(getSelfContext());
        voicePlayer.initAudio(); // 初始化语音服务

        this.initCardReader();
    }

    @Override
    public void onDestroy() {
        // Polling stops before the reader is closed, so the thread does not keep calling a closed
        // reader. A reopen that failed while polling still leaves both to stop.
        if (readerOpened || reading) {
            if (reading) {
                reading = false;
                readThread.interrupt();
            }
            command(3);
        }
        super.onDestroy();
    }

    /**
     * Every resume opens the reader and starts polling. If reading is still on from an earlier
     * resume, it is left running, since command(2) would turn it off.
     */
    @Override
    public void onResume() {
        super.onResume();
        command(1);
        if (!reading) command(2);
    }
}
