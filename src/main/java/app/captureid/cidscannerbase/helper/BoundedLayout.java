/*
 * Caps how large a RelativeLayout may measure itself, using optional maximum width and height read
 * from XML attributes. The caps are applied in onMeasure by shrinking the size inside each measure
 * spec before RelativeLayout does its normal measuring; a cap of 0 means no limit.
 */
package app.captureid.cidscannerbase.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.captureid.cidscannerbase.R;

//A custom layout class for RelativeLayout that supports setting maximum width and height for relative layout
public class BoundedLayout extends RelativeLayout
{
    public final int maxHeight;
    public final int maxWidth;

    public BoundedLayout(Context context)
    {
        super(context);
        // Built from code with no attributes, so both caps stay 0 and the layout measures exactly
        // like a plain RelativeLayout.
        maxHeight=0;
        maxWidth=0;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        // Only shrinks, never grows: with maxWidth 300px and a parent offering AT_MOST 500, the
        // spec becomes AT_MOST 300, while an offer of 200 passes unchanged. The original mode is
        // kept.
        if (maxWidth > 0 && maxWidth < width) {
            final int measureMode = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, measureMode);
        }
        if (maxHeight > 0 && maxHeight < height) {
            final int measureMode = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, measureMode);
        }
        //let the superclass take care of the rest
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * @param context contains context
     */
    public BoundedLayout(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        // Attributes left out of the XML default to 0, meaning unbounded; recycle must come after
        // both reads.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.BoundedView);
        maxWidth = arr.getDimensionPixelSize(R.styleable.BoundedView_bounded_width, 0);
        maxHeight = arr.getDimensionPixelSize(R.styleable.BoundedView_bounded_height, 0);
        arr.recycle();
    }
}
