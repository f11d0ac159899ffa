/*
 * Exercises Home's Bluetooth behaviour from start to finish. Each test starts the app through
 * LampTestBase and starts a scan with a simulated pull on the device list. Scan results are fed
 * through the shadow adapter's LE scan callback. The lamp's connect, service discovery and
 * disconnects are played through Robolectric's GATT shadow. The tests then check Home's views, the
 * saved config, the bytes written and the shared BluetoothState fields. Work on the main looper is
 * advanced on the fake clock with idle and idleFor. Delays the app measures on the real clock or
 * on its java.util.Timer are waited out with Thread.sleep.
 */
package com.xh.doublelight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.xh.app.BluetoothState;
import com.xh.bluetoothService.MyBluetoothService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.TimerTask;

public class LampTest extends LampTestBase {
    static final String LAMP_B = "AA:BB:CC:DD:EE:02";

    private BluetoothDevice named(String address, String name) {
        // Lamps are given names because the scan keeps only named devices; the unnamed one in
        // scanTwoLamps is what shows this.
        BluetoothDevice device = BluetoothState.bluetoothAdapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** A pull on the device list, as a finger does it. */
    private void pull() throws InterruptedException {
        // The list scrolls back for 200 ms of the real clock; frames wait for the fake one meanwhile.
        ShadowChoreographer.setPaused(true);
        View list = home.deviceListView;
        // Thirteen events: a down at y 10, then a move every 50 px up to y 610. Each event's time
        // in ms equals its y, so the finger travels 600 px in 600 ms.
        for (int y = 10, action = MotionEvent.ACTION_DOWN; y <= 610; y += 50, action = MotionEvent.ACTION_MOVE) {
            touch(list, action, 50, y, y);
        }
        // The finger lifts at y 610 at 700 ms, 90 ms after the last move.
        touch(list, MotionEvent.ACTION_UP, 50, 610, 700);
        idleFor(20);
        // The first idle delivers the release. The real-time sleep lets the scroll-back finish
        // before the second idle runs what it posted.
        Thread.sleep(250);
        idleFor(20);
        // Unpaused again so later idles draw frames as usual.
        ShadowChoreographer.setPaused(false);
    }

    /** Home started, Bluetooth on, a pull, and lamps A and B (A twice) and an unnamed device found. */
    private BluetoothDevice[] scanTwoLamps() throws Exception {
        startHome();
        BluetoothState.bluetoothAdapter.enable();
        pull();
        // The one LE scan callback that the pull registered; results are pushed into it by hand.
        BluetoothAdapter.LeScanCallback found = shadowOf(BluetoothState.bluetoothAdapter).getSingleLeScanCallback();
        BluetoothDevice[] lamps = {named(LAMP, "Lamp A"), named(LAMP_B, "Lamp B")};
        // Lamp A is reported twice and the last device has no name. A list of exactly A and B
        // later shows that repeats and unnamed devices are both dropped.
        for (BluetoothDevice device : new BluetoothDevice[] {lamps[0], lamps[0], lamps[1],
                BluetoothState.bluetoothAdapter.getRemoteDevice("AA:BB:CC:DD:EE:03")}) {
            // Each result has an rssi of -60 and an empty scan record.
            found.onLeScan(device, -60, new byte[0]);
        }
        idle();
        return lamps;
    }

    @Test
    public void startAsksForBluetoothBindsTheServiceAndConnectsOnlyToASavedLamp() throws Exception {
        startHome();
        // On start, the first activity Home starts for a result is the system's request to enable
        // Bluetooth.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        assertNotNull(home.bluetoothService);
        assertSame(RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter(),
                BluetoothState.bluetoothAdapter);
        // With no address saved, no connection is made.
        assertNull(BluetoothState.gatt);

        // This destroys the first Home and launches a new one with LAMP's address saved.
        startWithSavedLamp();
        assertEquals(LAMP, BluetoothState.gatt.getDevice().getAddress());
    }

    @Test
    public void scanListsEachNamedLampOnceAndEndsAfterThreeSeconds() throws Exception {
        BluetoothDevice[] lamps = scanTwoLamps();
        // The progress layout stays visible while the scan is running.
        assertEquals(View.VISIBLE, home.progressLayout.getVisibility());
        assertEquals(Arrays.asList(lamps), BluetoothState.deviceList);
        assertEquals(2, home.deviceAdapter.getCount());

        // 3000 ms on the fake clock ends the scan. The progress layout hides, and the adapter's LE
        // callback list is empty, so the scan was stopped.
        idleFor(3000);
        assertEquals(View.GONE, home.progressLayout.getVisibility());
        assertTrue(shadowOf(BluetoothState.bluetoothAdapter).getLeScanCallbacks().isEmpty());
        assertEquals("已找到设备", home.distanceText.getText().toString());
    }

    @Test
    public void scanThatFindsNothingSaysSo() throws Exception {
        startHome();
        BluetoothState.bluetoothAdapter.enable();
        pull();
        idleFor(3000);
        // The distance text also carries the result of the scan.
        assertEquals("未找到设备", home.distanceText.getText().toString());
        assertTrue(BluetoothState.deviceList.isEmpty());
    }

    @Test
    public void tappingTheSecondLampConnectsItAndItsServiceGetsTheSavedLevels() throws Exception {
        scanTwoLamps();
        // List positions are offset by one from deviceList, so position 2 is its second entry,
        // Lamp B.
        home.deviceListView.getRefreshableView().performItemClick(null, 2, 2);
        assertEquals(LAMP_B, BluetoothState.gatt.getDevice().getAddress());
        assertTrue(home.connectingDialog.isShowing());

        // Brings the link up with the full service; everything checked below follows from that one
        // connect.
        BluetoothGatt gatt = answer(true);
        assertEquals(LAMP_B, config().getString("address", null));
        assertFalse(home.connectingDialog.isShowing());
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Lamp B", home.deviceNameText.getText().toString());
        assertEquals(LAMP_B, home.deviceAddressText.getText().toString());
        assertEquals(View.GONE, home.breakImage.getVisibility());
        assertEquals(R.drawable.right_button_on, backgroundOf(home.switchButton));
        // With no levels saved yet, the ready service writes warm 127 and cold 127, then two zero
        // bytes.
        assertArrayEquals(new byte[] {127, 127, 0, 0}, written(gatt));
    }

    @Test
    public void lampMissingTheServiceOrACharacteristicIsReadyOnlyWithTheWriteOne() throws Exception {
        startWithSavedLamp();
        // First a different service, then fff0 with only fff2; serviceReady is still false after
        // the second.
        answer("180f", "2a19");
        startWithSavedLamp();
        answer("fff0", "fff2");
        assertFalse(BluetoothState.serviceReady);

        startWithSavedLamp();
        // fff0 with fff1 alone is enough: fff2 is needed neither for serviceReady nor for the
        // level write.
        BluetoothGatt gatt = answer("fff0", "fff1");
        assertTrue(BluetoothState.serviceReady);
        assertArrayEquals(new byte[] {127, 127, 0, 0}, written(gatt));
    }

    @Test
    public void lostLinkShowsTheBreakImage() throws Exception {
        BluetoothGatt gatt = connectedLamp();
        // Reports the link down to the app's GATT callback for LAMP's address.
        shadowOf(gatt).notifyDisconnection(LAMP);
        idle();
        assertEquals(View.VISIBLE, home.breakImage.getVisibility());
        // The signal icon also drops to its lowest image.
        assertEquals(R.drawable.sign_0, backgroundOf(home.signalImage));
    }

    @Test
    public void linkLostBeforeTheServiceReconnectsAfterFiveSecondsUntilAConnect() throws Exception {
        startWithSavedLamp();
        // The link comes up, but no service is found.
        BluetoothGatt first = answer(false);
        shadowOf(first).notifyDisconnection(LAMP);
        idle();
        // The reconnect runs on home.timer on the real clock, so 5.3 s of sleep passes its
        // five-second delay before the idle.
        Thread.sleep(5300);
        idle();
        // A different gatt object shows that the reconnect made a new connection rather than
        // reusing the old one.
        assertNotSame(first, BluetoothState.gatt);
        assertEquals(LAMP, BluetoothState.gatt.getDevice().getAddress());

        answer(true);
        TimerTask nothing = new TimerTask() {
            public void run() {
            }
        };
        // After a connect with the service the timer has been cancelled. Timer.schedule throws
        // IllegalStateException on a cancelled Timer, which is how that is seen here.
        assertThrows(IllegalStateException.class, () -> home.timer.schedule(nothing, 1));
    }

    @Test
    public void bluetoothToggleDisconnectsTheConnectedLamp() throws Exception {
        BluetoothGatt gatt = connectedLamp();
        // A phone drops the link report that comes after close(); the shadow would send it at once.
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
        });
        // The button is found by its label text.
        button(home, "蓝牙").performClick();
        idle();
        // Only close() was called, with no callback from the shadow, yet the state and the break
        // image still show the link as down.
        assertTrue(shadowOf(gatt).isClosed());
        assertFalse(BluetoothState.connected);
        assertEquals(View.VISIBLE, home.breakImage.getVisibility());
    }

    @Test
    public void bluetoothToggleReconnectsAKnownLampOrOnlyPrintsWhenNone() throws Exception {
        // Output is captured only around the click and restored in finally, so a failure never
        // leaves System.out redirected.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        startHome();
        // Autoflush is on, so the text is already in the buffer when it is read back.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            button(home, "蓝牙").performClick();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString("UTF-8").contains("未连接"));
        assertNull(BluetoothState.gatt);

        startWithSavedLamp();
        BluetoothGatt first = BluetoothState.gatt;
        // With a saved lamp, the toggle opens a fresh connection to it, replacing the gatt made at
        // start.
        button(home, "蓝牙").performClick();
        assertNotSame(first, BluetoothState.gatt);
        assertEquals(LAMP, BluetoothState.gatt.getDevice().getAddress());
    }

    @Test
    public void destroyUnbindsAndUnregistersAndTheServiceClosesTheGatt() throws Exception {
        BluetoothGatt gatt = connectedLamp();
        MyBluetoothService service = home.bluetoothService;
        Application app = RuntimeEnvironment.getApplication();
        // Destroying Home unbinds its one service connection and unregisters its receiver for the
        // connect broadcast.
        controller.destroy();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("com.xh.bluetooth.connect")));
        // launch() created the service directly, so its onDestroy is called here by hand.
        service.onDestroy();
        assertTrue(shadowOf(gatt).isClosed());
    }
}
