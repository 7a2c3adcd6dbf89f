/*
 * Opens the app and asks for acceptance of the agreement on first launch only. onCreate wires the
 * click handlers, then reads the KEY_FIRST_LAUNCH flag; if the flag is no longer true, the screen
 * goes straight to MainActivity and closes. Tapping start with the checkbox ticked stores false
 * and continues, while the agreement link opens the agreement in WebViewActivity.
 */
package com.selveza.yhb.activities

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import com.selveza.anhui.R
import com.selveza.yhb.utils.CacheUtils
import com.selveza.yhb.utils.ClickUtil
import kotlinx.android.synthetic.main.activity_welcome.*

class WelcomeActivity : BaseActivity() {
    override fun getContentId(): Int {
        return R.layout.activity_welcome
    }

    // The agreement is only shown on first launch, later launches go straight on
    private fun updateAgreementVisibility() {
        // The default is true, so a missing value counts as a first launch.
        val firstLaunch = CacheUtils.getData("KEY_FIRST_LAUNCH", true)
        // Only a stored true shows the agreement; false, null or a value of another type hides it
        // and moves on.
        val visible = if (firstLaunch is Boolean? && firstLaunch == true) View.VISIBLE else View.GONE
        agreement_parent.visibility = visible
        if (visible == View.GONE) {
            openMainActivity()
        }
    }

    private fun bindAgreementViews() {
        agreement.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        agreement.paint.isAntiAlias = true
        ClickUtil.clicks(object : ClickUtil.ClickListener {
            override fun onClick(view: View) {
                when (view) {
                    start_btn -> {
                        val checked = agreement_check.isChecked
                        if (checked) {
                            // Storing false makes later launches skip the agreement.
                            CacheUtils.saveData("KEY_FIRST_LAUNCH", false)
                            openMainActivity()
                        } else {
                            showToast("请阅读并同意《隐私政策和用户协议》")
                        }
                    }
                    agreement -> {
                        WebViewActivity.startActivity(this@WelcomeActivity, "http://static.example/file/agreement.html")
                    }
                }
            }
        }, start_btn, agreement)
    }

    private fun openMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // finish removes the welcome screen, so Back from MainActivity does not return here.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideTitleBar()
        setContentViewStyle(1)
        bindAgreementViews()
        // This runs after binding, because it may open MainActivity and finish at once.
        updateAgreementVisibility()
    }
}
