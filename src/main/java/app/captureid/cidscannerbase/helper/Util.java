/*
 * Static helpers for turning an array or collection into an ArrayList, converting between
 * density-independent pixels and pixels, and testing whether a point lies in a rectangle.
 */
package app.captureid.cidscannerbase.helper;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class Util {
    /**
     * Input that is neither an array nor a Collection yields an empty list; null input throws at
     * getClass, and a primitive array fails the cast to Object[].
     */
    public static ArrayList<?> convertObjectToArrayList(Object arrayObject) {
        ArrayList<?> list = new ArrayList<>();
        if (arrayObject.getClass().isArray()) {
            list = new ArrayList<>(Arrays.asList((Object[]) arrayObject));
        } else if (arrayObject instanceof Collection) {
            list = new ArrayList<>((Collection<?>) arrayObject);
        }
        return list;
    }
    /**
     * Scales by densityDpi over the 160 dpi baseline: at 480 dpi, 10dp gives 10 × 3 = 30px.
     */
    public static float dp2px(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        return dp * (density / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static boolean pointInRect(Rect r, int x, int y) {
        return r.contains(x, y);
    }

    /**
     * Inverse of dp2px: at 480 dpi, 30px gives 10dp.
     */
    public static float px2dp(float px, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        return px / (density / DisplayMetrics.DENSITY_DEFAULT);
    }
}
