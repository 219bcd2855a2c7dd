/*
 * Draws a blood sugar reference bar. The constructor decodes the bar and marker bitmaps and sets
 * up one shared Paint, onLayout caches the view size, and onDraw paints the bar with band labels
 * above it, scale values below it and the marker. The bar splits at rate1 and rate2 of its own
 * width into the ranges 0–3.9, 3.9–6.1 and 6.1–20, and each range is mapped linearly.
 * setProgressMark stores a reading and invalidates the view.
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

public class ReferenceBarBloodSugar extends View {
	private Paint paint;
	private Bitmap bm;
	private int bmWidth, bmHeight;
	private float textSize;
	private float rate1 = 0.1776f;
	private float rate2 = 0.6502f;
	private int color = Color.parseColor("#384366");
	private float mark = -1;

	private Bitmap bmMark;

	public ReferenceBarBloodSugar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);

		bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.medical_reference_bar);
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

		// width and height stay 0 until the first layout, so drawing waits for it. The bar is
		// drawn at its bitmap size and is not scaled to the view.
		if (width > 0 && height > 0) {
			int bmTop = height / 2 - bmHeight / 2;
			canvas.drawBitmap(bm, 0, bmTop, paint);

			float x1 = bmWidth * rate1;
			float x2 = bmWidth * rate2;
			canvas.drawText("偏低", x1 / 2 - textSize, bmTop - textSize / 2, paint);
			canvas.drawText("正常", (x2 - x1) / 2 + x1 - textSize, bmTop - textSize/ 2, paint);
			canvas.drawText("偏高", (bmWidth - x2) / 2 + x2 - textSize, bmTop - textSize/ 2, paint);

			canvas.drawText("0", 0, bmHeight + bmTop + textSize, paint);
			canvas.drawText("3.9", x1 - textSize / 2, bmHeight + bmTop + textSize, paint);
			canvas.drawText("6.1", x2 - textSize * 2 / 3, bmHeight + bmTop + textSize, paint);
			canvas.drawText("20", bmWidth - textSize, bmHeight + bmTop + textSize, paint);
			
			// mark starts at -1, so a value of zero or below draws no marker. Values above 20 fall
			// into the last branch and land past the bar's right end.
			if (mark > 0) {
				if (mark <= 3.9) {
					canvas.drawBitmap(bmMark, mark * x1 / 3.9f - bmMark.getWidth() / 2, height / 2 - bmMark.getHeight() / 2, paint);
				} else if (mark > 3.9 && mark <= 6.1) {
					// Example with bmWidth 1000: x1 = 177.6 and x2 = 650.2, so a reading of 5.0
					// gives 650.2 - 1.1 * 472.6 / 2.2 = 413.9, less half the marker width to
					// centre it.
					canvas.drawBitmap(bmMark, x2 - (6.1f - mark) * (x2 - x1) / (6.1f - 3.9f)- bmMark.getWidth() / 2, height / 2 - bmMark.getHeight() / 2, paint);
				} else {
					canvas.drawBitmap(bmMark, bmWidth - (20f - mark)* (bmWidth - x2) / 13.9f - bmMark.getWidth() / 2 , height / 2 - bmMark.getHeight() / 2, paint);
				}
			}
		}
	}
	
	
	public void setProgressMark(float value) {
		mark = value;
		invalidate();
	}
}
