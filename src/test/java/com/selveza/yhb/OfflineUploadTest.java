/*
 * Tests the offline check-in records. A scan with the offline stub switched on stores a row with
 * verify status 1; the upload service sends rows of one type to AppServer, marks refused ones,
 * tries each photo at most three times, and leaves rows pending when the server can't be reached.
 * Started services are only recorded, so startedUpload and drainServices pop them from the queue,
 * and run builds the service from an intent as Android would. The stub settings are system
 * properties, cleared after each test.
 */
package com.selveza.yhb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.selveza.anhui.R;
import com.selveza.yhb.activities.UnUploadActivity;
import com.selveza.yhb.database.DatabaseManager;
import com.selveza.yhb.db.models.QrLocalOfflineDbModel;
import com.selveza.yhb.db.models.QrLocalOfflineDbModelDao;
import com.selveza.yhb.services.UpLoadLocalOfflineDatasService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.selveza.yhb.DataCentreTest.card;
import static com.selveza.yhb.DataCentreTest.press;
import static com.selveza.yhb.DataCentreTest.showTab;
import static org.robolectric.Shadows.shadowOf;

/** Offline records: the pending list and its upload by type, the upload service on its timer and its rules. */
public class OfflineUploadTest extends AppTestBase {

    /** 张伟's annual card (年卡): taken offline, and its entry needs a photo. */
    static final String NK = "NK@NK-0001@1001@20250101@@4102444800@fdbd7df6e8de180c533c9b50cf7ea0686b0fe15a6925db2bbe7e0470b2182f96";
    /**
     * The code for rows of type SP, which an NK upload must leave alone.
     */
    static final String SP = "SP@SP-0004@1001@20250101@@4102444800@302b0996fb3190067542da7a0ba8ca9a28eddb5e144a985935c1cd69c82862ea";

    @After
    public void clearSettings() {
        System.clearProperty("stubs.qrcode");
        System.clearProperty("stubs.qrcode.offline");
        System.clearProperty("stubs.camera.image");
    }

