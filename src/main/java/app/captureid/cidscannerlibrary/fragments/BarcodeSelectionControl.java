/*
 * Draws a fixed four-corner outline as a translucent green stroke over whatever lies beneath. The
 * corner array is given once at construction, in the same x,y order as the finder control:
 * top-left, top-right, bottom-right, bottom-left.
 */
package app.captureid.cidscannerlibrary.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class BarcodeSelectionControl extends View {

    public int[] points;
    public int selectionColor = Color.argb(0x68, 0x32, 0xcd, 0x32); // green + alpha
    public int strokeWidth = 16;


    public BarcodeSelectionControl(Context context, int[] points) {
        super(context);
        this.points = points;
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Needs at least eight entries in points; a null array throws here.
        Paint paint = new Paint();
        paint.setColor(selectionColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        Path path = new Path();
        path.moveTo(points[0], points[1]);//top left
        path.lineTo(points[2], points[3]);//top right
        path.lineTo(points[4], points[5]);//bottom right
        path.lineTo(points[6], points[7]);//bottom left
        path.lineTo(points[0], points[1]-5);//top left
        canvas.drawPath(path, paint);
    }

}
