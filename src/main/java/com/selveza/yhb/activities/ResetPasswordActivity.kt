/*
 * Lets the user change their password. Tapping submit checks the old, new and confirm fields, then
 * sends all three through getApi().resetPassword. On success, the new password is stored in the
 * saved account model and the screen closes. Checking stops at the first problem with a toast, and
 * nothing is sent until every check passes.
 */
package com.selveza.yhb.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.selveza.anhui.R
import com.selveza.yhb.http.ProgressResultObserver
import com.selveza.yhb.http.Result
import com.selveza.yhb.http.RxSchedulers
import com.selveza.yhb.manager.UserSession
import com.selveza.yhb.modles.AccountModel

class ResetPasswordActivity : BaseActivity() {
    override fun getContentId(): Int = R.layout.activity_reset_password


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "修改密码"
        val mButtonSubmit = findViewById<Button>(R.id.button_submit)
        mButtonSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                submitNewPassword()
            }
        })
    }


    /**
     * Fields are checked in the order old, new, confirm. A field holding only whitespace counts as
     * empty, and each value is trimmed before use.
     */
    private fun submitNewPassword() {
        val passwordOldView = findViewById<EditText>(R.id.password_old)
        val oldPassword: String
        var temp = passwordOldView.text
        if (temp == null || temp.isBlank()) {
            showToast("请输入旧密码")
            return
        } else {
            oldPassword = passwordOldView.text.toString().trim()
        }

        val newView = findViewById<EditText>(R.id.password_new)
        var password: String
        temp = newView.text
        if (temp == null || temp.isBlank()) {
            showToast("请输入新密码")
            return
        } else {
            password = newView.text.toString().trim()
        }

        val confirmView = findViewById<EditText>(R.id.password_confirm)
        temp = confirmView.text
        var passwordConfirm: String
        if (temp == null || temp.isBlank()) {
            showToast("请确认新密码")
            return
        } else {
            passwordConfirm = confirmView.text.toString().trim()
        }

        // The check compares trimmed values, so "abc " and "abc" count as equal and the request is
        // sent.
        if (password != passwordConfirm) {
            showToast("两次输入的密码不一致，请重新输入")
            return
        }

        getApi().resetPassword(oldPassword, password, passwordConfirm)
                .compose(RxSchedulers.observableIO2Main(this))
                .subscribe(object : ProgressResultObserver<Any>(this, false) {
                    override fun onFailure(e: Throwable?, message: String?) {
                        // The message from the observer is shown as it is.
                        showToast(message)
                    }

                    override fun onSuccess(result: Result<Any>?) {
                        //成功后保存密码
                        val model: AccountModel = UserSession.getAccountModel()
                        model.setPassword(password)
                        UserSession.saveAccountModel(model)
                        showToast(result?.getMessage())
                        finish()
                    }
                })
    }
}
