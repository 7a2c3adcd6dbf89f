/*
 * Covers the handheld whose USB reader is reported by a device charge service. The service is
 * faked by listing it as running and binding its component to a stub that reports a chosen number
 * of attached devices; the cached flag KEY_XMG_YJ follows those reports, and the reader screen
 * then reads over USB. freshChargeManager clears the manager's static instance before each test,
 * so each test builds and connects a new one.
 */
package com.selveza.yhb;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.brivavio.chargelibary.ChargeManager;
import com.brivavio.chargelibary.ConnectCallback;
import com.brivavio.chargeservice.service.IChargeManager;
import com.brivavio.chargeservice.service.IStatusCallback;
import com.selveza.yhb.activities.IdcardByYingjianActivity;
import com.selveza.yhb.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The CRUISE handheld with its USB reader (a class of its own: ChargeManager is one per process). */
public class IdCardUsbReaderTest extends AppTestBase {

    @Before
    public void freshChargeManager() {
        // Otherwise the instance from an earlier test, still bound to that test's stub, would be
        // handed out again.
        ReflectionHelpers.setStaticField(ChargeManager.class, "instance", null);
    }

    /** The device's charge service runs and reports this many of the reader's USB devices attached; its unregister fails if told to. */
    static void chargeService(int attached, boolean unregisterFails) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName("com.brivavio.chargeservice", "com.brivavio.chargeservice.service.ChargeService");
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = service;
        // The service appears as running, and binding to its component hands back the stub below.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IChargeManager.Stub() {
            @Override
            public void registerStatusCallback(IStatusCallback callback, String packageName) throws RemoteException {
                // The attaches are reported during registration itself, with indices 0 to attached
                // - 1; with 0 no device is reported.
                for (int i = 0; i < attached; i++) {
                    callback.onDeviceAttach(i);
                }
            }

            @Override
            public void unregisterStatusCallback(IStatusCallback callback, String packageName) throws RemoteException {
                if (unregisterFails) {
                    // A RemoteException is what an AIDL call to a dead process throws, so this
                    // stands for a service gone during disconnect.
                    throw new RemoteException("service gone");
                }
            }

            @Override
            public boolean enableCharge() {
                return true;
            }

            @Override
            public boolean disableCharge() {
                return true;
            }
        });
    }

    @Test
    public void cruiseWithUsbReaderReadsOverUsb() throws Exception {
        // the device: its charge service runs and reports the reader attached; the reader's three USB devices
        Application app = RuntimeEnvironment.getApplication();
        chargeService(3, false);
        // Three devices named 001 to 003, each added with permission granted, matching the three
        // attaches the service reports.
        for (int i = 1; i <= 3; i++) {
            UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
            ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/00" + i);
            shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        }

        ActivityController<IdcardByYingjianActivity> screen = IdCardReadersTest.readerScreen("CRUISE");
        // The default false means this passes only if true was written while the screen started.
        assertEquals(true, CacheUtils.getData("KEY_XMG_YJ", false));
        assertTrue(ShadowToast.showedToast("设备已连接"));
        IdCardReadersTest.placeCard(IdCardReadersTest.ZHANG_WEI);
        // The read is started by a tech-discovered intent, as for the NFC models.
        screen.newIntent(IdCardReadersTest.nfcIntent());
        IdCardReadersTest.assertFaceScreenFor(screen.get(), IdCardReadersTest.ZHANG_WEI);
    }

    @Test
    public void chargeServiceDyingWhileConnectingReportsNoReader() {
        // the reader was there last time; now the service binds and dies before the reader's devices are attached
        CacheUtils.saveData("KEY_XMG_YJ", true);
        // No attaches: the service binds but reports no reader.
        chargeService(0, false);
        IdCardReadersTest.device("CRUISE");
        logIn("gate01", "gate0101");
        ((IBinder.DeathRecipient) ReflectionHelpers.getField(ChargeManager.getInstance(RuntimeEnvironment.getApplication()), "deathRecipient")).binderDied();
        // The default true here means only a written false passes.
        assertEquals(false, CacheUtils.getData("KEY_XMG_YJ", true));
    }

    @Test
    public void aChargeServiceWhoseUnregisterFailedConnectsAgain() {
        chargeService(3, true);
        AtomicInteger connects = new AtomicInteger();
        // A proxy that counts onServiceConnect calls and returns null for every call.
        ConnectCallback callback = (ConnectCallback) Proxy.newProxyInstance(ConnectCallback.class.getClassLoader(),
                new Class<?>[]{ConnectCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onServiceConnect")) {
                        connects.incrementAndGet();
                    }
                    return null;
                });
        ChargeManager manager = ChargeManager.getInstance(RuntimeEnvironment.getApplication());
        manager.connectService(callback);
        idle();
        // The stub throws on unregister; the second connect must still reach onServiceConnect, so
        // the count is 2.
        manager.disconnectService();
        manager.connectService(callback);
        idle();
        assertEquals(2, connects.get());
    }
}
