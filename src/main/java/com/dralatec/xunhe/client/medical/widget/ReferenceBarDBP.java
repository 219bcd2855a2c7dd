/*
 * Draws a pressure reference bar on the short bar bitmap. onLayout caches the view size, and
 * onDraw paints the bar with band labels above it and the scale 0, 60, 90, 140 below it. It then
 * places the marker for the value set through setProgressMark, which also invalidates the view.
 * The bar splits at rate1 and rate2 of its width into three linear segments.
 */
package com.dralatec.xunhe.client.medical.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dralatec.xunhe.client.R;

public class ReferenceBarDBP extends View {
	private Paint paint;
	private Bitmap bm;
	private int bmWidth, bmHeight;
	private float textSize;
	private float rate1 = 0.1776f;
	private float rate2 = 0.6502f;
	private int color = Color.parseColor("#384366");
	private int mark = -1;

	private Bitmap bmMark;

	public ReferenceBarDBP(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);

		bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.bloodpressure_reference_short_bar);
		bmMark = BitmapFactory.decodeResource(getResources(),
				R.drawable.bloodpressure_reference_bar_mark);
		paint = new Paint();
		bmWidth = bm.getWidth();
		bmHeight = bm.getHeight();
		paint.setColor(color);
		paint.setTextSize(32f);
		textSize = paint.getTextSize();
		paint.setAntiAlias(true);
	}

	private int width, height;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		width = this.getWidth();
		height = this.getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (width > 0 && height > 0) {
			int bmTop = height / 2 - bmHeight / 2;
			canvas.drawBitmap(bm, 0, bmTop, paint);

			float x1 = bmWidth * rate1;
			float x2 = bmWidth * rate2;
			// Each two-character label is shifted left by one text size so it sits roughly centred
			// over its segment. Its baseline is half a text size above the bar.
			canvas.drawText("偏低", x1 / 2 - textSize, bmTop - textSize / 2, paint);
			canvas.drawText("正常", (x2 - x1) / 2 + x1 - textSize, bmTop - textSize/ 2, paint);
			canvas.drawText("偏高", (bmWidth - x2) / 2 + x2 - textSize, bmTop - textSize/ 2, paint);

			canvas.drawText("0", 0, bmHeight + bmTop + textSize, paint);
			canvas.drawText("60", x1 - textSize / 2, bmHeight + bmTop + textSize, paint);
			canvas.drawText("90", x2 - textSize * 2 / 3, bmHeight + bmTop + textSize, paint);
			canvas.drawText("140", bmWidth - textSize, bmHeight + bmTop + textSize, paint);
					
			// mark is an int, but each product with the float x1 or x2 is computed in float. A
			// mark of 0 or below draws nothing.
			if (mark>0) {
				if (mark <= 60) {
					canvas.drawBitmap(bmMark, mark * x1 / 60 - bmMark.getWidth()/2, height/2 - bmMark.getHeight() / 2, paint);
				} else if (mark > 60 && mark <= 90) {
					// A mark of 75 sits halfway between x1 and x2: x2 - 15 * (x2 - x1) / 30, where
					// 30 is the width of the 60–90 band.
					canvas.drawBitmap(bmMark, x2 - (90 - mark) * (x2-x1) / 30 - bmMark.getWidth()/2, height/2 - bmMark.getHeight() / 2, paint);
				} else {
					canvas.drawBitmap(bmMark, bmWidth-(140-mark) * (bmWidth-x2) / 50 - bmMark.getWidth()/2, height/2 - bmMark.getHeight() / 2, paint);
				}
			}
		}
	}
	
	
	/**
	 * 舒张压
	 * 
	 * @param value
	 */
	public void setProgressMark(int value) {
		mark = value;
		invalidate();
	}
}
