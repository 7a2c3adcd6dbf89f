/*
 * Exercises login, logout and the session against the local AppServer. Helpers open the login
 * screen from the agreement screen, pop recorded activity starts, open the drawer and tap its
 * rows. Server answers come asynchronously, so their results are awaited with waitFor, while
 * checks the screen makes itself are asserted at once. assertLoggedOut gathers the signs of a
 * logged-out app: the login screen started, no session, an empty cached user and the logged-out
 * greeting.
 */
package com.selveza.yhb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selveza.anhui.R;
import com.selveza.yhb.activities.LoginActivityV2;
import com.selveza.yhb.activities.WebViewActivity;
import com.selveza.yhb.manager.HeartbeatManager;
import com.selveza.yhb.manager.UserSession;
import com.selveza.yhb.utils.CacheUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in (account and password, phone and SMS code), register, log out, the expired session and the heartbeat. */
public class LoginTest extends AppTestBase {

    @Test
    public void logsInWithAccountAndPassword() {
        // A fixed ANDROID_ID, so the device number in the drawer can be checked below.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Activity main = logIn("gate01", "gate0101");
        // the user with its token and the device's config are kept; the title greets at the check point
        assertTrue(UserSession.getToken().matches("[0-9a-f]{32}"));
        assertTrue(((String) CacheUtils.getData("FILE_LOGIN_INFO", "KEY_USER", "")).contains(UserSession.getToken()));
        assertTrue(((String) CacheUtils.getData("FILE_LOGIN_INFO", "KEY_USER_CONFIG", "")).contains("东门检票口"));
        assertTrue(texts(main).toString(), texts(main).containsAll(java.util.Arrays.asList("青峰山景区", "您好，东门检票口")));
        openDrawer(main);
        String drawer = texts(main).toString();
        // A row's title and value are neighbouring items, so the list's string form shows them
        // joined by a comma and a space.
        assertTrue(drawer, drawer.contains("个人中心, 检票员小王"));
        assertTrue(drawer, drawer.contains("设备编号, a1b2c3d4e5f60718"));
    }

