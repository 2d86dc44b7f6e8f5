/*
 * Draws a crop overlay: a square window inset 30 pixels from the left and right edges and centred
 * vertically stays clear, the four areas around it are filled with translucent black, and a white
 * two-pixel border outlines the square.
 */
package com.galriren.store.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {

	private Paint mPaint = new Paint();
	/**
	 * Horizontal inset of the square in pixels; the square's side is the view width minus twice
	 * this value.
	 */
	public static final int BORDERDISTANCE = 30;
	public ClipView(Context context) {
		this(context,null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int width = getWidth();
		final int height = getHeight();

		// Example: a 720x1280 view gives a side of 660, so the clear square spans x 30 to 690 and
		// y 310 to 970.
		final int detalHeight = width - BORDERDISTANCE * 2;//获取差值 居中

		//分别绘制上下左右四块区域
		mPaint.setColor(0xaa000000);
		//上
		canvas.drawRect(0, 0, width, (height - detalHeight) / 2, mPaint);
		//下
		canvas.drawRect(0, (height + detalHeight) / 2, width, height, mPaint);
		//左
		canvas.drawRect(0, (height - detalHeight) / 2, BORDERDISTANCE, (height + detalHeight) / 2, mPaint);
		//右
		canvas.drawRect(BORDERDISTANCE + detalHeight, (height - detalHeight) / 2, width, (height + detalHeight) / 2, mPaint);

		//绘制边线
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);
		//上横线
		canvas.drawLine(BORDERDISTANCE, (height - detalHeight) / 2, width - BORDERDISTANCE, (height - detalHeight) / 2, mPaint);
		//下横线
		canvas.drawLine(BORDERDISTANCE, (height + detalHeight) / 2, width - BORDERDISTANCE, (height + detalHeight) / 2, mPaint);
		//左竖线
		canvas.drawLine(BORDERDISTANCE, (height - detalHeight) / 2, BORDERDISTANCE, (height + detalHeight) / 2, mPaint);
		//右竖线
		canvas.drawLine(width - BORDERDISTANCE, (height - detalHeight) / 2, width - BORDERDISTANCE, (height + detalHeight) / 2, mPaint);
	}
}
