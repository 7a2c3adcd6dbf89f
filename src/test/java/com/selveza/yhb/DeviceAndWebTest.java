/*
 * Robolectric tests that start the app on a chosen device model and follow it through the
 * speech-engine check, the password-guarded device panels, the NFC reader library's TCP link, the
 * back key, and its web pages with their script bridge. Each test sets the model through
 * ShadowBuild before the first screen comes up. It then drives screens with the drawer and tap
 * helpers and reads results from shadowed toasts, dialogs, logs, broadcasts and started intents.
 * The external storage root and the FileProvider cache are reset before each test, and the ROM
 * password property is cleared after it, because both outlive a single test.
 */
package com.selveza.yhb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.selveza.anhui.R;
import com.selveza.yhb.activities.P6RomCustomActivity;
import com.selveza.yhb.activities.WebActivity;
import com.selveza.yhb.activities.WebViewActivity;
import com.selveza.yhb.activities.XmgRomCustomActivity;
import com.selveza.yhb.config.AppHelper;
import com.selveza.yhb.widget.PositiveDialog;
import com.solsatec.util.TcpDataService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import static com.selveza.yhb.UpdateAndLogsTest.click;
import static com.selveza.yhb.UpdateAndLogsTest.dialogTexts;
import static com.selveza.yhb.UpdateAndLogsTest.openDrawer;
import static com.selveza.yhb.UpdateAndLogsTest.tapRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer, row and dialog helpers come from UpdateAndLogsTest through static imports;
 * acceptAgreement, next, tap, type, idle and waitFor are inherited.
 */
public class DeviceAndWebTest extends AppTestBase {

