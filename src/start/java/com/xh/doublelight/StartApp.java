/*
 * Drives one cold start of the app. launch() clears the app's static Bluetooth state and hands a
 * created MyBluetoothService's binder to bindService. It then starts the manifest's launcher
 * activity, lets the splash's delayed start run and builds whichever activity was started next.
 * The test start() prints every visible text of that screen and renders its decor view into
 * target/home.png. The test bases in this package reuse launch() so every test begins from the
 * same start.
 */
package com.xh.doublelight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.app.BluetoothState;
import com.xh.bluetoothService.MyBluetoothService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, and the phone's part of it: Robolectric plays the phone (a stand-in for a handset, not
 * the app). It has Bluetooth LE, starts the app in a fresh process, binds MyBluetoothService as the
 * system does, launches the manifest's launcher activity and runs the main looper past the 1 s splash
 * until the activity the app asks for is on screen. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Launches the app as a phone with Bluetooth LE does and returns the activity it shows. */
    static ActivityController<? extends Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The flag must be set before the launcher activity is built. Without it that activity
        // toasts and finishes instead of moving on, as LaunchTest checks.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // A new process: the app's static state starts empty.
        BluetoothState.deviceList.clear();
        BluetoothState.bluetoothAdapter = null;
        BluetoothState.connectedDevice = null;
        BluetoothState.gatt = null;
        BluetoothState.connected = BluetoothState.serviceReady = BluetoothState.lightOn = false;
        BluetoothState.selectedDeviceIndex = 0;
        BluetoothState.rssi = 0;
        // The system creates the service when it is bound and hands its binder to the caller.
        MyBluetoothService service = Robolectric.setupService(MyBluetoothService.class);
        // Registered before any activity starts, so the bindService call Home makes during setup
        // is answered with this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MyBluetoothService.class), service.onBind(null));
        // Resolved from the manifest, so the intent names whatever activity is declared as the
        // launcher.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> shown = start(intent);
        // The splash's delay is 1 s, so 1.1 s has passed before the main looper is idled and its
        // pending start runs.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        // If nothing new was started, the activity launched first is returned as it is.
        return next == null ? shown : start(next);
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        // The class comes from the intent's component. An intent without a component fails here,
        // and a class that is not an Activity makes asSubclass throw ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() runs the activity through create, start, resume and becoming visible, so its
        // views are laid out when this returns.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Walks the view tree depth first. Buttons are TextViews, so their labels are printed too;
     * hidden views are skipped.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws Exception {
        Activity shown = launch().get();
        View decor = shown.getWindow().getDecorView();
        System.out.println("On screen: " + shown.getClass().getName());
        printTexts(decor);
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so opening it fails if target/ does not
        // exist there.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/home.png");
    }
}
