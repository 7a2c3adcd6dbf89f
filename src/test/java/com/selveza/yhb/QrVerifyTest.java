/*
 * Drives the home tab's QR scan to the result screen for several kinds of code, both online and
 * with the stubs.qrcode.offline property set. scan sets the code, taps 二维码, takes a photo if the
 * face screen opens, and waits until the result description is filled in. online and offline load
 * the two local tables, and tests compare row counts before and after each scan. The tests also
 * check colours, spoken text and whether photo files survive the return home.
 */
package com.selveza.yhb;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveza.anhui.R;
import com.selveza.yhb.activities.ResultActivity;
import com.selveza.yhb.config.AppHelper;
import com.selveza.yhb.database.DatabaseManager;
import com.selveza.yhb.db.models.QrLocalOfflineDbModel;
import com.selveza.yhb.db.models.QrLocalOnLineDbModel;
import com.selveza.yhb.face_detect.FaceDetectActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's QR button: scan, the face screen's photo when the card needs one, the result screen, online and offline. */
public class QrVerifyTest extends AppTestBase {

    // codes of server/data.json
    static final String NK_ZHANG = "NK@NK-0001@1001@20250101@@4102444800@fdbd7df6e8de180c533c9b50cf7ea0686b0fe15a6925db2bbe7e0470b2182f96";
    /**
     * Offline it is refused as 景区不匹配.
     */
    static final String NK_OTHER_SPOT = "NK@NK-0001@2002@20250101@@4102444800@e98f0fdbbbefb43d165944e03e4afe3c7f5d8bf99d5bc5e2fb16a0838dd4e0a3";
    /**
     * Offline it is refused as 非法二维码.
     */
    static final String NK_WRONG_KEY = "NK@NK-0001@1001@20250101@@4102444800@c5c18aa224b238d62fdb13f4aa330e4f5ead62ce02889be2035d41b8f1f0b7d2";
    /**
     * Refused online as 二维码已过期 and offline as 二维码超时, but accepted offline once the timeout check
     * is switched off.
     */
    static final String NK_EXPIRED = "NK@NK-0009@1001@20200101@@1609430400@f63be0d01b8e9f1a60e257562805738fd5cd3f6b84ba9b353eb74b4b3fa16e3d";
    /**
     * A reservation ticket: it opens no face screen, shows a reservation time, and offline is
     * refused as 此卡种不支持离线验证.
     */
    static final String YY_WANG = "YY@YY-0002@1001@20250101@5001@4102444800@8f680ef893f728f66dfbbd83af88e6dd2de0015d6b4f4b5f8fab7907b5e65e7d";
    /**
     * Offline it is refused as 当前景区不支持此卡.
     */
    static final String CK_WU = "CK@CK-0010@1001@20250101@@4102444800@e1f146962a4b931394dbd200dfc25a88599715890c7128be5e4bded422ce95f8";

    /**
     * Runs after every test, even a failed one, so no property carries over.
     */
    @After
    public void clearDevices() {
        System.clearProperty("stubs.qrcode");
        System.clearProperty("stubs.qrcode.offline");
        System.clearProperty("stubs.camera.image");
    }