    @Before
    public void deviceStorage() {
        // as on a device, the public Download folder lies in the external storage, and no FileProvider roots are cached
        ShadowEnvironment.setExternalStorageDirectory(new File(AppHelper.downloadDir).getParentFile().toPath());
        // FileProvider keeps its path roots per authority in this static map, so a map filled
        // under an earlier test's storage root would give content URIs that no longer match the
        // folder set above.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @After
    public void clearSettings() {
        // System properties live for the whole JVM, so without this a password set by one test
        // would still be set in the next.
        System.clearProperty("stubs.rom.password");
    }

    // ---------------------------------------------------------------- speech engine

    @Test
    public void withoutTheSpeechEngineItsPackageIsDownloadedAndOfferedForInstall() {
        // No engine package is installed here, so the app is expected to fetch the engine's APK
        // and ask to install it.
        ShadowBuild.setModel("P6");
        acceptAgreement();
        PositiveDialog dialog = waitForPositiveDialog();
        assertTrue(dialogTexts(dialog).toString(), dialogTexts(dialog).containsAll(List.of("该设备未安装语音包，安装后方可正常使用，请安装", "安装")));
        // The APK must already be in the download folder, with content, by the time the dialog
        // shows.
        assertTrue(new File(AppHelper.downloadDir, "Tts_Engine_3.0.apk").length() > 0);

        click(dialog, "安装");
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The download path segment resolves to AppHelper.downloadDir only because deviceStorage
        // put that folder under the external storage root.
        assertEquals("content://com.selveza.anhui.provider/download/Tts_Engine_3.0.apk", install.getData().toString());
    }

    @Test
    public void withoutChineseTheSpeechSettingsOpenAndTheirResultIsCheckedAgain() {
        ShadowBuild.setModel("P6");
        // Registering the engine's package makes the app find an engine, so it skips the download
        // and checks the language instead.
        PackageInfo engine = new PackageInfo();
        engine.packageName = "com.iflytek.speechcloud";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(engine);
        Activity main = acceptAgreement();
        // The language check comes only after onInit reports success; with no language added to
        // ShadowTextToSpeech, Chinese is unavailable and the settings dialog follows.
        engineStarts();
        PositiveDialog dialog = waitForPositiveDialog();
        assertTrue(dialogTexts(dialog).toString(), dialogTexts(dialog).contains("该设备未设置语音引擎，请务必选择“科大讯飞语音引擎3.0”"));

        click(dialog, "设置");
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.settings.TTS_SETTINGS", settings.getAction());
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);            // Chinese chosen there
        // Even a cancelled result makes the app check again: the dialog closes and a new engine
        // instance is created.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertFalse(dialog.isShowing());
        TextToSpeech tts = engineStarts();
        assertTrue(shadowOf(tts).isShutdown());                             // checked, nothing more to ask
        // No new dialog was shown, so the latest one is still the dialog dismissed above.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    /** The engine service binds and reports to the app's listener, as Android's TTS service does. */
    private static TextToSpeech engineStarts() {
        // Takes the newest engine instance, so this must run after the app has created one.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // idle runs what the listener queued on the main looper before the caller asserts.
        idle();
        return tts;
    }

    private static PositiveDialog waitForPositiveDialog() {
        // Both checks are needed: a dialog of this type may exist before it shows, and the cast
        // below is reached only once the latest dialog is one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PositiveDialog && ShadowDialog.getLatestDialog().isShowing());
        return (PositiveDialog) ShadowDialog.getLatestDialog();
    }

    // ---------------------------------------------------------------- device panels

    @Test
    public void onCruiseTenglvThePanelNeedsTheDevicePasswordAndSetsTheDevice() {
        // With this password set, 8642 is accepted below and 1234 is refused.
        System.setProperty("stubs.rom.password", "8642");
        ShadowBuild.setModel("CRUISE_TENGLV");
        Activity main = acceptAgreement();
        // On this model, startup alone logs setHomeKeyEnabled false under MdmManager and sends the
        // scanner-off broadcast.
        assertTrue(logs("MdmManager").contains("setHomeKeyEnabled false"));
        assertScannerDisabled();

        openDrawer(main);
        tapRow(main, "设备编号");
        enterPassword("1234");
        assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
        tapRow(main, "设备编号");
        // A password with surrounding spaces is still accepted.
        enterPassword(" 8642 ");
        Activity panel = next();
        assertTrue(panel instanceof XmgRomCustomActivity);
        tap(panel, "设置音量");   // nothing typed yet: nothing is set
        tap(panel, "设置亮度");
        // With both fields empty, neither button logs a setter call.
        assertFalse(logs("MdmManager").stream().anyMatch(line -> line.startsWith("setStreamVolume") || line.startsWith("setBrightness")));
        type(panel, R.id.vol_et, "7");
        tap(panel, "设置音量");
        type(panel, R.id.brightness_et, "120");
        tap(panel, "设置亮度");
        tap(panel, "禁用返回键");
        // Each call is logged as its name and arguments: volume 7 on stream 1, brightness 120, and
        // the back key turned off.
        assertTrue(logs("MdmManager").containsAll(List.of("setStreamVolume 1 7", "setBrightness 120", "setBackKeyEnabled false")));
    }

    @Test
    public void onP6ThePanelSetsTheRom() {
        System.setProperty("stubs.rom.password", "8642");
        ShadowBuild.setModel("P6");
        Activity main = acceptAgreement();
        openDrawer(main);
        tapRow(main, "设备编号");
        enterPassword("8642");
        Activity panel = next();
        assertTrue(panel instanceof P6RomCustomActivity);
        tap(panel, "禁用Home键");
        tap(panel, "启用通知栏");
        tap(panel, "设置系统时间");
        // The three buttons log to RomManager in tap order, with a fixed time value; on P6 nothing
        // goes through MdmManager.
        assertEquals(List.of("enableSystemKey 1 false", "enableSystemNotification true", "setSystemTime 1566785230000"), logs("RomManager"));
        assertTrue(logs("MdmManager").isEmpty());
    }

    @Test
    public void onCruiseTheScannerIsTurnedOffAndThereIsNoPanel() {
        System.setProperty("stubs.rom.password", "8642");
        ShadowBuild.setModel("CRUISE");
        Activity main = acceptAgreement();
        assertScannerDisabled();
        // The scanner is still turned off at startup on this model, but no MdmManager call is
        // made.
        assertTrue(logs("MdmManager").isEmpty());
        DrawerLayout drawer = openDrawer(main);
        tapRow(main, "设备编号");
        // Tapping the row opens no password dialog and leaves the drawer open.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(drawer.isDrawerOpen(Gravity.START));
    }

    private static void enterPassword(String password) {
        // Uses the newest alert dialog, so the row must have been tapped just before; the dialog's
        // custom view must be the EditText itself.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请输入密码", shadowOf(dialog).getTitle().toString());
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the button's handling, which shows either the refusal toast or the panel.
        idle();
    }

    private static void assertScannerDisabled() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The extra defaults to true, so a broadcast without an enabled extra does not count as
        // turning the scanner off.
        assertTrue(sent.stream().anyMatch(i -> "com.android.scanner.ENABLED".equals(i.getAction()) && !i.getBooleanExtra("enabled", true)));
    }

