/*
 * Robolectric tests for two helpers: BoundedLayout must cap only the axis it has a bound for, and
 * Util must turn arrays and lists into lists and convert dp to px and back at the device density.
 */
package app.captureid.cidscannerbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View.MeasureSpec;

import app.captureid.cidscannerbase.helper.BoundedLayout;
import app.captureid.cidscannerbase.helper.Util;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void boundedLayoutCapsOnlyTheBoundedAxis() {
        Context context = RuntimeEnvironment.getApplication();
        BoundedLayout layout = new BoundedLayout(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bounded_width, "100px").build());
        // An exact 500 px width is cut to the 100 px bound, while the exact 300 px height passes
        // through untouched.
        layout.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        assertEquals(100, layout.getMeasuredWidth());
        assertEquals(300, layout.getMeasuredHeight());

        // A spec already under the bound, 80 px, is kept as it is rather than raised to 100.
        layout.measure(MeasureSpec.makeMeasureSpec(80, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        assertEquals(80, layout.getMeasuredWidth());
    }

    @Test
    public void utilConvertsListsAndDensity() {
        assertEquals(Arrays.asList("a", "b"), Util.convertObjectToArrayList(new String[] {"a", "b"}));
        assertEquals(Arrays.asList(1, 2), Util.convertObjectToArrayList(Arrays.asList(1, 2)));
        // A plain string is neither array nor list and yields an empty list, not an error.
        assertTrue(Util.convertObjectToArrayList("text").isEmpty());

        Context context = RuntimeEnvironment.getApplication();
        float px = Util.dp2px(10, context);
        // dp to px scales by densityDpi / 160, so 10 dp at 160 dpi is 10 px; px2dp must give back
        // the 10 dp.
        assertEquals(10 * context.getResources().getDisplayMetrics().densityDpi / 160f, px, 0.001);
        assertEquals(10, Util.px2dp(px, context), 0.001);
    }
}