    /** A picture file of one colour, as the camera stand-in's scene. */
    static String picture(int rgb) throws Exception {
        // A 64 by 64 picture filled with one colour; 0x202020 gives a dark grey.
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 64, 64);
        File f = File.createTempFile("scene", ".png");
        ImageIO.write(img, "png", f);
        return f.getPath();
    }

    /** Taps the text as a finger does: the touch goes to the clickable view that holds it. */

    static List<QrLocalOnLineDbModel> online() {
        // Every stored row. Tests take the size before a scan, then read get(kept) as the row the
        // scan added.
        return DatabaseManager.getInstance().getDaoSession().getQrLocalOnLineDbModelDao().loadAll();
    }

    static List<QrLocalOfflineDbModel> offline() {
        return DatabaseManager.getInstance().getDaoSession().getQrLocalOfflineDbModelDao().loadAll();
    }

    /**
     * Empty until the result is shown; scan waits on this.
     */
    static String desc(Activity result) {
        return ((TextView) result.findViewById(R.id.tv_desc)).getText().toString();
    }

    /** Home tab "二维码" with the code on the scanner; a photo on the face screen when it opens; the shown result. */
    static Activity scan(Activity main, String code) {
        System.setProperty("stubs.qrcode", code);
        tap(main, "二维码");
        Activity screen = next();
        // Only cards that need a picture open the face screen first; otherwise the scan leads
        // straight to the result.
        if (screen instanceof FaceDetectActivity) {
            tap(screen, "拍照");
            screen = next();
        }
        Activity result = screen;
        waitFor(() -> desc(result).length() > 0);
        return result;
    }

    @Test
    public void onlineCodeIsCheckedInShownSpokenAndKept() throws Exception {
        Activity main = logIn("gate01", "gate0101");
        int kept = online().size();
        System.setProperty("stubs.camera.image", picture(0x202020));
        Activity result = scan(main, NK_ZHANG);   // a year card: the face screen takes its picture first
        String photo = ((ResultActivity) result).getAppModel().getPicLocalUrl();
        assertTrue(new File(photo).exists());
        assertEquals("验证成功，请入园", desc(result));
        // The success colour, as opposed to 0xFFFA4F4F for a refusal.
        assertEquals(0xFF0CCF8D, ((TextView) result.findViewById(R.id.tv_desc)).getCurrentTextColor());
        assertTrue(texts(result).containsAll(Arrays.asList("卡类型：", "年卡", "姓名：", "张伟", "电话：", "13811110001")));
        ImageView picture = result.findViewById(R.id.image);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        // The pixel comes from the picture the server returned, not the dark grey photo taken
        // locally.
        assertEquals(0xFFC83C3C, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(10, 10)); // the server's face
        waitFor(() -> "验证成功，请入园".equals(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()));
        assertEquals(kept + 1, online().size());
        assertEquals("NK-0001", online().get(kept).getQrCardId());
        tap(result, "返回首页");
        assertTrue(result.isFinishing());
        assertFalse(new File(photo).exists());
        // Returning home starts no new screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // a reservation ticket needs no picture and shows its reservation time; "继续" scans the next code
        Activity second = scan(main, YY_WANG);
        assertTrue(texts(second).contains("用户预约时间："));
        assertTrue(texts(second).toString(), texts(second).stream().anyMatch(t -> t.endsWith(" 09:00-12:00")));
        // Set before 继续, so the scan it starts reads the expired code and opens the face screen.
        System.setProperty("stubs.qrcode", NK_EXPIRED);
        tap(second, "继续");
        assertTrue(second.isFinishing());
        assertTrue(next() instanceof FaceDetectActivity);
    }

    @Test
    public void emptyRefusedAndUnpermittedScans() throws Exception {
        Activity main = logIn("gate01", "gate0101");
        // An empty code only raises a toast and starts no screen.
        System.setProperty("stubs.qrcode", "");
        tap(main, "二维码");
        idle();
        assertEquals("二维码为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        System.setProperty("stubs.qrcode", NK_ZHANG);
        // With the camera permission denied, tapping 二维码 starts no screen; the permission is
        // granted back for the rest of the test.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        tap(main, "二维码");
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        System.setProperty("stubs.camera.image", picture(0x202020));
        int kept = online().size();
        Activity result = scan(main, NK_EXPIRED);
        assertEquals("二维码已过期", desc(result));
        assertEquals(0xFFFA4F4F, ((TextView) result.findViewById(R.id.tv_desc)).getCurrentTextColor());
        // A refused online code adds no row.
        assertEquals(kept, online().size());
    }

    @Test
    public void offlineValidCodeIsKeptForUpload() throws Exception {
        Activity main = logIn("gate01", "gate0101");
        System.setProperty("stubs.camera.image", picture(0x202020));
        System.setProperty("stubs.qrcode.offline", "true");
        int kept = offline().size();
        Activity result = scan(main, NK_ZHANG);
        assertEquals("离线验证成功,请入园", desc(result));
        assertTrue(texts(result).containsAll(Arrays.asList("卡类型：", "年卡", "入园时间：", "20250101")));
        assertEquals(kept + 1, offline().size());
        QrLocalOfflineDbModel pending = offline().get(kept);
        // The new row holds status 1, the whole scanned code and the card id for a later upload.
        assertEquals(1, pending.getVerifyStatus());
        assertEquals(NK_ZHANG, pending.getOriginQrCode());
        assertEquals("NK-0001", pending.getQrCardId());
        tap(result, "返回首页");
        assertTrue(new File(pending.getDF_1()).exists());   // the photo stays with the record
    }

    @Test
    public void offlineRefusalsAndTheTimeoutSwitch() throws Exception {
        Activity main = logIn("gate01", "gate0101");
        System.setProperty("stubs.camera.image", picture(0x202020));
        System.setProperty("stubs.qrcode.offline", "true");
        int kept = offline().size();
        // A code past its time is refused offline while the timeout check is on.
        Activity expired = scan(main, NK_EXPIRED);
        assertEquals("二维码超时", desc(expired));
        String photo = ((ResultActivity) expired).getAppModel().getPicLocalUrl();
        tap(expired, "返回首页");
        assertFalse(new File(photo).exists());   // a refused code keeps no photo
        assertEquals("非法二维码", desc(scan(main, NK_WRONG_KEY)));
        assertEquals("景区不匹配", desc(scan(main, NK_OTHER_SPOT)));
        assertEquals("此卡种不支持离线验证", desc(scan(main, YY_WANG)));
        assertEquals("当前景区不支持此卡", desc(scan(main, CK_WU)));
        // None of the five refused scans added a row.
        assertEquals(kept, offline().size());

        // The tap toggles the switch and its label. The finally block toggles it back even if an
        // assertion fails, so later tests keep the check on.
        tap(main, "检测二维码超时");
        assertTrue(texts(main).contains("不检测 二维码超时"));
        try {
            assertEquals("离线验证成功,请入园", desc(scan(main, NK_EXPIRED)));
            assertEquals(kept + 1, offline().size());
        } finally {
            tap(main, "不检测 二维码超时");
        }
        assertTrue(texts(main).contains("检测二维码超时"));
    }

    @Test
    public void aPictureThatIsNotStoredCanBeTakenAgain() throws Exception {
        Activity main = logIn("gate01", "gate0101");
        System.setProperty("stubs.camera.image", picture(0x202020));
        File faces = new File(AppHelper.getFilePath(), "face");   // storage takes no picture: a file stands where their folder goes
        // Empties the face folder and removes it so that a plain file can take its place.
        for (File kept : faces.isDirectory() ? faces.listFiles() : new File[0]) {
            kept.delete();
        }
        faces.delete();
        // With a regular file where the folder goes, saving the photo fails.
        assertTrue(faces.createNewFile());
        System.setProperty("stubs.qrcode", NK_ZHANG);
        tap(main, "二维码");
        Activity face = next();
        tap(face, "拍照");
        assertEquals("图片存储错误，请重试", FaceEntryTest.status(face));
        // 重新验证 puts the face screen back in its take-photo state.
        tap(face, "重新验证");
        assertTrue(texts(face).toString(), texts(face).contains("拍照"));
        faces.delete();
    }
}
