/*
 * Robolectric test that opens a ControlOverlayCopy fragment over a plain FrameLayout and drives
 * its zoom slider, torch, dotcode aim and scan button, checking the calls its ControlEventListener
 * receives. The fragment's _activity and _parent fields are filled by hand before open(). The
 * recording proxy answers every boolean call with true and every int call with 25.
 */
package app.captureid.components;

import static app.captureid.cidscannerlibrary.ScannerTestSupport.idle;
import static app.captureid.cidscannerlibrary.ScannerTestSupport.idleFor;
import static app.captureid.cidscannerlibrary.ScannerTestSupport.drag;
import static app.captureid.cidscannerlibrary.ScannerTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.captureid.cidscannerlibrary.ScannerTestSupport;
import app.captureid.cidscannerlibrary.fragments.ControlOverlayCopy;
import app.captureid.cidscannerlibrary.notification.ControlEventListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ControlOverlayCopyTest {
    final List<String> calls = new ArrayList<>();

    /**
     * Sends one synthetic touch at (20, 30) using the same down and event time; onTouch later
     * reports these coordinates as 20.0 and 30.0.
     */
    static void event(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 20, 30, 0));
    }

    @Test
    public void opensAndDrivesIconsZoomScanButtonAndAims() {
        AppCompatActivity a = ScannerTestSupport.activity();
        FrameLayout host = new FrameLayout(a);
        a.setContentView(host);
        ControlOverlayCopy c = new ControlOverlayCopy();
        c._activity = a;
        c._parent = host;
        c.setEventListener(ComponentViewsTest.rec(ControlEventListener.class, calls, true, 25));
        c.open(true);
        idle();
        assertSame(c, a.getSupportFragmentManager().getPrimaryNavigationFragment());
        assertSame(host, c.getView());

        // The label is the progress divided by ten with integer division. A progress of 20 reads
        // "2x", and 35 would read "3x".
        c.setZoomMinMax(10, 40, 20, 1);
        assertEquals(View.VISIBLE, c.sliderIcon.getVisibility());
        assertEquals("2x", c.zoomValueText.getText().toString());
        idle();
        tap(c.sliderIcon, 0);
        assertEquals(View.VISIBLE, c.cameraControls.getVisibility());
        idleFor(1000);
        drag(c.zoomSeekBar, 0.5f, 0.9f);
        assertEquals((c.zoomSeekBar.getProgress() / 10) + "x", c.zoomValueText.getText().toString());
        assertEquals("onZoomChanged " + c.zoomSeekBar.getProgress(), calls.get(calls.size() - 1));
        calls.clear();
        // The expected log pairs onZoomClicked with onZoomChanged 25, the int value the proxy
        // answers with.
        tap(c.zoomDirectIcon, 0);
        tap(c.flashIcon, 0);
        // Once blocked, tapping the slider icon shows the message as a toast and leaves the camera
        // controls as they were.
        c.blockCameraControlWithMessage("busy");
        tap(c.sliderIcon, 0);
        assertEquals("busy", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, c.cameraControls.getVisibility());

        c.enableAim(3);
        assertEquals(View.VISIBLE, c.aimLine.getVisibility());
        c.setEnableDotcode(true);
        idle();
        // The dotcode tap switches the aim to the rectangle and hides the cross without removing
        // it from layout.
        tap(c.dotcodeIcon, 0);
        assertEquals(View.VISIBLE, c.aimRect.getVisibility());
        assertEquals(View.INVISIBLE, c.aimCross.getVisibility());
        assertEquals("[onZoomClicked, onZoomChanged 25, onTorchClicked, onDotCodeClicked]", calls.toString());

        calls.clear();
        c.enableScanButton(true);
        idle();
        // The scan button tap gives down, up and clicked. With the scan area on, the raw down and
        // up each give onTouch, followed after the wait by one onScanClicked.
        tap(c.scanButtonLayout, 0);
        c.enableScanButtonArea(true);
        event(c.scanArea, MotionEvent.ACTION_DOWN);
        event(c.scanArea, MotionEvent.ACTION_UP);
        idleFor(500);
        assertEquals("[onScanDown, onScanUp, onScanClicked, onTouch 20.0 30.0, onTouch 20.0 30.0, onScanClicked]", calls.toString());
    }
}
