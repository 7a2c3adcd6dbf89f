/*
 * Runs the login screen, which offers either account-and-password or phone-and-verification-code
 * sign-in and swaps between the two forms. onCreate builds the views, restores the saved account,
 * asks for runtime permissions, clears pending heartbeat work and fetches the init config that
 * supplies the alert text and register URL. A login validates the visible form, calls loginV2,
 * stores the account and user, then chains a config request and finishes once that config is
 * saved. The hasPermission flag set by the permission callback gates every login attempt, and the
 * send-code button is disabled while a countdown runs.
 */
package com.selveza.yhb.activities

import android.Manifest
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.gyf.barlibrary.ImmersionBar
import com.selveza.anhui.R
import com.selveza.yhb.application.BaseApplication
import com.selveza.yhb.http.ProgressResultObserver
import com.selveza.yhb.http.Result
import com.selveza.yhb.http.RxSchedulers
import com.selveza.yhb.http.exception.ApiException
import com.selveza.yhb.manager.HeartbeatManager
import com.selveza.yhb.manager.UserSession
import com.selveza.yhb.modles.InitBean
import com.selveza.yhb.modles.UserConfigModel
import com.selveza.yhb.utils.ClickUtil
import com.selveza.yhb.utils.DeviceUtils
import com.selveza.yhb.utils.KeyboardUtils
import com.selveza.yhb.utils.ViewFocusUtils
import com.selveza.yhb.widget.LoginErrorDialog
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Flowable
import io.reactivex.functions.Consumer

import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

import java.util.concurrent.TimeUnit

class LoginActivityV2 : BaseActivity() {

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always fall outside the 2000 ms window.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Stays false until the permission callback reports that every requested permission was
     * granted; doLogin refuses to proceed while it is false.
     */
    private var hasPermission: Boolean = false
    /**
     * Created on the first send-code failure with status -623 and reused after that, so repeated
     * failures update one dialog instead of stacking new ones.
     */
    private var loginErrorDialog: LoginErrorDialog? = null
    /**
     * Filled from the init response; it stays empty if that call fails or returns no URL, and the
     * register button then shows an error toast.
     */
    private var registerUrl: String = ""
    /**
     * When DeviceUtils.isLauncher() is true the back key is swallowed entirely; otherwise the
     * double-press exit logic runs.
     */
    override fun onBackPressed() {
        if (DeviceUtils.isLauncher()) {
            return
        }
        handleBackPress()
    }

