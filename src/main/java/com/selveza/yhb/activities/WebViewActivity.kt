/*
 * Hosts a page URL from the launch intent in a JavaScript-enabled WebView and exposes a bridge
 * named "android" that lets the page close the screen or save an image to the gallery. Link
 * navigation stays inside the same WebView, and the back button walks its history before leaving.
 * When the page opens a file input for images or videos, onShowFileChooser keeps the page's
 * callback in mFilePathCallback, creates a target file URI in captureUri and starts the camera.
 * onActivityResult then answers the callback with that URI, or with an empty array if the capture
 * was not completed.
 */
package com.selveza.yhb.activities

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.selveza.anhui.R
import kotlinx.android.synthetic.main.activity_web.*
import java.io.File

class WebViewActivity : BaseActivity() {
    companion object Launcher {

        /**
         * The URL is stored under "extra_data" and read back with getStringExtra in onCreate.
         */
        fun startActivity(mContext: Context, url: String?) {
            val intent: Intent = Intent(mContext, WebViewActivity::class.java)
            intent.putExtra("extra_data", url)
            mContext.startActivity(intent)
        }

    }

    inner class JsBridge(private val context: Context) {

        @JavascriptInterface
        fun closeWebView() {
            finish()
        }

        @JavascriptInterface
        fun saveImageToAlbum(imageUrl: String) {
            // Glide fetches and decodes the image asynchronously, and onResourceReady hands the
            // Bitmap on to saveImage.
            Glide.with(context).asBitmap().load(imageUrl).into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                    // The bitmap is only handed on to saveImage, nothing to release
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    saveImage(resource)
                }
            })
        }

        fun saveImage(image: Bitmap) {
            // The bitmap goes into MediaStore with the title "image_file" and the description
            // "file".
            MediaStore.Images.Media.insertImage(context.contentResolver,
                image, "image_file" , "file")
            //更新到手机相册
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            context.sendBroadcast(intent)
            showToast("保存成功，请到手机相册查看")
        }
    }

    /**
     * Loading the requested URL in the same view and returning true keeps every link inside this
     * WebView instead of handing it to another app. Only the request-based overload is overridden,
     * so the string-based overload keeps its default behaviour.
     */
    class UrlLoadClient : WebViewClient() {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            var uri = request?.url
            view?.loadUrl(uri.toString())
            return true
        }
    }

    override fun getContentId(): Int {
        return R.layout.activity_web
    }

    /**
     * Request code that links the camera result back to onActivityResult.
     */
    val CAPTURE_REQUEST = 123
    /**
     * Set in onShowFileChooser before the camera starts; the camera writes into this URI, so it is
     * the value returned on success.
     */
    var captureUri: Uri? = null
    /**
     * Held from onShowFileChooser until onActivityResult answers it.
     */
    var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CAPTURE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (mFilePathCallback != null) {
                    // A successful capture expects captureUri to have been set when the camera was
                    // launched; if it is null, this line throws.
                    val extra = captureUri ?: throw NullPointerException()
                    mFilePathCallback?.onReceiveValue(arrayOf(extra))
                }
            } else {
                // Any result other than OK answers with an empty array, which tells the page that
                // no file was chosen.
                mFilePathCallback?.onReceiveValue(arrayOf<Uri>())
            }
        }
    }

    fun file2Uri(file: File): Uri {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(this, application.packageName + ".provider", file)
        } else {
            return Uri.fromFile(file)
        }
    }

    /**
     * Back first steps through the WebView's page history and leaves the activity only when there
     * is no earlier page.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "注册帐号"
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
        // Replaces the whole default user agent with a fixed string.
        webView.settings.userAgentString = "check_in_app_android"
        // The page reaches JsBridge as window.android.
        webView.addJavascriptInterface(JsBridge(this), "android")

        webView.webViewClient = UrlLoadClient()
        webView.webChromeClient = object : WebChromeClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                // The callback is stored before branching, so onActivityResult can answer it when
                // the camera returns.
                this@WebViewActivity.mFilePathCallback = filePathCallback
                // Image and video requests are answered by the camera, anything else by the default chooser
                if (fileChooserParams?.acceptTypes?.isNotEmpty() == true) {
                    // Only the first accept type is compared, and only as an exact string. For
                    // example, ["image/png"] matches neither branch and falls through to the
                    // default chooser.
                    when (fileChooserParams.acceptTypes[0]) {
                        "image/*" -> {
                            // The timestamp makes each capture's file name distinct within the
                            // app's external Pictures directory.
                            val file = File(this@WebViewActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "imageCapture" + "${System.currentTimeMillis()}" + ".jpg")
                            captureUri = file2Uri(file)
                            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            // let turns the Unit result into true, which tells the WebView that
                            // the callback will be answered later.
                            return@onShowFileChooser startActivityForResult(intent, CAPTURE_REQUEST).let {
                                true
                            }
                        }
                        "video/*" -> {
                            // Videos are written to the Pictures directory as well, with an .mp4
                            // name.
                            val file = File(this@WebViewActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "videoCapture" + "${System.currentTimeMillis()}" + ".mp4")
                            captureUri = file2Uri(file)
                            val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            return@onShowFileChooser startActivityForResult(intent, CAPTURE_REQUEST).let {
                                true
                            }
                        }
                    }
                }
                // The default implementation handles every other accept type and empty accept
                // lists.
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            }
        }
        val url = intent.getStringExtra("extra_data")
        webView.loadUrl(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        webView.clearHistory()
        webView.clearFormData()
        webView.clearCache(true)
        deleteDatabase("webview.db")
        deleteDatabase("webviewCache.db")
        webView.destroy()
    }
}
