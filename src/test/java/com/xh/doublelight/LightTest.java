/*
 * Tests Home's light controls against a connected lamp: the brightness SeekBar, the disc (a
 * ColorWheelView with a ColorPicker over it), the on/off switch and the signal icon. Each check
 * reads the last four bytes written to the lamp, as warm level, cold level and two zeros, or the
 * drawable behind an image view. Sends are limited by elapsed real time, so tests sleep past the
 * limit before a step whose write they check. Idles drive the UI work posted to the main looper.
 */
package com.xh.doublelight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.xh.app.BluetoothState;
import com.xh.view.ColorPicker;
import com.xh.view.ColorWheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LightTest extends LampTestBase {
    private BluetoothGatt gatt;
    private SeekBar seekBar;
    private ColorWheelView wheel;
    private ColorPicker picker;

    /** Connected to the lamp; the dial holds the images, then the wheel and the picker Home adds. */
    private void connect() throws Exception {
        gatt = connectedLamp();
        seekBar = home.findViewById(R.id.light_seekbar);
        ViewGroup dial = home.findViewById(R.id.relatiive_yuanpan);
        // Children 2 and 3 of the dial come after its two images; this relies on Home adding the
        // wheel and then the picker.
        wheel = (ColorWheelView) dial.getChildAt(2);
        picker = (ColorPicker) dial.getChildAt(3);
    }

    /** Past the 100 ms send limit, a touch at the disc's centre sends warm 128, cold 127. */
    private void connectAndTouchTheCentreAtFullBrightness() throws Exception {
        connect();
        // At full brightness 255 the levels go out without scaling.
        seekBar.setProgress(255);
        idle();
        // 150 ms of real time passes the 100 ms send limit, so the touch's write is not dropped.
        Thread.sleep(150);
        touchDisc(MotionEvent.ACTION_DOWN, 0);
        idle();
    }

    private void touchDisc(int action, float dx) {
        // The touch is dx pixels to the side of the disc's centre, at the centre's height, with
        // event time 0.
        touch(picker, action, home.centerX + dx, home.centerY, 0);
    }

    private void assertWritten(int warm, int cold) {
        // The casts wrap values above 127 into Java bytes; for example, 255 becomes -1, matching
        // what the app writes.
        assertArrayEquals(new byte[] {(byte) warm, (byte) cold, 0, 0}, written(gatt));
    }

    @Test
    public void brightnessScalesTheLevelsAtMostEvery400msAndALowReleaseSendsZeros() throws Exception {
        connect();
        touchDisc(MotionEvent.ACTION_DOWN, 0);
        idle();
        // After 450 ms the 400 ms limit for brightness has passed, so the next change is sent.
        Thread.sleep(450);
        seekBar.setProgress(200);
        idle();
        // With integer division, level 200 scales the centre levels: 128*200/255 = 100 and
        // 127*200/255 = 99.
        assertWritten(128 * 200 / 255, 127 * 200 / 255);
        assertEquals(200, wheel.lightLevel);
        seekBar.setProgress(150);
        idle();
        // 150 comes within 400 ms of the last send, so the bytes stay at 100 and 99.
        assertWritten(128 * 200 / 255, 127 * 200 / 255);

        seekBar.setProgress(8);
        // setProgress does not fire onStopTrackingTouch, so the release is called by hand;
        // releasing at 8 sends zeros and sets the wheel's level to 0.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idleFor(100);
        assertWritten(0, 0);
        assertEquals(0, wheel.lightLevel);
    }

    @Test
    public void touchingTheDiscSetsTheTemperatureMovesThePickerAndSendsOnRelease() throws Exception {
        connectAndTouchTheCentreAtFullBrightness();
        // The centre maps to 127, the middle of the 0 to 255 range.
        assertEquals(127, home.colorValue);
        assertEquals(home.centerX, picker.centerX, 0);
        assertWritten(128, 127);

        // 2 px inside the left edge of the disc.
        float leftEdge = 2 - home.gradientRadius;
        touchDisc(MotionEvent.ACTION_MOVE, leftEdge);
        touchDisc(MotionEvent.ACTION_UP, leftEdge);
        idleFor(100);
        assertEquals(0, home.colorValue);
        assertEquals(home.centerX + leftEdge, picker.centerX, 0);
        // At the left edge colorValue is 0, which at full brightness means all warm: warm 255,
        // cold 0.
        assertWritten(255, 0);
    }

    @Test
    public void theRightEdgeSnapsTo255AndATouchOutsideTheDiscSendsWithoutMovingThePicker() throws Exception {
        connect();
        seekBar.setProgress(255);
        // 2 px inside the right edge snaps colorValue to 255, which leaves warm at 0.
        touchDisc(MotionEvent.ACTION_DOWN, home.gradientRadius - 2);
        assertEquals(255, home.colorValue);
        assertEquals(0, home.warmLevel);
        float pickerX = picker.centerX;

        // 5 px beyond the left edge, outside the disc.
        touchDisc(MotionEvent.ACTION_DOWN, -home.gradientRadius - 5);
        idleFor(100);
        assertEquals(255, home.warmLevel);
        assertEquals(pickerX, picker.centerX, 0);
        // The level is still sent for the outside touch, even though the picker did not move.
        assertWritten(255, 0);
    }

    @Test
    public void switchTurnsTheLampOffSavingItsLevelsAndOnAgain() throws Exception {
        connectAndTouchTheCentreAtFullBrightness();

        home.switchButton.performClick();
        idle();
        // Switching off writes zeros and saves the current levels under WV and YV; a default of -1
        // would show a missing key.
        assertWritten(0, 0);
        assertEquals(128, config().getInt("WV", -1));
        assertEquals(127, config().getInt("YV", -1));
        assertEquals(R.drawable.right_button_off, backgroundOf(home.switchButton));

        home.switchButton.performClick();
        idle();
        // Switching on again sends the saved levels back.
        assertWritten(128, 127);
        assertEquals(R.drawable.right_button_on, backgroundOf(home.switchButton));
    }

    @Test
    public void switchBeforeTheServiceIsFoundOnlyToasts() throws Exception {
        startWithSavedLamp();
        BluetoothGatt unready = answer(false);
        home.switchButton.performClick();
        idle();
        assertEquals("暂未发现 蓝牙服务。。。", ShadowToast.getTextOfLatestToast());
        // Without a ready service nothing is written, so the latest written bytes are null.
        assertNull(written(unready));
    }

    @Test
    public void rssiPollShowsTheSignalIcon() throws Exception {
        connect();
        // The shadow answers the app's RSSI reads with this value; 1.1 s of real time lets the app
        // read it before the idle.
        shadowOf(gatt).setRssi(-85);
        Thread.sleep(1100);
        idle();
        assertEquals(R.drawable.sign_2, backgroundOf(home.signalImage));
        shadowOf(gatt).setRssi(-55);
        Thread.sleep(1100);
        idle();
        assertEquals(R.drawable.sign_4, backgroundOf(home.signalImage));
    }

    @Test
    public void signalThresholdsPickTheIconsAtTheirEdges() throws Exception {
        startHome();
        // Each pair is an rssi and the icon expected at it, taken at the edges; for example, -51
        // still shows sign_4 while -50 shows sign_5.
        int[][] edges = {{-100, R.drawable.sign_0}, {-90, R.drawable.sign_1}, {-80, R.drawable.sign_2},
                {-61, R.drawable.sign_3}, {-51, R.drawable.sign_4}, {-50, R.drawable.sign_5}};
        for (int[] edge : edges) {
            BluetoothState.rssi = edge[0];
            // The handler message is sent directly, so each rssi is shown without waiting for a
            // live read.
            home.uiHandler.sendEmptyMessage(6666);
            idle();
            assertEquals(edge[0] + " dBm", edge[1], backgroundOf(home.signalImage));
        }
    }
}
