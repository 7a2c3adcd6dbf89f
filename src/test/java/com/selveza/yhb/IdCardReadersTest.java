/*
 * Drives the ID-card reader screens under Robolectric, one device model at a time, and checks that
 * a read card leads on to the face screen with its number. Helpers set the model and IMEI, log in,
 * switch NFC on and open the reader screen from the home tab. placeCard writes the card's fields
 * to a properties file and points the system property stubs.idcard at it, and clear() removes that
 * property after each test. A card is offered by an ACTION_TECH_DISCOVERED intent, by the NFC
 * adapter's dispatchTagDiscovered, or not at all where the screen reads by itself. The last two
 * tests call the USB reader fragment's decoding, parsing and hasRead directly.
 */
package com.selveza.yhb;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveza.anhui.R;
import com.selveza.yhb.activities.IdcardByYingjianActivity;
import com.selveza.yhb.activities.XMGIdCardActivity;
import com.selveza.yhb.activities.XMGIdCardRuanjieActivity;
import com.selveza.yhb.face_detect.FaceDetectActivity;
import com.selveza.yhb.fragments.IdcardP6_600AFragment;
import com.selveza.yhb.fragments.IdcardXmgYjFragment;
import com.selveza.yhb.modles.ApplicationModel;
import com.selveza.yhb.modles.IdCardMsg;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IdCardReadersTest extends AppTestBase {

    /**
     * The 18-digit number given to the card in most tests; assertFaceScreenFor compares the face
     * screen's number with it.
     */
    static final String ZHANG_WEI = "110101198503121239";

    @After
    public void clear() {
        // Runs after each test, so a card placed in one test is no longer set when the next
        // begins.
        System.clearProperty("stubs.idcard");
    }

    /** Lays the card of 张伟 (with this number) on the reader. */
    static void placeCard(String id) throws Exception {
        // Nation code 01 is the code the older screens' assertions expect to be shown as 汉族 or 汉.
        placeCard(id, "01");
    }

    /** The same card with this nation code. */
    static void placeCard(String id, String nation) throws Exception {
        // The photo is 102 wide and 126 high; assertPhotoShown checks the shown bitmap against
        // that height of 126.
        File photo = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(102, 126, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Written as UTF-8 so the Chinese fields keep their characters; dates are eight digits,
        // which the older USB screen shows again with dashes.
        File f = File.createTempFile("card", ".properties");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8)) {
            w.write("name=张伟\nsex=1\nnation=" + nation + "\nbirth=19850312\naddress=北京市东城区景山前街4号\nid=" + id
                    + "\nauthority=北京市公安局东城分局\nstart=20150301\nend=20350301\nphoto=" + photo.getPath() + "\n");
        }
        System.setProperty("stubs.idcard", f.getPath());
    }

    /** An NFC-B tag in the field, answering 90 00 to every command. */
    static Tag nfcTag() {
        // NfcB reads its application data and protocol info from these two extras, so the tag
        // carries them (4 and 3 zero bytes) for the NFC-B technology to be taken from it.
        Bundle extras = new Bundle();
        extras.putByteArray("appdata", new byte[4]);
        extras.putByteArray("protinfo", new byte[3]);
        // The proxy stands in for the NFC service: transceive returns result code 0 with the
        // status bytes 90 00, methods returning boolean give true, those returning int give 0, and
        // all others give null.
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class},
                (proxy, method, args) -> method.getName().equals("transceive") ? new TransceiveResult(0, new byte[]{(byte) 0x90, 0})
                        : method.getReturnType() == boolean.class ? true : method.getReturnType() == int.class ? 0 : null);
        // Tag with id 1 2 3 4, NFC-B as its only technology with the extras above, and service
        // handle 1.
        Tag tag = new Tag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.NFC_B}, new Bundle[]{extras}, 1, 0L, service);
        // The tag counts as already connected to NFC-B before any code connects to it.
        tag.setConnectedTechnology(TagTechnology.NFC_B);
        return tag;
    }

    /** The device: its model and its IMEI (the N7000R and ax6737 name themselves by it). */
    static void device(String model) {
        ShadowBuild.setModel(model);
        ShadowTelephonyManager phone = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        // The device id for slot 1 and the IMEI for slot 0 get the same 15 digits, so either
        // TelephonyManager call yields one number.
        phone.setDeviceId(1, "865432109876543");
        phone.setImei(0, "865432109876543");
    }

    /** Logged in on a device of this model, the home tab's ID-card button pressed: the reader screen. */
    static ActivityController<IdcardByYingjianActivity> readerScreen(String model) {
        // The model goes in before login and before the screen is built, and NFC is switched on
        // before the tap, so the adapter is there when the reader screen starts.
        device(model);
        Activity main = logIn("gate01", "gate0101");
        enableNfc();
        tap(main.findViewById(R.id.linearLayout_idcard));
        // Robolectric records the start instead of launching it; the recorded intent is popped
        // from the queue and the screen built from it, and setup takes it through create, start
        // and resume.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<IdcardByYingjianActivity> screen = Robolectric.buildActivity(IdcardByYingjianActivity.class, intent).setup();
        // Lets work the screen posted during setup run before a test places a card.
        idle();
        return screen;
    }

    static void enableNfc() {
        // getDefaultAdapter returns null on a device without the NFC feature, so the feature is
        // declared before the adapter is fetched and enabled.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
    }

    /** An older reader screen, started by intent as the ID-card button starts the reader screens. */
    static <T extends Activity> ActivityController<T> olderScreen(Class<T> screen) {
        logIn("gate01", "gate0101");
        enableNfc();
        // Unlike readerScreen, no model is set and the intent is built here rather than taken from
        // a tap; its ApplicationModel of type TYPE_IDCARD goes under the same extra key that
        // assertFaceScreenFor reads back.
        ApplicationModel model = new ApplicationModel();
        model.setType(ApplicationModel.TYPE_IDCARD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("BaseActivity.BASE_APPLICATION_MODEL", model);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    static String info(Activity screen) {
        // Text of the screen's info view, which the older-screen tests compare field by field.
        return ((TextView) screen.findViewById(R.id.info)).getText().toString();
    }

    static void assertPhotoShown(Activity screen) {
        // Passes only when the shown bitmap is 126 pixels high, the height of the photo placeCard
        // writes.
        assertEquals(126, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imgIdPhoto)).getDrawable()).getBitmap().getHeight());
    }

    /** The screen has gone on to the face screen with this number. */
    static void assertFaceScreenFor(Activity screen, String id) {
        // The screen finishing is the sign it has started the next one; that start is then popped
        // from the recorded queue, so earlier starts must already have been taken off it.
        waitFor(screen::isFinishing);
        Intent face = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FaceDetectActivity.class.getName(), face.getComponent().getClassName());
        // The number travels inside the ApplicationModel extra, not as an extra of its own.
        assertEquals(id, ((ApplicationModel) face.getSerializableExtra("BaseActivity.BASE_APPLICATION_MODEL")).getIdcardNumber());
    }

    static Intent nfcIntent() {
        // Meant for newIntent, as with foreground dispatch, where dispatchTagDiscovered instead
        // hands the tag to the callback the screen gave to reader mode.
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, nfcTag());
    }

    @Test
    public void n7000rReadsTheCardThroughNfc() throws Exception {
        ActivityController<IdcardByYingjianActivity> screen = readerScreen("N7000R");
        placeCard(ZHANG_WEI);
        // The tag reaches the running screen as a new intent; idle lets the read started from it
        // finish.
        screen.newIntent(nfcIntent());
        idle();
        assertFaceScreenFor(screen.get(), ZHANG_WEI);
    }

    @Test
    public void cruiseWithoutUsbReaderReadsNfcB() throws Exception {
        ActivityController<IdcardByYingjianActivity> screen = readerScreen("CRUISE");
        placeCard(ZHANG_WEI);
        // No intent here: the adapter's shadow passes the tag straight to the screen's reader-mode
        // callback.
        shadowOf(NfcAdapter.getDefaultAdapter(screen.get())).dispatchTagDiscovered(nfcTag());
        idle();
        assertFaceScreenFor(screen.get(), ZHANG_WEI);
    }

    @Test
    public void ax6737ReadsOverTheSerialPort() throws Exception {
        ActivityController<IdcardByYingjianActivity> screen = readerScreen("ax6737_65_n");
        placeCard(ZHANG_WEI);
        // No tag is offered; the screen reads over its serial port by itself, and the
        // read-complete toast marks when it is done.
        waitFor(() -> "读取完毕".equals(ShadowToast.getTextOfLatestToast()));
        assertFaceScreenFor(screen.get(), ZHANG_WEI);
        screen.pause().stop().destroy();
    }

    @Test
    public void ax6737StillReadsAfterTheScreenComesBack() throws Exception {
        ActivityController<IdcardByYingjianActivity> screen = readerScreen("ax6737_65_n");
        // Pausing and resuming before the card is placed checks that reading starts again with the
        // screen.
        screen.pause().resume();
        placeCard(ZHANG_WEI);
        waitFor(() -> "读取完毕".equals(ShadowToast.getTextOfLatestToast()));
        assertFaceScreenFor(screen.get(), ZHANG_WEI);
        screen.pause().stop().destroy();
    }

    @Test
    public void p6ReadsThroughICard() throws Exception {
        ActivityController<IdcardByYingjianActivity> screen = readerScreen("P6");
        placeCard(ZHANG_WEI);
        // No trigger at all: the screen polls for the card, so placing it is enough.
        assertFaceScreenFor(screen.get(), ZHANG_WEI);
    }

    @Test
    public void p6PollsWithOneThreadAfterTheScreenComesBack() throws Exception {
        ActivityController<IdcardByYingjianActivity> screen = readerScreen("P6");
        screen.pause().resume();
        // Counts live threads of the fragment's read-thread class in the whole JVM; after pause
        // and resume exactly one may be polling.
        assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof IdcardP6_600AFragment.ReadIdCardThread).count());
        placeCard(ZHANG_WEI);
        assertFaceScreenFor(screen.get(), ZHANG_WEI);
    }

    @Test
    public void p6ReadsAgainWhenTheScreenComesBackAfterACardWithoutNumber() throws Exception {
        ActivityController<IdcardByYingjianActivity> screen = readerScreen("P6");
        // An empty number makes the read fail; the failure toast shows the poller has seen this
        // card before the screen is paused.
        placeCard("");
        waitFor(() -> "身份证读取失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // After resuming, the same screen must poll again and accept the good card.
        screen.pause().resume();
        placeCard(ZHANG_WEI);
        assertFaceScreenFor(screen.get(), ZHANG_WEI);
    }

    @Test
    public void readButtonAgainKeepsOneReader() throws Exception {
        ActivityController<IdcardByYingjianActivity> screen = readerScreen("N7000R");
        // With the read status reset, tapping the read button must leave exactly one fragment in
        // the content container, not add a second.
        screen.get().updateReadStatus(false);
        tap(screen.get().findViewById(R.id.idcard_read_btn));
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.idcard_content).count());
    }

    @Test
    public void cruiseNfcReaderWorksAfterRecreation() throws Exception {
        ActivityController<IdcardByYingjianActivity> screen = readerScreen("CRUISE");
        // recreate builds a new activity instance; screen.get() below returns it, and the tag must
        // reach that instance's reader.
        screen.recreate();
        idle();
        placeCard(ZHANG_WEI);
        shadowOf(NfcAdapter.getDefaultAdapter(screen.get())).dispatchTagDiscovered(nfcTag());
        idle();
        assertFaceScreenFor(screen.get(), ZHANG_WEI);
    }

    @Test
    public void cruiseNfcCardWithoutNationIsAFailedRead() throws Exception {
        ActivityController<IdcardByYingjianActivity> screen = readerScreen("CRUISE");
        // An empty nation code makes the NFC read a failure: the failure toast shows and the
        // screen stays instead of going on.
        placeCard(ZHANG_WEI, "");
        shadowOf(NfcAdapter.getDefaultAdapter(screen.get())).dispatchTagDiscovered(nfcTag());
        idle();
        assertEquals("身份证读取失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.get().isFinishing());
    }

    @Test
    public void olderUsbReaderScreenShowsTheCardAndGoesOn() throws Exception {
        ActivityController<XMGIdCardActivity> screen = olderScreen(XMGIdCardActivity.class);
        placeCard(ZHANG_WEI);
        screen.newIntent(nfcIntent());
        assertFaceScreenFor(screen.get(), ZHANG_WEI);
        assertPhotoShown(screen.get());
        // Each line loses its trailing spaces and line end and becomes a bar, so every field ends
        // with |; sex 1 shows as 男, nation 01 as 汉族, and the eight-digit dates gain dashes.
        assertEquals("姓名:张伟|性别:男|民族:汉族|出生日期:1985-03-12|住址:北京市东城区景山前街4号|身份证号码:" + ZHANG_WEI
                + "|签发机关:北京市公安局东城分局|有效期起始日期:2015-03-01|有效期截止日期:2035-03-01|", info(screen.get()).replaceAll(" *\n", "|"));
    }

    @Test
    public void olderNfcReaderScreenShowsTheCardAndGoesOn() throws Exception {
        ActivityController<XMGIdCardRuanjieActivity> screen = olderScreen(XMGIdCardRuanjieActivity.class);
        placeCard(ZHANG_WEI);
        shadowOf(NfcAdapter.getDefaultAdapter(screen.get())).dispatchTagDiscovered(nfcTag());
        assertFaceScreenFor(screen.get(), ZHANG_WEI);
        assertPhotoShown(screen.get());
        String info = info(screen.get());
        // Only the end of the text is checked, with CR LF line ends; this screen shows nation 01
        // as 汉 and keeps the dates as eight digits.
        assertTrue(info, info.endsWith("\r\n姓名：张伟\r\n性别：男\r\n民族：汉\r\n出生日期：19850312\r\n地址：北京市东城区景山前街4号\r\n身份证号：" + ZHANG_WEI
                + "\r\n签发机关：北京市公安局东城分局\r\n有效期：20150301 - 20350301"));
    }

    @Test
    public void usbReaderFragmentParsesTheCardsText() {
        IdcardXmgYjFragment fragment = new IdcardXmgYjFragment();
        // Each row holds the nine printed fields, then the sex and nation text the parser must
        // make from the codes; the second row has sex 2, nation 56 and an end date that is not a
        // number.
        String[][] cards = {{"张伟", "1", "01", "19850312", "北京市东城区景山前街4号", ZHANG_WEI, "北京市公安局东城分局", "20150301", "20350301", "男", "汉"},
                {"王芳", "2", "56", "19900708", "上海市徐汇区", "31010419900708234X", "上海市公安局", "20200101", "长期", "女", "基诺"}};
        for (String[] c : cards) {
            // Fixed-width text: name padded to 15, sex 1, nation 2, birth 8, address padded to 35,
            // number 18, authority padded to 15, start 8 and end padded to 8, 110 chars in all;
            // the format leaves the last two row items unused.
            String text = String.format("%-15s%s%s%s%-35s%s%-15s%s%-8s", (Object[]) c);
            char[] chars = new char[128];
            IdCardMsg m = new IdCardMsg();
            // The 110 chars make 220 bytes in UTF-16LE, zero-padded to 256 bytes, which decode
            // into the 128-char buffer.
            ReflectionHelpers.callInstanceMethod(fragment, "decodeUtf16", ClassParameter.from(byte[].class,
                    Arrays.copyOf(text.getBytes(StandardCharsets.UTF_16LE), 256)), ClassParameter.from(char[].class, chars));
            ReflectionHelpers.callInstanceMethod(fragment, "parseIdCardInfo", ClassParameter.from(char[].class, chars), ClassParameter.from(IdCardMsg.class, m));
            // The end date stays padded to 8, so the second row's two-char end date is expected
            // with six trailing spaces in the joined end-date fields.
            assertEquals(String.format("%s|%s|%s|%s|%s|%s|%s|%s%-8s", c[0], c[9], c[10], c[3], c[4], c[5], c[6], c[7], c[8]),
                    String.join("|", m.name.trim(), m.sex, m.nation_str, m.birth_year + m.birth_month + m.birth_day, m.address.trim(), m.id_num,
                            m.sign_office.trim(), m.useful_s_date_year + m.useful_s_date_month + m.useful_s_date_day
                                    + m.useful_e_date_year + m.useful_e_date_month + m.useful_e_date_day));
        }
    }

    @Test
    public void usbReaderFragmentFailsACardWithoutNation() throws Exception {
        placeCard(ZHANG_WEI, "");
        // hasRead gets the card set by placeCard; with its nation empty it must return false, and
        // no screen is needed for this.
        assertFalse(new IdcardXmgYjFragment().hasRead(new IdCardMsg()));
    }
}
