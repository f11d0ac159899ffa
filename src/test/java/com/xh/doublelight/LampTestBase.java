/*
 * Shared fixture for the Home tests. startHome launches the app through StartApp.launch and keeps
 * the controller and the Home. answer plays the lamp's side of a connect: it adds a discoverable
 * GATT service to the shadow of the app's current BluetoothState.gatt and reports the link up. The
 * other helpers advance the fake main-looper clock, read the config preferences, the written bytes
 * and view backgrounds, find buttons and send synthetic touches. A Home must be started, and for
 * answer a connect made, before these helpers touch its state. An @After hook cancels Home's
 * reconnect timer so it cannot outlive a test.
 */
package com.xh.doublelight;

import static android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ;
import static android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.xh.app.BluetoothState;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Home started as the app starts it (StartApp), with the lamp played by Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public abstract class LampTestBase {
    static final String LAMP = "AA:BB:CC:DD:EE:01";
    /**
     * The controller of the Home started last, kept so the next startHome or a test can destroy
     * it.
     */
    ActivityController<? extends Activity> controller;
    Home home;

    Home startHome() throws Exception {
        if (controller != null) {
            controller.destroy(); // else the Home started before also takes the service's broadcasts
        }
        // launch also clears BluetoothState, so each start begins with no device, gatt or list.
        controller = StartApp.launch();
        return home = (Home) controller.get();
    }

    @After
    public void stopReconnectTimer() {
        // home.timer may be null when no reconnect was ever scheduled.
        if (home != null && home.timer != null) {
            home.timer.cancel();
        }
    }

    /** Runs the main looper through the next frame: a pending layout holds other messages until then. */
    static void idle() {
        // 20 ms covers one frame at 60 per second, which is about 16.7 ms.
        idleFor(20);
    }

    static void idleFor(long millis) {
        // Moves the paused main looper's fake clock forward by millis and runs every message due
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static SharedPreferences config() {
        // Mode 0 is MODE_PRIVATE. The tests read the saved address and the WV and YV levels from
        // this file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
    }

    static UUID uuid(String shortId) {
        // Builds a full UUID from a 16-bit id on the Bluetooth base UUID; for example,
        // uuid("fff0") gives 0000fff0-0000-1000-8000-00805f9b34fb.
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    /** The lamp answers the app's last connect: the link comes up, with its service found or not. */
    static BluetoothGatt answer(boolean withService) {
        // With the service, the lamp offers fff0 holding fff1 and fff2. Without it, no service is
        // added and only the connection is reported.
        return withService ? answer("fff0", "fff1", "fff2") : answer(null);
    }

    /** The lamp answers with this service and characteristics: fff1 takes writes, the others notify. */
    static BluetoothGatt answer(String serviceId, String... characteristicIds) {
        // This is whatever gatt the app's last connect stored, so a connect must already have been
        // made.
        BluetoothGatt gatt = BluetoothState.gatt;
        if (serviceId != null) {
            BluetoothGattService service = new BluetoothGattService(uuid(serviceId), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            for (String id : characteristicIds) {
                // Only fff1 gets the write property and permission; every other id notifies and
                // can be read.
                boolean write = id.equals("fff1");
                BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid(id),
                        write ? PROPERTY_WRITE : PROPERTY_NOTIFY, write ? PERMISSION_WRITE : PERMISSION_READ);
                // Each characteristic gets the standard 2902 configuration descriptor, so the app
                // can turn on notifications for it.
                characteristic.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
                service.addCharacteristic(characteristic);
            }
            // Added before the connection is reported, so the discovery that follows the connect
            // finds it.
            shadowOf(gatt).addDiscoverableService(service);
        }
        // The connect is reported for the gatt's own address. The idle then runs the app's
        // callbacks and the UI updates they post.
        shadowOf(gatt).notifyConnection(gatt.getDevice().getAddress());
        idle();
        return gatt;
    }

    /** Home started with the lamp's address saved, so it connects to the lamp. */
    void startWithSavedLamp() throws Exception {
        // commit writes synchronously, so the address is stored before the new Home reads it on
        // start.
        config().edit().putString("address", LAMP).commit();
        startHome();
    }

    /** The saved lamp connected, and it answers with its service. */
    BluetoothGatt connectedLamp() throws Exception {
        startWithSavedLamp();
        // Home must already have picked a connected device; naming it lets Home show a name once
        // the lamp answers.
        shadowOf(BluetoothState.connectedDevice).setName("Lamp");
        return answer(true);
    }

    static byte[] written(BluetoothGatt gatt) {
        // Null when nothing has been written, as LightTest relies on.
        return shadowOf(gatt).getLatestWrittenBytes();
    }

    static int backgroundOf(View view) {
        // The resource id the background was created from, so tests can compare it with R.drawable
        // ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static View button(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when no view shows the text; when several match, the
        // first one found is used.
        return found.get(0);
    }

    static void touch(View view, int action, float x, float y, long time) {
        // Every event has down time 0 and meta state 0; only the event time, action and point
        // vary.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    /** Waits for SlideMarginTask's background steps, then runs its result on the main looper. */
    static void awaitSlide() throws Exception {
        // SERIAL_EXECUTOR runs tasks one at a time in order. When this empty marker finishes,
        // every slide step queued before it has run; the wait gives up after 10 s.
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(10, TimeUnit.SECONDS);
        idle();
    }
}