    private static List<String> logs(String tag) {
        // Messages come in logging order and include every entry since the test began, so checks
        // use contains unless the exact list is expected.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- the NFC reader library's TCP link

    @Test
    public void theTcpLinkCountsWhatCameBeforeThePeerClosed() throws Exception {
        // Port 0 picks a free port, and backlog 1 holds the single connection, so connect can
        // complete before accept runs.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            TcpDataService link = linkToAPeerThatSends(server, new byte[]{5, 6, 7, 8});
            // Asked for up to 10 bytes into a 10-byte buffer, the read returns 4: the peer's four
            // bytes, then end of stream.
            assertEquals(4, link.receivebackint(new byte[10], 10));
            link.stop();
        }
    }

    @Test
    public void theTcpLinksTextReaderKeepsWhatCameAndShowsTheEnd() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // OK in UTF-16LE is four bytes, so recvmessage equal to OK shows that the reader
            // decodes that charset and keeps the text that came before the close.
            TcpDataService link = linkToAPeerThatSends(server, "OK".getBytes(StandardCharsets.UTF_16LE));
            link.revfilethread(1);
            waitFor(() -> link.readfileflag == 2);                          // 2: the peer closed
            assertEquals("OK", link.recvmessage);
        }
    }

    /** A link to a peer on this machine that sends these bytes and closes. */
    private static TcpDataService linkToAPeerThatSends(ServerSocket server, byte[] bytes) throws Exception {
        TcpDataService link = new TcpDataService(RuntimeEnvironment.getApplication());
        // connect returns 1 on success; the connection then waits in the server's backlog until
        // accept.
        assertEquals(1, link.connect("127.0.0.1", server.getLocalPort()));
        try (Socket peer = server.accept()) {
            // Closing the peer socket at the end of the try block ends the stream right after
            // these bytes, which is what lets the link's reads finish.
            peer.getOutputStream().write(bytes);
        }
        return link;
    }

    // ---------------------------------------------------------------- back key

    @Test
    public void backClosesTheDrawerFirstThenExitsOnTwoPressesWithin2s() throws Exception {
        Activity main = acceptAgreement();
        DrawerLayout drawer = openDrawer(main);
        // With the drawer open, back only starts closing it.
        main.onBackPressed();
        // The slide advances only when computeScroll is called, so the loop drives it until the
        // drawer reports closed.
        waitFor(() -> {
            drawer.computeScroll();                                          // the frame's step of the slide
            return !drawer.isDrawerOpen(Gravity.START);
        });
        // Closing the drawer does not count as the first press toward exiting.
        assertNull(ShadowToast.getTextOfLatestToast());

        main.onBackPressed();
        assertEquals("再按一次退出检票终端", ShadowToast.getTextOfLatestToast());
        // Idles on the real clock for 2.1 s, just past the 2 s window, so the next press counts as
        // a first press again.
        for (long end = System.currentTimeMillis() + 2100; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
        }
        main.onBackPressed();                                                // too late: asks again
        // Two toasts have been shown: one for the first press and one for this repeated press.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());                                      // no idling: the process ends 200 ms later
    }

    @Test
    public void onALauncherBackDoesNothing() {
        ShadowBuild.setModel("ax6737_65_n");
        Activity main = acceptAgreement();
        main.onBackPressed();
        // On other models two presses would exit; here the second press must still leave the
        // activity running.
        main.onBackPressed();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    // ---------------------------------------------------------------- web pages

    @Test
    public void theQuestionPageComesFromTheWebOrOfflineFromTheApp() throws Exception {
        Activity main = acceptAgreement();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        openDrawer(main);
        tapRow(main, "常见问题");
        Activity offline = next();
        assertTrue(offline instanceof WebActivity);
        // With no active network, the question row loads the bundled asset instead of a web page.
        assertEquals("file:////android_asset/question.html", loaded(offline));
        // The asset itself carries the offline notice shown to the user.
        assertTrue(new String(offline.getAssets().open("question.html").readAllBytes(), "UTF-8").contains("当前设备未联网"));

        shadowOf(cm).setActiveNetworkInfo(online);
        openDrawer(main);
        tapRow(main, "用户协议");
        Activity agreement = next();
        assertTrue(agreement instanceof WebViewActivity);
        assertEquals("http://docs.example/file/agreement.html", loaded(agreement));

        tap(main, "常见问题");                                             // needs a login first
        Activity login = next();
        tap(login, "常见问题");
        // The login screen's own question link loads the server page with id=1.
        assertEquals("http://static.example/file/question.html?id=1", loaded(next()));
    }

    private static String loaded(Activity page) {
        // Returns the URL last passed to the WebView with id webView, or null if nothing was
        // loaded.
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void theRegisterPageSavesImagesTakesPhotosAndClosesThroughItsBridge() throws Exception {
        Activity main = acceptAgreement();
        // Without a login, the QR entry opens the login screen first.
        tap(main, "二维码");
        Activity login = next();
        waitFor(() -> texts(login).contains("本设备仅限景区检票人员使用，请使用分配的账号登录"));     // the server's init came
        tap(login, "注册");
        Activity page = next();
        WebView web = page.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:7001/register", loaded(page));

        // the page saves a picture to the album
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        callFromThePage(bridge, "saveImageToAlbum", "http://127.0.0.1:7001/face/110101198503121239.png");
        waitFor(() -> "保存成功，请到手机相册查看".equals(ShadowToast.getTextOfLatestToast()));

        // the page's file field for images starts the camera, which writes where the app's FileProvider points
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        ValueCallback<Uri[]> callback = chosen::set;
        // The chooser is asked for images with capture on; a return of true means the app took the
        // request and will answer through the callback.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return true; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        }));
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI points into the FileProvider's pictures root with a numbered file name,
        // so the camera writes into app storage.
        assertTrue(photo.toString(), photo.toString().matches("content://com\\.selveza\\.anhui\\.provider/pictures/imageCapture\\d+\\.jpg"));
        // The camera returns no data Intent, so the URI handed to the page must be the one the app
        // chose itself.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, chosen.get());

        // closeWebView finishes the page's activity without any further idling.
        callFromThePage(bridge, "closeWebView");
        assertTrue(page.isFinishing());
    }

    /** Calls the bridge's method as a page's script does: on the WebView's JavaBridge thread. */
    private static void callFromThePage(Object bridge, String name, Object... args) throws Exception {
        Method method = null;
        // Looks the method up by name only; with overloads the last one listed wins, so the
        // arguments must fit that one.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                method = m;
            }
        }
        Method call = method;
        AtomicReference<Throwable> failed = new AtomicReference<>();
        // Runs the call on its own thread named JavaBridge, off the main looper as WebView bridge
        // calls are, so code that posts to the UI thread is exercised as on a device.
        Thread thread = new Thread(() -> {
            try {
                call.invoke(bridge, args);
            } catch (Throwable t) {
                // invoke wraps the method's exception in InvocationTargetException; its cause is
                // kept so the failure shows the app's own exception.
                failed.set(t.getCause() == null ? t : t.getCause());
            }
        }, "JavaBridge");
        thread.start();
        // join waits for the call to end, then any failure is rethrown on the test thread, where
        // JUnit sees it.
        thread.join();
        if (failed.get() != null) {
            throw new AssertionError(failed.get());
        }
        // idle then runs whatever the call posted to the main looper.
        idle();
    }
}
