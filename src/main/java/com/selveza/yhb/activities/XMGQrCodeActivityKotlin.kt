/*
 * Runs a hardware scan-head session. onCreate wires the parameter buttons, then builds and opens
 * the Scanner. The Scanner's decode callback passes the first non-empty barcode to
 * QrResultUtil.toNext and closes the screen. Scanning starts on resume and on status codes 1 or 3,
 * stops on pause, and the scanner is closed on destroy. The one scanner field is shared by the
 * callbacks, click listeners and lifecycle methods, so all of them need initScanner to have run in
 * onCreate.
 */
package com.selveza.yhb.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import b.a.a.b.b_2
import com.selveza.anhui.R
import com.selveza.anhui.R.id
import com.selveza.yhb.manager.QrResultUtil
import com.brivavio.scanner.DecodeInfo
import com.brivavio.scanner.DecodeInfoCallBack
import com.brivavio.scanner.Scanner
import com.brivavio.scanner.ScannerFactory
import com.brivavio.scanner.StatusCallBack

@Deprecated("")
class XMGQrCodeActivityKotlin : BaseActivity() {
    /**
     * Assigned only in initScanner, which onCreate calls before any resume or click can reach this
     * field.
     */
    private lateinit var scanner: Scanner

    override fun getContentId(): Int {
        return R.layout.activity_xmg_qrcode
    }

    private fun initScanner() {
        scanner = ScannerFactory.getScanner(this)
        // Parameter 13 is set before open and parameter 7 after it; both start at 1, which is what
        // the low button and the unselected light toggle also send.
        scanner.setParams(13, 1)
        scanner.open()
        scanner.setParams(7, 1);
        scanner.setDecodeInfoCallBack(object : DecodeInfoCallBack {
            override fun onDecodeComplete(info: DecodeInfo?) {
                // b_2.play runs on every decode callback, before the result is checked.
                b_2.play(1, 0)
                if (info != null && !TextUtils.isEmpty(info.barcode)) {
                    QrResultUtil.toNext(this@XMGQrCodeActivityKotlin, info.barcode)
                    finish()
                } else {
                    // A null or empty result restarts scanning instead of finishing, so a failed
                    // read leaves the screen waiting for the next one.
                    scanner.startScan()
                }
            }
        })
        scanner.setStatusCallBack(object : StatusCallBack {
            override fun onStatusCallBack(code: Int, v: Int) {
                // Only status codes 1 and 3 restart the scan; any other code is ignored.
                if (code == 1 || code == 3) {
                    scanner.startScan()
                }
            }
        })
    }

    private fun initView() {
        // Low, mid, high and auto send 1, 2, 3 and 0 for parameter 13; each press replaces the
        // previous value.
        findViewById<TextView>(id.low).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                scanner.setParams(13, 1)
            }
        })
        findViewById<TextView>(id.mid).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                scanner.setParams(13, 2)
            }
        })
        findViewById<TextView>(id.high).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                scanner.setParams(13, 3)
            }
        })
        findViewById<TextView>(id.auto).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                scanner.setParams(13, 0)
            }
        })
        findViewById<ImageView>(id.online_light).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                v?.let {
                    it.setSelected(!it.isSelected())
                    // The toggle flips first and its new state picks the value: selected sends 3,
                    // unselected sends 1.
                    scanner.setParams(7, if (it.isSelected) 3 else 1);
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "扫码头扫码"
        initView()
        initScanner()
        b_2.initSoundPool(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The decode callback is detached before close, while the status callback is left set.
        scanner.setDecodeInfoCallBack(null)
        scanner.close()
    }

    override fun onPause() {
        super.onPause()
        scanner.stopScan()
    }

    override fun onResume() {
        super.onResume()
        scanner.startScan()
    }

}
