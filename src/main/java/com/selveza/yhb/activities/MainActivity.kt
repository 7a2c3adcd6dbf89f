/*
 * Builds the main screen: a two-tab fragment host, a side drawer of fixed rows and a greeting
 * title. On each resume it asks HeartbeatManager for heartbeat and upload sends once their last
 * times are old enough. Drawer clicks are dispatched by each row's icon id to dialogs, other
 * activities or update checks. The same row objects are later changed in place by the event
 * handlers and handed to the adapter again. Back presses close the drawer first, and then need a
 * second press within two seconds to exit.
 */
package com.selveza.yhb.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import rom.custom.config.PwdConfig

import com.selveza.anhui.R
import com.selveza.yhb.adapters.MainDrawerAdapter
import com.selveza.yhb.adapters.recycler.OnItemClickListener
import com.selveza.yhb.application.BaseApplication
import com.selveza.yhb.pay.PayError
import com.selveza.yhb.pay.PayFlag
import com.selveza.yhb.pay.PayRequest
import com.selveza.yhb.pay.PayResponse
import com.selveza.yhb.fragments.DataStatistics
import com.selveza.yhb.fragments.MainFragment
import com.selveza.yhb.manager.HeartbeatManager
import com.selveza.yhb.manager.LogUploader
import com.selveza.yhb.manager.TtsEngineChecker
import com.selveza.yhb.manager.UpdateChecker
import com.selveza.yhb.manager.UserSession
import com.selveza.yhb.modles.MainDrawerBean
import com.selveza.yhb.ui.RightTextClickCallback
import com.selveza.yhb.utils.DeviceUtils
import com.brivavio.mdm.MdmManager

import kotlinx.android.synthetic.main.activity_main_v2.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Hosts the two bottom tabs and the side drawer. The EventBus handlers below refresh the title and
 * drawer rows from UserSession.
 */
class MainActivity : BaseActivity() {
    /**
     * Created in setupTtsHelper during onCreate and null before that, so the forwarding calls
     * below check for null.
     */
    private var installHelper: TtsEngineChecker? = null
    private var drawerAdapter: MainDrawerAdapter? = null
    /**
     * tabIcons, tabTitles and tabFragments are read by the same index, so they must keep the same
     * length and order; an entry added to tabFragments alone makes createTabView throw.
     */
    private val tabIcons = intArrayOf(R.drawable.btn_home_main, R.drawable.btn_home_data)
    private val tabTitles = arrayOf("首页", "数据中心")
    private fun setupTtsHelper() {
        installHelper = TtsEngineChecker(this)
        installHelper?.checkTts()
    }

    private fun sendUploadIfDue() {
        // now is in whole epoch seconds, and a stored time of 0 counts as never sent, so it sends
        // at once. With a stored 100, now 114 gives a gap of 14 > 13 and sends, while now 113 does
        // not.
        val now = System.currentTimeMillis() / 1000
        if (HeartbeatManager.getInstance().lastUploadTime == 0L ||
            now - HeartbeatManager.getInstance().lastUploadTime > 13
        ) {
            HeartbeatManager.getInstance().sendHandlerData(2, 0)
        }
    }

    private fun disableScanner() {
        // Only these two model strings get the broadcast; on every other device this does nothing.
        // It runs from onCreate and again when the device row is tapped.
        if (TextUtils.equals(Build.MODEL, "CRUISE") || TextUtils.equals(Build.MODEL, "CRUISE_TENGLV")) {
            val intent = Intent("com.android.scanner.ENABLED")
            intent.putExtra("enabled", false)
            this@MainActivity.sendBroadcast(intent)
        }
    }

    /**
     * 标题显示名：优先检查点名称，其次用户名，最后 tourName。
     */
    private fun getDisplayName(): String = when {
        !TextUtils.isEmpty(UserSession.getCheckPointName()) -> UserSession.getCheckPointName()
        !TextUtils.isEmpty(UserSession.getUserName()) -> UserSession.getUserName()
        else -> UserSession.getTourName()
    }

    private val tabFragments = arrayOf<Class<*>>(
        MainFragment::class.java,
        DataStatistics::class.java
    )

    private fun createTabView(i: Int): View {
        val convertView = layoutInflater.inflate(R.layout.view_tab_item, null)
        val img = convertView.findViewById<ImageView>(R.id.imageview)
        val tv = convertView.findViewById<TextView>(R.id.tabname)
        img.setImageResource(tabIcons[i])
        tv.text = tabTitles[i]
        return convertView
    }

