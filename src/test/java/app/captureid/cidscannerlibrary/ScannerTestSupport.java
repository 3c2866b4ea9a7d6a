/*
 * Gives every screen and settings test the same start and inputs: cleared singletons and an
 * initialized CIDScanner that records its events, a picture file for the camera, helpers that
 * advance main-looper time, and touches sent through a view's root at window coordinates.
 */
package app.captureid.cidscannerlibrary;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.captureid.cidscannerbase.helper.SharedDataHolder;
import app.captureid.cidscannerbase.notification.CIDScannerEvent;
import app.captureid.cidscannerlibrary.configuration.Settings;
import app.captureid.cidscannerlibrary.fragments.DecoderFragment;
import app.captureid.cidscannerlibrary.scanner.CortexScanner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.MatrixToImageWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

/** Shared setup of the tests: a fresh library behind the expiry check, and camera pictures. */
public class ScannerTestSupport {

    /** The library keeps process-wide singletons; each test starts without them. */
    public static void resetSingletons() {
        // Static fields outlive a single test, so without clearing them a later test could see
        // state left by an earlier one.
        CIDScanner.sharedInstance = null;
        CortexScanner.instance = null;
        Settings.sharedInstance = null;
        SharedDataHolder.instance = null;
        DecoderFragment.instance = null;
    }

    public static AppCompatActivity activity() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** A new, initialized library (design: tests begin behind the expiry check), recording its events. */
    public static CIDScanner scanner(AppCompatActivity activity, List<CIDScannerEvent> events) {
        // The reset must come before the constructor, so the new library starts from empty
        // singletons.
        resetSingletons();
        CIDScanner scanner = new CIDScanner(activity);
        // The listener is added before initialize, so the SCANNER_INITIALIZED event is the first
        // one recorded.
        scanner.addScannerEventListener(events::add);
        scanner.initialize();
        return scanner;
    }

    /** Makes the stand-in camera see the given codes side by side on a white picture. */
    public static File picture(BarcodeFormat format, String... texts) throws Exception {
        int size = 300, gap = 100;
        // Codes are 300 px squares with 100 px gaps and margins: one text gives a 500 x 500
        // picture with its code at (100, 100), two texts give 900 x 500.
        BufferedImage image = new BufferedImage(gap + texts.length * (size + gap), size + 2 * gap, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        for (int i = 0; i < texts.length; i++) {
            g.drawImage(MatrixToImageWriter.toBufferedImage(new MultiFormatWriter().encode(texts[i], format, size, size)),
                    gap + i * (size + gap), gap, null);
        }
        File file = File.createTempFile("camera", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        // The path is published under the cortex.camera.image system property; the file itself is
        // deleted when the JVM exits.
        System.setProperty("cortex.camera.image", file.getPath());
        return file;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs everything due on the main looper within the next millis of its clock, which lets tests
     * wait for timers without real sleeps.
     */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger on the view's centre in its laid-out window, lifted after holdMs. */
    public static void tap(View v, long holdMs) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idleFor(holdMs);
        // Both events share the down time t; the up carries the later clock reading taken after
        // holdMs have been idled.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A finger put down on the view at the fraction from of its width, moved along it to the fraction to, lifted. */
    public static void drag(View v, float from, float to) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Six events 20 ms apart: a down at from, moves at a quarter, half and three quarters,
        // then at to, and an up also at to since i is capped at 4; from 0.2 to 0.8, i = 2 gives
        // 0.2 + 0.6 * 2 / 4 = 0.5 of the width.
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = at[0] + v.getWidth() * (from + (to - from) * Math.min(i, 4) / 4);
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, x, y, 0));
        }
        idle();
    }

    public static List<CIDScannerEvent> ofAction(List<CIDScannerEvent> events, CIDScannerEvent.ScannerActionType action) {
        List<CIDScannerEvent> found = new ArrayList<>();
        for (CIDScannerEvent e : events) if (e.getActionType() == action) found.add(e);
        return found;
    }
}
