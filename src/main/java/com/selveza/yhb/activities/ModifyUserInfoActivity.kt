/*
 * Lets the user change the name and phone number cached in UserSession, gated by an SMS code. The
 * fields are prefilled from the session. Sending a code validates the phone and, once the API
 * succeeds, starts a countdown that keeps the send button disabled. Submit checks all three fields
 * in order and writes the new values to the session only after the server accepts them.
 */
package com.selveza.yhb.activities

import android.os.Bundle
import android.util.Log
import com.selveza.anhui.R
import com.selveza.yhb.http.ProgressResultObserver
import com.selveza.yhb.http.Result
import com.selveza.yhb.http.RxSchedulers
import com.selveza.yhb.manager.UserSession
import io.reactivex.Flowable
import io.reactivex.functions.Function
import kotlinx.android.synthetic.main.activity_modify_user_info.*
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import java.util.concurrent.TimeUnit

class ModifyUserInfoActivity:BaseActivity() {

    override fun getContentId(): Int {
        return R.layout.activity_modify_user_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("修改手机号")
        //初始化 数据
        user_name.setText(UserSession.getUser().userName)
        phone.setText(UserSession.getUser().phone)

        button_submit.setOnClickListener {
            submitUserInfo()
        }

        send_modify_user_code.setOnClickListener { sendSmsCode() }
    }


    /**
     * Turns a tick into seconds remaining: ticks end at 59, so tick 0 shows 60 and tick 59 shows
     * 1.
     */
    private object CountdownMapper : Function<Long, Long> {
        override fun apply(t: Long): Long {
            return 60 - t;
        }
    }

    //开始倒计时
    private fun startCountdown(time: Int) {
        // Starting at 60 - time makes the display always end at 1: time = 60 gives ticks 0..59
        // shown as 60..1, and time = 30 gives ticks 30..59 shown as 30..1. onComplete then
        // restores the button.
        val firstTick = 60 - time
        Flowable.intervalRange(firstTick.toLong(), time.toLong(), 0, 1, TimeUnit.SECONDS)
            .map(CountdownMapper)
            .compose(RxSchedulers.flowableIO2Main(this))
            .compose(RxSchedulers.flowableIO2Main(this))
            .subscribe(object : Subscriber<Long> {
                override fun onSubscribe(s: Subscription) {
                    Log.i("test", "onSubscribe: ")
                    // Requests 60 items up front, which covers every tick as long as time is at
                    // most 60.
                    s.request(60L)
                    send_modify_user_code.isEnabled = false
                }

                override fun onError(t: Throwable) {
                    Log.i("test", "onError: ")
                    send_modify_user_code.isEnabled = true
                }

                override fun onComplete() {
                    Log.i("test", "onComplete: ")
                    send_modify_user_code.isEnabled = true
                    send_modify_user_code.setText("发送验证码")
                }

                override fun onNext(t: Long?) {
                    Log.i("test", "onNext: ")
                    send_modify_user_code.setText("${t!!.toString()}秒后重发")
                }

            })
    }


    //提交
    private fun submitUserInfo() {
        val userName = user_name.text
        if (userName.isNullOrBlank()) {
            showToast("请输入用户姓名")
            return
        }
        val name = user_name.text.toString().trim()

        val phoneText = phone.text
        if (phoneText.isNullOrBlank()) {
            showToast("请输入手机号")
            return
        }

        // The length is checked on the untrimmed text, so surrounding spaces count toward the 11
        // characters even though the trimmed value is sent.
        if (phone.text.length != 11) {
            showToast("手机号格式有误")
            return
        }

        val phoneNumber = phone.text.toString().trim()


        val smsCode = sms_code.text
        if (smsCode.isNullOrBlank()) {
            showToast("请输入验证码")
            return
        }
        val smsCodeStr = sms_code.text.toString()

        // On failure only the error is shown and the screen stays open, so the session keeps its
        // old values.
        api.modifyUserInfo(name, phoneNumber, smsCodeStr)
            .compose(RxSchedulers.observableIO2Main(this))
            .subscribe(object : ProgressResultObserver<Any>(this, false){
                override fun onFailure(t: Throwable?, errorMsgs: String?) {
                    showToast(errorMsgs)
                }

                override fun onSuccess(t: Result<Any>?) {
                    // Changes the cached user in place and persists it, so later UserSession reads
                    // see the new name and phone.
                    val user = UserSession.getUser()
                    user.userName = name
                    user.phone = phoneNumber
                    UserSession.saveUser(user)
                    showToast(t?.message)
                    finish()
                }
            })
    }

    //发送验证码
    private fun sendSmsCode() {
        val phoneText = phone.text
        if (phoneText.isNullOrBlank()) {
            showToast("请输入手机号")
            return
        }

        if (phone.text.length != 11) {
            showToast("手机号格式有误")
            return
        }
        // The phone is sent untrimmed here. A failed request never starts the countdown, so the
        // button stays enabled for a retry.
        api.smsModityUserInfo(phone.text.toString())
            .compose(RxSchedulers.observableIO2Main(this))
            .subscribe(object : ProgressResultObserver<Any>(this) {
                override fun onFailure(t: Throwable?, errorMsgs: String?) {
                   showToast(errorMsgs)
                }

                override fun onSuccess(t: Result<Any>?) {
                    showToast("发送成功")
                    startCountdown(60)
                }

            })
    }
}