    private fun sendHeartbeatIfDue() {
        val now = System.currentTimeMillis() / 1000
        // Same check as sendUploadIfDue but against lastHeartComingTime with a limit of 60: a
        // stored 0 sends at once, and a stored 1000 needs now to be at least 1061.
        if (HeartbeatManager.getInstance().lastHeartComingTime == 0L ||
            now - HeartbeatManager.getInstance().lastHeartComingTime > 60
        ) {
            HeartbeatManager.getInstance().sendHandlerData(1, 0)
        }
    }

    /**
     * Built when the activity object is constructed, so the user name and device id are read from
     * UserSession at that moment. Event handlers address rows by index 0, 2 and 3, and clicks
     * match rows by icon, so reordering rows or reusing an icon changes which row is affected.
     */
    private val drawerBeans = arrayOf(
        MainDrawerBean("个人中心", UserSession.getUserName(), R.drawable.ic_drawer_user),
        MainDrawerBean("当前版本号", "6.1.2  72", R.drawable.ic_drawer_version),
        MainDrawerBean("设备编号", UserSession.getDeviceId(), R.drawable.ic_drawer_device),
        MainDrawerBean("版本更新", "", R.drawable.ic_drawer_update),
        MainDrawerBean("常见问题", "查看常见疑难问题", R.drawable.ic_drawer_question),
        MainDrawerBean("用户协议", "隐私政策和用户协议", R.drawable.ic_drawer_agreement),
        MainDrawerBean("退出账号", "点击退出当前登录账号", R.drawable.ic_drawer_exit)
    )

