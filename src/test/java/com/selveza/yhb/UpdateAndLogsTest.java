/*
 * Exercises the update check and the log and crash upload against the local AppServer.
 * serveVersion() rewrites the server's data with a chosen version number, force flag and APK path,
 * then starts the server on port 7001. After login the app may show a CenterDialog that offers the
 * install, and the tests check its texts, the downloaded APK and the install intent. The log tests
 * leave a past day's log and a crash file, then relaunch offline and online to see what gets
 * zipped, uploaded and deleted. deviceStorage() runs before every test so that provider URIs
 * resolve under the download folder.
 */
package com.selveza.yhb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.selveza.anhui.R;
import com.selveza.yhb.config.AppHelper;
import com.selveza.yhb.manager.CrashHandler;
import com.selveza.yhb.utils.CommonUtils;
import com.selveza.yhb.utils.LogUtils2;
import com.selveza.yhb.widget.CenterDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateAndLogsTest extends AppTestBase {

    @Before
    public void deviceStorage() {
        // as on a device, the public Download folder (where the app keeps its downloads) lies in the external storage,
        // and a fresh process has no FileProvider roots cached from an earlier test
        ShadowEnvironment.setExternalStorageDirectory(new File(AppHelper.downloadDir).getParentFile().toPath());
        // Replacing the cache with an empty map makes FileProvider build its roots again from the
        // storage set just above.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @Test
    public void aNewerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        Activity main = logIn("gate01", "gate0101");
        // Passing null accepts any CenterDialog that is showing.
        CenterDialog dialog = waitForCenterDialog(null);
        assertTrue(dialogTexts(dialog).toString(), dialogTexts(dialog).containsAll(List.of("新版本6.1.3：优化离线核验，修复已知问题", "立即安装", "取消")));
        assertTrue(shadowOf(dialog).isCancelable());
        // The APK is already in the download folder by the time the dialog shows, and its version
        // entry matches the served version 73.
        File apk = new File(AppHelper.downloadDir, "gate-6.1.3.apk");
        assertEquals("6.1.3 (73)\n", zipEntry(Files.readAllBytes(apk.toPath()), "META-INF/version.txt"));
        openDrawer(main);
        assertTrue(texts(main).toString(), texts(main).contains("有新版本，请更新"));

        click(dialog, "立即安装");
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent uses a content URI from the app's provider, not a file path.
        assertEquals("content://com.selveza.anhui.provider/download/gate-6.1.3.apk", install.getData().toString());
    }

    @Test
    public void anApkServedFromAFolderNamedLikeAnApkIsFoundUnderItsOwnName() throws Exception {
        // The served path has a folder whose name ends in .apk. The file is still looked up by the
        // last path segment, gate-6.1.3-full.apk.
        serveVersion(73, false, "gate.apks/gate-6.1.3-full.apk");
        File apk = new File(AppHelper.downloadDir, "gate-6.1.3-full.apk");   // downloaded on an earlier day
        apk.getParentFile().mkdirs();
        // A one-byte file is placed under that name first, as if left from an earlier download;
        // deleteOnExit removes it when the JVM ends.
        Files.write(apk.toPath(), new byte[]{1});
        apk.deleteOnExit();
        logIn("gate01", "gate0101");
        click(waitForCenterDialog(null), "立即安装");
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("content://com.selveza.anhui.provider/download/gate-6.1.3-full.apk", install.getData().toString());
    }

    @Test
    public void theSameVersionIsReportedOnlyWhenAskedFromTheDrawer() throws Exception {
        // Version 72 counts as the current one here, so login brings up no update dialog.
        serveVersion(72, false);
        Activity main = logIn("gate01", "gate0101");
        DrawerLayout drawer = openDrawer(main);
        waitFor(() -> texts(main).contains("当前已是新版本"));
        // The drawer only shows the up-to-date text; no dialog is showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        tapRow(main, "版本更新");
        // the alert the tap opens: "当前已是最新版"
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "当前已是最新版".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));

        // With the server stopped, the same tap fails, and the failure is reported with a toast.
        AppServer.stop();
        drawer.openDrawer(Gravity.START, false);
        tapRow(main, "版本更新");
        waitFor(() -> "检查更新失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cancellingAForcedUpdateExitsTheApp() throws Exception {
        serveVersion(73, true);
        Activity main = logIn("gate01", "gate0101");
        CenterDialog dialog = waitForCenterDialog(null);
        // A forced update cannot be dismissed with back or an outside touch, and its text says the
        // app can only be used after the install.
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(dialogTexts(dialog).toString(), dialogTexts(dialog).contains("新版本6.1.3：优化离线核验，修复已知问题\n安装完成后，方可正常使用"));
        click(dialog, "取消");          // lets 100 ms pass; the app ends its process 200 ms after the tap

        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aLauncherKeepsTheForcedUpdateAndChecksOnceADayFromTheHomeTab() throws Exception {
        // With this build model, cancelling a forced update leaves the dialog up and the app
        // running.
        ShadowBuild.setModel("ax6737_65_n");
        serveVersion(73, true);
        Activity main = logIn("gate01", "gate0101");
        CenterDialog dialog = waitForCenterDialog(null);
        click(dialog, "取消");
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());

        tap(main, "二维码");
        // The first tap on the home tab checks again and opens a new dialog. The second tap, on
        // the same day, must not, so the latest dialog stays the same one.
        CenterDialog again = waitForCenterDialog(dialog);
        tap(main, "二维码");
        settle();
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void logsAndCrashFilesAreZippedAndUploadedThenDeleted() throws Exception {
        // Storage must report as mounted for the log and crash files to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        serveVersion(72, false);
        Activity main = logIn("gate01", "gate0101");
        File pastDay = new File(LogUtils2.logDir + "2024-05-06");       // left from an earlier day
        pastDay.mkdirs();
        Files.write(new File(pastDay, "log.txt").toPath(), "08:00:00 二维码验证入园\n".getBytes(StandardCharsets.UTF_8));
        // An uncaught exception on a new thread goes to the default handler, and join() waits
        // until the crash file has been written before it is looked up.
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crash.start();
        crash.join();
        File crashFile = crashFiles("boom").get(0);
        tap(main, "二维码");                                               // writes today's log
        String today = CommonUtils.convertD(System.currentTimeMillis());
        assertTrue(new File(LogUtils2.logDir + today, "log.txt").exists());

        // offline: nothing is sent
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept for the online phase, then cleared so the app sees no
        // connection.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The relaunch happens while offline, and settle() leaves a second for any upload that
        // should not happen.
        launchApp();
        next();
        settle();
        assertTrue(AppServer.uploadedObjects().isEmpty());
        assertTrue(crashFile.exists() && pastDay.exists());

        // back online, the next start uploads the past days and the crash files
        shadowOf(cm).setActiveNetworkInfo(online);
        launchApp();
        main = next();
        waitFor(() -> !crashFile.exists() && !pastDay.exists());
        Map<String, byte[]> objects = AppServer.uploadedObjects();
        // Every object key sits under one prefix that ends in the device model, robolectric here.
        assertTrue(objects.keySet().toString(), objects.keySet().stream().allMatch(k -> k.startsWith("gate-device-logs/logs/logs_tongyi/robolectric/")));
        // A past day is zipped with its folder name as the entry path, and its local zip is
        // removed after the upload.
        assertEquals("08:00:00 二维码验证入园\n", zipEntry(object(objects, "/2024-05-06.zip"), "2024-05-06/log.txt"));
        assertTrue(new String(object(objects, "/" + crashFile.getName()), StandardCharsets.UTF_8).contains("IllegalStateException: boom"));
        assertFalse(new File(LogUtils2.logDir + "2024-05-06.zip").exists());
        // Today's folder is kept because it is still being written.
        assertTrue(new File(LogUtils2.logDir + today).exists());

        // a long press on the company label sends today's log
        main.findViewById(R.id.company).performLongClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("立即上传日志", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String todayZip = today + "_today.zip";
        // The wait covers both the upload and the removal of the local today zip.
        waitFor(() -> AppServer.uploadedObjects().keySet().stream().anyMatch(k -> k.endsWith(todayZip))
                && !new File(LogUtils2.logDir + todayZip).exists());
        assertTrue(zipEntry(object(AppServer.uploadedObjects(), "/" + todayZip), today + "/log.txt").contains("二维码验证入园"));
        assertTrue(new File(LogUtils2.logDir + today).exists());             // still written today
    }

    @Test
    public void anUncaughtExceptionOrAStallOf5sWritesACrashFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        acceptAgreement();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "worker");
        worker.start();
        worker.join();
        File crash = crashFiles("boom").get(0);
        // The name is crash- followed by a four-digit year and five two-digit fields, then the
        // model and .txt.
        assertTrue(crash.getName(), crash.getName().matches("crash-\\d{4}(-\\d\\d){5}-robolectric\\.txt"));
        String text = new String(Files.readAllBytes(crash.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("thread=Thread[") && text.contains("worker"));
        assertTrue(text, text.contains("modelType=robolectric\n") && text.contains("MODEL=robolectric\n"));
        assertTrue(text, text.contains("java.lang.IllegalStateException: boom"));

        // the main thread does not come back for more than 5 s
        long end = System.currentTimeMillis() + 15000;
        while (crashFiles("ANRError").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertFalse("no crash file for the stall", crashFiles("ANRError").isEmpty());
        assertTrue(crashFiles("ANRError").get(0).getName().endsWith("-robolectric.txt"));
        // The empty text matches every crash file, so all of them are removed.
        crashFiles("").forEach(File::delete);
    }

    // ---------------------------------------------------------------- helpers

    /** Lets the app work for a second (time for what it should not do). */
    static void settle() throws InterruptedException {
        // Ten rounds of idling plus 100 ms come to about a second of app time.
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(100);
        }
    }

    /** The crash files that contain this text. */
    private static List<File> crashFiles(String text) throws Exception {
        List<File> found = new ArrayList<>();
        File[] files = new File(CrashHandler.crashLogDir).listFiles();
        // listFiles() returns null when the folder does not exist yet, which is treated as no
        // files.
        for (File f : files == null ? new File[0] : files) {
            if (new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains(text)) {
                found.add(f);
            }
        }
        return found;
    }


    /** Restarts the server with its data file, the app version set to this one. */
    private static void serveVersion(int versionNo, boolean force) throws Exception {
        serveVersion(versionNo, force, null);
    }

    /** The same, with the APK served under this path below /download/ (null: the data file's). */
    private static void serveVersion(int versionNo, boolean force, String apkName) throws Exception {
        // OrderedField keeps the keys in the order they appear in the file when it is written
        // back.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8), Feature.OrderedField);
        data.getJSONObject("appVersion").put("versionNo", versionNo);
        data.getJSONObject("appVersion").put("isForce", force);
        if (apkName != null) {
            data.getJSONObject("appVersion").put("apkName", apkName);
        }
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
        // The property is only needed while the server starts, and the finally block clears it
        // even if start throws.
        System.setProperty("appserver.data", file.getPath());
        try {
            AppServer.start(7001);
        } finally {
            System.clearProperty("appserver.data");
        }
    }

    private static CenterDialog waitForCenterDialog(Dialog other) {
        // A dialog that is equal to other is skipped, so passing the earlier dialog waits for a
        // new one to show.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CenterDialog && ShadowDialog.getLatestDialog() != other
                && ShadowDialog.getLatestDialog().isShowing());
        return (CenterDialog) ShadowDialog.getLatestDialog();
    }

    static DrawerLayout openDrawer(Activity main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        idle();
        return drawer;
    }

    /** Taps the label with this text where a person would: on the nearest view that takes the tap. */

    /** Taps the drawer row that shows this text (scrolling the drawer down to it when it is below). */
    static void tapRow(Activity main, String text) {
        RecyclerView rows = main.findViewById(R.id.rv_drawer);
        View view = find(rows, text);
        if (view == null) {
            // A row below the visible part is not laid out, so the list scrolls to its last item
            // and the search is run again.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            idle();
            view = find(rows, text);
        }
        assertNotNull(text, view);
        // The loop climbs from the text to the view whose parent is the RecyclerView, the row
        // itself, and the row is clicked.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    static List<String> dialogTexts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Only TextViews that are shown are collected, in depth-first order. Buttons are
        // TextViews, so their labels are included.
        if (view instanceof android.widget.TextView && view.isShown()) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static void click(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
        idle();
    }

    private static byte[] object(Map<String, byte[]> objects, String suffix) {
        // Returns the first object whose key ends with suffix. The AssertionError lists every key,
        // to make a failure readable.
        return objects.entrySet().stream().filter(e -> e.getKey().endsWith(suffix)).findFirst()
                .orElseThrow(() -> new AssertionError(suffix + " not in " + objects.keySet())).getValue();
    }

    private static String zipEntry(byte[] zip, String name) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // After getNextEntry() the stream sits at that entry's data, so readAllBytes() returns
            // just that entry.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.getName().equals(name)) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        throw new AssertionError(name + " not in the zip");
    }
}