    @Test
    public void pendingRecordsAreListedByTypeAndDayAndUploadedOnDemand() throws Exception {
        Activity main = logIn("gate01", "gate0101");
        scanOffline(main);
        showTab(main, 1);
        // One row waits, so the wait counter shows 1.
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_qrs_wait_verify_size)).getText().toString());

        main.findViewById(R.id.tv_qrs_wait_verify_container).performClick();
        Activity pending = next();
        assertTrue(pending instanceof UnUploadActivity);
        assertTrue(texts(pending).toString(), texts(pending).toString().startsWith("[年卡, 1条, 上传, 预约票, 0条, 上传"));
        press(pending, "年卡");   // the day of the record, from its code
        assertTrue(texts(pending).toString(), texts(pending).toString().startsWith("[年卡, 1条, 上传, 20250101, 1条, 预约票"));

        // offline: the app's toast, and nothing is uploaded
        ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // Removing the active network takes the device offline; the online info is kept to restore
        // it later.
        shadowOf(net).setActiveNetworkInfo(null);
        // Starts recorded so far are discarded before the press.
        drainServices();
        press(pending, "上传");
        assertEquals("请检查设备网络", ShadowToast.getTextOfLatestToast());
        // The upload started next runs while offline, and the row must still be pending
        // afterwards.
        run(startedUpload());
        settle();
        assertEquals(1, pending().size());

        shadowOf(net).setActiveNetworkInfo(online);
        press(pending, "上传");
        assertEquals("开始上传数据，请稍后", ShadowToast.getTextOfLatestToast());
        Intent upload = startedUpload();
        // The press starts the upload for this type only.
        assertEquals("NK", upload.getStringExtra("TYPE"));
        run(upload);
        waitFor(() -> texts(pending).toString().startsWith("[年卡, 0条, 上传"));
        // The main screen's annual-card counts now show one entry, none online and one offline.
        waitFor(() -> texts(main).contains("离线验证：") && card(main, "年卡").equals("今日入园：1 在线验证：0 离线验证：1"));
        // With nothing pending the counter is hidden.
        assertFalse(main.findViewById(R.id.tv_qrs_wait_verify_size).isShown());
    }

    @Test
    public void theUploadRunsEveryTenSecondsShowsItsStateAndSendsThePhoto() throws Exception {
        Activity first = logIn("gate01", "gate0101");
        scanOffline(first);
        // The row's object is kept to check the fields the upload writes.
        QrLocalOfflineDbModel row = pending().get(0);
        // the main screen comes to the front again: the upload starts at once, then every 10 s
        drainServices();
        launchApp();
        Activity main = next();
        // The upload started when the screen comes back is marked AUTO.
        Intent upload = startedUpload();
        assertTrue(upload.hasExtra("AUTO"));
        drainServices();
        // Ten seconds on the main looper's clock start the next AUTO run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(startedUpload().hasExtra("AUTO"));

        showTab(main, 1);
        TextView state = main.findViewById(R.id.tv_qrs_wait_verify_desc);
        synchronized (AppServer.class) {   // the server holds its answer while the screen is looked at
            // The run starts inside the lock, so the uploading text is caught before the server's
            // answer arrives; leaving the block lets the answer through.
            run(upload);
            waitFor(() -> "正在上传离线数据...".contentEquals(state.getText()));
        }
        waitFor(() -> "待上传数据".contentEquals(state.getText()) && !main.findViewById(R.id.tv_qrs_wait_verify_size).isShown());
        waitFor(() -> texts(main).contains("离线验证：") && card(main, "年卡").equals("今日入园：1 在线验证：0 离线验证：1"));
        // Status 0 after the upload; the face key in DF_4 begins with fk, and the photo file is
        // still there for the next run.
        assertEquals(0, row.getVerifyStatus());
        assertTrue(row.getDF_4().startsWith("fk"));   // the server wants the photo
        assertTrue(new File(row.getDF_1()).exists());

        // the next run sends the photo, then deletes it
        drainServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        run(startedUpload());
        waitFor(() -> !new File(row.getDF_1()).exists());
        // Sending the photo clears the face key to an empty string.
        assertEquals("", row.getDF_4());
    }

    @Test
    public void refusedRowsKeepTheReasonOtherTypesWaitAndAPhotoIsTriedThreeTimes() throws Exception {
        logIn("gate01", "gate0101");
        QrLocalOfflineDbModelDao dao = DatabaseManager.getInstance().getDaoSession().getQrLocalOfflineDbModelDao();
        QrLocalOfflineDbModel otherSpot = row("NK", NK, "TK-OTHER", 1);   // taken under another scenic spot
        // Same tour key as the photo row but type SP, so the NK runs pass it over.
        QrLocalOfflineDbModel otherType = row("SP", SP, "TK-QF-0001", 1);
        QrLocalOfflineDbModel photo = row("NK", NK, "TK-QF-0001", 0);      // uploaded; the server refuses its face key
        photo.setDF_1(image());
        photo.setDF_4("fk-unknown");
        dao.insert(otherSpot);
        dao.insert(otherType);
        dao.insert(photo);

        Intent nk = new Intent(RuntimeEnvironment.getApplication(), UpLoadLocalOfflineDatasService.class).putExtra("TYPE", "NK");
        run(nk);
        // The first NK run refuses the other-spot row with status -1 and a reason, and makes the
        // first photo try, counted in DF_5.
        waitFor(() -> otherSpot.getVerifyStatus() == -1 && "1".equals(photo.getDF_5()));
        assertEquals("景区不匹配", otherSpot.getUploadErrorReson());
        assertEquals(1, otherType.getVerifyStatus());
        // Each further run adds one try, up to 3.
        run(nk);
        waitFor(() -> "2".equals(photo.getDF_5()));
        run(nk);
        waitFor(() -> "3".equals(photo.getDF_5()));
        run(nk);
        settle();
        assertEquals("3", photo.getDF_5());   // no fourth try
        // After three failed tries both the file and the face key are kept.
        assertTrue(new File(photo.getDF_1()).exists());
        assertEquals("fk-unknown", photo.getDF_4());

        // the server can't be reached: the row stays pending for the next run
        AppServer.stop();
        run(new Intent(RuntimeEnvironment.getApplication(), UpLoadLocalOfflineDatasService.class).putExtra("TYPE", "SP"));
        settle();
        // With the server stopped the SP row keeps status 1 and gets no error reason.
        assertEquals(1, otherType.getVerifyStatus());
        assertEquals(null, otherType.getUploadErrorReson());
    }

    @Test
    public void aRecordWithoutItsArrivalTimeHoldsUpNoLaterRecord() throws Exception {
        logIn("gate01", "gate0101");
        QrLocalOfflineDbModelDao dao = DatabaseManager.getInstance().getDaoSession().getQrLocalOfflineDbModelDao();
        QrLocalOfflineDbModel noTime = row("NK", NK, "TK-QF-0001", 1);
        // An empty arrival time; the row inserted after it must still be handled.
        noTime.setComingtime("");
        QrLocalOfflineDbModel later = row("NK", NK, "TK-OTHER", 1);
        dao.insert(noTime);
        dao.insert(later);

        run(new Intent(RuntimeEnvironment.getApplication(), UpLoadLocalOfflineDatasService.class).putExtra("TYPE", "NK"));
        waitFor(() -> later.getVerifyStatus() == -1);
        assertEquals("景区不匹配", later.getUploadErrorReson());
        // The row without its time is left pending.
        assertEquals(1, noTime.getVerifyStatus());
    }

    @Test
    public void aPhotoWhoseFileIsGoneHoldsUpNoLaterPhoto() throws Exception {
        logIn("gate01", "gate0101");
        QrLocalOfflineDbModelDao dao = DatabaseManager.getInstance().getDaoSession().getQrLocalOfflineDbModelDao();
        QrLocalOfflineDbModel gone = row("NK", NK, "TK-QF-0001", 0);
        gone.setDF_1(image());
        gone.setDF_4("fk-gone");
        // The first photo's file is deleted before the upload, leaving only its path in DF_1.
        new File(gone.getDF_1()).delete();
        QrLocalOfflineDbModel photo = row("NK", NK, "TK-QF-0001", 0);
        photo.setDF_1(image());
        photo.setDF_4("fk-unknown");
        dao.insert(gone);
        dao.insert(photo);

        run(new Intent(RuntimeEnvironment.getApplication(), UpLoadLocalOfflineDatasService.class).putExtra("TYPE", "NK"));
        // The second photo still gets its first try.
        waitFor(() -> "1".equals(photo.getDF_5()));
    }

    // ---------------------------------------------------------------- helpers

    /** The home tab's QR button with the scanner's offline switch on: photo, then the offline result. */
    private static void scanOffline(Activity main) throws Exception {
        // The camera image, the scanned code and the offline switch are set before the QR button
        // is pressed.
        System.setProperty("stubs.camera.image", image());
        System.setProperty("stubs.qrcode", NK);
        System.setProperty("stubs.qrcode.offline", "true");
        press(main, "二维码");
        Activity face = next();
        // Taking the photo moves to the result screen, which must report the offline success.
        tap(face, "拍照");
        Activity result = next();
        waitFor(() -> texts(result).contains("离线验证成功,请入园"));
        assertEquals(1, pending().size());
    }

    private static java.util.List<QrLocalOfflineDbModel> pending() {
        // Pending rows are those with verify status 1.
        return DatabaseManager.getInstance().getDaoSession().getQrLocalOfflineDbModelDao().queryBuilder()
                .where(QrLocalOfflineDbModelDao.Properties.VerifyStatus.eq(1)).list();
    }

    private static QrLocalOfflineDbModel row(String type, String code, String tourKey, int status) {
        QrLocalOfflineDbModel row = new QrLocalOfflineDbModel();
        row.setQrCardType(type);
        row.setOriginQrCode(code);
        row.setComingdate("20250101");
        // Arrival time is now in epoch seconds; DF_3 holds the tour key, and rows with TK-OTHER
        // are the ones the server refuses for the wrong spot in the tests above.
        row.setComingtime(String.valueOf(System.currentTimeMillis() / 1000));
        row.setDF_2("1001");
        row.setDF_3(tourKey);
        // Status 1 is pending and 0 already uploaded, as the tests use them.
        row.setVerifyStatus(status);
        return row;
    }

    private static String image() throws Exception {
        File file = File.createTempFile("face", ".png");
        // A 64 by 64 black PNG in a new temp file; its path goes into DF_1 or the camera stub.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    /** Runs an upload the app started, as Android runs an IntentService: create, then the start command. */
    private static void run(Intent intent) {
        // The service gets one start command with flags 0 and start id 1; idle then runs the
        // main-thread work the run posted.
        Robolectric.buildService(UpLoadLocalOfflineDatasService.class, intent).create().startCommand(0, 1);
        idle();
    }

    private static Intent startedUpload() {
        Intent intent;
        do {
            // Skips other services' starts until the upload service's; the assertion fails when
            // the queue runs out first.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("no upload was started", intent);
        } while (!intent.getComponent().getClassName().equals(UpLoadLocalOfflineDatasService.class.getName()));
        return intent;
    }

    private static void drainServices() {
        // Pops every recorded service start, with idle between pops, so later checks see only new
        // starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            idle();
        }
    }

    /** About a second for the app and the server, where nothing is to be seen changing. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of idle and a 50 ms sleep, about a second, for checks where no change is
        // awaited.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
    }
}