    private fun setupDrawer() {
        // Both description strings reuse app_name; syncState makes the toolbar icon match the
        // drawer's current open state.
        val drawerToggle = ActionBarDrawerToggle(
            this, drawer_layout, toolbar,
            R.string.app_name,
            R.string.app_name
        )
        drawerToggle.syncState()
        drawer_layout.setDrawerListener(drawerToggle)
        // The adapter gets a new list holding the same bean objects, so later subtitle edits reach
        // it only through updateDatas.
        drawerAdapter = MainDrawerAdapter(this, drawerBeans.toMutableList())
        drawerAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(any: Any?, position: Int) {
                // An item that is not a MainDrawerBean maps to 0, matches no branch, and only
                // closes the drawer.
                when ((any as? MainDrawerBean)?.iconIds ?: 0) {
                    R.drawable.ic_drawer_question -> {
                        WebActivity.startActivity(selfContext, null)
                    }
                    R.drawable.ic_drawer_exit -> {
                        val cancelListener = DialogInterface.OnClickListener { _, _ ->
                        }
                        val builder = AlertDialog.Builder(selfContext)
                        builder.setMessage("是否确认退出登录？")
                            .setPositiveButton("确定") { _: DialogInterface?, i: Int ->
                                UserSession.loginOut(this@MainActivity)
                            }
                            .setNegativeButton("取消", cancelListener)
                        val dialog = builder.create()
                        // Not cancelable, so back or an outside tap cannot dismiss it; one of the
                        // two buttons must be pressed.
                        dialog.setCancelable(false)
                        dialog.show()
                    }
                    R.drawable.ic_drawer_device -> {
                        // The broadcast goes out before the model check below, so a model that
                        // then returns early has still had it sent.
                        disableScanner()
                        // 仅这两种机型支持密码进入 ROM 定制页，其余机型不关闭抽屉直接返回
                        if (!TextUtils.equals("CRUISE_TENGLV", Build.MODEL) && !TextUtils.equals("P6", Build.MODEL)) {
                            return
                        }
                        val input = EditText(this@MainActivity)
                        AlertDialog.Builder(this@MainActivity).setTitle("请输入密码").setView(input)
                            .setPositiveButton("确定",
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(p0: DialogInterface?, p1: Int) {
                                        val pwd = input.text.toString()
                                        // The input is trimmed but PwdConfig's value is not, so
                                        // spaces the user types around the password are ignored.
                                        // On a match the model chooses the screen, with the same
                                        // two models allowed past the earlier check.
                                        if (TextUtils.equals(pwd.trim(), PwdConfig.getPwd())) {
                                            when (Build.MODEL) {
                                                "CRUISE_TENGLV" -> startActivity(
                                                    Intent(
                                                        this@MainActivity,
                                                        XmgRomCustomActivity::class.java
                                                    )
                                                )
                                                "P6" -> startActivity(
                                                    Intent(
                                                        this@MainActivity,
                                                        P6RomCustomActivity::class.java
                                                    )
                                                )
                                            }
                                        } else {
                                            showToast("密码不正确")
                                        }
                                    }
                                }).show()
                    }
                    R.drawable.ic_drawer_update -> {
                        UpdateChecker.checkUpdate(this@MainActivity, true)
                    }
                    R.drawable.ic_drawer_agreement -> {
                        WebViewActivity.startActivity(
                            this@MainActivity,
                            "http://docs.example/file/agreement.html"
                        )
                    }
                    R.drawable.ic_drawer_user -> {
                        val intent = Intent(this@MainActivity, UserInfoActivity::class.java)
                        startActivity(intent)
                    }
                }
                // Reached from every branch except the device branch when its model check returns
                // early.
                drawer_layout.closeDrawer(Gravity.START)
            }
        })
        rv_drawer.layoutManager = LinearLayoutManager(this)
        rv_drawer.adapter = drawerAdapter
    }

    private fun setupTabs() {
        tabhost.setup(this, supportFragmentManager, android.R.id.tabcontent)
        for (i in tabFragments.indices) {
            // Tab ids are the index as text, "0" and "1", which the change listener below compares
            // against.
            val tabSpec = tabhost.newTabSpec(i.toString() + "").setIndicator(createTabView(i))
            tabhost.addTab(tabSpec, tabFragments[i], null)
        }
        tabhost.tabWidget.setDividerDrawable(android.R.color.transparent)
        // Only tab "1", the DataStatistics tab, sets right-hand text whose click opens
        // AccountBookActivity; any other tab passes an empty string.
        tabhost.setOnTabChangedListener { tabId ->
            if (TextUtils.equals("1", tabId)) {
                setAccountBookText("账本")
            } else {
                setAccountBookText("")
            }
        }
    }

    private var lastBackPressTime: Long = 0L
    private fun handleBackPress() {
        // lastBackPressTime starts at 0, so the first press always shows the toast. A second press
        // 1500 ms later exits, while one 2500 ms later only shows the toast again and restarts the
        // window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(
                applicationContext,
                "再按一次退出" + resources.getString(R.string.app_name), Toast.LENGTH_SHORT
            ).show()
            lastBackPressTime = System.currentTimeMillis()
        } else {
            // The exit runs in three steps: the task moves to the background,
            // BaseApplication.exitApp runs, and ExitRunnable ends the process 200 ms later on this
            // thread's looper.
            moveTaskToBack(true)
            BaseApplication.getInstance().exitApp()
            Handler().postDelayed(ExitRunnable, 200L)
        }
    }

    private fun setAccountBookText(txt: String) {
        super.updateRightText(txt, 18, object : RightTextClickCallback {
            override fun rightTextClickCallBack() {
                val intent = Intent(selfContext, AccountBookActivity::class.java)
                startActivity(intent)
            }
        })
    }

    private fun setGreetingTitle(userName: String) {
        title = "您好，$userName"
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (installHelper != null) {
            installHelper!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(Gravity.START)) {
            drawer_layout.closeDrawer(Gravity.START)
        } else {
            // 桌面模式下按返回不退出
            if (DeviceUtils.isLauncher()) return
            handleBackPress()
        }
    }

    override fun getContentId(): Int = R.layout.activity_main_v2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTabs()
        if (UserSession.isLogin()) {
            setGreetingTitle(getDisplayName())
        } else {
            setGreetingTitle("请登录")
        }
        setupDrawer()
        LogUploader.disposeLog(false)
        setupTtsHelper()
        // The startup check passes false, while the drawer's update row passes true.
        UpdateChecker.checkUpdate(this, false)
        if (TextUtils.equals(Build.MODEL, "CRUISE_TENGLV")) {
            // On that one model the home key is turned off through MdmManager each time this
            // activity is created.
            val mdmManager = MdmManager.get(this)
            mdmManager.setHomeKeyEnabled(false)
        }
        disableScanner()
    }

    override fun onDestroy() {
        super.onDestroy()
        installHelper?.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayError) {
        installHelper?.installSuccess()
    }

    override fun onResume() {
        super.onResume()
        // Both checks run on every resume, including the first one after onCreate, and each sends
        // only when its own limit has passed.
        sendUploadIfDue()
        sendHeartbeatIfDue()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayRequest) {
        // The subtitles of rows 0 and 2 are read again from UserSession, and the changed beans are
        // passed to the adapter in a fresh list.
        setGreetingTitle(getDisplayName())
        drawerBeans[0].subTitle = UserSession.getUserName()
        drawerBeans[2].subTitle = UserSession.getDeviceId()
        drawerAdapter?.updateDatas(drawerBeans.toMutableList())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayResponse) {
        // Clears only the subtitle of row 0; the device id in row 2 stays as it was last set.
        setGreetingTitle("请登录")
        drawerBeans[0].subTitle = ""
        drawerAdapter?.updateDatas(drawerBeans.toMutableList())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayFlag) {
        // Row 3 is the update row, and its subtitle follows event.enabled.
        drawerBeans[3].subTitle = if (event.enabled) "有新版本，请更新" else "当前已是新版本"
        drawerAdapter?.updateDatas(drawerBeans.toMutableList())
    }
}
