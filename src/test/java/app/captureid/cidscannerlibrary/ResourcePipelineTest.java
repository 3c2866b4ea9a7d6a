/*
 * Checks that the control overlay layout inflates in a test activity into the library's own
 * toolbar, scan button and aim control views.
 */
package app.captureid.cidscannerlibrary;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.captureid.components.CIDAimControl;
import app.captureid.components.CIDScanButton;
import app.captureid.components.CIDToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    /** The one aapt run gives the library's layout, the components' attrs and AppCompat's theme together. */
    @Test
    public void controlOverlayInflatesWithItsViews() {
        AppCompatActivity activity = ScannerTestSupport.activity();
        // Inflating without a parent is enough here, since only the view types are checked, not
        // their layout.
        View root = activity.getLayoutInflater().inflate(R.layout.control_overlay, null);

        assertTrue(root.findViewById(R.id.tb_main) instanceof CIDToolbar);
        assertTrue(root.findViewById(R.id.sb_scan) instanceof CIDScanButton);
        assertTrue(root.findViewById(R.id.ac_main) instanceof CIDAimControl);
    }
}
