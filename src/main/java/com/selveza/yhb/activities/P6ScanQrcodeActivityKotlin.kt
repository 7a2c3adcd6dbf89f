/*
 * Drives a connected scanner device and waits for its result broadcasts. onCreate registers a
 * receiver first, then connects to the Scanner singleton; once connected, it opens the scanner and
 * starts it a second later. A result broadcast is handed to QrResultUtil.toNext, and the screen
 * finishes 200 ms after that. The scanner is closed on every pause and reopened and restarted on
 * resume. onDestroy disconnects it and unregisters the receiver.
 */
package com.selveza.yhb.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils

import com.selveza.anhui.R
import com.selveza.yhb.manager.QrResultUtil
import com.jallelin.scandemon6603.Scanner

/**
 * Deprecated("p6红外扫码逻辑，暂时保留")
 */
@Deprecated("p6红外扫码逻辑，暂时保留")
class P6ScanQrcodeActivityKotlin : BaseActivity() {

    private lateinit var scanner: Scanner
    private lateinit var resultReceiver: BroadcastReceiver


    override fun getContentId(): Int = R.layout.activity_p6scan_qrcode

    private fun registerResultReceiver() {
        // Both actions in the filter below reach this receiver. A close-scan broadcast is ignored,
        // and only a result broadcast goes on to read its data extra.
        resultReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null) {
                    if (TextUtils.equals("android.intent.action.CLOSE_SCAN", intent.action)) {
                        return
                    }
                    if (TextUtils.equals("com.scanner.result", intent.action)) {
                        // code is null when the broadcast has no data extra, and it is passed on
                        // unchanged.
                        val code = intent.getStringExtra("data")
                        QrResultUtil.toNext(this@P6ScanQrcodeActivityKotlin, code)
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                finish()
                            }
                        }, 200L)
                    }
                }
            }
        }
        val filter = IntentFilter()
        filter.addAction("com.scanner.result")
        filter.addAction("android.intent.action.CLOSE_SCAN")
        registerReceiver(resultReceiver, filter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        title = "红外扫码"

        scanner = Scanner.getInstance()
        // The receiver is registered before connecting, so it is in place before any delayed or
        // resumed start can produce a result.
        registerResultReceiver()
        scanner.connect(this, object : Scanner.ScannerConnection {
            override fun onConnected() {
                showToast("连接成功")
                // open the scanner if it is not open yet
                if (!Scanner.getInstance().IsOpen()) {
                    scanner.open()
                }
                // start scanning after a short delay
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        scanner.start()
                    }
                }, 1000)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both lateinit fields are assigned in onCreate, which runs before this, so they are set
        // when used here.
        scanner.disconnect()
        unregisterReceiver(resultReceiver)
    }

    override fun onPause() {
        super.onPause()
        scanner.close()
    }

    override fun onResume() {
        super.onResume()
        // onPause closed the scanner, so it is opened again before scanning
        if (!scanner.IsOpen()) {
            scanner.open()
        }
        // start runs on every resume, including the first one right after onCreate, in addition to
        // the delayed start after connecting.
        scanner.start()
    }
}
