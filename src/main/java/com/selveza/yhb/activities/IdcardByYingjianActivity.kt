/*
 * Lets the user type an ID card number or read one with device hardware, then decides which screen
 * comes next. onCreate wires the on-screen keyboard, the click handlers and the NFC helper, then
 * loads a card-reader fragment chosen by Build.MODEL. On submit, the number is checked and passed
 * to toNext, which calls api.getRelation. A result with children opens RelationChooseActivity;
 * anything else, including a failed request, goes through jump to FaceDetectActivity. The read
 * button's label doubles as the "reading" flag, set by setupFragments and updateReadStatus, and
 * NFC dispatch is switched on in onResume and off in onPause.
 */
package com.selveza.yhb.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.selveza.anhui.R
import com.selveza.yhb.face_detect.FaceDetectActivity
import com.selveza.yhb.fragments.Idcard6737Fragment
import com.selveza.yhb.fragments.IdcardN7000RFragment
import com.selveza.yhb.fragments.IdcardP6_600AFragment
import com.selveza.yhb.fragments.IdcardXmgRjFragment
import com.selveza.yhb.fragments.IdcardXmgYjFragment
import com.selveza.yhb.http.ProgressResultObserver
import com.selveza.yhb.http.Result
import com.selveza.yhb.http.RxSchedulers
import com.selveza.yhb.modles.ApplicationModel
import com.selveza.yhb.modles.RelationModel
import com.selveza.yhb.ui.RightTextClickCallback
import com.selveza.yhb.utils.CacheUtils
import com.selveza.yhb.utils.ClickUtil
import com.selveza.yhb.utils.CommonUtils
import com.selveza.yhb.utils.LogUtils2
import com.selveza.yhb.utils.NfcHelper
import com.selveza.yhb.widget.IdCardInputView
import com.selveza.yhb.widget.KeyBoardView

class IdcardByYingjianActivity : BaseActivity() {

    /**
     * These three references are stored only so onNewIntent can forward intents to them; they are
     * set only in setupFragments, for the N7000R and CRUISE models.
     */
    private var n7000rFragment: IdcardN7000RFragment? = null
    private var xmgYjFragment: IdcardXmgYjFragment? = null
    private var xmgRjFragment: IdcardXmgRjFragment? = null
    /**
     * Stays null unless Build.MODEL is N7000R or CRUISE, so every use goes through a safe call.
     */
    private var nfcHelper: NfcHelper? = null
    /**
     * Pixels the root scrolls up while the keyboard has focus; it stays 0 when there is already
     * room below the scan button.
     */
    private var scrollOffset = 0

    override fun getContentId() = R.layout.activity_idcard_by_yingjian


    private fun setupListeners() {
        // One listener serves all three buttons, matching the clicked view against fresh
        // findViewById lookups.
        ClickUtil.clicks(ClickUtil.ClickListener {
            when (it) {
                findViewById<Button>(R.id.idcard_submit_btn) -> {
                    val idCardInputView = findViewById<IdCardInputView>(R.id.idcard_InputView)
                    val idCard = idCardInputView.getAllValue()
                    // Spaces are removed only for this emptiness check; the value passed on still
                    // contains them.
                    if (TextUtils.isEmpty(idCard.replace(" ", ""))) {
                        showToast("身份证号码不能为空")
                        return@ClickListener
                    }

                    // A non-null result means the check failed, but the dialog still lets the user
                    // continue, so an invalid number can reach toNext.
                    val checkResult = CommonUtils.IDCardValidate(idCard)
                    if (checkResult != null) {
                        val builder = AlertDialog.Builder(selfContext)
                        builder.setTitle("身份证校验提示").setMessage("程序检测到当前身份证号码不合法，是否返回查看")
                                .setPositiveButton("返回查看", DismissDialogListener.instance)
                                .setNegativeButton("继续验证") { _, _ -> toNext(idCard) }
                        val dialog = builder.create()
                        // Not cancelable, so the user must pick either going back or continuing.
                        dialog.setCancelable(false)
                        dialog.show()
                        return@ClickListener
                    }

                    toNext(idCard)
                }
                findViewById<Button>(R.id.idcard_toscan_btn) -> {
                    // The current applicationModel is handed to the OCR screen, and this screen is
                    // closed.
                    val intent = Intent(this, OcrIdcardActivity::class.java)
                    intent.putExtra("BaseActivity.BASE_APPLICATION_MODEL", applicationModel)
                    startActivity(intent)
                    finish()
                }
                findViewById<Button>(R.id.idcard_read_btn) ->
                    if (!TextUtils.equals(findViewById<Button>(R.id.idcard_read_btn).text.toString(), "读取中...")) {
                        setupFragments()
                    }
            }
        }, findViewById(R.id.idcard_submit_btn), findViewById(R.id.idcard_toscan_btn), findViewById(R.id.idcard_read_btn))

        // The right-hand title text opens WebActivity with no extra data.
        updateTitle("身份证验证", "常见问题", 14, object : RightTextClickCallback {
            override fun rightTextClickCallBack() {
                WebActivity.startActivity(selfContext, null)
            }
        })
    }


