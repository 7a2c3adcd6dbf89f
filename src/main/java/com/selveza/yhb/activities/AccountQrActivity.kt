/*
 * Shows a payment QR code fetched from the server and polls the payment status until it is paid or
 * time runs out. onCreate reads the card, ID, amount and pay key from Intent extras, puts the view
 * into its loading state and calls getQrTask. A returned code_url is drawn as a bitmap, and its
 * order number goes to request, whose ticker calls queryPayResult once a second. A status 0 answer
 * stops the ticker, opens AccountResultActivity with the order details and closes this screen, and
 * the ticker's own end also closes it. Errors switch updateQr to a tappable message that restarts
 * the request.
 */
package com.selveza.yhb.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View

import cn.bertsir.zbar.QRUtils

import com.bumptech.glide.Glide
import com.selveza.anhui.R
import com.selveza.yhb.config.AppHelper
import com.selveza.yhb.http.ProgressResultObserver
import com.selveza.yhb.http.Result
import com.selveza.yhb.http.RetrofitClient
import com.selveza.yhb.http.RxSchedulers
import com.selveza.yhb.manager.UserSession
import com.selveza.yhb.modles.AccountQrModel
import com.selveza.yhb.modles.EmptyModel
import com.selveza.yhb.ui.RightTextClickCallback
import com.selveza.yhb.utils.CommonUtils
import com.selveza.yhb.utils.EncryptUtils2
import com.selveza.yhb.utils.ToastUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.account_qr_activity.*

import java.util.concurrent.TimeUnit

class AccountQrActivity : BaseActivity() {

    companion object {
        /**
         * Extra keys that callers put on the launching Intent; initIntent reads each one only when
         * present, so a missing one leaves its field at the default.
         */
        var key_card_code: String = "AccountQrActivity.key_card_code"
        var key_id_card: String = "AccountQrActivity.key_id_card"
        var key_pay_accout: String = "AccountQrActivity.key_pay_accout"
        var key_payKey: String = "AccountQrActivity.key_payKey"
    }

    /**
     * Handle of the polling subscription made in request; it is disposed on a paid result and in
     * onDestroy, so the ticker stops calling queryPayResult.
     */
    private var disposable: Disposable? = null
    /**
     * Guards against opening the result screen twice: a new status query starts every tick, and
     * more than one can answer with status 0.
     */
    private var paySucceeded: Boolean = false

    private var cardCode: String = ""
    private var idCard: String = ""
    /**
     * Amount as passed in, divided by 100 for display; -1 means none was given and keeps the
     * amount label unset.
     */
    private var payAccount: Float = -1f
    private var payKey: String = ""

    /**
     * With the 1-second interval this caps polling at 300 ticks, about five minutes after the
     * 3-second initial delay.
     */
    private var timeoutSeconds = 60 * 5L//超时(s)
    private var intervalSeconds = 1L//间隔(s)

    override fun getContentId(): Int {
        return R.layout.account_qr_activity
    }

    /**
     * Left empty so the system back key does nothing; the screen closes only through the toolbar
     * dialog, a paid result or the end of polling.
     */
    override fun onBackPressed() {
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initIntent()
        initUi()
        // initUi runs first, so the loading state is visible before the QR request answers.
        getQrTask()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("janedoe", "account_destory")
        disposable?.run { this.dispose() }
    }

    fun getQrTask() {
        // The sign is the account plus encryptKey, passed through encryption twice. The same
        // recipe is used in queryPayResult.
        var signText = UserSession.getAccountModel()?.account + AppHelper.encryptKey
        val sign = EncryptUtils2.encryption(EncryptUtils2.encryption(signText))
        // Asks for the code for this account, tour key, card, ID and pay key; compose delivers the
        // answer on the main thread.
        RetrofitClient.getApi(AppHelper.commonUrl)
                .getAccountQrCode(UserSession.getAccountModel()?.account, UserSession.getTourKey(), cardCode, idCard, "1", sign, payKey)
                .compose(RxSchedulers.observableIO2Main(this))
                .subscribe(
                        object : ProgressResultObserver<AccountQrModel>(getSelfContext(), false) {

                            override fun onFailure(e: Throwable?, errorMsg: String?) {
                                updateQr("请求支付二维码失败，请退出重试！", "")
                                ToastUtils.showToast("请求支付二维码失败，请退出重试！")
                            }

                            override fun onSuccess(bean: Result<AccountQrModel>?) {
                                if (bean?.status == 0) {
                                    // Only a non-null code_url moves on; status 0 without one
                                    // leaves the loading view in place and starts no polling.
                                    bean.data?.code_url?.run {
                                        updateQr("", this)
                                        // Polling starts only once a code is shown; a missing
                                        // order_no is sent as an empty string.
                                        request(bean.data?.order_no ?: "")
                                    }
                                } else {
                                    updateQr("请求支付二维码失败，请点击重试！", "")
                                    ToastUtils.showToast("请求支付二维码失败，请点击重试！")
                                }
                            }
                        }
                )
    }

    fun initIntent() {
        intent?.run {
            if (this.hasExtra(key_card_code)) {
                cardCode = this.getStringExtra(key_card_code)
            }
            if (this.hasExtra(key_id_card)) {
                idCard = this.getStringExtra(key_id_card)
            }
            if (this.hasExtra(key_pay_accout)) {
                payAccount = this.getFloatExtra(key_pay_accout, -1f)
            }
            if (this.hasExtra(key_payKey)) {
                payKey = this.getStringExtra(key_payKey)
            }
        }
    }