    @Test
    public void theLoginScreenRefusesAnEmptyNameAndTheServerAWrongPasswordOrCode() {
        Activity login = loginScreen();
        type(login, R.id.login_name, " ");
        type(login, R.id.login_pwd, "gate0101");
        tap(login, "登录");
        // A blank name is refused before any request, so the toast is there at once; the server's
        // refusals below need waitFor.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_name, "gate01");
        type(login, R.id.login_pwd, "gate0102");
        tap(login, "登录");
        waitFor(() -> "登录失败,用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        tap(login, "手机号登录");
        type(login, R.id.login_phone, "13900000001");
        type(login, R.id.login_code, "000000");   // no code was sent
        tap(login, "登录");
        waitFor(() -> "登录失败,验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After both refusals the screen stays and no session exists.
        assertFalse(login.isFinishing());
        assertFalse(UserSession.isLogin());
    }

    @Test
    public void logsInWithPhoneAndSmsCode() throws InterruptedException {
        Activity login = loginScreen();
        tap(login, "手机号登录");
        // a phone with no account: the dialog names it
        type(login, R.id.login_phone, "13800000000");
        // This phone has no account on the server, so a dialog names it instead of a code being
        // sent; its confirm button closes it.
        tap(login, "发送验证码");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("13800000000", ((TextView) dialog.findViewById(R.id.phone_alert)).getText().toString());
        dialog.findViewById(R.id.tv_ensure).performClick();

        type(login, R.id.login_phone, "13900000002");
        tap(login, "发送验证码");
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        TextView send = login.findViewById(R.id.send_code);
        // The send button counts down from 60 and is disabled; after 1.5 s of real time it reads
        // 59 or 58, the pattern allowing for when the tick lands.
        waitFor(() -> "60秒后重发".contentEquals(send.getText()));
        assertFalse(send.isEnabled());
        Thread.sleep(1500);
        waitFor(() -> send.getText().toString().matches("5[89]秒后重发"));
        // The code is taken from the test server, which made it for this phone.
        type(login, R.id.login_code, AppServer.smsCode("13900000002"));
        tap(login, "登录");
        waitFor(login::isFinishing);
        assertEquals("检票员小李", UserSession.getUserName());
        assertEquals("13900000002", UserSession.getAccountModel().getPhone());
    }

    @Test
    public void registerOpensTheServersRegisterPage() {
        Activity login = loginScreen();
        waitFor(() -> texts(login).contains("本设备仅限景区检票人员使用，请使用分配的账号登录"));   // init has answered
        // Earlier recorded starts are popped, so next() returns the web screen the register button
        // opens.
        drainStartedActivities();
        tap(login, "注册");
        Activity web = next();
        assertTrue(web instanceof WebViewActivity);
        assertEquals("http://127.0.0.1:7001/register", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void logsOutFromTheDrawerAfterConfirming() {
        Activity main = logIn("gate01", "gate0101");
        drainStartedActivities();
        openDrawer(main);
        tapRow(main, "退出账号");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确认退出登录？", shadowOf(dialog).getMessage().toString());
        // Cancelling keeps the session; confirming on the second try logs out.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(UserSession.isLogin());

        tapRow(main, "退出账号");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertLoggedOut(main);
    }

    @Test
    public void anExpiredSessionLogsOut() throws Exception {
        Activity main = logIn("gate01", "gate0101");
        drainStartedActivities();
        // the server restarts: the token it gave is no longer valid, and the next call gets -198
        AppServer.stop();
        AppServer.start(7001);
        openDrawer(main);
        // The version-update row makes a server call, which now fails on the old token.
        tapRow(main, "版本更新");
        assertLoggedOut(main);
    }

    @Test
    public void theHeartbeatReachesTheServerOnResumeAndEveryTwoMinutes() {
        HeartbeatManager.getInstance().setLastHeartComingTime(0);   // as in a fresh process
        logIn("gate01", "gate0101");
        assertEquals(0, AppServer.heartbeats());   // the one on the first resume came before the login
        // Two minutes on the main looper's clock fire the heartbeat timer; the request itself then
        // needs waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        waitFor(() -> AppServer.heartbeats() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        waitFor(() -> AppServer.heartbeats() == 2);

        // more than a minute after the last one, the main screen comes back
        HeartbeatManager.getInstance().setLastHeartComingTime(System.currentTimeMillis() / 1000 - 61);
        drainStartedActivities();
        // Launching the main screen again, with the last heartbeat 61 s back in epoch seconds,
        // makes its resume send heartbeat 3.
        launchApp();
        next();
        waitFor(() -> AppServer.heartbeats() == 3);
    }

    private static Activity loginScreen() {
        // The QR button, pressed while logged out, leads to the login screen.
        tap(acceptAgreement(), "二维码");
        Activity login = next();
        assertTrue(login instanceof LoginActivityV2);
        return login;
    }

    private static void assertLoggedOut(Activity main) {
        // A one-element array lets the waitFor lambda keep the popped intent, since a lambda can't
        // assign a local variable.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(LoginActivityV2.class.getName(), started[0].getComponent().getClassName());
        assertFalse(UserSession.isLogin());
        assertEquals("", CacheUtils.getData("FILE_LOGIN_INFO", "KEY_USER", ""));
        assertTrue(texts(main).toString(), texts(main).contains("您好，请登录"));
    }

    private static void drainStartedActivities() {
        // Each pop is followed by idle, which can record more starts; the loop ends only when none
        // is left.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            idle();
        }
    }

    private static void openDrawer(Activity main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation; waitFor also waits until the rows are bound.
        drawer.openDrawer(Gravity.START, false);
        waitFor(() -> drawer.isDrawerOpen(Gravity.START) && find(drawer, "个人中心") != null);
    }

    /** Taps the drawer row with this title. */
    private static void tapRow(Activity main, String title) {
        RecyclerView rows = main.findViewById(R.id.rv_drawer);
        // Scrolling to the last row binds the rows below the screen's edge, so find can reach
        // them.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);   // the rows below the screen's edge
        idle();
        View row = find(rows, title);
        // find returns the view holding the title; its parents are climbed up to the item view,
        // the direct child of the RecyclerView, which takes the click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
    }
}
