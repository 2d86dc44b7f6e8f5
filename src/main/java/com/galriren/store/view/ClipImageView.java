package com.galriren.store.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The picture under a ClipView's square frame: it starts scaled to cover the frame and centred,
 * one finger moves it and two fingers zoom it, and clip() cuts out what lies inside the frame.
 */
public class ClipImageView extends ImageView {
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float lastX, lastY;

	public ClipImageView(Context context) {
		this(context, null);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The image matrix takes effect only with ScaleType.MATRIX; any other scale type ignores
		// it.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
								detector.getFocusX(), detector.getFocusY());
						setImageMatrix(matrix);
						return true;
					}
				});
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only on a size change; re-fitting on every layout would undo the user's moves and zoom.
		if (changed) {
			fitFrame();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Fits each new picture; before the first layout the width is 0, and onLayout fits it
		// instead.
		fitFrame();
	}

	/** Scales the picture to cover the frame's square and centres it on the view. */
	private void fitFrame() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0) {
			return;
		}
		int side = getWidth() - ClipView.BORDERDISTANCE * 2;
		// The larger factor makes the picture cover the square. Side 1000 and a 2000x1000 picture:
		// max(0.5, 1.0) = 1.0, so the height fills it and the width spills over.
		float scale = Math.max((float) side / d.getIntrinsicWidth(),
				(float) side / d.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2,
				(getHeight() - d.getIntrinsicHeight() * scale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		// The first touch and each lifted finger reset the reference point for panning.
		case MotionEvent.ACTION_POINTER_UP:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only one finger pans; with two the scale detector zooms, while the reference still
			// follows the moves.
			if (event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
		// Takes every touch so that moves and zooms keep coming.
		return true;
	}

	/** The part of the view inside the ClipView's square, as a new bitmap. */
	public Bitmap clip() {
		// Draws the view as shown, matrix included, then cuts out the square: x from the border, y
		// centred.
		Bitmap shown = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(shown));
		int side = getWidth() - ClipView.BORDERDISTANCE * 2;
		Bitmap clipped = Bitmap.createBitmap(shown, ClipView.BORDERDISTANCE,
				(getHeight() - side) / 2, side, side);
		// Frees the full-view bitmap; the caller gets the square.
		shown.recycle();
		return clipped;
	}
}