    fun initUi() {
        updateTitle("收款码", "常见问题", 14, object : RightTextClickCallback {
            override fun rightTextClickCallBack() {
                WebActivity.startActivity(getSelfContext(), 0)
            }
        })
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val builder = AlertDialog.Builder(getSelfContext())
                builder.setMessage("关闭支付前，请务必通知游客，停止二维码支付！！！")
                        .setPositiveButton("关闭", object : DialogInterface.OnClickListener {
                            override fun onClick(p0: DialogInterface?, p1: Int) {
                                p0?.dismiss()
                                finish()
                            }
                        })
                        .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                            override fun onClick(p0: DialogInterface?, p1: Int) {
                                p0?.dismiss()
                            }
                        })
                val dialog = builder.create()
                dialog.setCancelable(true)
                dialog.show()
            }
        })
        updateQr("", "")
        // Float division keeps fractions: an extra of 1250 shows as 12.5.
        if (payAccount >= 0) {
            tv_pay_account.text = "支付金额:" + payAccount / 100 + "元"
        }
        tv_account_book.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                getSelfContext().startActivity(Intent(getSelfContext(), AccountBookActivity::class.java))
            }
        })
    }

    fun updateQr(errorMessage: String, qr: String) {
        // A non-blank error message wins over qr; if both are blank, the view shows the loading
        // animation.
        if (errorMessage.isNullOrBlank().not()) {
            tv_error_notice.visibility = View.VISIBLE
            // Tapping the notice retries: initUi resets the view to loading, and getQrTask fetches
            // a new code.
            tv_error_notice.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    initUi()
                    getQrTask()
                }
            })
            ly_loding_container.visibility = View.GONE
            ig_account_qr_code.visibility = View.GONE
            tv_error_notice.text = errorMessage
        } else {
            if (qr.isNullOrBlank().not()) {
                tv_error_notice.visibility = View.GONE
                ly_loding_container.visibility = View.GONE
                ig_account_qr_code.visibility = View.VISIBLE
                Log.e("janedoe", "==============")
                // Renders qr as a square bitmap 150 dp on each side; if creation returns null, the
                // image view stays visible with its old content.
                val qrBitmap: Bitmap? = QRUtils.createQRCode(qr, CommonUtils.dip2px(getSelfContext(), 150f), CommonUtils.dip2px(getSelfContext(), 150f))
                Log.e("janedoe", "==============")
                if (qrBitmap != null) {
                    ig_account_qr_code.setImageBitmap(qrBitmap)
                }
            } else {
                tv_error_notice.visibility = View.GONE
                ly_loding_container.visibility = View.VISIBLE
                ig_account_qr_code.visibility = View.GONE
                Glide.with(this).load(R.drawable.loding).into(ig_loading)
            }
        }
    }

    fun request(orderNumber: String) {
        // The first tick comes after 3 s and then one every intervalSeconds; take stops after
        // timeoutSeconds ticks, which is 300 queries over about 302 s, and then onComplete closes
        // the screen.
        Observable.interval(3, intervalSeconds, TimeUnit.SECONDS).take(timeoutSeconds).subscribe(object : Observer<Long> {
            override fun onComplete() {//当不发射数据的时候调用
                // Reached only when no paid status disposed the subscription first, so this marks
                // the polling timeout.
                finish()
            }

            override fun onSubscribe(d: Disposable) {
                disposable = d
            }

            override fun onNext(value: Long) {
                Log.e("janedoe", "===请求=" + value)
                // Fires on every tick without waiting for the previous query to return, so queries
                // can overlap.
                queryPayResult(orderNumber)
            }

            override fun onError(e: Throwable) {
                finish()
            }
        })
    }

    fun queryPayResult(orderNumber: String) {
        var signText = UserSession.getAccountModel()?.account + AppHelper.encryptKey
        val sign = EncryptUtils2.encryption(EncryptUtils2.encryption(signText))
        RetrofitClient.getApi(AppHelper.commonUrl)
                .getPayResult(UserSession.getAccountModel()?.account, orderNumber, sign)
                .compose(RxSchedulers.observableIO2Main(this))
                .subscribe(
                        object : ProgressResultObserver<EmptyModel>(getSelfContext(), false) {

                            override fun onFailure(e: Throwable?, errorMsg: String?) {
                                // A failed query is only logged; the next tick tries again.
                                Log.e("janedoe", errorMsg)
                            }

                            override fun onSuccess(bean: Result<EmptyModel>?) {

                                if (bean?.status == 0) {
                                    // Stops further ticks, so no more queries start once payment
                                    // is confirmed.
                                    disposable?.run {
                                        dispose()
                                    }
                                    if (paySucceeded.not()) {
                                        paySucceeded = true
                                        Log.e("janedoe", "支付成功")
                                        // The result screen gets the pay key, order number, amount
                                        // and, as its device number, the logged-in account.
                                        val intent = Intent(getSelfContext(), AccountResultActivity::class.java)
                                        intent.putExtra(AccountResultActivity.key_payKey, payKey)
                                        intent.putExtra(AccountResultActivity.key_orderNumber, orderNumber)
                                        intent.putExtra(AccountResultActivity.key_pay_accout, payAccount)
                                        intent.putExtra(AccountResultActivity.key_deviceNo, UserSession.getAccountModel()?.account)
                                        getSelfContext().startActivity(intent)
                                        finish()
                                    }
                                }
                            }
                        }
                )
    }
}