    private fun setupNfc() {
        // CRUISE_TENGLV also uses the Xmg fragments in setupFragments, but it gets no helper here.
        if (Build.MODEL == "N7000R" || Build.MODEL == "CRUISE") {
            nfcHelper = NfcHelper(this)
        }
    }

    private fun setupKeyboard() {
        // Keys pressed on the custom keyboard are written into the input view through keyChoose.
        findViewById<IdCardInputView>(R.id.idcard_InputView).setKeyBoardView(findViewById<KeyBoardView>(R.id.keyboard))
        findViewById<KeyBoardView>(R.id.keyboard).setKeyBoardChooseBack(object : KeyBoardView.KeyBoardChooseCallback {
            override fun keyChoose(isChoose: Boolean, keyContent: String?) {
                findViewById<IdCardInputView>(R.id.idcard_InputView).setValue(isChoose, keyContent)
            }

            override fun keyStatus(isFocus: Boolean) {
                // Scrolls the root by the precomputed offset on focus and back to the top when
                // focus is lost.
                findViewById<ConstraintLayout>(R.id.root).scrollTo(0, if (isFocus) scrollOffset else 0)
            }
        })

        // Work out how far the root has to scroll so the 280dp keyboard does not cover the scan button
        findViewById<Button>(R.id.idcard_toscan_btn).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val outMetrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(outMetrics)
                val screenHeight = outMetrics.heightPixels
                val location = IntArray(2)
                findViewById<Button>(R.id.idcard_toscan_btn).getLocationOnScreen(location)
                // Example: if the screen is 1920 px high, the button's top is at 1300 px, its
                // height is 150, and dip2px gives 30 for 10 and 840 for 280, the free space is
                // 1920-1300-150-30 = 440. Since 440 < 840, scrollOffset becomes 840-440 = 400.
                if (screenHeight - location[1] - findViewById<Button>(R.id.idcard_toscan_btn).measuredHeight - CommonUtils.dip2px(this@IdcardByYingjianActivity, 10f) < CommonUtils.dip2px(this@IdcardByYingjianActivity, 280f)) {
                    scrollOffset = CommonUtils.dip2px(this@IdcardByYingjianActivity, 280f) - (screenHeight - location[1] - findViewById<Button>(R.id.idcard_toscan_btn).measuredHeight - CommonUtils.dip2px(this@IdcardByYingjianActivity, 10f))
                }
                // Removed after the first layout, so the offset is worked out only once.
                findViewById<Button>(R.id.idcard_toscan_btn).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun setupFragments() {
        // Starts the animated image and sets the reading label, which also blocks repeated read
        // clicks until updateReadStatus(false).
        Glide.with(this@IdcardByYingjianActivity).load(R.drawable.ic_yingjian_idcard_gif).placeholder(R.drawable.ic_yingjian_idcard).into(findViewById<ImageView>(R.id.idcard_top_image))
        val readBtn = findViewById<Button>(R.id.idcard_read_btn)
        readBtn.text = "读取中..."

        // On a model not listed here, no fragment is added, yet the label still reads "读取中...", so
        // the read button stays ignored.
        when (Build.MODEL) {
            "N7000R" -> {
                n7000rFragment = IdcardN7000RFragment()
                // replace swaps out any fragment already in idcard_content, so repeated reads do
                // not stack fragments.
                supportFragmentManager.beginTransaction().replace(R.id.idcard_content, n7000rFragment!!).commit()
            }
            "CRUISE_TENGLV", "CRUISE" -> {
                // The cached KEY_XMG_YJ flag, false by default, picks the Yj reader over the Rj
                // one.
                val useXmgYj = CacheUtils.getData("KEY_XMG_YJ", false) as Boolean
                if (useXmgYj) {
                    xmgYjFragment = IdcardXmgYjFragment.getInstance(this)
                    supportFragmentManager.beginTransaction().replace(R.id.idcard_content, xmgYjFragment!!).commit()
                } else {
                    xmgRjFragment = IdcardXmgRjFragment.getInstance(this)
                    supportFragmentManager.beginTransaction().replace(R.id.idcard_content, xmgRjFragment!!).commit()
                }
            }
            "ax6737_65_n" -> supportFragmentManager.beginTransaction().replace(R.id.idcard_content, Idcard6737Fragment()).commit()
            "P6", "JWZD-600A" -> supportFragmentManager.beginTransaction().replace(R.id.idcard_content, IdcardP6_600AFragment()).commit()
        }
    }


    /**
     * Public so other code can report progress; only a false argument restores the "身份证读取" label
     * that makes the read button work again.
     */
    fun updateReadStatus(isReading: Boolean) {
        if (isReading) {
            Glide.with(this).load(R.drawable.ic_yingjian_idcard_gif).placeholder(R.drawable.ic_yingjian_idcard).into(findViewById<ImageView>(R.id.idcard_top_image))
            val readBtn = findViewById<Button>(R.id.idcard_read_btn)
            readBtn.text = "读取中..."
        } else {
            Glide.with(this).load(R.drawable.ic_yingjian_idcard).placeholder(R.drawable.ic_yingjian_idcard).into(findViewById<ImageView>(R.id.idcard_top_image))
            val readBtn = findViewById<Button>(R.id.idcard_read_btn)
            readBtn.text = "身份证读取"
        }
    }

    /**
     * Unlike the submit check, an empty string is tested here without stripping spaces.
     */
    fun toNext(idcard: String) {
        if (TextUtils.isEmpty(idcard)) {
            showToast("身份证读取失败，请重试")
            return
        }

        LogUtils2.write(idcard)
        val body = HashMap<String, String>()
        body["idCard"] = idcard
        // The request body holds just the card number, and the observer below handles both
        // outcomes.
        api.getRelation(body).compose(RxSchedulers.observableIO2Main(this))
                .subscribe(object : ProgressResultObserver<RelationModel>(selfContext, false) {
                    override fun onSuccess(result: Result<RelationModel>?) {
                        // A null result, null data, or no children all lead straight to face
                        // detection.
                        if (result == null || result.data == null || !result.data.isHasChild) {
                            jump(idcard)
                            return
                        }

                        val intent = Intent(selfContext, RelationChooseActivity::class.java)
                        intent.putExtra(RelationChooseActivity.TAG, result.data)
                        // This local copy shadows the inherited model; if it is null a new
                        // ApplicationModel is created, so the number is never lost.
                        var applicationModel = applicationModel
                        if (applicationModel == null) {
                            applicationModel = ApplicationModel()
                        }
                        applicationModel.idcardNumber = idcard
                        intent.putExtra("BaseActivity.BASE_APPLICATION_MODEL", applicationModel)
                        startActivity(intent)
                        finish()
                    }

                    // A failed request does not stop the flow; the user still moves on to face
                    // detection.
                    override fun onFailure(e: Throwable?, errorMessage: String?) {
                        jump(idcard)
                    }
                })
    }

    fun jump(idcard: String) {
        val intent = Intent(selfContext, FaceDetectActivity::class.java)
        // The number is set on the inherited model object itself before that object is sent to
        // FaceDetectActivity.
        val applicationModel = applicationModel
        applicationModel.idcardNumber = idcard
        intent.putExtra("BaseActivity.BASE_APPLICATION_MODEL", applicationModel)
        startActivity(intent)
        finish()
    }

    /**
     * setupFragments runs last, after the buttons and keyboard are wired, so reading starts as
     * soon as the screen opens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LogUtils2.write("IdcardByYingjianActivity")

        setupKeyboard()
        setupListeners()
        setupNfc()
        setupFragments()
    }

    override fun onResume() {
        super.onResume()
        // Paired with disableForegroundDispatch in onPause, so this screen gets NFC intents only
        // while it is in the foreground.
        nfcHelper?.enableForegroundDispatch(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // NFC intents go to the N7000R and XmgYj fragments only; the XmgRj fragment never receives
        // them.
        if (n7000rFragment != null) {
            n7000rFragment!!.onNewIntent(intent)
        }
        xmgYjFragment?.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        nfcHelper?.disableForegroundDispatch(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        nfcHelper?.onDestroy()
    }

    /**
     * Holds no state, so one shared instance from the companion object serves every dialog, and
     * the private constructor keeps it the only one.
     */
    private class DismissDialogListener private constructor() : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        companion object {
            val instance = DismissDialogListener()
        }
    }
}
