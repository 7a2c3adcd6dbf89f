/*
 * Shows the logged-in account's scenic area name, account, user name, password and phone, all read
 * from UserSession. The two buttons open the modify-info and reset-password screens.
 */
package com.selveza.yhb.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.selveza.anhui.R
import com.selveza.yhb.manager.UserSession

class UserInfoActivity : BaseActivity() {
    private fun showUserInfo() {

        val tourName = findViewById<TextView>(R.id.tour_name)
        val tourInfo = UserSession.getUserConfig().tourInfo
        tourName.text = tourInfo.tourName
        findViewById<TextView>(R.id.account).text = UserSession.getAccountModel().account
        findViewById<TextView>(R.id.user_name).text = UserSession.getUser().userName
        findViewById<TextView>(R.id.password).text = UserSession.getAccountModel().password
        findViewById<TextView>(R.id.phone).text = UserSession.getUser().phone
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("个人中心")
        findViewById<Button>(R.id.button_modity_info).setOnClickListener {
            startActivity(
                Intent(
                    selfContext,
                    ModifyUserInfoActivity::class.java
                )
            )
        }
        findViewById<Button>(R.id.button_reset_password).setOnClickListener {
            startActivity(
                Intent(
                    selfContext,
                    ResetPasswordActivity::class.java
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // The fields are filled in onResume rather than onCreate, so changes made on the modify or
        // reset screens show up on return.
        showUserInfo()
    }

    override fun getContentId(): Int {
        return R.layout.activity_user_info
    }
}
