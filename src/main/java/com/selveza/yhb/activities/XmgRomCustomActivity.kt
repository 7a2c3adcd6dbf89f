/*
 * Provides a test screen that drives device-management calls through MdmManager, one call per
 * button. setupListeners makes the activity the click listener for nineteen views. onClick works
 * out which view was pressed by comparing it in turn with each looked-up view, then issues the
 * matching call. Most actions pass fixed arguments; only volume and brightness read a number from
 * an EditText. Install and uninstall report their results to observers that only log them.
 */
package com.selveza.yhb.activities

import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.selveza.anhui.R
import com.selveza.anhui.R.id
import com.brivavio.mdm.IMdmPackageObserver
import com.brivavio.mdm.MdmManager

class XmgRomCustomActivity : BaseActivity(), View.OnClickListener {

    override fun getContentId(): Int {
        return R.layout.activity_xmg_rom_custom
    }

    /**
     * Nested, not inner, so it holds no reference to the activity; it only logs the package name
     * and result code under the tag test.
     */
    class InstallObserver : IMdmPackageObserver.Stub() {
        override fun onPackageChange(pkg: String?, result: Int) {
            Log.i("test", "onPackageChange $pkg  $result");
        }
    }

    /**
     * Logs with the same tag and message as InstallObserver, so install and uninstall reports look
     * alike in the log.
     */
    class UninstallObserver : IMdmPackageObserver.Stub() {
        override fun onPackageChange(pkg: String?, result: Int) {
            Log.i("test", "onPackageChange $pkg  $result");
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupListeners()
    }

    private fun setupListeners() {
        title = "系统设置"
        // Each view registered here needs a matching branch in onClick; onClick has no else, so a
        // view without a branch does nothing.
        findViewById<TextView>(id.open_setting).setOnClickListener(this)
        findViewById<TextView>(id.open_checking).setOnClickListener(this)
        findViewById<TextView>(id.open_gps).setOnClickListener(this)
        findViewById<TextView>(id.close_gps).setOnClickListener(this)
        findViewById<TextView>(id.open_back).setOnClickListener(this)
        findViewById<TextView>(id.close_back).setOnClickListener(this)
        findViewById<TextView>(id.open_menu).setOnClickListener(this)
        findViewById<TextView>(id.close_menu).setOnClickListener(this)
        findViewById<TextView>(id.open_home).setOnClickListener(this)
        findViewById<TextView>(id.close_home).setOnClickListener(this)
        findViewById<TextView>(id.close_bluetooch).setOnClickListener(this)
        findViewById<TextView>(id.open_bluetooch).setOnClickListener(this)
        findViewById<TextView>(id.set_vol).setOnClickListener(this)
        findViewById<TextView>(id.set_brightness).setOnClickListener(this)
        findViewById<TextView>(id.set_time).setOnClickListener(this)
        findViewById<TextView>(id.set_date).setOnClickListener(this)
        findViewById<TextView>(id.set_date_time).setOnClickListener(this)
        findViewById<TextView>(id.install).setOnClickListener(this)
        findViewById<TextView>(id.remove).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Each branch compares v with a fresh findViewById result, and MdmManager.get(this) is
        // fetched again on every click.
        if (v == findViewById<TextView>(id.open_setting)) {
            MdmManager.get(this).startSettings();
        } else if (v == findViewById<TextView>(id.open_checking)) {
            MdmManager.get(this).startFactoryTest();
        } else if (v == findViewById<TextView>(id.open_gps)) {
            MdmManager.get(this).setGpsEnabled(true);
        } else if (v == findViewById<TextView>(id.close_gps)) {
            MdmManager.get(this).setGpsEnabled(false);
        } else if (v == findViewById<TextView>(id.open_back)) {
            MdmManager.get(this).setBackKeyEnabled(true);
        } else if (v == findViewById<TextView>(id.close_back)) {
            MdmManager.get(this).setBackKeyEnabled(false);
        } else if (v == findViewById<TextView>(id.open_home)) {
            MdmManager.get(this).setHomeKeyEnabled(true);
        } else if (v == findViewById<TextView>(id.close_home)) {
            MdmManager.get(this).setHomeKeyEnabled(false);
        } else if (v == findViewById<TextView>(id.open_menu)) {
            MdmManager.get(this).setMenuKeyEnabled(true);
        } else if (v == findViewById<TextView>(id.close_menu)) {
            MdmManager.get(this).setMenuKeyEnabled(false);
        } else if (v == findViewById<TextView>(id.open_bluetooch)) {
            MdmManager.get(this).setBluetoothEnabled(true);
        } else if (v == findViewById<TextView>(id.close_bluetooch)) {
            MdmManager.get(this).setBluetoothEnabled(false);
        } else if (v == findViewById<TextView>(id.set_vol)) {
            // toIntOrNull turns non-numeric input into null, and the elvis return leaves onClick
            // without a call: "40" sends 40, "abc" sends nothing. The stream argument is always 1.
            MdmManager.get(this).setStreamVolume(1,
                findViewById<EditText>(id.vol_et).text.toString().toIntOrNull() ?: return)
        } else if (v == findViewById<TextView>(id.set_brightness)) {
            // Uses the same parse-or-return rule as the volume branch, and the parsed number is
            // passed on unchanged.
            MdmManager.get(this).setBrightness(
                findViewById<EditText>(id.brightness_et).text.toString().toIntOrNull() ?: return)
        } else if (v == findViewById<TextView>(id.set_date_time)) {
            // The date, time and date-time buttons send fixed literals and read no input fields.
            MdmManager.get(this).setDateTime(2018, 5, 5, 5, 5);
        } else if (v == findViewById<TextView>(id.set_time)) {
            MdmManager.get(this).setTime(6, 6);
        } else if (v == findViewById<TextView>(id.set_date)) {
            MdmManager.get(this).setDate(2019, 7, 7);
        } else if (v == findViewById<TextView>(id.install)) {
            // The APK path is built from the external storage root plus a fixed subfolder and file
            // name.
            MdmManager.get(this).silentInstall(
                Environment.getExternalStorageDirectory().path + "/bluetooth/" + "com.gau.go.launcherex.apk"
                , InstallObserver());
        } else if (v == findViewById<TextView>(id.remove)) {
            // The package name is fixed; the result shows only in UninstallObserver's log line.
            MdmManager.get(this).silentUninstall("com.ss.android.ugc.aweme", UninstallObserver());
        }
    }
}
