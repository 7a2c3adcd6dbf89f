package com.selveza.yhb;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.selveza.anhui.R;
import com.selveza.yhb.database.DatabaseManager;
import com.selveza.yhb.manager.CrashHandler;
import com.selveza.yhb.manager.HeartbeatManager;
import com.selveza.yhb.manager.UserSession;
import com.selveza.yhb.utils.ClickUtil;
import com.selveza.yhb.utils.ClickUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as the start command does: the server stand-in on 127.0.0.1:7001, the manifest's
 * Application with every permission it asks for granted, the launcher activity, and the screens
 * each step opens. Surefire gives every test class a fresh JVM, as a device gives a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startServer() throws Exception {
        // the methods of a class share one JVM: give each the statics a fresh process starts with
        for (String field : new String[]{"currentUser", "userConfig", "accountModel", "deviceId"}) {
            ReflectionHelpers.setStaticField(UserSession.class, field, null);
        }
        for (String field : new String[]{"daoMaster", "daoSession"}) {
            ReflectionHelpers.setStaticField(DatabaseManager.class, field, null);
        }
        ReflectionHelpers.setStaticField(HeartbeatManager.class, "instance", null);
        // where the app's CrashHandler hands a crash on to (the system's handler on a device), so that none ends the JVM
        Thread.UncaughtExceptionHandler print = (thread, error) -> error.printStackTrace();
        ReflectionHelpers.setField(CrashHandler.getInstance(), "defaultHandler", print);
        AppServer.start(7001);
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // Robolectric binds no service by itself: hand FileDownloader its download service, as Android would
        Class<? extends Service> downloads = FileDownloadService.SeparateProcessService.class;
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, downloads),
                Robolectric.setupService(downloads).onBind(new Intent(app, downloads)));
    }

    @After
    public void stopServer() {
        AppServer.stop();
    }

    /** Starts the launcher activity, as tapping the app's icon does. */
    protected static Activity launchApp() {
        Application app = RuntimeEnvironment.getApplication();
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    protected static Activity launch(Intent intent) {
        try {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity the app started last, started; fails when it started none. */
    protected static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return launch(intent);
    }

    /** Lets 100 ms pass on the main thread: what is due runs, with what background threads hand it, and a frame is drawn. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets the app work (network calls, timers) until the condition holds, for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts the activity's window shows, in layout order. */
    protected static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The shown view with this text in the root, or null. */
    protected static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text (the clickable view holding it), as a person would, not within the app's double-tap guard. */
    protected static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("\"" + text + "\" is not on the screen: " + texts(activity), view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** Taps the view, not within the app's double-tap guards. */
    protected static void tap(View view) {
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", 0L);
        view.performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** First launch: ticks the agreement and presses start; returns the main screen. */
    protected static Activity acceptAgreement() {
        Activity welcome = launchApp();
        tap(welcome, "我已阅读并同意");
        tap(welcome, "开始");
        return next();
    }

    /** From the main screen's login check to a logged-in main screen, with account and password. */
    protected static Activity logIn(String account, String password) {
        Activity main = acceptAgreement();
        tap(main, "二维码");
        Activity login = next();
        type(login, R.id.login_name, account);
        type(login, R.id.login_pwd, password);
        tap(login, "登录");
        waitFor(login::isFinishing);
        idle();
        // the login screens that calls made before the login opened are gone with it
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }
}
