/*
 * Opens the face screen after login with a face image set on the camera property, lets about 3 s
 * of frames pass, and checks that the preview runs but no capture, result screen or dialog follows
 * until the switch button closes the screen.
 */
package com.selveza.yhb;

import android.app.Activity;
import android.widget.TextView;

import com.selveza.anhui.R;
import com.selveza.yhb.face_detect.FaceDetectActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's face entry: the face SDK's licence check is in force, so no face is tracked and nothing is sent. */
public class FaceEntryTest extends AppTestBase {

    @After
    public void clearDevices() {
        // Cleared after each test because system properties persist across tests in the JVM.
        System.clearProperty("stubs.camera.image");
    }

    static String status(Activity face) {
        return ((TextView) face.findViewById(R.id.status_alert_view)).getText().toString();
    }

    @Test
    public void unlicensedFaceSdkCapturesNothingAndSwitchCloses() throws Exception {
        Activity main = logIn("gate01", "gate0101");
        System.setProperty("stubs.camera.image", QrVerifyTest.picture(0x2850DC));   // a face in front of the camera
        tap(main, "人脸");
        Activity face = next();
        assertTrue(face instanceof FaceDetectActivity);
        for (int i = 0; i < 30; i++) {   // 3 s of camera frames
            idle();
        }
        // A preview drawable shows that frames reach the screen even though no face is tracked.
        assertTrue(((android.widget.ImageView) face.findViewById(R.id.preview_view)).getDrawable() != null);   // the camera runs
        List<String> shown = texts(face);
        assertEquals("人脸检测中，请对准游客面部", status(face));
        assertTrue(shown.toString(), shown.contains("切换验证方式"));
        assertFalse(shown.contains("拍照"));
        assertFalse(shown.contains("重新验证"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The screen's alertDialog field is read directly and must exist yet stay hidden.
        assertFalse(((android.app.Dialog) org.robolectric.util.ReflectionHelpers.getField(face, "alertDialog")).isShowing());
        assertFalse(face.isFinishing());
        tap(face, "切换验证方式");
        assertTrue(face.isFinishing());
    }
}
