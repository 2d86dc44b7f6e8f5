/*
 * Draws the normal image first, then, while labelVisual is true (the default), fills a right
 * triangle over the top-left corner in the main color.
 */
package com.galriren.store.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galriren.store.R;

/** A picture with a label in its top-left corner, drawn only while the label is set visible. */
public class LabelImageView extends ImageView {
    private boolean labelVisual = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LabelImageView(Context context) {
        this(context, null);
    }

    public LabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.maincolor));
    }

    public void setLabelVisual(boolean visual) {
        labelVisual = visual;
        // invalidate makes onDraw run again, so the change shows at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (labelVisual) {
            // The triangle's legs are a quarter of the shorter side: a 200x120 view gets 30 px
            // legs.
            float size = Math.min(getWidth(), getHeight()) / 4f;
            // The path is reused across draws, so it is reset first.
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(size, 0);
            path.lineTo(0, size);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
