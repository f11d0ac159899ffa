/*
 * Tests Home's sliding menu and its back-key exit dialog. The menu's position is the left margin
 * in home.menuParams: 0 is open, and the closed value comes from closed(). Each slide runs as
 * background steps on AsyncTask's serial executor, and awaitSlide waits for them. Swipes are
 * synthetic touches on the content view. The exit tests press back and act on the latest
 * AlertDialog.
 */
package com.xh.doublelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MenuExitTest extends LampTestBase {

    private int closed() {
        // The closed margin is minus the display width less 200; on a 480 px wide display that is
        // -280.
        return -(home.getWindowManager().getDefaultDisplay().getWidth() - 200);
    }

    /** A finger on the content from one x to another over a second, held before it lifts. */
    private void swipe(float from, float to) throws Exception {
        View content = home.findViewById(R.id.content);
        touch(content, MotionEvent.ACTION_DOWN, from, 100, 0);
        touch(content, MotionEvent.ACTION_MOVE, to, 100, 1000);
        // The release repeats the move's point and time, so the gesture ends exactly where and
        // when the move did.
        touch(content, MotionEvent.ACTION_UP, to, 100, 1000);
        // Waits for the slide that the release starts.
        awaitSlide();
    }

    @Test
    public void menuButtonSlidesTheMenuOpenThenClosed() throws Exception {
        startHome();
        // Home starts with the menu closed.
        assertEquals(closed(), home.menuParams.leftMargin);
        button(home, "菜单").performClick();
        awaitSlide();
        assertEquals(0, home.menuParams.leftMargin);
        button(home, "菜单").performClick();
        awaitSlide();
        assertEquals(closed(), home.menuParams.leftMargin);
    }

    @Test
    public void swipesOpenTheMenuSpringBackWhenShortAndCloseIt() throws Exception {
        startHome();
        // A 290 px swipe to the right opens the menu; the same distance back to the left closes
        // it.
        swipe(10, 300);
        assertEquals(0, home.menuParams.leftMargin);
        swipe(300, 10);
        assertEquals(closed(), home.menuParams.leftMargin);

        View content = home.findViewById(R.id.content);
        touch(content, MotionEvent.ACTION_DOWN, 10, 100, 0);
        touch(content, MotionEvent.ACTION_MOVE, 40, 100, 1000);
        // While the finger is down, the menu follows it: a 30 px drag moves the margin 30 px from
        // closed.
        assertEquals(closed() + 30, home.menuParams.leftMargin);
        touch(content, MotionEvent.ACTION_UP, 40, 100, 1000);
        awaitSlide();
        // A drag that short springs back to closed on release.
        assertEquals(closed(), home.menuParams.leftMargin);
    }

    private AlertDialog pressBack() {
        // Both halves of a back press are sent.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // The dialog that Home showed, or null if none was shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void backAsksBeforeExitingAndNoKeepsHomeOpen() throws Exception {
        startHome();
        AlertDialog dialog = pressBack();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("确定要退出吗？"));
        assertFalse(home.isFinishing());
        // The positive button keeps Home open; the negative one exits, as the next test shows.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void yesOnTheExitDialogClosesTheApp() throws Exception {
        startHome();
        pressBack().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Only finish() was called, so the activity is finishing but not yet destroyed.
        assertTrue(home.isFinishing());
    }
}
