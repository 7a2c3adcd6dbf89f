/*
 * Shows a help page in a WebView, loading a copy packaged in the app's assets when the device
 * reports no network and a remote copy otherwise. An optional integer id from the launch intent
 * becomes an id query parameter on either address. onDestroy wipes the WebView's history, form
 * data, cache and database files, then destroys the view.
 */
package com.selveza.yhb.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebSettings
import com.selveza.anhui.R
import com.selveza.yhb.utils.NetworkUtil
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseActivity() {
    companion object {

        /**
         * The id is stored under "extra_data" and read back in onCreate with getIntExtra
         * defaulting to 0, so a missing id and an id of 0 are treated the same.
         */
        fun startActivity(mContext: Context, id: Int?) {
            val intent: Intent = Intent(mContext, WebActivity::class.java)
            intent.putExtra("extra_data", id)
            mContext.startActivity(intent)
        }

    }

    override fun getContentId(): Int {
        return R.layout.activity_web
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "常见问题"
        webView.settings.useWideViewPort = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.domStorageEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.databaseEnabled = true
        webView.settings.defaultTextEncodingName = "utf-8"
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        val id = intent.getIntExtra("extra_data", 0)
        // For example, id 7 gives "?id=7", while 0 gives an empty suffix and the page loads
        // without a query.
        val extra = if (id == 0) "" else "?id=$id"
        // Without a network connection the bundled copy of the page is shown
        if (NetworkUtil.NetworkType.NETWORK_NO == NetworkUtil.getNetworkType(this)) {
            webView.loadUrl("file:////android_asset/question.html$extra")
        } else {
            webView.loadUrl("http://static.example/file/question.html${extra}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleanup runs before destroy, because the WebView cannot be used once it has been
        // destroyed.
        webView.clearHistory()
        webView.clearFormData()
        webView.clearCache(true)
        deleteDatabase("webview.db")
        deleteDatabase("webviewCache.db")
        webView.destroy()
    }
}
