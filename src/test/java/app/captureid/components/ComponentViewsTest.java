/*
 * Robolectric tests that build the library's custom views from attribute sets or code, drive their
 * child views and check visibility, tint filters, backgrounds and listener calls. The views
 * covered are the toolbar, aim control, slider, scan button, text button and image button. rec()
 * makes a proxy listener that logs each call, with its boolean and number arguments, into a list,
 * so one string comparison checks both order and values. attrs(), background() and rec() are also
 * imported by the other component tests.
 */
package app.captureid.components;

import static android.graphics.PorterDuff.Mode.MULTIPLY;
import static android.graphics.PorterDuff.Mode.SRC_IN;
import static app.captureid.cidscannerlibrary.ScannerTestSupport.idle;
import static app.captureid.cidscannerlibrary.ScannerTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.captureid.cidscannerlibrary.ScannerTestSupport;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;

@RunWith(RobolectricTestRunner.class)
public class ComponentViewsTest {
    final List<String> calls = new ArrayList<>();
    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh activity and
     * an empty calls list.
     */
    final AppCompatActivity a = ScannerTestSupport.activity();
    /**
     * Static and overwritten by every proxy call from any recorder, so it holds only the most
     * recent call's arguments. Other tests read it right after the call they want to inspect.
     */
    static Object[] lastArgs;