    /**
     * Order matters: initView must run before switchLoginType-dependent code and before
     * loadInitConfig writes into the alert view, since all of them look views up by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewStyle(1)
        hideTitleBar()
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()
        initView()
        requestPermissions()
        resetTimeTask()
        loadInitConfig()
    }

    /**
     * Releases the ImmersionBar set up in onCreate for this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }

    override fun getContentId(): Int {
        return com.selveza.anhui.R.layout.activity_login_v2
    }

    /**
     * The account_type and phone_type selected states always stay opposite, and
     * account_type.isSelected is what doLogin and the login_type toggle read to decide the current
     * mode. The login_type label names the other mode, i.e. what tapping it will switch to.
     */
    private fun switchLoginType(accountType: Boolean) {
        findViewById<TextView>(R.id.account_type).isSelected = accountType
        findViewById<TextView>(R.id.phone_type).isSelected = !accountType
        if (accountType) {
            findViewById<ConstraintLayout>(R.id.account_parent).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.phone_parent).visibility = View.GONE
            findViewById<TextView>(R.id.login_type).text = "验证码登录"
        } else {
            findViewById<ConstraintLayout>(R.id.account_parent).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.phone_parent).visibility = View.VISIBLE
            findViewById<TextView>(R.id.login_type).text = "帐号密码登录"
        }

    }

    /**
     * Drops any queued heartbeat messages with what 2 and zeroes lastUploadTime on the shared
     * HeartbeatManager, so no earlier timing carries over into this login screen.
     */
    private fun resetTimeTask() {
        HeartbeatManager.getInstance().removeMessages(2)
        HeartbeatManager.getInstance().lastUploadTime=0
    }

    /**
     * Validates only the fields of the visible mode, then builds the request. Example: account
     * mode with name " bob " and password "x" sends name "bob", pwd "x", loginType 1 and a null
     * code; phone mode sends the trimmed phone as name, a null pwd, loginType 2 and the trimmed
     * code.
     */
    private fun doLogin() {
        // A login attempt without permissions re-runs the permission request, so the user gets
        // another chance to grant them.
        if (!hasPermission) {
            showToast("请同意用户权限")
            requestPermissions()
            return
        }
        val accountType = findViewById<TextView>(R.id.account_type).isSelected
        if (accountType) {
            val name = findViewById<EditText>(R.id.login_name).text
            if (name.isNullOrBlank()) {
                showToast("请输入用户名")
                return
            }
            val pwd = findViewById<EditText>(R.id.login_pwd).text
            if (pwd.isNullOrBlank()) {
                showToast("请输入密码")
                return
            }

        } else {
            val phone = findViewById<EditText>(R.id.login_phone).text
            if (phone.isNullOrBlank()) {
                showToast("请输入手机号")
                return
            }
            val verifyCode = findViewById<EditText>(R.id.login_code).text
            if (verifyCode.isNullOrBlank()) {
                showToast("请输入验证码")
                return
            }
        }
        // Blank input was rejected above, so after trimming these values are non-empty for the
        // active mode; the inactive mode's value is always null.
        val verifyCode = if (accountType) null else findViewById<EditText>(R.id.login_code).text.toString().trim()
        val pwd = if (accountType) findViewById<EditText>(R.id.login_pwd).text.toString().trim() else null
        val name = (if (accountType) findViewById<EditText>(R.id.login_name).text.toString() else findViewById<EditText>(R.id.login_phone).text.toString()).trim()
        val loginType = if (accountType) 1 else 2
        // doOnNext runs on the loginV2 result before flatMap, so the account and user are stored
        // before config is requested; a failure in either call reaches onFailure as one error.
        getApi().loginV2(name, pwd, loginType, verifyCode)
            .doOnNext {
                //保存登录帐号
                UserSession.saveAccount(accountType, name, pwd)
                // The logged-in user (token, user id) must be stored before the config call, which
                // is sent with its token.
                UserSession.saveUser(it.data)
            }.flatMap {
                getApi().config("randomString")
            }
            .compose(RxSchedulers.observableIO2Main(this))
            .subscribe(object : ProgressResultObserver<UserConfigModel>(this) {
                override fun onFailure(throwable: Throwable?, message: String?) {
                    showToast("登录失败," + message)
                }

                // A response without data counts as a failure; only saved config data closes the
                // screen.
                override fun onSuccess(bean: Result<UserConfigModel>?) {
                    bean?.data?.let {
                        //保存用户信息
                        UserSession.saveUserConfig(it, false)
                        finish()
                    } ?: run {
                        showToast("登录失败，数据异常")
                    }
                }
            })

    }

    /**
     * A second press within 2000 ms of the toast exits; a press after that only refreshes the
     * timestamp and shows the toast again.
     */
    private fun handleBackPress() {
        // 如果是第一次按下返回键或者距离上一次按下返回键超过2秒钟，则弹出提示
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(
                applicationContext,
                "再按一次退出" + resources.getString(R.string.app_name),
                Toast.LENGTH_SHORT
            ).show()
            lastBackPressTime = System.currentTimeMillis()
            return
        }
        // Sends the task to the background and calls exitApp, then ends the process 200 ms later
        // through a posted Handler callback.
        moveTaskToBack(true)
        BaseApplication.getInstance()
            .exitApp()
        //退出
        Handler().postDelayed({ System.exit(0) }, 200)
    }

    /**
     * Failures are ignored on purpose here, leaving the alert text unchanged and registerUrl
     * empty.
     */
    private fun loadInitConfig() {
        getApi().init("").compose(RxSchedulers.observableIO2Main(this))
            .subscribe(object : ProgressResultObserver<InitBean>(this, false) {
                override fun onSuccess(bean: Result<InitBean>?) {
                    // A missing response or data clears the alert text and register URL to empty
                    // strings rather than leaving null.
                    findViewById<TextView>(R.id.alert).text = bean?.data?.loginAlert ?: ""
                    registerUrl = bean?.data?.registerUrl ?: ""
                }

                override fun onFailure(throwable: Throwable?, message: String?) {
                }
            })
    }

    /**
     * RxPermissions emits a single Boolean for this request, true only when all six permissions
     * are granted.
     */
    private fun requestPermissions() {
        RxPermissions(this)
            .request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            .subscribe(object : Consumer<Boolean> {
                override fun accept(granted: Boolean?) {
                    // The device id is saved only when all permissions are granted.
                    if (granted == true) {
                        //获取用户id
                        UserSession.saveDeviceId()
                    }
                    hasPermission = granted == true
                }
            })
    }

    /**
     * Requires a non-blank phone number of exactly 11 characters before sending; the length check
     * runs on the raw text, so spaces count.
     */
    private fun sendVerifyCode() {
        if (findViewById<EditText>(R.id.login_phone).text.isNullOrBlank()) {
            showToast("请输入手机号")
            return
        }
        if (findViewById<EditText>(R.id.login_phone).text.length != 11) {
            showToast("手机号格式有误")
            return
        }
        getApi().sendVerifyCode(findViewById<EditText>(R.id.login_phone).text.toString())
            .compose(RxSchedulers.observableIO2Main(this))
            .subscribe(object : ProgressResultObserver<Any>(this) {
                override fun onFailure(throwable: Throwable?, message: String?) {
                    // Status -623 opens the login error dialog with the entered phone number
                    // instead of a toast; every other error shows the server message.
                    if (throwable is ApiException && throwable.statusCode == -623) {
                        if (loginErrorDialog == null) {
                            loginErrorDialog = LoginErrorDialog(this@LoginActivityV2)
                        }
                        loginErrorDialog?.updateMessage(findViewById<EditText>(R.id.login_phone).text.toString())
                        loginErrorDialog?.show()
                        return
                    }
                    showToast(message)
                }

                override fun onSuccess(bean: Result<Any>?) {
                    showToast("发送成功")
                    // The countdown starts only after a successful send, so a failed request
                    // leaves the button enabled for an immediate retry.
                    startCountdown(60)
                }
            })
    }

    /**
     * Emits one value per second, starting at once, as seconds remaining. Example: timeSeconds 60
     * gives intervalRange values 0..59, mapped to 60 down to 1; timeSeconds 30 gives 30..59,
     * mapped to 30 down to 1. Inputs above 60 would start below zero and show more than 60
     * seconds.
     */
    private fun startCountdown(timeSeconds: Int) {
        Flowable.intervalRange(
            (60 - timeSeconds).toLong(),
            timeSeconds.toLong(),
            0,
            1,
            TimeUnit.SECONDS
        )
            // 转换为剩余秒数
            .map { 60 - it }
            .compose(RxSchedulers.flowableIO2Main(this))
            .compose(RxSchedulers.flowableIO2Main(this))
            .subscribe(object : Subscriber<Long?> {
                // Requesting 60 items covers the whole range, since at most 60 values are emitted.
                // The button is disabled here so it cannot be tapped again while the countdown
                // runs.
                override fun onSubscribe(s: Subscription) {
                    Log.i("test", "onSubscribe: ")
                    s.request(60L)
                    findViewById<TextView>(R.id.send_code).isEnabled = false
                }

                override fun onNext(t: Long?) {
                    Log.i("test", "onNext: ")
                    findViewById<TextView>(R.id.send_code).text = "${t!!}秒后重发"
                }

                // An error re-enables the button but leaves the last countdown text in place; only
                // onComplete restores the send label.
                override fun onError(t: Throwable) {
                    Log.i("test", "onError: ")
                    findViewById<TextView>(R.id.send_code).isEnabled = true
                }

                override fun onComplete() {
                    Log.i("test", "onComplete: ")
                    findViewById<TextView>(R.id.send_code).isEnabled = true
                    findViewById<TextView>(R.id.send_code).text = "发送验证码"
                }
            })
    }

    /**
     * Wires listeners first and restores saved values afterwards; the restored name then fires the
     * text watcher, which keeps the delete icon hidden because the field is not focused yet.
     */
    private fun initView() {
        findViewById<EditText>(R.id.login_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The delete icon is visible only while the name field is both non-empty and focused;
            // the focus listener below applies the same rule, so the two stay consistent.
            override fun afterTextChanged(s: Editable?) {
                findViewById<ImageView>(R.id.login_name_delete).visibility =
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.login_name).text.toString()) || !findViewById<EditText>(
                            R.id.login_name
                        ).isFocused
                    ) View.GONE else View.VISIBLE
            }
        })
        findViewById<EditText>(R.id.login_name)
            .onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                findViewById<ImageView>(R.id.login_name_delete).visibility =
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.login_name).text.toString()) ||
                        !hasFocus
                    ) View.GONE else View.VISIBLE
                // Moves the cursor to the end of a non-blank name whenever focus changes.
                if (!findViewById<EditText>(R.id.login_name).text.isNullOrBlank()) {
                    findViewById<EditText>(R.id.login_name).setSelection(
                        findViewById<EditText>(R.id.login_name).text.length
                    )
                }
            }
        }
        findViewById<ConstraintLayout>(R.id.root_container).setOnTouchListener(object :
            View.OnTouchListener {
            // Returning false leaves the touch unconsumed, so children and scrolling still receive
            // it after the keyboard is closed.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                KeyboardUtils.closeKeyboard(this@LoginActivityV2)
                return false
            }
        })

        // One listener serves all listed views, telling them apart by reference identity against
        // fresh findViewById lookups.
        ClickUtil.clicks(
            ClickUtil.ClickListener {
                // A selected eye means the password is shown. Tapping switches the input type to
                // the opposite mode, then flips the selected state to match.
                if (it === findViewById<ImageView>(R.id.login_pwd_eye)) {
                    findViewById<EditText>(R.id.login_pwd).inputType =
                        if (findViewById<ImageView>(
                                R.id.login_pwd_eye
                            ).isSelected
                        ) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    findViewById<ImageView>(R.id.login_pwd_eye).isSelected =
                        !findViewById<ImageView>(R.id.login_pwd_eye).isSelected
                    // Changing inputType can reset the cursor, so it is moved back to the end of
                    // any non-blank password.
                    if (!findViewById<EditText>(R.id.login_pwd).text.isNullOrBlank()) {
                        findViewById<EditText>(R.id.login_pwd).setSelection(
                            findViewById<EditText>(R.id.login_pwd).text.length
                        )
                    }
                } else if (it === findViewById<ImageView>(R.id.login_name_delete)) {
                    findViewById<EditText>(R.id.login_name).setText("")
                } else if (it === findViewById<Button>(R.id.login_commit)) {
                    doLogin()
                } else if (it === findViewById<Button>(R.id.button_register)) {
                    // An empty URL means init failed or returned none.
                    if (registerUrl.isNotEmpty()) {
                        WebViewActivity.startActivity(this, registerUrl)
                    } else {
                        showToast("注册地址错误，请联系管理员")
                    }
                } else if (it === findViewById<TextView>(R.id.login_quesition)) {
                    WebActivity.startActivity(this, 1)
                } else if (it === findViewById<TextView>(R.id.account_type)) {
                    switchLoginType(true)
                } else if (it === findViewById<TextView>(R.id.phone_type)) {
                    switchLoginType(false)
                } else if (it === findViewById<TextView>(R.id.send_code)) {
                    sendVerifyCode()
                }
            },

            findViewById<TextView>(R.id.login_quesition),
            findViewById<ImageView>(R.id.login_pwd_eye),
            findViewById<ImageView>(R.id.login_name_delete),
            findViewById<Button>(R.id.login_commit),
            findViewById<Button>(R.id.button_register),
            findViewById<TextView>(R.id.account_type),
            findViewById<TextView>(R.id.phone_type),
            findViewById<TextView>(R.id.send_code),
        )
        ViewFocusUtils.setViewFocusChanged(findViewById<Button>(R.id.login_commit))
        ViewFocusUtils.setViewFocusChanged(findViewById<Button>(R.id.button_register))
        // Pre-fills all three fields from the saved account, if any, then always opens in account
        // mode whatever was used last.
        val accountModel = UserSession.getAccountModel()
        findViewById<EditText>(R.id.login_pwd).setText(accountModel?.password)
        findViewById<EditText>(R.id.login_name).setText(accountModel?.name)
        findViewById<EditText>(R.id.login_phone).setText(accountModel?.phone)
        switchLoginType(true)
        // Toggles to the mode opposite to the current one, read from account_type's selected
        // state.
        findViewById<TextView>(R.id.login_type).setOnClickListener {
            if (findViewById<TextView>(R.id.account_type).isSelected) {
                switchLoginType(false)
            } else {
                switchLoginType(true)
            }
        }
    }
}
