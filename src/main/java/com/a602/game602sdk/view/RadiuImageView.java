/*
 * An ImageView that clips its drawing to a rectangle with rounded top corners and square bottom
 * corners. The radius starts at 10 px, and setRadiu replaces it with a dp value converted to
 * pixels, then requests a redraw.
 */
package com.a602.game602sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class RadiuImageView extends ImageView {
    private float mRadus = 10;
    public RadiuImageView(Context context) {
        super(context);
    }

    public RadiuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiuImageView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int w = this.getWidth();
        int h = this.getHeight();
        Log.e("string", "mRadus=" + mRadus);
        // Path radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the two top corners are rounded.
        float[] radius = new float[] {mRadus,mRadus,mRadus,mRadus,0,0,0,0};
        path.addRoundRect(new RectF(0, 0, w, h), radius, Path.Direction.CW);

        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    public void setRadiu(Context context, float mRadus) {
        // For example, 8 dp at a density of 3 becomes a 24 px radius.
        this.mRadus = dp2px(context, mRadus);
        invalidate();
        requestLayout();
    }

    private float dp2px(Context context, float f){
        float s = context.getResources().getDisplayMetrics().density;
        return f * s;
    }

}
