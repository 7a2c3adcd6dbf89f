/*
 * Exposes device ROM controls through the RomManager singleton. Every button is routed to one
 * onClick, which picks the call by comparing the clicked view with the synthetic view references.
 * Install and uninstall report back asynchronously as Handler messages whose arg1 is logged. The
 * other calls pass no callback.
 */
package com.selveza.yhb.activities

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import device.p6.rom.RomManager
import com.selveza.anhui.R
import com.selveza.yhb.config.AppHelper
import com.selveza.yhb.utils.JsonUtils
import kotlinx.android.synthetic.main.activity_p6_rom_custom.*

class P6RomCustomActivity : BaseActivity(), View.OnClickListener {
    override fun getContentId(): Int {
        return R.layout.activity_p6_rom_custom
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        setTitle("系统设置")
        set_write_list.setOnClickListener(this)
        get_write_list.setOnClickListener(this)
        time.setOnClickListener(this)
        install.setOnClickListener(this)
        remove.setOnClickListener(this)
        open_menu.setOnClickListener(this)
        close_menu.setOnClickListener(this)
        open_home.setOnClickListener(this)
        close_home.setOnClickListener(this)
        open_tongzhilan.setOnClickListener(this)
        close_tongzhilan.setOnClickListener(this)
    }

    //监听点击事件
    override fun onClick(v: View?) {
        // Views are matched by identity, and the first matching branch wins. A view not registered
        // in setupClickListeners never reaches this method.
        if (v == set_write_list) {
            //设置应用安装白名单
            Log.i("test", "11  " + RomManager.getInstance().setAppInstallationPolicies(null))
        } else if (v == get_write_list) {
        } else if (v == time) {
            // Passes a fixed epoch-millisecond constant, so every tap sets the clock to the same
            // instant rather than to the current time.
            val fixedTime = 1566785230000L
            RomManager.getInstance().setSystemTime(fixedTime)
        } else if (v == install) {
            // Installs an APK expected under AppHelper.downloadDir. The flag is passed through
            // unchanged, and the result arrives on InstallCallbackHandler.
            RomManager.getInstance().installApplication(
                "${AppHelper.downloadDir}/com.gau.go.launcherex.apk",
                false,
                InstallCallbackHandler()
            )
        } else if (v == remove) {
            RomManager.getInstance()
                .uninstallApplication("com.gau.go.launcherex", false, UninstallCallbackHandler())
        } else if (v == open_menu) {
            // The menu buttons pass 0 and the home buttons pass 1 as the first argument, and each
            // pair toggles with true and false.
            RomManager.getInstance().enableSystemKey(0, true)
        } else if (v == close_menu) {
            RomManager.getInstance().enableSystemKey(0, false)
        } else if (v == open_home) {
            RomManager.getInstance().enableSystemKey(1, true)
        } else if (v == close_home) {
            RomManager.getInstance().enableSystemKey(1, false)
        } else if (v == open_tongzhilan) {
            RomManager.getInstance().enableSystemNotification(true)
        } else if (v == close_tongzhilan) {
            RomManager.getInstance().enableSystemNotification(false)
        }

    }

    //卸载回调结果
    class UninstallCallbackHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null) {
                Log.i("test", "" + msg.arg1)
            }
        }
    }

    //安装回调结果
    class InstallCallbackHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // The whole message is serialized and logged before the null check, and arg1 is then
            // logged separately.
            Log.i("test", "   22  ${JsonUtils.toJSONString(msg)}")
            if (msg != null) {
                Log.i("test", "" + msg.arg1)
            }
        }
    }
}
