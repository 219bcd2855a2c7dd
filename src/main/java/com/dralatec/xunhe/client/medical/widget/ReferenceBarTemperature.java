/*
 * Draws a temperature reference bar using the same bar bitmap as the blood sugar view. onLayout
 * caches the view size, and onDraw paints the bar, its band labels and the scale 0, 34, 38, 60. It
 * then places the marker for the float set through setProgressMark, which invalidates the view.
 * rate2 here is 0.6342, so the middle band is narrower than in the other bars.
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

/**
 * 体温刻度参照目的View
 * 
 */
public class ReferenceBarTemperature extends View {
	private Paint paint;
	private Bitmap bm;
	private int bmWidth, bmHeight;
	private float textSize;
	private float rate1 = 0.1776f;
	private float rate2 = 0.6342f;
	private int color = Color.parseColor("#384366");
	private float mark = -1;

	private Bitmap bmMark;

	public ReferenceBarTemperature(Context context, AttributeSet attrs) {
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

		if (width > 0 && height > 0) {
			int bmTop = height / 2 - bmHeight / 2;
			canvas.drawBitmap(bm, 0, bmTop, paint);

			float x1 = bmWidth * rate1;
			float x2 = bmWidth * rate2;
			canvas.drawText("偏低", x1 / 2 - textSize, bmTop - textSize / 2, paint);
			canvas.drawText("正常", (x2 - x1) / 2 + x1 - textSize, bmTop - textSize/ 2, paint);
			canvas.drawText("偏高", (bmWidth - x2) / 2 + x2 - textSize, bmTop - textSize/ 2, paint);

			// The scale values share one baseline, a text size below the bar. 0 sits at the left
			// edge, and the last value is pulled in by one text size to stay inside the bar.
			canvas.drawText("0", 0, bmHeight + bmTop + textSize, paint);
			canvas.drawText("34", x1 - textSize / 2, bmHeight + bmTop + textSize, paint);
			canvas.drawText("38", x2 - textSize * 2 / 3, bmHeight + bmTop + textSize, paint);
			canvas.drawText("60", bmWidth - textSize, bmHeight + bmTop + textSize, paint);
			
			if (mark > 0) {
				if (mark <= 34) {
					canvas.drawBitmap(bmMark, mark * x1 / 34 - bmMark.getWidth()/2, height/2 - bmMark.getHeight() / 2, paint);
				} else if (mark > 34 && mark <= 38) {
					// Example with bmWidth 1000: x1 = 177.6 and x2 = 634.2, so 36.5 gives 634.2 -
					// 1.5 * 456.6 / 4 = 463.0 before half the marker width is subtracted.
					canvas.drawBitmap(bmMark, x2 - (38f - mark) * (x2 - x1) / 4 - bmMark.getWidth()/2, height/2 - bmMark.getHeight() / 2, paint);
				} else {
					// Beyond 38 the last band covers 22 units up to 60, and readings above 60 are
					// drawn past the bar's right end.
					canvas.drawBitmap(bmMark, bmWidth - (60f - mark) * (bmWidth - x2) / 22 - bmMark.getWidth()/2, height/2 - bmMark.getHeight() / 2, paint);
				}
			}
		}
	}

	public void setProgressMark(float value) {
		mark = value;
		invalidate();
	}
}
