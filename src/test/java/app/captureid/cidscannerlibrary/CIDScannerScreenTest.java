/*
 * Drives the whole scanner screen under Robolectric: each test sets a scenario, opens the screen
 * through CIDScanner, runs the main looper and checks the recorded events, fragments and views.
 * The camera sees the picture file made by ScannerTestSupport.picture, so decodes depend on what
 * is drawn there. Touches go through the decor view in window coordinates, looper time is advanced
 * by idle and idleFor, and some age-outs need real sleeps. JUnit builds a new instance per test,
 * so the fields give each test a fresh activity and library.
 */
package app.captureid.cidscannerlibrary;

import static app.captureid.cidscannerbase.notification.CIDScannerEvent.ScannerActionType.*;
import static app.captureid.cidscannerlibrary.ScannerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.captureid.cidscannerbase.data.BarcodeData;
import app.captureid.cidscannerbase.data.SymbologyType;
import app.captureid.cidscannerbase.notification.CIDScannerEvent;
import app.captureid.cidscannerlibrary.fragments.AROverlay;
import app.captureid.cidscannerlibrary.fragments.BarcodeFinderControl;
import app.captureid.cidscannerlibrary.fragments.ControlOverlay;
import app.captureid.cidscannerlibrary.fragments.DecoderFragment;
import app.captureid.cidscannerlibrary.fragments.PreviewFragment;
import app.captureid.cidscannerlibrary.fragments.ROIControl;
import app.captureid.cidscannerlibrary.fragments.ROIOverlay;
import app.captureid.cidscannerlibrary.notification.ROIEventListener;
import app.captureid.cidscannerlibrary.scanner.CortexScanner;
import app.captureid.cidscannerlibrary.utils.BarcodePosition;
import app.captureid.components.CIDAimControl;
import app.captureid.components.CIDToolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.MatrixToImageWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CIDScannerScreenTest {
    AppCompatActivity a = activity();
    List<CIDScannerEvent> events = new ArrayList<>();
    /**
     * scanner() clears the process-wide singletons before building, so nothing from an earlier
     * test carries over; cs is the CortexScanner behind the library.
     */
    CIDScanner s = scanner(a, events);
    CortexScanner cs = (CortexScanner) s.scanner;

    /**
     * Lays the given keys over the scenario section of the current configuration and applies it.
     * Keys not named keep their values, so calls add up: the later buttonheight change in the
     * toolbar test keeps type 4.
     */
    void scenario(String json) throws Exception {
        JSONObject c = new JSONObject(s.settings.getData().toString()), m = new JSONObject(json);
        for (Iterator<String> k = m.keys(); k.hasNext(); ) {
            String n = k.next();
            c.getJSONObject("scenario").put(n, m.get(n));
        }
        s.setConfiguration(new JSONObject().put("config", c));
    }

    /**
     * Starts the scanner, lets the main looper run the fragment work, and returns the decoder
     * screen; null when the screen has already closed, as after a decode in the default scenario.
     */
    DecoderFragment open() {
        s.startScanner();
        idle();
        return cs.decoderFragment;
    }

    int decoded() {
        return ofAction(events, DECODED).size();
    }

    /**
     * Reads a field of the decoder library by reflection, such as zoom or torch, to check what the
     * toolbar changed.
     */
    Object camera(String field) {
        return ReflectionHelpers.getField(cs.decoderLibrary, field);
    }

    /**
     * Sends one event to the window's decor view at window coordinates, with down time and event
     * time both now.
     */
    void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Sends each action straight to the view at (10, 10), each with its own down time, bypassing
     * the window.
     */
    void press(View v, int... actions) {
        for (int action : actions) {
            long t = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
        }
    }

    /**
     * A down, 20 ms of looper time, moves to half and then the full offset, and an up at the end;
     * the ROI tests use it to move a region or pull a corner.
     */
    void drag(float x, float y, float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        idleFor(20);
        touch(MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
        idle();
    }

    @Test
    public void defaultScenarioDecodesOnOpenReportsJsonAndCloses() throws Exception {
        // initialize() ran during field setup with the listener already added, so its event is the
        // first recorded.
        assertEquals(SCANNER_INITIALIZED, events.get(0).getActionType());
        picture(BarcodeFormat.QR_CODE, "hello");
        // The default scenario decodes the pictured code at once and closes, leaving no decoder
        // fragment and no fragments in the activity.
        assertNull(open());
        assertTrue(a.getSupportFragmentManager().getFragments().isEmpty());
        JSONObject json = ofAction(events, DECODED).get(0).getJSONObject();
        assertEquals("[{\"barcode\":\"hello\",\"type\":\"QR\"}]", json.getJSONArray("decodes").toString());
        assertEquals(2, json.getInt("action"));
    }

    @Test
    public void toolbarAimAndColoursFollowTheScenarioAndTheScreenReopens() throws Exception {
        picture(BarcodeFormat.QR_CODE, "hello");
        // Type 4 with picklist does not decode by itself within a second; the toolbar colour has
        // no alpha and comes out opaque, while the background keeps its 0x80 alpha.
        scenario("{type:4,picklist:true,toolbarcolor:'FF0000',toolbarbackground:'#80112233',"
                + "aim:{style:2,color:{red:0,green:0,blue:255,alpha:255}}}");
        DecoderFragment f = open();
        idleFor(1000);
        assertEquals(0, decoded());
        assertSame(cs.decoderLibrary.getCameraPreview(), f.previewFragment.previewView);
        assertTrue(f.previewFragment.previewView.isShown());
        ControlOverlay c = f.getControlOverlay();
        CIDToolbar tb = c.getToolbar();
        assertEquals(View.VISIBLE, c.aimControl.getVisibility());
        assertEquals(CIDAimControl.AimStyle.CROSS, c.aimControl.aimStyle);
        // Style 2 is CROSS, and the colour components map to ARGB 0xFF0000FF.
        assertEquals(0xFF0000FF, c.aimControl.color);
        assertEquals(View.GONE, c.scanButton.getVisibility());
        assertEquals(0xFFFF0000, tb.iconColor);
        assertEquals(0x80112233, ((ColorDrawable) tb.contentLayout.getBackground()).getColor());

        // One tap on the zoom button sets zoom 2; the slider then sets the zoom to its progress
        // value, 3.
        tap(tb.zoomButton, 0);
        assertEquals(2f, camera("zoom"));
        tb.getZoomSlider().setProgress(3);
        assertEquals(3f, camera("zoom"));
        tap(tb.flashButton, 0);
        assertEquals(true, camera("torch"));
        // Back closes the screen: the scanner drops its fragment and the fragment's root view is
        // detached.
        tap(tb.backButton, 0);
        assertNull(cs.decoderFragment);
        assertNull(f.getRootView().getParent());
        scenario("{buttonheight:30}");
        // startPreview builds a new fragment, which picks up the 30 px button height of the
        // changed scenario.
        s.startPreview();
        idle();
        assertNotSame(f, cs.decoderFragment);
        assertTrue(cs.decoderFragment.getView().isShown());
        assertEquals(30, cs.decoderFragment.getControlOverlay().getToolbar().backButton.getHeight());
        s.stopPreview();
        idle();
        assertNull(cs.decoderFragment);
    }

    @Test
    public void scanButtonScenarioWaitsForTheButtonAndFollowsTheDecodeBehaviour() throws Exception {
        picture(BarcodeFormat.QR_CODE, "hello");
        // decodebehavior: close, pause, continue
        int[] behaviours = {0, 1, 3};
        for (int b : behaviours) {
            // Events are cleared each round so decoded() counts only this round; stopScanner at
            // the end closes any screen left open.
            events.clear();
            scenario("{type:5,decodebehavior:" + b + "}");
            DecoderFragment f = open();
            idleFor(1000);
            assertEquals(0, decoded());
            assertEquals(View.VISIBLE, f.getControlOverlay().scanButton.getVisibility());
            // Type 5 decodes only when the scan button is pressed; the click is reported as a
            // NOTIFY event and exactly one decode follows.
            tap(f.getControlOverlay().scanButton.iconView, 0);
            assertEquals(CIDScannerEvent.ScannerEventType.NOTIFY, ofAction(events, SCAN_BUTTON_CLICKED).get(0).getEventType());
            assertEquals(1, decoded());
            // Only close ends the screen and only continue keeps the preview shown; pause keeps
            // the screen with its preview hidden.
            assertEquals(b != 0, cs.decoderFragment != null);
            assertEquals(b == 3, f.previewFragment.previewView.isShown());
            s.stopScanner();
            idle();
        }
    }

    @Test
    public void previewDecodesAfterStartWhenAskedTo() throws Exception {
        picture(BarcodeFormat.QR_CODE, "hello");
        scenario("{type:5}");
        PreviewFragment p = open().previewFragment;
        // Opening type 5 shows the preview without decoding; startScanner(true) restarts it with
        // decoding on.
        assertFalse(p.isDecoding());
        p.stopScanner();
        p.startScanner(true);
        assertTrue(p.isDecoding());
    }

    @Test
    public void recreatedActivityDropsTheRestoredScreen() throws Exception {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        s = scanner(c.get(), events);
        cs = (CortexScanner) s.scanner;
        scenario("{type:5}");
        open();
        // Recreating the activity would restore saved fragments; the one tagged decoder must not
        // come back.
        c.recreate();
        idle();
        assertNull(c.get().getSupportFragmentManager().findFragmentByTag("decoder"));
    }

    @Test
    public void trackedViewTakesOnlyShortTapsAsClicksAndGivesItsTrackerBack() throws Exception {
        List<Float> clicks = new ArrayList<>();
        PreviewFragment f = new PreviewFragment() {
            @Override public boolean handleClick(View v, float x, float y) { return clicks.add(x); }
        };
        // The fragment is never attached, so its activity field is set by hand.
        f._activity = a;
        View v = new View(a);
        f.enableGestureTracking(v, true);
        f.enableVelocityTracking(v, true);
        // A quick down and up is a click; a down held 300 ms of wall time before the up is not, so
        // one click in all.
        press(v, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        press(v, MotionEvent.ACTION_DOWN);
        Thread.sleep(300); // a finger held, as in a drag
        press(v, MotionEvent.ACTION_UP);
        assertEquals(1, clicks.size());
        press(v, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL);
        // If CANCEL gave the fragment's tracker back to the pool, obtain() may hand that same
        // object to other; the next DOWN must then leave the fragment holding a different tracker.
        VelocityTracker other = VelocityTracker.obtain(); // another view takes a tracker from the pool
        press(v, MotionEvent.ACTION_DOWN);
        assertNotSame(other, f._velocity);
    }

    @Test
    public void touchToScanDecodesAroundTheTapFor2Seconds() throws Exception {
        // A 320 x 470 picture with a 100 px QR code drawn at (150, 300), so the code covers x 150
        // to 250 and y 300 to 400.
        BufferedImage image = new BufferedImage(320, 470, BufferedImage.TYPE_INT_RGB);
        image.createGraphics().fillRect(0, 0, 320, 470);
        image.createGraphics().drawImage(MatrixToImageWriter.toBufferedImage(
                new MultiFormatWriter().encode("tap", BarcodeFormat.QR_CODE, 100, 100)), 150, 300, null);
        File file = File.createTempFile("camera", ".png");
        ImageIO.write(image, "png", file);
        System.setProperty("cortex.camera.image", file.getPath());
        scenario("{type:1}");
        DecoderFragment f = open();
        // A tap far from the code, at (60, 150), starts a decode that is still running at 1.9 s,
        // has stopped by 2.1 s and finds nothing.
        touch(MotionEvent.ACTION_DOWN, 60, 150);
        touch(MotionEvent.ACTION_UP, 60, 150);
        idleFor(1900);
        assertTrue(f.previewFragment.isDecoding());
        idleFor(200);
        assertFalse(f.previewFragment.isDecoding());
        assertEquals(0, decoded());
        // A tap on the code's centre, (200, 350), decodes it.
        touch(MotionEvent.ACTION_DOWN, 200, 350);
        touch(MotionEvent.ACTION_UP, 200, 350);
        idle();
        assertEquals("tap", ofAction(events, DECODED).get(0).getDecodes().getBarcodes().get(0).getBarcode());
    }

    @Test
    public void roiScenarioShowsTheRegionDecodesOnlyInsideAndReportsMoveAndDrag() throws Exception {
        picture(BarcodeFormat.QR_CODE, "hello");
        // Type 2 with a region from (10, 100) to (310, 400); nothing decodes within the first
        // second.
        scenario("{type:2,roileft:10,roitop:100,roiright:310,roibottom:400}");
        List<String> reports = new ArrayList<>();
        cs.roiEventListener = new ROIEventListener() {
            public void onROIEnabled(boolean enabled) {}
            public void onROIMoved(Rect roi) { reports.add("moved " + roi.toShortString()); }
            public void onROIResized(Rect roi) { reports.add("resized " + roi.toShortString()); }
            public void onRoiClicked() {}
        };
        View roi = open().getROIOverlay().roiContainer;
        idleFor(1000);
        assertEquals(0, decoded());
        assertTrue(roi.isShown());
        assertEquals(new Rect(10, 100, 310, 400), new Rect(roi.getLeft(), roi.getTop(), roi.getRight(), roi.getBottom()));
        // A drag starting inside the region moves it whole: (-6, 40) turns [10,100][310,400] into
        // [4,140][304,440].
        drag(160, 250, -6, 40);
        assertEquals("moved [4,140][304,440]", reports.get(reports.size() - 1));
        // A drag from (9, 145), next to the moved top-left corner (4, 140), resizes instead: left
        // and top grow by 20 to 24 and 160, right and bottom stay.
        drag(9, 145, 20, 20);
        assertEquals("resized [24,160][304,440]", reports.get(reports.size() - 1));
    }

    @Test
    public void anEarlyEnableShowsTheRoiItsCornersStayOnTheScreenKeepALongSideAndTheFrameIsDrawnInPlace() throws Exception {
        picture(BarcodeFormat.QR_CODE, "hello");
        // roi:true alone, without a ROI type, still shows the region and turns gesture tracking
        // on.
        scenario("{roi:true}");
        ROIOverlay overlay = open().getROIOverlay();
        assertTrue(overlay.roiContainer.isShown());
        assertTrue(overlay._trackgesture);
        s.stopScanner();
        idle();

        // The earlier roi:true stays in the configuration; type 2 now sets the region to
        // [10,100][310,400].
        scenario("{type:2,roileft:10,roitop:100,roiright:310,roibottom:400}");
        View roi = open().getROIOverlay().roiContainer;
        int width = ((View) roi.getParent()).getWidth();
        // Pulling the bottom-right corner 40 px to the right leaves the right edge at 310.
        drag(305, 395, 40, 0);
        assertEquals(310, roi.getRight());
        // Pulling it 250 px up would put the bottom at 150; it stops at 200, 100 px below the top.
        drag(305, 395, 0, -250);
        assertEquals(new Rect(10, 100, 310, 200), new Rect(roi.getLeft(), roi.getTop(), roi.getRight(), roi.getBottom()));
        // Pulling the top-right corner 40 px right puts the right edge on the parent's last pixel,
        // width - 1.
        drag(305, 105, 40, 0);
        assertEquals(width - 1, roi.getRight());

        // A frame laid out at (10, 20) draws its first corner circle at (16, 16) in its own
        // coordinates, not shifted by its position.
        ROIControl frame = new ROIControl(a);
        frame.layout(10, 20, 210, 220);
        Canvas canvas = new Canvas();
        frame.onDraw(canvas);
        assertEquals(16f, shadowOf(canvas).getDrawnCircle(0).centerX, 0f);
        assertEquals(16f, shadowOf(canvas).getDrawnCircle(0).centerY, 0f);
    }

    @Test
    public void continuousScanHighlightsAgesOutAndShowsTheWebOverlay() throws Exception {
        picture(BarcodeFormat.QR_CODE, "hello");
        // Continuous decoding with a 1 s duplicate delay reports the one pictured code by 0.8 s
        // and again by 1.4 s, once the delay has passed.
        scenario("{continuous:true,duplicate_delay:1000,highlighterenabled:true}");
        DecoderFragment f = open();
        idleFor(800);
        assertEquals(1, decoded());
        idleFor(600);
        assertEquals(2, decoded());
        // After stopDecoding no further decode comes, but the highlighter stays on the AR overlay.
        s.stopDecoding();
        idleFor(2000);
        assertEquals(2, decoded());
        assertEquals(1, f.getAROverlay().getRootView().getChildCount());
        // Looper time alone left it in place; after 2.3 s of real sleep and an idle it is removed
        // along with its map entry.
        Thread.sleep(2300);
        idle();
        assertEquals(0, f.getAROverlay().getRootView().getChildCount());
        assertTrue(f.getAROverlay().barcodeFinderControls.isEmpty());

        // The web overlay loads HTML against a base URL, or a page by URL; web controls are kept
        // by name.
        s.arShowWebOverlay("http://base/", "<p>hi</p>");
        idle();
        assertTrue(f.getAROverlay().webOverlay.isShown());
        assertEquals("<p>hi</p>", shadowOf(f.getAROverlay().webOverlay.webView).getLastLoadDataWithBaseURL().data);
        s.arShowWebOverlayFromURL("http://page/");
        idle();
        assertEquals("http://page/", shadowOf(f.getAROverlay().webOverlay.webView).getLastLoadedUrl());
        f.getAROverlay().addWebControl("web", new Rect(0, 0, 100, 100), "<p>hi</p>");
        f.getAROverlay().webControls.get("web").setContent("http://base/", "<p>hi</p>");
        assertEquals("<p>hi</p>", shadowOf(f.getAROverlay().webControls.get("web").webView).getLastLoadDataWithBaseURL().data);
    }

    /**
     * A QR position whose four corner points form the 100 px square from (100, 100) to (200, 200);
     * every call gives the same square.
     */
    BarcodePosition position(String text) {
        return new BarcodePosition(new BarcodeData(new SymbologyType(SymbologyType.SymbologyTypes.SymbologyType_QR), text, 1), new int[]{100, 100, 200, 100, 200, 200, 100, 200}, 0);
    }

    @Test
    public void highlightsAreReplacedAndRemovedOneBarcodeAtATimeAndTheSelectionFollowsTheHit() throws Exception {
        picture(BarcodeFormat.QR_CODE, "hello");
        scenario("{type:4,picklist:true,highlighterenabled:true}");
        AROverlay ar = open().getAROverlay();
        ViewGroup root = ar.getRootView();
        ar.addBarcodePosition(position("a"));
        idle();
        BarcodeFinderControl first = ar.barcodeFinderControls.get("a");
        ar.addBarcodePosition(position("b"));
        // Adding a again replaces the first a finder with a new one under the same key.
        ar.addBarcodePosition(position("a"));
        idle();
        BarcodeFinderControl b = ar.barcodeFinderControls.get("b");
        // Starting the replaced finder's age-out with a 1 ms timeout must remove only that finder,
        // not the new one under its key.
        first.timeoutMillis = 1;
        first.updatePosition(null, null, 0);
        Thread.sleep(200);
        idle();
        // the replaced finder is off the screen, and its age-out leaves the new one
        assertEquals(Set.of("a", "b"), ar.barcodeFinderControls.keySet());
        assertEquals(2, root.getChildCount());
        assertNull(first.getParent());

        // Removal works from a list or from one barcode; either way only b is left, alone in the
        // root view.
        ar.removeBarcodePositions(new ArrayList<>(List.of(ar.barcodeFinderControls.get("a").getBarcode())));
        idle();
        assertEquals(Set.of("b"), ar.barcodeFinderControls.keySet());
        ar.addBarcodePosition(position("a"));
        idle();
        ar.removeBarcodePosition(ar.barcodeFinderControls.get("a").getBarcode());
        idle();
        assertEquals(Set.of("b"), ar.barcodeFinderControls.keySet());
        assertEquals(1, root.getChildCount());
        assertSame(b, root.getChildAt(0));

        for (String text : new String[]{"b", "c"}) {
            ar.addBarcodePosition(position(text));
            idle();
            BarcodeFinderControl hit = ar.barcodeFinderControls.get(text);
            // All positions share one square, so the hit at its centre returns the barcode added
            // last.
            assertEquals(text, ar.getBarcodeAtPosition(hit.getRect().centerX(), hit.getRect().centerY()).getData());
            idle();
            // A second markSelection in a row must still keep the selection on the hit's own
            // points and inside the root view.
            ar.markSelection(true);
            ar.markSelection(true);
            assertSame(hit.getPoints(), ar.selectionControl.points);
            assertSame(root, ar.selectionControl.getParent());
        }
        // Each draw on a fresh canvas paints exactly one path, so repeated draws do not pile up
        // paths.
        for (int i = 0; i < 2; i++) {
            Canvas canvas = new Canvas();
            b.onDraw(canvas);
            assertEquals(1, shadowOf(canvas).getPathPaintHistoryCount());
        }
    }

    @Test
    public void symbologiesAimAndConfigurationGoThroughTheLibrary() throws Exception {
        picture(BarcodeFormat.QR_CODE, "hello");
        // A 60 s duplicate delay keeps the one code from being reported twice in this test.
        scenario("{continuous:true,duplicate_delay:60000}");
        // With every symbology off before opening nothing decodes; enabling them and calling
        // startDecoding decodes at once.
        s.enableAllSymbologies(false);
        open();
        idleFor(700);
        assertEquals(0, decoded());
        s.enableAllSymbologies(true);
        s.startDecoding();
        idle();
        assertEquals(1, decoded());

        events.clear();
        // showAim reports a SETTINGS_CHANGED event carrying the changed aim, nested under partial
        // twice, and the full configuration.
        s.showAim(new JSONObject("{aim:{style:3,color:{red:1,green:2,blue:3,alpha:255}}}"));
        JSONObject changed = ofAction(events, SETTINGS_CHANGED).get(0).getJSONObject().getJSONArray("settings").getJSONObject(0);
        assertEquals(3, changed.getJSONObject("partial").getJSONObject("partial").getInt("style"));
        assertEquals(3, changed.getJSONObject("full").getJSONObject("scenario").getJSONObject("aim").getInt("style"));
        // After closing the library, a Settings built with null data reads back what was stored:
        // style 3 as EXTCROSS, continuous mode and the 60000 ms delay.
        s.closeSharedlibrary();
        app.captureid.cidscannerlibrary.configuration.ScenarioSetting read =
                new app.captureid.cidscannerlibrary.configuration.Settings(a, null).getScenarioSettings();
        assertEquals(CIDAimControl.AimStyle.EXTCROSS, read.getAim().getAimStyle());
        assertTrue(read.isContinuos());
        assertEquals(60000, read.getDuplicateDelayTime());
    }
}
