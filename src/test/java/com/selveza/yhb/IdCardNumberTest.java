/*
 * Robolectric tests of the ID card entry: typing a number on the screen's keypad, choosing among
 * related cards, and the face photo and result that follow. They also cover the number rules of
 * CommonUtils.IDCardValidate, the OCR screen on a model without a reader, and the checks the home
 * button makes before opening the screen. The static helpers chain together: idCardScreen logs in
 * and opens the screen for a model, typeNumber fills it, press picks a row, and photoAndResult
 * takes the face photo and returns the result screen. photoAndResult sets the camera image
 * property, which clear removes after each test.
 */
package com.selveza.yhb;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.selveza.anhui.R;
import com.selveza.yhb.activities.IdcardByYingjianActivity;
import com.selveza.yhb.activities.LoginActivityV2;
import com.selveza.yhb.activities.OcrIdcardActivity;
import com.selveza.yhb.utils.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IdCardNumberTest extends AppTestBase {

    /**
     * Indexed by digit value, so KEYS[c - '0'] maps '0' to '9' to their key ids.
     */
    private static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
            R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};

    @After
    public void clear() {
        System.clearProperty("stubs.camera.image");
    }

    /** Taps the view with this text, or the row that takes the tap. */
    static void press(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " is not on the screen: " + texts(activity), view);
        // Climbs from the matched text to the first ancestor with a click listener, so a label
        // inside a clickable row taps the row; some ancestor must have one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** Picks the first cell and types on the on-screen keyboard; '-' is the delete key. */
    static void typeNumber(Activity screen, String keys) {
        tap(((ViewGroup) screen.findViewById(R.id.idcard_InputView)).getChildAt(0));
        for (char c : keys.toCharArray()) {
            // Only digits, upper-case X and '-' are allowed, since any other character indexes
            // past KEYS.
            screen.findViewById(c == 'X' ? R.id.key_x : c == '-' ? R.id.key_d : KEYS[c - '0']).performClick();
        }
        // The clicks run without idling between them; one idle at the end runs what they queued.
        idle();
    }

    /** The face screen's manual photo; the result screen once it shows a result. */
    static Activity photoAndResult(Activity face) throws Exception {
        File picture = File.createTempFile("face", ".png");
        // A black 64x64 PNG is written to a temp file and handed to the camera through the
        // property before the photo button is tapped.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", picture);
        System.setProperty("stubs.camera.image", picture.getPath());
        tap(face, "拍照");
        // The face screen finishes on its own after the photo; the result screen is returned only
        // once it shows more than three texts.
        waitFor(face::isFinishing);
        Activity result = next();
        waitFor(() -> texts(result).size() > 3);
        return result;
    }

    static Activity idCardScreen(String model) {
        // The model is set before logging in; here it decides which screen opens: N7000R gives
        // number entry and SM-G9910 the OCR screen.
        IdCardReadersTest.device(model);
        Activity main = logIn("gate01", "gate0101");
        tap(main.findViewById(R.id.linearLayout_idcard));
        return next();
    }

    @Test
    public void typedNumberWithRelatedCardsEntersThePersonChosen() throws Exception {
        Activity screen = idCardScreen("N7000R");
        typeNumber(screen, "330106199509045676");
        tap(screen, "提交");
        waitFor(screen::isFinishing);
        Activity choose = next();
        // The order is checked exactly: the card type, each name followed by its relation, then
        // the page's fixed texts.
        assertEquals("[年卡, 赵磊, 本人, 赵小磊, 子女, 常见问题, 请选择入园用户]", texts(choose).toString());
        press(choose, "赵小磊");
        // Choosing a person leads to the face screen, whose photo gives the result for that
        // person.
        Activity result = photoAndResult(next());
        assertTrue(texts(result).toString(), texts(result).containsAll(Arrays.asList("验证成功，请入园", "年卡", "赵小磊")));
    }

    @Test
    public void emptyAndInvalidNumbersAreCaughtAndAnUnknownOneGetsTheServersMessage() throws Exception {
        Activity screen = idCardScreen("N7000R");
        tap(screen, "提交");
        // An empty number is refused with a toast, before any check dialog.
        assertEquals("身份证号码不能为空", ShadowToast.getTextOfLatestToast());
        // 11010119850312123X, X deleted, 8: the check digit should be 9
        typeNumber(screen, "11010119850312123X-8");
        // The typed number is 110101198503121238; the weighted sum of its first 17 digits is 168,
        // and 168 mod 11 = 3, which maps to check digit 9, not 8.
        tap(screen, "提交");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("程序检测到当前身份证号码不合法，是否返回查看", shadowOf(dialog).getMessage().toString());
        // The positive button goes back to the number: the dialog closes and the screen stays.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing() || screen.isFinishing());
        tap(screen, "提交");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("继续验证", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The negative button carries on with the invalid number to the face photo, and the server
        // then finds no valid card.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(screen::isFinishing);
        Activity result = photoAndResult(next());
        assertTrue(texts(result).toString(), texts(result).contains("未查询到有效卡"));
    }

    @Test
    public void idCardValidateChecksLengthDateAndCheckDigit() {
        assertNull(CommonUtils.IDCardValidate("110101198503121239"));
        // For 31010419900708234x the weighted sum is 255, and 255 mod 11 = 2 maps to X, so a
        // lower-case x is accepted.
        assertNull(CommonUtils.IDCardValidate("31010419900708234x"));
        assertEquals("身份证号码长度应该为18位", CommonUtils.IDCardValidate("11010119850312123"));
        // Sixteen digits and two spaces make 18 characters, so the length rule passes and the
        // digit rule fails.
        assertEquals("身份证号码除最后一位外都应为数字", CommonUtils.IDCardValidate("1101011985031212  "));
        // February 30, a birth year of 2999 and one of 1899 are all rejected as invalid dates.
        assertEquals("身份证出生日期无效", CommonUtils.IDCardValidate("110101198502301234"));
        assertEquals("身份证出生日期无效", CommonUtils.IDCardValidate("110101299901011234"));
        assertEquals("身份证出生日期无效", CommonUtils.IDCardValidate("110101189912311234"));
        assertEquals("身份证校验码错误", CommonUtils.IDCardValidate("110101198503121238"));
        // The same number with 1 in place of the expected X fails the check digit.
        assertEquals("身份证校验码错误", CommonUtils.IDCardValidate("310104199007082341"));
    }

    @Test
    public void withoutAReaderTheOcrScreenCannotScanAndCloses() {
        Activity ocr = idCardScreen("SM-G9910");
        assertTrue(ocr instanceof OcrIdcardActivity);
        // The only way out is this notice; tapping it finishes the screen.
        tap(ocr, "身份证识别不可用，点击返回");
        assertTrue(ocr.isFinishing());
    }

    @Test
    public void idCardButtonWantsLoginPermissionsAndNetwork() {
        ShadowBuild.setModel("P6");
        Activity main = acceptAgreement();
        View button = main.findViewById(R.id.linearLayout_idcard);
        tap(button);
        String started = started();
        // Before login the button opens the login screen and no ID card screen.
        assertTrue(started, started.contains(LoginActivityV2.class.getName()) && !started.contains("Idcard"));
        // The login screen is launched directly, because a started intent is only recorded and not
        // run.
        Activity login = launch(new Intent(main, LoginActivityV2.class));
        type(login, R.id.login_name, "gate01");
        type(login, R.id.login_pwd, "gate0101");
        tap(login, "登录");
        waitFor(login::isFinishing);
        // Discards the screens started by the login, so later checks see only the button's.
        started();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        tap(button);
        assertEquals("", started());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The broadcast lets whatever watches connectivity see the change before the tap.
        main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle();
        tap(button);
        assertEquals("", started());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle();
        tap(button);
        // With login, camera permission and network all in place, the button opens
        // IdcardByYingjianActivity; the trailing space comes from started().
        assertEquals(IdcardByYingjianActivity.class.getName() + " ", started());
    }

    /** The screens started since the last look. */
    private static String started() {
        idle();
        StringBuilder started = new StringBuilder();
        // Drains the queue of started intents, appending each class name and a space, and gives an
        // empty string when none were started.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.append(i.getComponent().getClassName()).append(' ');
        }
        return started.toString();
    }
}
