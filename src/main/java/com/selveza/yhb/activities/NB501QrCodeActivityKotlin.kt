/*
 * Deprecated screen that reads a QR code through the device scanner thread and forwards the first
 * non-empty result. While the screen is in the foreground, a timer repeatedly asks ScanThread to
 * scan, and the thread posts each result to messageHandler. The first message carrying text plays
 * a sound, hands the cleaned text to QrResultUtil and finishes.
 */
package com.selveza.yhb.activities

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import device.nb501.scanner.qr.ScanSound
import device.nb501.scanner.qr.ScanThread
import com.selveza.anhui.R
import com.selveza.yhb.manager.QrResultUtil
import java.util.Timer
import java.util.TimerTask

@Deprecated("nb501身份证识别")
class NB501QrCodeActivityKotlin : BaseActivity() {
    override fun getContentId(): Int {
        return R.layout.activity_nb501_qrcode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("二维码认证")
        startScanner()
        //初始化 声音
        ScanSound.initSoundPool(this)
    }

    /**
     * Only acts on what 1001 with a non-empty "data" string, after stripping carriage returns.
     * Returning true marks every message as handled.
     */
    private val messageHandler: Handler = Handler(Handler.Callback { message ->
        if (message != null && message.what == 1001) {
            val bundle = message.data
            val data = bundle.getString("data")
            if (!TextUtils.isEmpty(data)) {
                //播放音乐
                ScanSound.play(1, 0)
                //处理内容
                val real = data.replace("\r", "")
                QrResultUtil.toNext(this, real)
                finish()
            }
        }
        true
    })

    private var scanThread: ScanThread? = null
    private fun startScanner() {
        try {
            // If construction throws, scanThread stays null, and the timer task then skips
            // scanning instead of failing.
            scanThread = ScanThread(messageHandler)
        } catch (e: Exception) {
            showToast("启动失败，请关闭界面重试")
            return
        }
        scanThread?.start()
    }

    var timerTask: TimerTask? = null
    private val timerLazy by lazy { Timer() }

    private fun getTimer() = timerLazy


    override fun onPause() {
        super.onPause()
        if (timerTask != null) {
            timerTask!!.cancel()
            timerTask = null
        }

    }

    override fun onResume() {
        super.onResume()
        // A fresh task is built on each resume because a cancelled TimerTask cannot be scheduled
        // again. It fires after 500 ms and then every 3000 ms.
        timerTask = object : TimerTask() {
            override fun run() {
                if (null != scanThread) {
                    scanThread!!.scan()
                }
            }
        }
        getTimer().schedule(timerTask, 500, 3000)
    }

    override fun onDestroy() {
        // Cancelling the Timer drops any pending task. The lazy timer is created here if onResume
        // never ran.
        getTimer().cancel()
        if (scanThread != null) {
            scanThread!!.interrupt()
            scanThread!!.close()
        }
        super.onDestroy()
    }

}
