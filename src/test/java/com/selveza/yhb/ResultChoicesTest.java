/*
 * Drives the result screen through two cases that need an operator's choice. In the first, a
 * reservation ticket is scanned outside its booked days, and the operator picks one of the listed
 * reservations and forces entry. In the second, a face photo matches two people, and the operator
 * either cancels or picks one tile. day() computes each expected reservation date from the current
 * day, so the checks fit the fixture's relative bookings on whatever day the test runs.
 * faceResult() builds the intent that starts a face check-in, and tiles() collects the face tiles
 * from the view tree.
 */
package com.selveza.yhb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.selveza.anhui.R;
import com.selveza.yhb.activities.ResultActivity;
import com.selveza.yhb.modles.ApplicationModel;
import com.selveza.yhb.widget.VerifyFaceImageView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The result screen's choices: a reservation to force the entry with, one of several matching faces. */
public class ResultChoicesTest extends AppTestBase {

    // data.json: 刘洋's reservation ticket, booked two days ago and in two days, none today
    static final String YY_LIU = "YY@YY-0003@1001@20250101@5004@4102444800@71b156fce70b2d9e45e436be69af3fb6e930e38aa21033d37217df91a5adbc45";

    @After
    public void clearDevices() {
        // Removes the code property after each test so that a code set during one test does not
        // reach the next.
        System.clearProperty("stubs.qrcode");
    }

    static String day(int fromToday) {
        // The 24L makes the product a long, so the millisecond offset cannot overflow an int;
        // day(2) adds 172,800,000 ms and formats the result as yyyy-MM-dd in the default time
        // zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + fromToday * 24L * 3600 * 1000));
    }

    @Test
    public void reservationProblemListsReservationsAndForcesTheChosenOne() {
        Activity main = logIn("gate01", "gate0101");
        Activity result = QrVerifyTest.scan(main, YY_LIU);
        assertEquals("不在预约时间内", QrVerifyTest.desc(result));
        List<String> shown = texts(result);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("请选择一个预约时间", day(-2) + " 09:00-12:00", "已过期",
                day(2) + " 13:00-17:00", "未到预约日期", "强制入园", "继续验证其他人")));
        ViewGroup list = result.findViewById(R.id.yuyue_container);
        // Row 1 starts checked. Tapping the later slot moves the check to row 2 and clears row 1,
        // so the rows behave as a single radio group.
        assertTrue(((RadioButton) list.getChildAt(1).findViewById(R.id.ra_botton)).isChecked());   // the default one

        tap(result, day(2) + " 13:00-17:00");
        assertFalse(((RadioButton) list.getChildAt(1).findViewById(R.id.ra_botton)).isChecked());
        assertTrue(((RadioButton) list.getChildAt(2).findViewById(R.id.ra_botton)).isChecked());
        tap(result, "强制入园");
        // Forcing entry does not act at once: it asks first, and only the positive button lets the
        // entry go ahead.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否允许此用户入园", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> QrVerifyTest.desc(result).equals("验证成功，请入园"));
        // The success screen shows the slot that was tapped, not the default one.
        assertTrue(texts(result).containsAll(Arrays.asList("用户预约时间：", day(2) + " 13:00-17:00", "刘洋")));
    }

    /** What the face screen hands on for a face check-in (its SDK's licence keeps it from capturing here). */
    static Intent faceResult(String photo) {
        ApplicationModel model = new ApplicationModel();
        // Only the type and the photo's local path are set, so the result screen has nothing but
        // the photo to identify the person by.
        model.setType(3);
        model.setPicLocalUrl(photo);
        return new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("BaseActivity.BASE_APPLICATION_MODEL", model);
    }

    /**
     * Walks the tree depth first and appends every VerifyFaceImageView to found, then returns that
     * same list. A tile's own children are not searched, so a tile nested inside another tile
     * would not be counted.
     */
    static List<VerifyFaceImageView> tiles(View view, List<VerifyFaceImageView> found) {
        if (view instanceof VerifyFaceImageView) {
            found.add((VerifyFaceImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tiles(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    @Test
    public void severalMatchingFacesArePickedOrCancelled() throws Exception {
        logIn("gate01", "gate0101");
        // 孙悦 and 孙欣 share a face colour in data.json
        String photo = QrVerifyTest.picture(0x2850DC);
        Activity result = launch(faceResult(photo));
        waitFor(() -> QrVerifyTest.desc(result).length() > 0);
        assertEquals("识别到多位相似人员，请选择", QrVerifyTest.desc(result));
        assertEquals(2, tiles(result.findViewById(R.id.ly_top_container), new ArrayList<>()).size());
        tap(result, "取消");
        assertTrue(result.isFinishing());
        // Cancelling finishes the screen and deletes the photo file it was given.
        assertFalse(new File(photo).exists());

        // A new photo is made because the first one was deleted on cancel.
        String photo2 = QrVerifyTest.picture(0x2850DC);
        Activity again = launch(faceResult(photo2));
        waitFor(() -> QrVerifyTest.desc(again).length() > 0);
        List<VerifyFaceImageView> faces = tiles(again.findViewById(R.id.ly_top_container), new ArrayList<>());
        assertTrue(texts(again).contains("相似度:100%"));
        // The tile order is not relied on: the tile whose face id matches is taken, and otherwise
        // the other one.
        VerifyFaceImageView xin = faces.get(0).getFaceId().equals("420106199304187904") ? faces.get(0) : faces.get(1);
        xin.performClick();
        // Clicking a tile shows its choose mark, which is what confirmation then acts on.
        assertEquals(View.VISIBLE, xin.findViewById(R.id.choose).getVisibility());
        tap(again, "确认入园");
        waitFor(() -> QrVerifyTest.desc(again).equals("验证成功，请入园"));
        assertTrue(texts(again).contains("孙欣"));
        assertFalse(new File(photo2).exists());
    }
}
