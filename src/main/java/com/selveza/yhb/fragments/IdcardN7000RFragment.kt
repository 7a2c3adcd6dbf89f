/*
 * Reads an identity card over NFC. onNewIntent stores each incoming intent and starts the reader,
 * and the reader reports back through the handler passed to it in initNfcReader. The handler turns
 * each message into a toast or, for a card with a number, a call to the IdcardByYingjianActivity
 * host, then hides the progress indicator. The reader is built in onActivityCreated, so it exists
 * before an intent arrives.
 */
package com.selveza.yhb.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import com.selveza.anhui.R
import com.selveza.yhb.activities.IdcardByYingjianActivity
import com.selveza.yhb.utils.NfcHelper
import com.renrazo.android.IDCReader.IdentityCard
import com.solsatec.YSNfcCardReader.NfcCardReader
import com.solsatec.util.LOGUtil

import java.io.UnsupportedEncodingException

/**
 * 名称：n7000R一体机识别
 */
class IdcardN7000RFragment : BaseFragmentWraper() {


    var nfcCardReader: NfcCardReader? = null

    override val layoutResId: Int
        get() = R.layout.fragment_idcard

    /**
     * Returning false lets the message fall through to the Handler's own handleMessage; progress
     * is hidden after every message, including unknown codes.
     */
    private val handler = Handler {
        when (it.what) {
            999 -> showToast("NFC模块初始化失败，请重试")

            90000009 -> {
                // A non-String obj becomes null and goes to the retry branch.
                val message = it.obj as? String
                if ("认证失败" == message) {
                    showToast("认证失败，请联系管理员")
                } else {
                    showToast("${message}，请重试")
                }
            }

            30000003 -> {
                (it.obj as? IdentityCard)?.let { identityCard ->

                    val cardNumber = identityCard.numberText

                    if (cardNumber.isNullOrBlank()) {
                        showToast("身份信息获取失败，请重试")
                    } else {
                        navigateToNext(cardNumber)
                    }
                }
            }

            else -> {}
        }
        showProgress(false)
        false
    }
    private var intent: Intent? = null

    private fun initNfcReader() {
        nfcCardReader = NfcCardReader(handler, getSelfContext())
        LOGUtil.receiveDictate(3)
    }

    private fun startCardRead(tagId: String) {

        showProgress(true)

        if (intent != null) {
            if (nfcCardReader != null) {
                if (nfcCardReader!!.isNFC(intent)) {
                    if (nfcCardReader != null) {
                        nfcCardReader!!.CreateCard(intent)
                    }
                } else {
                    // Posts to the same handler, which shows the init-failure toast and hides the
                    // progress shown just before.
                    handler.sendEmptyMessage(999)
                }
            }
        } else {
            showProgress(false)
            showToast("身份证读取失败，请重试")
        }
    }


    /**
     * navigate to the next step
     * @param cardNumber 身份证号码
     */
    private fun navigateToNext(cardNumber: String) {
        (getSelfContext() as IdcardByYingjianActivity).toNext(cardNumber)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initNfcReader()
    }

    fun onNewIntent(intent: Intent?) {
        // Stored before reading, since startCardRead takes the intent from this field; a null or
        // blank tag id returns before any progress is shown.
        this.intent = intent
        try {
            val tagId = NfcHelper.readNFCId(intent)
            if (tagId == null || tagId.isBlank()) return
            startCardRead(tagId)
        } catch (e: UnsupportedEncodingException) {
            showToast("身份证nfc识别失败")
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
