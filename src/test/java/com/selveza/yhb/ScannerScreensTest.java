/*
 * Checks that the P6, XMG and NB501 scan-head screens each take the code supplied through the
 * stubs.qrcode property and then finish. Each starts the next screen with that code inside the
 * ApplicationModel it hands on. screen() builds a launch intent, and handedOn() reads the code
 * back out of a started intent. The P6 screen needs p6ScannerService() to register and bind its
 * scanner service before it can read anything. Beeps are counted against a baseline taken at the
 * start, and the order of the screens in the first test matters, as its comments say.
 */
package com.selveza.yhb;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.selveza.anhui.R;
import com.selveza.yhb.activities.NB501QrCodeActivityKotlin;
import com.selveza.yhb.activities.P6ScanQrcodeActivityKotlin;
import com.selveza.yhb.activities.ResultActivity;
import com.selveza.yhb.activities.XMGQrCodeActivityKotlin;
import com.selveza.yhb.face_detect.FaceDetectActivity;
import com.selveza.yhb.modles.ApplicationModel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import rskscanner.ScanService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hardware scan-head screens hand the code they read on to the QR verification. */
public class ScannerScreensTest extends AppTestBase {

    @After
    public void clearDevices() {
        System.clearProperty("stubs.qrcode");
    }

    static Intent screen(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    static String handedOn(Intent intent) {
        // Fails with a NullPointerException when the intent carries no model under this key.
        return ((ApplicationModel) intent.getSerializableExtra("BaseActivity.BASE_APPLICATION_MODEL")).getQrVerifyResultCode();
    }

    /** P6: the device's scanner service (known to the platform under its action) broadcasts what it reads. */
    static void p6ScannerService(Application app) {
        ComponentName service = new ComponentName("com.rskscanner", "rskscanner.ScanService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        // The service is registered along with an intent filter for its action, so a bind by
        // action resolves to it. bindService to that component then returns a ScanService built
        // over the application.
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.rskscanner.service"));
        shadowOf(app).setComponentNameAndServiceForBindService(service, new ScanService(app));
    }

    @Test
    public void scanHeadsHandTheCodeToVerification() throws Exception {
        Activity main = logIn("gate01", "gate0101");
        Application app = RuntimeEnvironment.getApplication();
        // Tones played earlier in the run are counted here, so the later checks compare only the
        // beeps this test causes.
        int beeps = ShadowToneGenerator.getPlayedTones().size();

        p6ScannerService(app);
        // The property is set before launch so that the screen's first read returns this code.
        System.setProperty("stubs.qrcode", ResultChoicesTest.YY_LIU);
        Activity p6 = launch(screen(P6ScanQrcodeActivityKotlin.class));
        waitFor(p6::isFinishing);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ResultChoicesTest.YY_LIU, handedOn(started));

        // XMG: illumination and light buttons set the scan head; a year card goes to the face screen for its photo
        ActivityController<XMGQrCodeActivityKotlin> xmg = Robolectric.buildActivity(XMGQrCodeActivityKotlin.class).setup();
        // setup() has already run create, start and resume; idling lets queued work finish before
        // the scanner field is read.
        idle();
        // The params map is read by reflection and held live, so each assertion below sees the
        // effect of the tap before it. Key 13 follows the illumination buttons (高 gives 3, 自动
        // gives 0), and key 7 switches between 3 and 1 on each press of the light button.
        Map<Integer, Integer> params = ReflectionHelpers.getField(ReflectionHelpers.getField(xmg.get(), "scanner"), "params");
        tap(xmg.get(), "高");
        assertEquals(3, (int) params.get(13));
        tap(xmg.get(), "自动");
        assertEquals(0, (int) params.get(13));
        xmg.get().findViewById(R.id.online_light).performClick();
        assertEquals(3, (int) params.get(7));
        xmg.get().findViewById(R.id.online_light).performClick();
        assertEquals(1, (int) params.get(7));
        System.setProperty("stubs.qrcode", QrVerifyTest.NK_ZHANG);
        // Pausing and resuming makes the screen read again, this time picking up the year-card
        // code.
        xmg.pause().resume();
        waitFor(xmg.get()::isFinishing);
        // The code read by XMG adds exactly one beep.
        assertEquals(beeps + 1, ShadowToneGenerator.getPlayedTones().size());
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(FaceDetectActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(QrVerifyTest.NK_ZHANG, handedOn(started));

        // NB501 (last: its reader thread keeps reading until the screen is destroyed): a reservation ticket goes straight
        // to the result
        System.setProperty("stubs.qrcode", QrVerifyTest.YY_WANG + "\r");
        Activity nb501 = launch(screen(NB501QrCodeActivityKotlin.class));
        waitFor(nb501::isFinishing);
        // The NB501 read adds the second beep counted since the start of the test.
        assertEquals(beeps + 2, ShadowToneGenerator.getPlayedTones().size());
        Activity result = next();
        assertTrue(result instanceof ResultActivity);
        // Here the started activity itself is checked: the result screen verifies the ticket and
        // shows the holder's name.
        waitFor(() -> QrVerifyTest.desc(result).equals("验证成功，请入园"));
        assertTrue(texts(result).contains("王芳"));
    }

    @Test
    public void theP6ScreenScansAgainWhenTheUserComesBack() {
        logIn("gate01", "gate0101");
        Application app = RuntimeEnvironment.getApplication();
        p6ScannerService(app);
        ActivityController<P6ScanQrcodeActivityKotlin> p6 = Robolectric.buildActivity(P6ScanQrcodeActivityKotlin.class).setup();
        // Fifteen idle rounds give the screen time to connect and start reading. No code is set,
        // so it must stay open.
        for (int i = 0; i < 15; i++) {   // connected and started: no code in front of the scan head
            idle();
        }
        assertFalse(p6.get().isFinishing());
        p6.pause().stop();   // the user leaves the screen and comes back with a code
        System.setProperty("stubs.qrcode", ResultChoicesTest.YY_LIU);
        // Restart, start and resume is the path a stopped activity takes when it comes back, and
        // the screen has to begin reading again on it.
        p6.restart().start().resume();
        waitFor(p6.get()::isFinishing);
        assertEquals(ResultChoicesTest.YY_LIU, handedOn(shadowOf(app).getNextStartedActivity()));
    }
}
