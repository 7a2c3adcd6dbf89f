/*
 * Drives the result screen's payment flow: each test logs in and reaches a result screen that asks
 * for payment, then cancels, pays online through a QR code that the server marks paid, or confirms
 * cash in a dialog. The Screens rule records every activity created during a test. After the test
 * it destroys those still alive and clears the system properties that tests set for the scanner
 * and camera. Helpers find a showing dialog by type, decode the QR bitmap drawn on the pay screen,
 * run the main looper for a span of real time, and gather a dialog's texts.
 */
package com.selveza.yhb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.selveza.anhui.R;
import com.selveza.yhb.activities.AccountBookActivity;
import com.selveza.yhb.activities.ResultActivity;
import com.selveza.yhb.config.AppHelper;
import com.selveza.yhb.widget.OfflineAccountDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payment at the result screen: a visitor whose card (陈静's 散客票) costs 60.00 元 per entry. */
public class PaymentTest extends AppTestBase {

    /**
     * Typed one character at a time on the ID card screen, where each character c resolves to the
     * key view whose id is named key_ followed by c.
     */
    static final String ID_NUMBER = "320102198802264569";
    /**
     * Value that paymentNeeded puts in the stubs.qrcode property; scanning it leads to the result
     * screen asking for payment.
     */
    static final String SP_CODE = "SP@SP-0004@1001@20250101@@4102444800@302b0996fb3190067542da7a0ba8ca9a28eddb5e144a985935c1cd69c82862ea";

    /**
     * As a JUnit rule, its before and after run around every test of this class.
     */
    @Rule
    public final Screens screens = new Screens();

    /** Destroys the screens a test opened, as Android does with finished ones, so that none polls or listens on in the next test. */
    static class Screens extends ExternalResource implements Application.ActivityLifecycleCallbacks {
        /**
         * Activities created since before() and not yet destroyed; the lifecycle callbacks below
         * add to it and remove from it.
         */
        private final List<Activity> created = new ArrayList<>();

        @Override protected void before() { RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(this); }
        @Override protected void after() {
            // Cleared so that a later test does not scan or photograph with this test's values.
            System.clearProperty("stubs.qrcode");
            System.clearProperty("stubs.camera.image");
            // Iterates over a copy because callActivityOnDestroy fires onActivityDestroyed, which
            // removes from created; walking the list itself would throw
            // ConcurrentModificationException.
            for (Activity activity : new ArrayList<>(created)) {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
            }
            // Unregistered only after the loop, so the destroy callbacks above still reach this
            // rule and keep created in step.
            RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
        @Override public void onActivityCreated(Activity activity, Bundle state) { created.add(activity); }
        @Override public void onActivityDestroyed(Activity activity) { created.remove(activity); }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
    }

    /** Scans 陈静's QR code from the logged-in home screen; returns the result screen asking for payment. */
    static Activity paymentNeeded(Activity main) {
        // Set before the tap so that the scan the tap starts reads SP_CODE.
        System.setProperty("stubs.qrcode", SP_CODE);
        tap(main, "二维码");
        Activity result = next();
        // The result screen fills in asynchronously; waiting for the online-payment button means
        // all three choices exist when the caller gets the screen.
        waitFor(() -> texts(result).contains("线上收款"));
        return result;
    }

    /**
     * Returns the first dialog of the given type that is still showing, or null if none is.
     * Dismissed dialogs stay in ShadowDialog's list, and the isShowing check skips them.
     */
    static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Copies the drawable's ARGB pixels row by row with the width as stride, then hands them to
     * ZXing through a luminance source and a hybrid binarizer. A decode that finds no code throws,
     * and the exception propagates to the test.
     */
    static String decodeQr(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // One int per pixel: a 300 by 300 bitmap needs 90000 entries.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** Lets the screen work for a while (its timers and polls run). */
    static void pass(long millis) {
        // Calls idle() repeatedly until the given span of wall-clock time has passed, so delayed
        // work that comes due in that span gets to run.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
        }
    }

    @Test
    public void paymentNeededShowsTheAmountAndThreeChoicesAndCancelDeletesThePhoto() throws Exception {
        Activity main = logIn("gate01", "gate0101");
        tap(main, "身份证");
        Activity idScreen = next();
        ViewGroup cells = idScreen.findViewById(R.id.idcardInputView);
        // The first cell is clicked before any key, so input starts at position zero.
        cells.getChildAt(0).performClick();
        for (char c : ID_NUMBER.toCharArray()) {
            idScreen.findViewById(idScreen.getResources().getIdentifier("key_" + c, "id", idScreen.getPackageName())).performClick();
        }
        tap(idScreen, "提交");
        waitFor(idScreen::isFinishing);
        Activity face = next();
        // A blank 64 by 64 RGB image, black since every pixel starts at zero. Its path goes into
        // stubs.camera.image, so the photo taken at 拍照 is this file.
        File picture = File.createTempFile("face", ".png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", picture);
        System.setProperty("stubs.camera.image", picture.getPath());
        tap(face, "拍照");
        waitFor(face::isFinishing);
        Activity result = next();
        waitFor(() -> texts(result).contains("线上收款"));
        assertTrue(texts(result).toString(), texts(result).containsAll(Arrays.asList(
                "需支付60.00元后入园", "散客票", "陈静", "取消", "线上收款", "线下收款")));
        // Before payment the result screen offers no 继续.
        assertFalse(texts(result).contains("继续"));
        // The photo the result screen holds; cancelling must delete it.
        File photo = new File(((ResultActivity) result).getAppModel().getPicLocalUrl());
        assertTrue(photo.exists());

        tap(result, "取消");
        assertTrue(result.isFinishing());
        assertFalse(photo.exists());
    }

    @Test
    public void payOnlineByQrCode() throws Exception {
        Activity result = paymentNeeded(logIn("gate01", "gate0101"));
        tap(result, "线上收款");
        Activity pay = next();
        waitFor(() -> pay.findViewById(R.id.ig_account_qr_code).isShown());
        // The newest order the server created. The QR text must be the pay URL followed by this
        // number.
        String order = AppServer.lastOrderNo();
        assertEquals("http://127.0.0.1:7001/pay/" + order, decodeQr(pay.findViewById(R.id.ig_account_qr_code)));
        assertTrue(texts(pay).toString(), texts(pay).containsAll(Arrays.asList("支付金额:60.0元", "请游客扫码支付", "账本")));
        tap(pay, "账本");
        // getNextStartedActivity consumes the recorded intent, so the later peek sees only
        // activities started after this.
        assertEquals(AccountBookActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // unpaid: the screen keeps polling and stays
        pass(4500);
        // 4.5 seconds of polling against an unpaid order leave the pay screen open.
        assertFalse(pay.isFinishing());
        // peek leaves the queue as it is and returns null because nothing new was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Once the order is paid, the next poll finishes the pay screen and opens the success
        // screen.
        AppServer.markPaid(order);
        waitFor(pay::isFinishing);
        Activity paid = next();
        assertTrue(texts(paid).toString(), texts(paid).containsAll(Arrays.asList("支付成功", "60.0元")));
        tap(paid, "确定");
        assertTrue(paid.isFinishing());
        // After the success screen is confirmed, the result screen switches to its admitted state.
        waitFor(() -> texts(result).contains("支付成功，请入园"));
        assertTrue(texts(result).toString(), texts(result).containsAll(Arrays.asList("陈静", "返回首页", "继续")));
    }

    @Test
    public void theQrScreenOffersARetryWhenTheOrderFailsAndAsksBeforeClosing() throws Exception {
        Activity result = paymentNeeded(logIn("gate01", "gate0101"));
        // Kept so that it can be restored before the retry.
        String payUrl = AppHelper.commonUrl;
        AppHelper.commonUrl = "http://127.0.0.1:7002/"; // the pay server cannot be reached
        tap(result, "线上收款");
        Activity pay = next();
        waitFor(() -> texts(pay).contains("请求支付二维码失败，请退出重试！"));
        assertFalse(pay.findViewById(R.id.ig_account_qr_code).isShown());

        // Restored before the error text is tapped, so the retry that the tap triggers reaches the
        // working server.
        AppHelper.commonUrl = payUrl;
        tap(pay, "请求支付二维码失败，请退出重试！");
        waitFor(() -> pay.findViewById(R.id.ig_account_qr_code).isShown());
        assertFalse(texts(pay).contains("请求支付二维码失败，请退出重试！"));

        Toolbar toolbar = pay.findViewById(R.id.toolbar);
        View arrow = null;
        // The navigation arrow is found as the toolbar's ImageButton child; if there are several,
        // the last one wins.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                arrow = toolbar.getChildAt(i);
            }
        }
        arrow.performClick();
        // The arrow asks before closing: the negative button keeps the pay screen, and the
        // positive one finishes it.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("关闭支付前，请务必通知游客，停止二维码支付！！！", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle lets the dismissal run before the assertions check it.
        idle();
        assertFalse(ask.isShowing());
        assertFalse(pay.isFinishing());
        arrow.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payOfflineInCash() {
        Activity result = paymentNeeded(logIn("gate01", "gate0101"));
        // Recorded so that the assertion after cancelling can show no new order was created.
        String lastOrder = AppServer.lastOrderNo();
        tap(result, "线下收款");
        Dialog confirm = shown(OfflineAccountDialog.class);
        assertTrue(texts2(confirm).toString(), texts2(confirm).containsAll(Arrays.asList("线下收款金额：", "60.0元", "取消", "确认已收款")));
        // find searches the dialog's decor view for the view that holds the text.
        find(confirm.getWindow().getDecorView(), "取消").performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertEquals(lastOrder, AppServer.lastOrderNo());

        tap(result, "线下收款");
        // Confirming that the cash was received marks the visitor as paid without the online flow.
        find(shown(OfflineAccountDialog.class).getWindow().getDecorView(), "确认已收款").performClick();
        waitFor(() -> texts(result).contains("支付成功，请入园"));
        assertTrue(texts(result).toString(), texts(result).containsAll(Arrays.asList("陈静", "返回首页", "继续")));
    }

    /**
     * Gathers the non-empty texts of a dialog's views, depth-first in child order, starting from
     * its window's decor view.
     */
    static java.util.List<String> texts2(Dialog dialog) {
        java.util.List<String> list = new java.util.ArrayList<>();
        collect2(dialog.getWindow().getDecorView(), list);
        return list;
    }

    static void collect2(View view, java.util.List<String> list) {
        // Any TextView subclass counts, so buttons' labels are included; views with empty text are
        // skipped.
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            list.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect2(((ViewGroup) view).getChildAt(i), list);
            }
        }
    }
}
