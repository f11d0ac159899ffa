/*
 * Checks both outcomes of the launcher. With Bluetooth LE, StartApp.launch lands on Home. Built
 * directly without that feature flag, MainActivity shows its toast and finishes.
 */
package com.xh.doublelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends LampTestBase {

    @Test
    public void withBluetoothLeTheSplashOpensHome() throws Exception {
        assertTrue(StartApp.launch().get() instanceof Home);
    }

    @Test
    public void withoutBluetoothLeItToastsAndFinishes() {
        // Skipping launch() means the Bluetooth LE feature is never set here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("该设备不支持蓝牙4.0", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }
}
