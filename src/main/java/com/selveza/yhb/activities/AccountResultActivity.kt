/*
 * Shows the paid amount after a QR payment and, when the user confirms, posts the payment details
 * as a PayInfo on the default EventBus and closes. The amount, pay key, order number and device
 * number come from Intent extras, and each missing extra leaves its default. Back is disabled and
 * the up arrow hidden, so the confirm button is the way out.
 */
package com.selveza.yhb.activities

import android.os.Bundle
import android.view.View

import com.selveza.anhui.R
import com.selveza.yhb.pay.PayInfo

import kotlinx.android.synthetic.main.account_result_activity.*

import org.greenrobot.eventbus.EventBus

class AccountResultActivity : BaseActivity() {

    companion object {
        var key_pay_accout: String = "AccountResultActivity.key_pay_accout"
        var key_payKey: String = "AccountResultActivity.key_payKey"
        var key_orderNumber: String = "AccountResultActivity.key_orderNumber"
        var key_deviceNo: String = "AccountResultActivity.key_deviceNo"
    }

    private var payAccount: Float = -1f
    private var payKey: String = ""
    private var orderNumber: String = ""
    private var deviceNo: String = ""

    override fun getContentId(): Int {
        return R.layout.account_result_activity
    }

    override fun onBackPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initIntent()
        initTilte()
        initUi()
    }

    fun initIntent() {
        intent?.run {
            if (this.hasExtra(key_pay_accout)) {
                payAccount = this.getFloatExtra(key_pay_accout, -1f)
            }
            if (this.hasExtra(key_payKey)) {
                payKey = this.getStringExtra(key_payKey)
            }
            if (this.hasExtra(key_orderNumber)) {
                orderNumber = this.getStringExtra(key_orderNumber)
            }
            if (this.hasExtra(key_deviceNo)) {
                deviceNo = this.getStringExtra(key_deviceNo)
            }
        }
    }

    fun initTilte() {
        supportActionBar!!.run {
            this.setDisplayHomeAsUpEnabled(false)
        }
        toolbar.setTitle("支付结果")
    }

    fun initUi() {
        // Same scaling as the QR screen: 1250 shows as 12.5元, and the default -1 leaves the amount
        // label unset.
        if (payAccount >= 0) {
            tv_pay_account.text = payAccount.div(100).toString() + "元"
        }
        tv_sure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val info = PayInfo()
                info.payKey = payKey
                info.orderNumber = orderNumber
                // payWay is set to 1 on every post from this screen.
                info.payWay = 1
                info.deviceNo = deviceNo
                // The post happens before finish, so the event is sent while the screen is still
                // open.
                EventBus.getDefault().post(info)
                finish()
            }
        })
    }
}
