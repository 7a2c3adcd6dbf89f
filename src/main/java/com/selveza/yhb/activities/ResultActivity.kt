/*
 * Shows the outcome of an ID card, QR code or face check, then lets the operator continue, go
 * home, force an entry or pay. onCreate reads an ApplicationModel from the intent, and
 * dispatchByType picks one of three paths: a QR code checked on the device, a face result already
 * carried in the model, or a checkin request sent through task. Every online reply goes through
 * doNormalTaskResult, which records successes in the local database and then calls updateUi.
 * updateUi rebuilds the status text, face area, detail rows and reservation list, and rewires the
 * bottom buttons for that case. The fields reservationid and faceid keep the operator's choice of
 * reservation and face between the first reply and a follow-up task call. A finished payment
 * arrives as a PayInfo event, which triggers a further check-in query.
 */
package com.selveza.yhb.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.bumptech.glide.Glide
import com.selveza.anhui.R
import com.selveza.yhb.application.BaseApplication
import com.selveza.yhb.config.AppHelper
import com.selveza.yhb.database.DatabaseManager
import com.selveza.yhb.db.models.QrLocalOfflineDbModel
import com.selveza.yhb.db.models.QrLocalOnLineDbModel
import com.selveza.yhb.http.ApiService
import com.selveza.yhb.http.ProgressResultObserver
import com.selveza.yhb.http.Result
import com.selveza.yhb.http.RetrofitClient
import com.selveza.yhb.http.RxSchedulers
import com.selveza.yhb.manager.TtsPlayer
import com.selveza.yhb.manager.UserSession
import com.selveza.yhb.manager.VerifyLauncher
import com.selveza.yhb.modles.AccountQrModel
import com.selveza.yhb.modles.ApplicationModel
import com.selveza.yhb.modles.CheckInResult
import com.selveza.yhb.modles.QrVerifyResultModel
import com.selveza.yhb.pay.PayInfo
import com.selveza.yhb.pay.PayListener
import com.selveza.yhb.utils.CommonUtils
import com.selveza.yhb.utils.DeviceUtils
import com.selveza.yhb.utils.EncryptUtils2
import com.selveza.yhb.utils.ImageUtils
import com.selveza.yhb.utils.JsonUtils
import com.selveza.yhb.utils.LogUtils2
import com.selveza.yhb.utils.QrCodeVerifier
import com.selveza.yhb.utils.ToastUtils
import com.selveza.yhb.widget.OfflineAccountDialog
import com.selveza.yhb.widget.VerifyFaceImageView
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.result_activity.*
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ResultActivity : BaseActivity() {

    /**
     * Created on first use by setTextViewDesc, the first time tv_desc gets text, and released in
     * onDestroy.
     */
    var speechManager: TtsPlayer? = null
    override fun getContentId() = R.layout.result_activity
    /**
     * The value -1 means no reservation is chosen, and task then sends null. It is set either from
     * the reservation marked isDefault or by the operator picking a row in
     * generateReservationsView.
     */
    var reservationid: Long = -1
    var appModel: ApplicationModel? = null
    /**
     * Holds the id card of the face selected in the multi-face grid. It stays empty until the grid
     * is built, and then the first face built becomes the default choice.
     */
    var faceid:String=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Wires the buttons before the model is known. With a null appModel, both buttons only
        // call finish(), so the screen can always be left. The dispatch paths rewire them later
        // with the model.
        initNextClick(1, null,null)
        dispatcherVerifyWay()
        initToolbarAndBackPress()
        initBottomStyle()
    }

    /**
     * 初始化底部样式
     */
    fun initBottomStyle(){
        // The taller 60dp buttons and the extra margins apply only when the device type is "7".
        // Other devices keep the sizes from the layout.
        if(DeviceUtils.getDeviceUtmType()== "7"){
            findViewById<LinearLayout>(R.id.bottom_container).setPadding(0,20,0, CommonUtils.dip2px(applicationContext,40f))
            var textViewParams= LinearLayout.LayoutParams(0, CommonUtils.dip2px(applicationContext,60f),1f)
            textViewParams.setMargins(CommonUtils.dip2px(applicationContext,20f),0,CommonUtils.dip2px(applicationContext,20f), CommonUtils.dip2px(applicationContext,20f))
            findViewById<TextView>(R.id.tv_back_home).layoutParams=textViewParams
            findViewById<TextView>(R.id.tv_continue_next).layoutParams=textViewParams
            var forceParam= LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(applicationContext,60f))
            forceParam.setMargins(CommonUtils.dip2px(applicationContext,20f),CommonUtils.dip2px(applicationContext,10f),CommonUtils.dip2px(applicationContext,20f),CommonUtils.dip2px(applicationContext,20f))
            findViewById<TextView>(R.id.tv_force_continue_next).layoutParams=forceParam

            var multiParams= LinearLayout.LayoutParams(0, CommonUtils.dip2px(applicationContext,60f),1f)
            multiParams.setMargins(CommonUtils.dip2px(applicationContext,20f),0,CommonUtils.dip2px(applicationContext,20f), CommonUtils.dip2px(applicationContext,20f))
            findViewById<TextView>(R.id.tv_face_continue_cancel).layoutParams=multiParams
            findViewById<TextView>(R.id.tv_face_continue_submit).layoutParams=multiParams

        }
    }
    /**
     * 根据进入类型分发结果
     * */
    fun dispatcherVerifyWay() {
        // The extra key is a literal string. If it is missing or is not an ApplicationModel,
        // appModel stays null, nothing is dispatched, and the screen shows only buttons that
        // finish.
        if (intent.hasExtra("BaseActivity.BASE_APPLICATION_MODEL")) {
            appModel = intent.getSerializableExtra("BaseActivity.BASE_APPLICATION_MODEL") as? ApplicationModel
        }
        LogUtils2.write("  "+JsonUtils.toJSONString(appModel))
        appModel?.let {
            dispatchByType(it)
        }
    }


    /**
     * Type 1 is ID card, 2 is QR code and 3 is face; task maps the same numbers to "IdCard",
     * "QrCode" and "Face". Any other type leaves the screen empty.
     */
    fun dispatchByType(model: ApplicationModel) {
        when (model.type) {
            1 -> {
                doIdVerify(model)
            }
            2 -> {
                doQrVerify(model)
            }
            3 -> {
                doFaceVerify(model)
            }
            else -> {

            }
        }
    }

    /**
     * A face check whose result is already in the model is recorded and shown without a network
     * call. Otherwise the face is sent to the server through task.
     */
    fun doFaceVerify(appModel: ApplicationModel) {
        initNextClick(1,null,appModel)
        findViewById<LinearLayout>(R.id.ll_continue_next).visibility=View.VISIBLE
        findViewById<TextView>(R.id.tv_force_continue_next).visibility=View.GONE
        findViewById<LinearLayout>(R.id.lv_face_continue_next_container).visibility=View.GONE

        if(appModel!!.resultModel!=null){
            val resultModel=appModel!!.resultModel!!
            saveOnlineRecord(resultModel)
            updateUi(resultModel,appModel)
        }else{
            // No reply exists yet, so resultModel is null. task then cannot fall back to a
            // recognised member's id card for faceid.
            task(0, reservationid, null,  null, null, appModel, null)
        }


    }

    fun doIdVerify(appModel: ApplicationModel) {
        task(0, reservationid, null,  null, null, appModel, null)
    }

    fun doQrVerify(appModel: ApplicationModel) {
        // In offline mode the QR code is checked on the device with the vSavKey from the user
        // config, or with an empty string when the config has no key. No request is sent.
        if (appModel.isOfflineModelOpen){
            val verifyModel = appModel.qrVerifyResultCode
            val vKey = UserSession.getUserConfig()?.keys?.vSavKey ?: ""
            val qrModel = QrCodeVerifier.BaseQrCodeVerify(verifyModel, vKey, false)
            qrOfflineUpdateUi(qrModel,appModel)
            saveOrDelOfflineData(qrModel,appModel)
            // QR mode keeps the photo after a successful offline check, because saveOfflineData
            // stored its path in dF_1. The photo is deleted only when the status is 0.
            initNextClick(0, qrModel,appModel)
        }else{
            task(0, reservationid, null,  null, null, appModel, null)
        }

    }


    /**
     * 保存或者删除离线数据
     * */
    fun saveOrDelOfflineData(qrModel: QrVerifyResultModel,appModel: ApplicationModel){
        // Only a status of 1 (success) is stored. Failed offline scans leave no row behind.
        if(qrModel.status==1){
            saveOfflineData(qrModel,appModel)
        }
    }
    /**
    * 保存离线数据
    * */
    fun saveOfflineData(qrModel: QrVerifyResultModel,appModel: ApplicationModel){
        // Builds the row that waits for upload. UnUploadActivity counts only rows with
        // verifyStatus 1, grouped by qrCardType and comingdate. dF_1 holds the photo path, dF_2
        // the user id and dF_3 the tour key.
        val dbModel=QrLocalOfflineDbModel()
        dbModel.comingdate=qrModel.comingdate
        dbModel.comingtime=qrModel.comingtime
        dbModel.originQrCode=qrModel.originQrCode
        dbModel.qrCardId=qrModel.qrCardId
        dbModel.qrCardType=qrModel.qrCardType
        dbModel.tourid=UserSession.getTourId().toString()
        dbModel.yuyueid=qrModel.yuyueid
        dbModel.isTimeoutButPass=0
        dbModel.verifyStatus=1
        dbModel.dF_1=appModel.picLocalUrl
        dbModel.dF_2=UserSession.getUserId()
        dbModel.dF_3 = UserSession.getTourKey()
        DatabaseManager.getInstance().daoSession.qrLocalOfflineDbModelDao.insert(dbModel)
        EventBus.getDefault().post(PayListener())
    }

    /**
     * 初始化标题及返回键
     * */
    fun initToolbarAndBackPress() {
        // The up arrow is hidden to match onBackPressed, which ignores the back key, so the
        // operator leaves only through the bottom buttons.
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        toolbar.title = "当前景区:${UserSession.getTourName()}"
    }

    /**
     * mode: 0 二维码验证   1 其他验证方式
     * */
    fun initNextClick(mode: Int, qrModel: QrVerifyResultModel?,appModel:ApplicationModel?) {
        // Each call replaces the click listeners on tv_continue_next and tv_back_home, so the last
        // mode set wins. Both buttons always end with finish(). Continue first asks VerifyLauncher
        // for another check of the same type.
        when (mode) {
            0 -> { //二维码验证
                tv_continue_next.setOnClickListener {
                    appModel?.let {
                        // In QR mode the photo is deleted when it exists, except after a
                        // successful offline check, whose saved row still points to it.
                        if (!TextUtils.isEmpty(it.picLocalUrl)) {
                            if (it.isOfflineModelOpen) {
                                qrModel?.let { qr ->
                                    if (qr.status == 0) {
                                        deletePicByPath(it.picLocalUrl)
                                    }
                                }
                            }else{
                                deletePicByPath(it.picLocalUrl)
                            }
                        }
                        VerifyLauncher.doContinueVerify(this, it.type)
                    }
                    finish()
                }
                tv_back_home.setOnClickListener {
                    appModel?.let {
                        if(!TextUtils.isEmpty(it.picLocalUrl)){
                            if(it.isOfflineModelOpen){
                                qrModel?.let { qr->
                                    if(qr.status == 0){
                                        deletePicByPath(it.picLocalUrl)
                                    }
                                }
                            }else{
                                deletePicByPath(it.picLocalUrl)
                            }
                        }
                    }
                    finish()
                }
            }
            1 -> { //其他验证方式
                tv_continue_next.setOnClickListener {
                    appModel?.let {
                        // In mode 1 the photo is always passed for deletion. deletePicByPath
                        // ignores null or empty paths and files that do not exist.
                        deletePicByPath(it.picLocalUrl)
                        VerifyLauncher.doContinueVerify(this, it.type)
                    }
                    finish()
                }
                tv_back_home.setOnClickListener {
                    appModel?.let {
                        deletePicByPath(it.picLocalUrl)
                    }
                    finish()
                }
            }
            else -> {

            }
        }
    }

    /**
     * 更新离线二维码验证界面
     * @param qrModel 验证结果 status 1 验证成功  0 验证失败
     * @param appModel
     */
    fun qrOfflineUpdateUi(qrModel: QrVerifyResultModel,appModel: ApplicationModel) {
        // Status 1 paints green text with the success icon. Status 0 paints red text with the
        // failure icon. Any other status leaves the screen unchanged.
        when (qrModel.status) {
            0 -> { //验证失败
                setTextViewDesc(tv_desc, getCommonOfflineDesc(qrModel), 18, "#FA4F4F", 1, 0)
                setFaceView(ly_top_container, 0, 0,appModel.picLocalUrl, null)
            }
            1 -> { //验证成功
                setTextViewDesc(tv_desc, getCommonOfflineDesc(qrModel), 18, "#0CCF8D", 1, 1)
                setFaceView(ly_top_container, 0, 1,appModel.picLocalUrl, null)
                // The card type and entry date rows appear only on success. A failed offline check
                // shows just the message and the face.
                setContainerView(
                    ly_container,
                    0,
                    qrModel,
                    appModel,
                    null
                )
            }
        }
    }

    /**
     * 展示 checkin 结果
     */
    fun updateUi(checkInResult: Result<CheckInResult>,appModel:ApplicationModel) {
        // updateUi can run several times on the same screen (after a forced retry, a multi-face
        // submit or a payment event), so the old views are cleared first.
        cleanUi()
        //额外描述
        if(checkInResult?.data?.exntend?.verifyDesc !=null){
            findViewById<TextView>(R.id.tv_desc_extra).visibility=View.VISIBLE
            setTextViewDesc(tv_desc_extra, checkInResult?.data?.exntend?.verifyDesc!!, 16, "#FA4F4F", 0, 1)
        }
        // A status above 0 means entry is allowed. The server's res size, color and icon replace
        // the defaults of 18, "#0CCF8D" and 1 when present.
        if(checkInResult.status >0){

            // Uses the face from the server's member info when there is one, otherwise the local
            // photo.
            setFaceView(ly_top_container, 0, 1,checkInResult?.data?.memberInfo?.faceurl ?:appModel.picLocalUrl, checkInResult)
            setTextViewDesc(
                tv_desc,
                checkInResult?.message?:"app提示:验证成功请入园",
                checkInResult?.data?.res?.size ?: 18,
                checkInResult?.data?.res?.color ?: "#0CCF8D",
                checkInResult?.data?.res?.icon ?: 1,
                1
            )
            setContainerView(ly_container, 1, null, appModel, checkInResult)
            LogUtils2.write(checkInResult?.message?:"app提示:验证成功请入园")
        } else {
            // Failures are matched in order: reservation data present, then a non-empty multiFace
            // list, then status -217 with a pay amount, then a generic failure. For example, a
            // -217 reply that also carries a reservation takes the first branch and never shows
            // payment.
            if(checkInResult?.data?.reservation?.reservations !=null){
                // The reservation list is first drawn read-only. If forcing is allowed, it is
                // redrawn below with radio buttons.
                generateReservationsView(yuyue_container, checkInResult, false)
            }
            if(checkInResult?.data?.reservation !=null){
                LogUtils2.write(checkInResult?.message?:"继续下一步验证,部分失败")
                setFaceView(ly_top_container, 0, 0, checkInResult?.data?.memberInfo?.faceurl?:appModel.picLocalUrl, checkInResult)
                setTextViewDesc(
                    tv_desc,
                    checkInResult?.message?:"继续下一步验证",
                    checkInResult?.data?.res?.size ?: 18,
                    checkInResult?.data?.res?.color ?: "#FA4F4F",
                    checkInResult?.data?.res?.icon ?: 0,
                    0
                )
                setContainerView(ly_container, 1, null, appModel, checkInResult)

                tv_continue_next.text="继续验证其他人"
                // A missing allowForceEnter counts as 0, so the force button stays hidden.
                val allow=checkInResult?.data?.reservation?.allowForceEnter?:0
                if (allow==1){
                    findViewById<TextView>(R.id.tv_force_continue_next).visibility=View.VISIBLE
                    // The force retry asks for confirmation first, then sends the reservation id
                    // and face id the user selected on this screen, both read when "允许" is pressed.
                    findViewById<TextView>(R.id.tv_force_continue_next).setOnClickListener(AllowEntryDialogListener(this, checkInResult, appModel))
                    // Redraws the list with selectable rows. If the operator has not picked one
                    // yet, the reservation marked isDefault is preselected.
                    generateReservationsView(yuyue_container, checkInResult, true)
                }
            }else if(checkInResult?.data?.multiFace?.size?:-1 > 0){
                LogUtils2.write(checkInResult?.message?:"继续下一步验证,多张人脸")
                // Mode 1 builds the face grid. The status -999 and the empty source are ignored in
                // that mode.
                setFaceView(ly_top_container, 1, -999, "", checkInResult)
                setTextViewDesc(
                    tv_desc,
                    checkInResult?.message?:"继续下一步验证",
                    checkInResult?.data?.res?.size ?: 18,
                    checkInResult?.data?.res?.color ?: "#FA4F4F",
                    checkInResult?.data?.res?.icon ?: 0,
                    0
                )
                setContainerView(ly_container, 1, null, appModel, checkInResult)
                // The normal continue/home pair is replaced by a cancel/submit pair for confirming
                // the chosen face.
                findViewById<LinearLayout>(R.id.lv_face_continue_next_container).visibility=View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_continue_next).visibility=View.GONE
                //二次确认
                findViewById<TextView>(R.id.tv_face_continue_cancel).setOnClickListener {
                    deletePicByPath(appModel.picLocalUrl)
                    finish()
                }
                // Resends the check with the server's facekey, the card type and the selected
                // faceid. The photo is deleted first, and task encodes a photo only when facekey
                // is empty and the file still exists.
                findViewById<TextView>(R.id.tv_face_continue_submit).setOnClickListener {
                    deletePicByPath(appModel.picLocalUrl)
                    task(checkInResult?.data?.reservation?.allowForceEnter?:0,reservationid,checkInResult?.data?.facekey?:"",checkInResult?.data?.cardInfo?.type?:"",faceid,appModel,checkInResult) }
            }else if(checkInResult.status==-217 && checkInResult.data?.payinfo?.pay!=null){
                //需要支付
                setFaceView(ly_top_container, 0, 0, checkInResult?.data?.memberInfo?.faceurl?:appModel.picLocalUrl, checkInResult)
                setTextViewDesc(
                    tv_desc,
                    checkInResult?.message?:"app提醒：需支付",
                    checkInResult?.data?.res?.size ?: 18,
                    checkInResult?.data?.res?.color ?: "#FA4F4F",
                    checkInResult?.data?.res?.icon ?: 0,
                    0
                )
                setContainerView(ly_container, 1, null, appModel, checkInResult)
                // Shows the cancel, online-pay and offline-pay buttons and hides the normal pair.
                findViewById<LinearLayout>(R.id.ly_account_container).visibility=View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_continue_next).visibility=View.GONE

                findViewById<TextView>(R.id.tv_account_cancel).setOnClickListener {
                    deletePicByPath(appModel.picLocalUrl)
                    finish()
                }
                // The online payment screen gets the amount (-1f when missing), the card type, the
                // id card and payKey. Its outcome is not handled here.
                findViewById<TextView>(R.id.tv_account_online).setOnClickListener {
                    //支持在线支付
                    var intent=Intent(selfContext,AccountQrActivity::class.java)
                    intent.putExtra(AccountQrActivity.key_pay_accout,checkInResult?.data?.payinfo?.pay?:-1f)
                    intent.putExtra(AccountQrActivity.key_card_code,checkInResult?.data?.cardInfo?.type?:"")
                    intent.putExtra(AccountQrActivity.key_id_card,checkInResult?.data?.memberInfo?.idcard?:"")
                    intent.putExtra(AccountQrActivity.key_payKey,checkInResult?.data?.payinfo?.payKey?:"")

                    startActivity(intent)
                }
                findViewById<TextView>(R.id.tv_account_offline).setOnClickListener(OfflineAccountClickListener(this, checkInResult))
            } else{
                // This is the generic failure: red text and the failure icon, unless the server's
                // res says otherwise.
                LogUtils2.write(checkInResult?.message?:"入园失败，请重试")

                setFaceView(ly_top_container, 0, 0, checkInResult?.data?.memberInfo?.faceurl?:appModel.picLocalUrl, checkInResult)
                setContainerView(ly_container, 1, null, appModel, checkInResult)
                setTextViewDesc(tv_desc, checkInResult?.message?:"入园失败，请重试", checkInResult?.data?.res?.size ?: 18, checkInResult?.data?.res?.color ?: "#FA4F4F"
                    , checkInResult?.data?.res?.icon ?: 1,0)
            }
        }
    }

    /**
     * 线下支付：获取支付订单号后通过事件查询入园结果
     */
    fun doOfflineTask(checkInResult: Result<CheckInResult>) {
        // The sign is the account followed by encryptKey, with the encryption applied twice. The
        // payment service is expected to rebuild it the same way.
        val sign = EncryptUtils2.encryption(EncryptUtils2.encryption("${UserSession.getAccountModel()?.account}${AppHelper.encryptKey}"))
        // Uses a client built for AppHelper.commonUrl rather than the activity's api used for
        // check-in.
        val payApi: ApiService = RetrofitClient.getApi(AppHelper.commonUrl)
        payApi.getAccountQrCode(
            UserSession.getAccountModel()?.account,
            UserSession.getTourKey(),
            checkInResult.data?.cardInfo?.type ?: "",
            checkInResult.data?.memberInfo?.idcard ?: "",
            "2",
            sign,
            checkInResult.data?.payinfo?.payKey ?: ""
        )
            .compose(RxSchedulers.observableIO2Main(this))
            .subscribe(object : ProgressResultObserver<AccountQrModel>(selfContext, true) {
                override fun onFailure(e: Throwable?, msg: String?) {
                    ToastUtils.showToast("订单产生失败，请重试！")
                }

                // Here status 0 means success, unlike check-in replies, where success is above 0.
                override fun onSuccess(result: Result<AccountQrModel>?) {
                    if (result != null && result.status == 0) {
                        // The order number becomes a PayInfo with payWay 2, and posting it reaches
                        // onEvent(PayInfo) in this class. A reply without order_no does nothing
                        // and shows no toast.
                        result.data?.order_no?.let { orderNo ->
                            val payInfo = PayInfo()
                            payInfo.payKey = checkInResult.data?.payinfo?.payKey ?: ""
                            payInfo.orderNumber = orderNo
                            payInfo.payWay = 2
                            payInfo.deviceNo = UserSession.getAccountModel()?.account
                            EventBus.getDefault().post(payInfo)
                        }
                    } else {
                        ToastUtils.showToast("订单产生失败，请重试！")
                    }
                }
            })
    }

    /**
     * 生成预约时间和状态的布局
     */
    fun generateReservationsView(
        container: LinearLayout,
        checkInResult: Result<CheckInResult>,
        isForce:Boolean
    ) {
        //抽取数据
        if (checkInResult?.data?.reservation?.reservations != null && checkInResult!!.data!!.reservation.reservations != null && checkInResult.data!!.reservation.reservations.size > 0) {
            // The whole list is rebuilt every time a reservation is picked, so the old rows are
            // removed first.
            container.removeAllViews()
            //添加预约信息文字描述
            val textView = TextView(applicationContext)
            val tvParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            tvParams.setMargins(0, 20, 0, 0)
            textView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            textView.layoutParams = tvParams
            if (isForce) {
                textView.text = "请选择一个预约时间"
            } else {
                textView.text = "该用户预约列表如下"
            }
            textView.setTextColor(Color.parseColor("#333333"))
            textView.textSize = 16f
            container.addView(textView)
            //添加布局
            val list = checkInResult?.data?.reservation?.reservations
            val size = list!!.size
            val inflater = LayoutInflater.from(selfContext)

            // Null entries are skipped, so the number of rows can be smaller than the list size.
            for (i in 0 until size step 1) {
                val reservation = list[i]
                if (reservation != null) { //预约有可能为null
                    // The default is adopted only while nothing is chosen, so the operator's pick
                    // survives rebuilds. If several entries have isDefault 1, the first one wins,
                    // because later ones see reservationid already set.
                    if (reservationid == -1L) {
                        if (reservation.isDefault == 1) {
                            reservationid = reservation.id
                        }
                    }
                    val view = inflater.inflate(
                        R.layout.activity_result_reservation_temp,
                        null,
                        false
                    )
                    val root = view.findViewById<LinearLayout>(R.id.root)
                    val tvTime = view.findViewById<TextView>(R.id.tv_time)
                    val tvStatus = view.findViewById<TextView>(R.id.tv_status)
                    val radioButton = view.findViewById<RadioButton>(R.id.ra_botton)
                    if (!isForce) {//不可强制入园
                        tvTime.setTextColor(Color.parseColor("#999999"))
                        tvStatus.setTextColor(Color.parseColor("#999999"))

                    } else {
                        tvTime.setTextColor(Color.parseColor("#333333"))
                        tvStatus.setTextColor(Color.parseColor("#333333"))
                    }
                    if (!reservation.time.isNullOrBlank()) {
                        tvTime.text = reservation.time
                    }
                    if (!reservation.status.isNullOrBlank()) {
                        tvStatus.text = reservation.status
                    }
                    // The checked state is set before the listener is attached, so this initial
                    // state does not trigger a rebuild.
                    radioButton.isChecked = (reservationid == reservation.id)//id确认

                    // Checking a row stores its id and rebuilds the list. Only the matching row
                    // then comes back checked, which acts like a radio group spread across
                    // separately inflated views.
                    radioButton.setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) {
                            reservationid = reservation.id
                            generateReservationsView(container, checkInResult, isForce)
                        }
                    }

                    // Only the forced list lets a row be picked, either by tapping the row or its
                    // radio button. The read-only list hides the button and removes the row click.
                    if (isForce) {
                        radioButton.visibility = View.VISIBLE
                        root.setOnClickListener {
                            reservationid = reservation.id
                            generateReservationsView(container, checkInResult, isForce)
                        }
                    } else {
                        radioButton.visibility = View.GONE
                        root.setOnClickListener(null)
                    }
                    container.addView(view)

                }
            }


        }
    }

    /**
     * desc  描述
     * size  文字大小 sp
     * color 文字颜色 hex
     * iconShow  1：显示icon 其他：不显示
     * iconSource 0：失败icon 1：成功icon
     */
    fun setTextViewDesc(
        tv_view: TextView,
        desc: String,
        size: Int,
        color: String,
        iconShow: Int,
        iconSource: Int
    ) {
        // Color.parseColor throws on a malformed colour string, which can come from the server's
        // res.color. Any exception here hides the view instead of crashing.
        try {
            if (desc.isNotEmpty()) {
                tv_view.visibility = View.VISIBLE

                tv_view.text = desc
                tv_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
                tv_view.setTextColor(Color.parseColor(color))
                // With iconShow 1, iconSource 0 puts the failure icon to the right of the text and
                // 1 puts the success icon there. Any other value adds no icon.
                if (iconShow == 1) {
                    //显示icon
                    when (iconSource) {
                        0 -> {
                            tv_view.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                getDrawable(R.drawable.results_icon_2),
                                null
                            )
                        }
                        1 -> {
                            tv_view.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                getDrawable(R.drawable.results_icon_1),
                                null
                            )

                        }
                        else -> {
                        }
                    }
                    tv_view.compoundDrawablePadding = 20

                }
                // Only the main description is spoken. tv_desc_extra is never read aloud.
                if (tv_view.id == R.id.tv_desc) {
                    //语音播报
                    if (speechManager == null) {
                        speechManager = TtsPlayer(BaseApplication.getInstance())
                    }
                    speechManager?.speechText(desc)
                }
            } else {
                tv_view.visibility = View.GONE
            }
        } catch (e: Exception) {
            tv_view.visibility = View.GONE
        }
    }

    /**
     * mode: 0 离线二维码验证结果   1 在线验证结果
     * */
    fun setContainerView(
        container: LinearLayout,
        mode: Int,
        qrModel: QrVerifyResultModel?,
        appModel: ApplicationModel,
        checkInResult: Result<CheckInResult>?
    ) {
        // Mode 0 builds rows from the offline QR result and mode 1 from the server reply. Any
        // other mode just empties the container.
        container.removeAllViews()
        if (mode == 0) { //离线扫码
            val list = ArrayList<HashMap<String, String>>()
            //卡类型
            val type = qrModel?.qrCardType ?: ""
            // A card type that is not in the user's configured cards gives an empty name, and its
            // row is left out.
            val name = getCardNameByCardType(type)
            if (name.isNotEmpty()) {
                list.add(hashMapOf("卡类型：" to name))
            }
            //设置入园时间
            val comingdate = qrModel?.comingdate ?: ""
            if (comingdate.isNotEmpty()) {
                val showComingDate = qrModel?.comingdate ?: "未知"
                list.add(hashMapOf("入园时间：" to showComingDate))
            }
            if (list.size > 0) {
                addToContentView(container, list)
            }

        } else if (mode == 1) { //在线验证
            var list = ArrayList<HashMap<String, String>>()
            // Each row is added only when its value is non-null. The order is card type, name,
            // phone, then reservation time.
            checkInResult?.data?.let {
                //抽取页面元素
                it?.cardInfo?.let {
                    if (it.name != null) {
                        list.add(hashMapOf("卡类型：" to it.name))
                    }
                }
                it?.memberInfo?.let {
                    if (it.getName() != null) {
                        list.add(hashMapOf("姓名：" to it.getName()))
                    }
                    if (it.getPhone() != null) {
                        list.add(hashMapOf("电话：" to it.getPhone()))
                    }
                }
                it?.reservation?.let {
                    if (it.reserveTime != null) {
                        list.add(hashMapOf("用户预约时间：" to it.reserveTime))
                    }
                }
            }

            if (list.size > 0) {
                addToContentView(container, list)
            }
        }
    }

    /**
     * Each map entry becomes one inflated row. Rows from the last map hide their bottom line. For
     * example, three one-entry maps give three rows, and the third has no divider.
     */
    fun addToContentView(container: ViewGroup, arr: ArrayList<HashMap<String, String>>) {
        container.removeAllViews()
        if (arr.size > 0) {
            arr.forEachIndexed { index, map ->
                map.forEach { (t, u) ->
                    val view = LayoutInflater.from(selfContext)
                        .inflate(R.layout.result_temp, null, false)
                    val t1 = view.findViewById<TextView>(R.id.t1)
                    t1.text = t
                    val t2 = view.findViewById<TextView>(R.id.t2)
                    t2.text = u
                    if (index == arr.size - 1) {
                        val bottom = view.findViewById<View>(R.id.bottom_line)
                        bottom.visibility = View.GONE
                    }
                    container.addView(view)
                }
            }
        }
    }

    /**
     * 设置头像
     * status:1验证成功 0验证失败
     * mode 单个结果 0 多个结果 1
     * src 单个结果头像图片地址
     */
    fun setFaceView(
        container: LinearLayout,
        mode: Int,
        status: Int,
        src: String?,
        checkInResult: Result<CheckInResult>?
    ) {
        // Mode 0 shows one round face with a right or wrong overlay. Mode 1 fills ly_top_container
        // with the multi-face grid.
        if (mode == 0) { //单个结果

            container.removeAllViews()
            var contentView =
                LayoutInflater.from(selfContext).inflate(R.layout.normal_face_temp, container, false)
            //设置头像
            val imageview = contentView.findViewById<CircleImageView>(R.id.image)
            // When src is null, empty or fails to load, the person drawable is shown instead.
            Glide.with(selfContext)
                .load(src)
                .centerCrop()
                .error(R.drawable.person)
                .into(imageview)

            //头像状态
            val status_icon = contentView.findViewById<ImageView>(R.id.outer)
            // A status other than 0 or 1 leaves the overlay image from the layout in place.
            when (status) {
                1 -> {
                    status_icon.setImageResource(R.drawable.normal_face_right)
                }
                0 -> {
                    status_icon.setImageResource(R.drawable.normal_face_wrong)
                }
                else -> {
                }
            }
            container.addView(contentView)
        } else if (mode == 1) { //多个结果
            container.removeAllViews()
            if (checkInResult?.data?.multiFace != null && checkInResult.data!!.multiFace.size > 0) {
                val list = checkInResult.data!!.multiFace
                val mutiSize = list.size

                // 生成多个人脸识别结果 一行最多三个
                val lineCount =
                    if (mutiSize % 3 == 0) mutiSize / 3 else (mutiSize / 3 + 1)
                if (lineCount >= 1) {
                    for (line in 0..lineCount - 1) {
                        val linearLayout = LinearLayout(selfContext)
                        val ll_param = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        linearLayout.orientation = LinearLayout.HORIZONTAL
                        linearLayout.layoutParams = ll_param
                        for (content in 0..2) {
                            // post is the face's index in the list. Slots past the end get
                            // placeholders so every row keeps three equal columns.
                            val post = line * 3 + content
                            if (post >= mutiSize) {//空数据
                                buildFaceViewOrEmptyView2Container(
                                    null,
                                    linearLayout,
                                    ly_top_container
                                )
                            } else {
                                buildFaceViewOrEmptyView2Container(
                                    list.get(post),
                                    linearLayout,
                                    ly_top_container
                                )
                            }

                        }
                        ly_top_container.addView(linearLayout)
                    }
                }
            }


        }
    }

    /**
     * @param facebean   实体类不为空时按规则生成，否则生成背景色为蓝色空出位置，同时需要指定默认weight
     * @param container 生成view关联的父容器
     * @param parent 上面层VerifyFaceImageView所在的父容器
     */
    fun buildFaceViewOrEmptyView2Container(
        facebean: CheckInResult.MultiFaceBean?,
        container: ViewGroup,
        parent: ViewGroup
    ) {
        if (facebean != null) {
            // The first face built becomes the selected one when faceid is still empty. That is
            // normally the first face in multiFace.
            if(faceid.isEmpty()){
                faceid= facebean.idcard?:""
            }
            //实例化一个VerifyFaceImageView对象
            val view = VerifyFaceImageView(container.context)
            val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            view.setSrcIdScore(facebean.faceurl?:"",facebean.idcard?:"",facebean.score)
            // A face is drawn checked when its id card equals faceid, so an earlier pick survives
            // a rebuild of the grid.
            if (TextUtils.equals(faceid,view.getFaceId())){
                view.setCheck(true)
            }
            container.addView(view, lp)
            // A tap stores the face's id card in faceid. It then walks every row in parent and
            // checks only the VerifyFaceImageView whose id matches. Placeholder views are skipped.
            view.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    faceid= facebean.idcard
                   val lineCount= parent.childCount
                    for (line in 1.. lineCount step 1) {
                         var childline= parent.getChildAt(line-1)
                        if(childline!=null){
                            var child= childline as LinearLayout
                            val childCount= child.childCount

                            for(item in 1.. childCount step 1){
                                val childview=child.getChildAt(item-1)
                                if(childview is VerifyFaceImageView){
                                    childview.setCheck(TextUtils.equals(faceid,childview.getFaceId()))
                                }
                            }

                        }
                    }

                }

            })

        } else {
            // The placeholder has weight 1 like a face, so each slot takes a third of the row.
            val emptyView = LinearLayout(selfContext)
            emptyView.setBackgroundColor(Color.parseColor("#1C7CF6"))
            val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            container.addView(emptyView, lp)


        }
    }


    /**
     * Scans all of the user's configured cards without stopping, so the last card whose type
     * matches gives the name. The result is empty when the type is empty or has no match.
     */
    fun getCardNameByCardType(cardType: String): String {
        var result = ""
        if (!TextUtils.isEmpty(cardType)) {
            val cardSize = UserSession.getUserConfig()?.cards?.size ?: 0
            if (cardSize > 0) {
                for (obj in UserSession.getUserConfig()!!.cards) {
                    if (TextUtils.equals(obj.cardType, cardType)) {
                        result = obj.cardName
                    }
                }
            }
        }
        return result
    }


    /**
     * 获取离线通用提示
     * @return
     */
    fun getCommonOfflineDesc(resultModel: QrVerifyResultModel): String {
        // The first matching flag decides the message. For example, a code that is both timed out
        // and for the wrong tour shows the timeout text.
        if (resultModel.status == 1) {
            return "离线验证成功,请入园"
        }
        if (resultModel.isKeyWrong) {
            return "没有找到解密key，请重新登录账号"
        }
        if (resultModel.hasEnderedThisScenic) {
            return "当天入园次数受限"
        }
        if (resultModel.timeOut) {
            return "二维码超时"
        }
        if (resultModel.tourWrong) {
            return "景区不匹配"
        }
        if (resultModel.isQrCodeWorong) {
            return "非法二维码"
        }
        if (resultModel.yuyueWrong) {
            return "不在预约时间内"
        }
        if (resultModel.isExtroInfoWrong) {
            return "二维码补充信息不足"
        }
        if (resultModel.isCardEmptyError) {
            return "景区支持的卡列表为空，请尝试重新登录"
        }
        if (resultModel.isCardNotInRulesError) {
            return "当前景区不支持此卡"
        }
        if (resultModel.isSupportOfflineVerify.not()) {
            return "此卡种不支持离线验证"
        }
        return "未知信息"
    }


    /**
     * The back key does nothing, so the result screen can only be left through its buttons, which
     * delete the photo where required before finish().
     */
    override fun onBackPressed() {
        //屏蔽返回键
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the speech player, which exists only if some description was spoken.
        speechManager?.deinit()
    }

    /**
     * Runs after doOfflineTask posts a PayInfo. It queries the entry result with the order number,
     * and the reply goes through the same handlers as task. appModel must be set, which
     * dispatcherVerifyWay ensures before any payment button exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(payInfo: PayInfo) {
        //支付完成后查询入园结果
        api.easyPayChechin(payInfo.payKey,payInfo.payWay,payInfo.orderNumber,payInfo.deviceNo)
            .compose(RxSchedulers.observableIO2Main(this))
            .subscribe(object : ProgressResultObserver<CheckInResult>(selfContext, true) {
                override fun onFailure(e: Throwable, msg: String?) {
                    doErrorTaskResult(appModel!!, e, msg)
                }

                override fun onSuccess(result: Result<CheckInResult>?) {
                    result?.let {
                        doNormalTaskResult(it, appModel!!)
                    }
                }
            })
    }

    /**
     * 执行查询任务
     * @param allowForceEnter
     * @param reservationid
     * @param facekey
     * @param forceEnterType
     * @param faceid
     * @param appModel
     * @param resultModel 人脸验证结果
     */
    fun task(
        allowForceEnter: Int,
        reservationid: Long,
        facekey: String?,
        forceEnterType: String?,
        faceid: String?,
        appModel: ApplicationModel,
        resultModel: Result<CheckInResult> ? = null
    ) {
        // A photo is encoded only when there is no facekey and the file exists. Photos taken
        // automatically are encoded whole; others go through the resizing helper with the
        // arguments 320 and 50. Otherwise an empty string is sent.
        var tempBase64 = ""
        if(TextUtils.isEmpty(facekey)){
            if(!appModel.picLocalUrl.isNullOrBlank() && File(appModel.picLocalUrl).exists()){
                if (appModel.isAutoTakePic){
                    tempBase64= ImageUtils.imageToBase64(appModel.picLocalUrl)
                }else{
                    tempBase64=ImageUtils.bitmapToStringWithRequireSizeAndMemory(appModel.picLocalUrl,320,50)
                }
            }
        }
        var faceidTemp=faceid
        // When the caller gives no faceid, the id card of the member the server recognised in the
        // earlier reply is used, if there is one.
        if(faceid.isNullOrBlank()){ //如果外围没有指定身份证号 取值用户识别成功的身份证号
            if(resultModel?.data?.memberInfo !=null && !resultModel?.data?.memberInfo?.idcard.isNullOrBlank()){
                faceidTemp=resultModel?.data?.memberInfo?.idcard
            }
        }
        // Types other than 1, 2 and 3 send an empty type string.
        var type=""
        when(appModel.type){
            1->{
                type= "IdCard"
            }
            2->{
                type= "QrCode"
            }
            3->{
                type= "Face"
            }
        }
        // Before every online request, the buttons are set to mode 1, so continue and home delete
        // the photo whatever the reply.
        initNextClick(1, null,appModel)
        // The -1 meaning "not chosen" is sent as null instead of as a number.
        val reservationReq= if (reservationid == -1L) null else reservationid
        api.checkin(
            type,
            appModel.getQrVerifyResultCode(),
            tempBase64,
            appModel.idcardNumber,
                allowForceEnter,
                facekey,
                forceEnterType,
                faceidTemp,
                appModel.relationCardType,
            reservationReq, UserSession.getCheckPointKey()
            )
            .compose(RxSchedulers.observableIO2Main(this))
            .subscribe(object : ProgressResultObserver<CheckInResult>(this) {
                override fun onFailure(e: Throwable, msg: String?) {
                    doErrorTaskResult(appModel, e, msg)
                }

                override fun onSuccess(check: Result<CheckInResult>) {
                    doNormalTaskResult(check, appModel)
                }
            })
    }

    /**
     * 处理任务执行失败时的逻辑
     */
    fun doErrorTaskResult(appModel: ApplicationModel,e:Throwable,errorMsg:String?) {

        // Resets every button group to the normal continue/home pair and clears the screen, then
        // shows the network failure text with the failure icon.
        ToastUtils.showToast("订单产生失败，请重试！")
        LogUtils2.write("result_error: $errorMsg   $e")
        findViewById<LinearLayout>(R.id.ll_continue_next).visibility=View.VISIBLE
        findViewById<TextView>(R.id.tv_force_continue_next).visibility=View.GONE
        findViewById<LinearLayout>(R.id.lv_face_continue_next_container).visibility=View.GONE
        findViewById<LinearLayout>(R.id.ly_account_container).visibility=View.GONE
        cleanUi()
        setFaceView(ly_top_container, 0, 0, appModel?.picLocalUrl, null)
        setTextViewDesc(tv_desc, "网络请求失败，请重试", 18, "#FA4F4F", 1, 0)
    }


    /**
     * Clears everything updateUi and setContainerView draw, so a new result never mixes with an
     * old one.
     */
    fun cleanUi() {
        tv_desc.visibility=View.GONE
        tv_desc.text=""
        tv_desc_extra.visibility=View.GONE
        tv_desc_extra.text=""
        ly_top_container.removeAllViews()
        ly_container.removeAllViews()
        yuyue_container.removeAllViews()

    }

    /**
     * 处理请求返回的结果
     */
    fun doNormalTaskResult(result: Result<CheckInResult>, appModel: ApplicationModel) {
        LogUtils2.write("result: "+JsonUtils.toJSONString(result))
        // Hides the force, multi-face and payment button groups, so updateUi shows only those that
        // the new reply calls for.
        findViewById<LinearLayout>(R.id.ll_continue_next).visibility=View.VISIBLE
        findViewById<TextView>(R.id.tv_force_continue_next).visibility=View.GONE
        findViewById<LinearLayout>(R.id.lv_face_continue_next_container).visibility=View.GONE
        findViewById<LinearLayout>(R.id.ly_account_container).visibility=View.GONE
        // The online record is saved before drawing. If drawing fails, the successful entry is
        // still logged.
        saveOnlineRecord(result)
        updateUi(result,appModel)
    }

    /**
     * 保存在线验证成功的记录
     */
    private fun saveOnlineRecord(result: Result<CheckInResult>?){
        // Only allowed entries (status above 0) are saved. A null result counts as -1 and is
        // skipped.
        if(result?.status?:-1>0){
            var dbmodel=QrLocalOnLineDbModel()

            result?.data?.let { data ->
                if(data.enterTime>0){
                    // enterTime is in seconds and is turned into milliseconds. For example, 1,000
                    // becomes 1,000,000. A value of 0 or below falls back to the current time.
                    dbmodel.comingdate= CommonUtils.convertD(data.enterTime*1000)

                }else{
                    dbmodel.comingdate= CommonUtils.convertD(System.currentTimeMillis())
                }
            }

            if(!result?.data?.cardInfo?.id.isNullOrEmpty()){
                dbmodel.qrCardId= result?.data?.cardInfo?.id
            }

            // The tour id is stored only when it is positive.
            if(UserSession.getTourId()>0){
                dbmodel.tourid=UserSession.getTourId().toString()
            }

            if(!result?.data?.cardInfo?.type.isNullOrEmpty()){
                dbmodel.qrCardType= result?.data?.cardInfo?.type
            }
            // dF_2 holds the user name here, whereas saveOfflineData stores the user id in dF_2.
            dbmodel.dF_2=UserSession.getUserName()
            DatabaseManager.getInstance().daoSession.qrLocalOnLineDbModelDao.insert(dbmodel)
        }
    }

    /**
     * 删除图片
     */
    fun deletePicByPath(path: String?) {
        // A null or empty path and a file that does not exist are both ignored. The result of
        // delete() is not checked.
        if(!path.isNullOrEmpty()){
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
        }

    }

    fun replacePhoneNumber(phone: String): String {

        // Only 11-character strings are masked: the first 3 and last 4 characters are kept. For
        // example, "12345678901" becomes "123****8901". Any other length is returned unchanged.
        if(phone.isNotEmpty() && phone!!.length==11){
            val begin=phone.substring(0,3)
            val end=phone.substring(7,phone.length)
            return begin+"****"+end
        }else{
            return phone
        }
    }

    //预约者打勾
    class ReservationCheckedListener(
        private val reservation: CheckInResult.Reservation,
        private val activity: ResultActivity,
        private val layout: LinearLayout,
        private val needForce: Boolean,
        private val result:Result<CheckInResult>
    ) : CompoundButton.OnCheckedChangeListener {

        /**
         * Does the same as the lambda that generateReservationsView attaches to each radio button.
         */
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (isChecked) {//打勾
                // The view is regenerated so that only this reservation shows as chosen.
                activity.reservationid=reservation.id
                activity.generateReservationsView(layout,result,needForce)
            }
        }
    }
    //预约者点击
    class ReservationClickListener(
        private val reservation: CheckInResult.Reservation,
        private val activity: ResultActivity,
        private val layout: LinearLayout,
        private val needForce: Boolean,
        private val result:Result<CheckInResult>
    ) : View.OnClickListener {

        /**
         * Picks this reservation on a row tap and redraws the list, like the row lambda in
         * generateReservationsView.
         */
        override fun onClick(v: View?) {
            activity.reservationid=reservation.id
            activity.generateReservationsView(layout,result,needForce)
        }
    }

    /**
     * Opens the offline payment dialog. OK asks for an order with doOfflineTask, and cancel does
     * nothing.
     */
    class OfflineAccountClickListener(
        private val activity: ResultActivity,
        private val result:Result<CheckInResult>
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            val dialog=OfflineAccountDialog(activity)
            dialog.setOnOptionClickListener(object :OfflineAccountDialog.OnOptionClickListener{
                override fun OK() {
                    activity.doOfflineTask(result)
                }

                override fun cancel() {

                }
            })
            // The amount is divided by 100 for display. For example, pay 1550 shows "15.5元", and a
            // missing amount shows "0.0元".
            val price=(result?.data?.payinfo?.pay?:0f)/100f
            dialog.init("${price}元")
        }

    }

    /**
     * Backs the force-entry button: a confirm dialog whose positive button resends the check with
     * forcing allowed.
     */
    class AllowEntryDialogListener constructor(
        private val activity: ResultActivity,
        private val result: Result<CheckInResult>?,
        private val model: ApplicationModel
    ) : View.OnClickListener {
        /**
         * A single shared instance that only closes the dialog. Nothing is sent on denial.
         */
        object DenyClickListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
            }
        }

        override fun onClick(v: View?) {
            val builder = AlertDialog.Builder(activity.selfContext)
                .setMessage("是否允许此用户入园")
                .setPositiveButton("允许") { dialog, _ ->
                    dialog.dismiss()
                    val reservationId=activity.reservationid
                    val checkInResult= result?.data
                    val facekey=checkInResult?.facekey?:""
                    val type=checkInResult?.cardInfo?.type?:""
                    // allowForceEnter is 1 here. The earlier result is passed so task can fall
                    // back to the recognised member's id card when activity.faceid is blank.
                    activity.task(
                        1,
                        reservationId,
                        facekey,
                        type ,
                        activity.faceid,
                        model,
                        result
                    )
                }
                .setNegativeButton("不允许", DenyClickListener)
            val dialog = builder.create()
            // Tapping outside closes the dialog, which has the same effect as "不允许".
            dialog.setCancelable(true)
            dialog.show()
        }
    }
}