    /** A listener that records each call with its flag and number arguments. */
    static <T> T rec(Class<T> type, List<String> calls, boolean bool, int num) {
        // Each call becomes the method name followed by every Boolean or Number argument, with a
        // ControlBarEvent first replaced by its longClick flag. For example,
        // onZoomProgressChanged(3, false) is logged as "onZoomProgressChanged 3 false".
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            lastArgs = args;
            StringBuilder s = new StringBuilder(m.getName());
            for (Object o : args == null ? new Object[0] : args) {
                if (o instanceof ControlBarEvent) o = ((ControlBarEvent) o).longClick;
                if (o instanceof Boolean || o instanceof Number) s.append(' ').append(o);
            }
            calls.add(s.toString());
            // Boolean methods get bool and int methods get num. Every other return type gets null,
            // which a method with another primitive return type could not accept.
            return m.getReturnType() == boolean.class ? (Object) bool : m.getReturnType() == int.class ? (Object) num : null;
        }));
    }

    static AttributeSet attrs(Object... pairs) {
        AttributeSetBuilder b = Robolectric.buildAttributeSet();
        // Arguments alternate an Integer attribute id and its string value. An odd count runs past
        // the array end, and a non-Integer id throws ClassCastException.
        for (int i = 0; i < pairs.length; i += 2) b.addAttribute((Integer) pairs[i], (String) pairs[i + 1]);
        return b.build();
    }

    static int background(View v) {
        // Works only when the background is a plain ColorDrawable; any other drawable throws
        // ClassCastException.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void toolbar() {
        // cid_beep "false" hides only the beep button, and the icon colour reaches the buttons as
        // a SRC_IN colour filter, which these asserts compare by colour and mode.
        CIDToolbar tb = new CIDToolbar(a, attrs(R.attr.cid_beep, "false", R.attr.cid_iconColor, "#FFFF0000"));
        a.setContentView(tb);
        idle();
        tb.setOnToolbarEventListener(rec(OnToolbarEventListener.class, calls, false, 0));
        assertEquals(View.GONE, tb.beepButton.getVisibility());
        assertEquals(View.VISIBLE, tb.flashButton.getVisibility());
        assertEquals(new PorterDuffColorFilter(Color.RED, SRC_IN), tb.zoomButton.getColorFilter());

        // Only calls made after the listener was set are logged. The long press on zoom reports
        // true and opens the slider, the progress set in code reports false, and the close button
        // hides the slider without adding an entry of its own.
        tb.backButton.performClick();
        tb.flashButton.performClick();
        assertTrue(tb.zoomButton.performLongClick());
        assertEquals(View.VISIBLE, tb.sliderLayout.getVisibility());
        tb.getZoomSlider().setProgress(3);
        tb.slider.closeButton.performClick();
        assertEquals(View.GONE, tb.sliderLayout.getVisibility());
        assertEquals("[onBackClicked, onFlashClicked false, onZoomClicked true, onZoomProgressChanged 3 false]", calls.toString());

        // The snapper button toggles the content layout each time. The one-second waits let each
        // change finish before visibility is read.
        tb.snapperButton.performClick();
        idleFor(1000);
        assertEquals(View.GONE, tb.contentLayout.getVisibility());
        tb.snapperButton.performClick();
        idleFor(1000);
        assertEquals(View.VISIBLE, tb.contentLayout.getVisibility());

        tb.setColor("#FF00FF00");
        tb.setBackgroundColor("#FF0000FF");
        tb.setHeight(30);
        tb.enableZoom(false);
        assertEquals(new PorterDuffColorFilter(Color.GREEN, SRC_IN), tb.flashButton.getColorFilter());
        assertEquals(Color.BLUE, background(tb.contentLayout));
        assertEquals(30, tb.backButton.getLayoutParams().height);
        assertEquals(View.GONE, tb.zoomButton.getVisibility());
    }

    @Test
    public void toolbarBuiltInCodeShowsAndTintsItsButtons() {
        // A toolbar built in code with no attributes shows all three buttons. The other two
        // constructors take null attributes and still accept an int colour.
        CIDToolbar tb = new CIDToolbar(a);
        assertEquals(View.VISIBLE, tb.zoomButton.getVisibility());
        assertEquals(View.VISIBLE, tb.beepButton.getVisibility());
        assertEquals(View.VISIBLE, tb.flashButton.getVisibility());
        for (CIDToolbar t : new CIDToolbar[]{new CIDToolbar(a, null, 0), new CIDToolbar(a, null, 0, 0)}) {
            t.setColor(Color.RED);
            assertEquals(new PorterDuffColorFilter(Color.RED, SRC_IN), t.backButton.getColorFilter());
        }
    }

    @Test
    public void aimControl() {
        // cid_aimStyle "cross" picks the cross drawable and a style change swaps the drawable
        // while keeping the icon colour. NONE hides the icon, and a view with no style set hides
        // the whole cl_aimcontrol container until a style is given.
        CIDAimControl aim = new CIDAimControl(a, attrs(R.attr.cid_aimStyle, "cross", R.attr.cid_iconColor, "#FF00FF00"));
        assertEquals(R.drawable.ic_cross_aim, shadowOf(aim.aimIcon.getBackground()).getCreatedFromResId());
        aim.setAimStyle(CIDAimControl.AimStyle.CORNERS);
        assertEquals(R.drawable.ic_corners_aim, shadowOf(aim.aimIcon.getBackground()).getCreatedFromResId());
        assertEquals(new PorterDuffColorFilter(Color.GREEN, SRC_IN), aim.aimIcon.getBackground().getColorFilter());
        aim.setAimStyle(CIDAimControl.AimStyle.NONE);
        assertEquals(View.GONE, aim.aimIcon.getVisibility());
        aim.setAimStyle(CIDAimControl.AimStyle.CROSS);
        assertEquals(View.VISIBLE, aim.aimIcon.getVisibility());
        aim = new CIDAimControl(a, attrs());
        assertEquals(View.GONE, aim.findViewById(R.id.cl_aimcontrol).getVisibility());
        aim = new CIDAimControl(a);
        aim.setAimStyle(CIDAimControl.AimStyle.CROSS);
        assertEquals(View.VISIBLE, aim.findViewById(R.id.cl_aimcontrol).getVisibility());
    }

    @Test
    public void colourSettersKeepTheOldColourOnAnUnknownOne() {
        CIDAimControl aim = new CIDAimControl(a, attrs(R.attr.cid_aimStyle, "cross", R.attr.cid_iconColor, "#FF00FF00"));
        // Color.parseColor accepts only six- or eight-digit hex or named colours, so "unknown" and
        // "#FFF" both fail and leave the earlier colour in place. Text colour falls back to its
        // default black.
        aim.setColor("unknown");
        aim.setColor("#FFF");
        CIDScanButton sb = new CIDScanButton(a, attrs(R.attr.cid_iconColor, "#FF0000FF"));
        sb.setColor("unknown");
        CIDTextButton tb = new CIDTextButton(a, attrs(R.attr.srcCompat, "@drawable/cid_ic_scan"));
        tb.setColor("#FFFF0000");
        tb.setColor("unknown");
        tb.setTextColor("unknown");
        assertEquals(Color.GREEN, aim.color);
        assertEquals(Color.BLUE, sb.color);
        assertEquals(Color.RED, tb.iconColor);
        assertEquals(Color.BLACK, tb.label.getCurrentTextColor());
    }

    @Test
    public void slider() {
        // cid_maxValue 8 sets the bar's maximum. setProgress(0) is reported as 2, so a value below
        // cid_minValue is raised to that minimum, while 5 passes unchanged.
        CIDSlider sl = new CIDSlider(a, attrs(R.attr.cid_minValue, "2", R.attr.cid_maxValue, "8", R.attr.cid_iconColor, "#FFFF0000"));
        sl.setOnSliderEventListener(rec(OnSliderEventListener.class, calls, false, 0));
        assertEquals(8, sl.seekBar.getMax());
        assertEquals(new PorterDuffColorFilter(Color.RED, SRC_IN), sl.closeButton.getColorFilter());
        sl.setProgress(5);
        sl.setProgress(0);
        sl.closeButton.performClick();
        assertEquals("[onProgressChanged 5 false, onProgressChanged 2 false, onCloseClicked]", calls.toString());
    }

    @Test
    public void scanButton() {
        CIDScanButton sb = new CIDScanButton(a, attrs(R.attr.cid_iconColor, "#FF0000FF"));
        assertEquals(new PorterDuffColorFilter(Color.BLUE, MULTIPLY), sb.iconView.getBackground().getColorFilter());
        sb.setScanButtonEventListener(rec(OnScanButtonEventListener.class, calls, false, 0));
        sb.iconView.performClick();
        // Once the listener is null, the second click adds nothing to the log and throws nothing.
        sb.setScanButtonEventListener(null);
        sb.iconView.performClick();
        assertEquals("[onScanButtonClicked]", calls.toString());
    }

    @Test
    public void textButtonTogglesAndIgnoresDisabledClicks() throws Exception {
        CIDTextButton tb = new CIDTextButton(a, attrs(android.R.attr.text, "Go", R.attr.cid_twostate, "true", R.attr.srcCompat, "@drawable/cid_ic_scan"));
        assertEquals("Go", tb.label.getText().toString());
        // Config state 0 is the starting state. The first click selects the button, which reports
        // isActive and writes state 2 into the config, shown in the selected green and black.
        tb.setButtonConfig(new CIDButtonConfig(new JSONObject("{state:0}")));
        tb.setTextButtonEventListener(rec(OnTextButtonEventListener.class, calls, false, 0));
        tb.setEnabledColors(Color.RED, Color.WHITE);
        tb.setSelectedColors("#FF00FF00", "#FF000000");
        tb.setDisabledColors(Color.GRAY, Color.WHITE);

        tb.performClick();
        assertTrue(tb.isActive());
        assertEquals(2, tb.config.config.getInt("state"));
        assertEquals(Color.GREEN, background(tb));
        assertEquals(Color.BLACK, tb.label.getCurrentTextColor());
        // The second click returns it to ENABLED with the enabled red background.
        tb.performClick();
        assertEquals(CIDColorSchema.ButtonState.ENABLED, tb.getState());
        assertEquals(Color.RED, background(tb));

        // A disabled button takes the disabled grey and ignores the click, so only the two earlier
        // clicks reached the listener.
        tb.setEnabled(false);
        tb.performClick();
        assertEquals(Color.GRAY, background(tb));
        assertEquals(2, calls.size());
    }

    @Test
    public void textButtonWithoutIconShowsItsText() {
        CIDTextButton tb = new CIDTextButton(a, attrs(android.R.attr.text, "Go"));
        // Without an icon source the icon view stays empty. The label defaults to black text with
        // a size of 8.
        assertNull(tb.icon.getDrawable());
        tb = new CIDTextButton(a);
        tb.setText("Go");
        assertNull(tb.icon.getDrawable());
        assertEquals(Color.BLACK, tb.label.getCurrentTextColor());
        assertEquals(8f, tb.label.getTextSize(), 0f);
    }

    @Test
    public void imageButtonStateColours() {
        CIDImageButton ib = new CIDImageButton(a, attrs());
        ib.setEnabledColors("#FFFF0000", "#FFFFFFFF");
        assertEquals(Color.RED, background(ib));
        assertEquals(new PorterDuffColorFilter(Color.WHITE, SRC_IN), ib.getColorFilter());
        // The state is set directly and then updateColors() redraws it. No disabled colours were
        // given, so the button shows its built-in disabled background 0xFF1DA2DD.
        ib.state = CIDColorSchema.ButtonState.DISABLED;
        ib.updateColors();
        assertEquals(0xFF1DA2DD, background(ib));
    }
}
