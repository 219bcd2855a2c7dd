/*
 * Draws a pressure reference bar with the scale 0, 90, 140, 200. The constructor decodes the short
 * bar and marker bitmaps and sets up one Paint, onLayout caches the view size, and onDraw paints
 * the bar, its labels and the marker for the value stored by setProgressMark. Unlike
 * ReferenceBarDBP, it also tags the bar bitmap with the screen density.
 */
package com.dralatec.xunhe.client.medical.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.dralatec.xunhe.client.R;

/**
 * 血压刻度参照目的View
 * 
 */
public class ReferenceBarSBP extends View {
	private Paint paint;
	private Bitmap bm;
	private int bmWidth, bmHeight;
	private float textSize;
	private float rate1 = 0.1776f;
	private float rate2 = 0.6502f;
	private int density = 0;
	private int color = Color.parseColor("#384366");
	private int mark = -1;

	private Bitmap bmMark;

	public ReferenceBarSBP(Context context, AttributeSet attrs) {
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

		// 获取密度
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		density = dm.densityDpi;
		// bmWidth and bmHeight were read before this call, so the label and marker positions below
		// use the sizes taken right after decoding.
		bm.setDensity(density);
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
			// bmTop centres the bar vertically, and integer division drops half-pixels: height 101
			// and bmHeight 40 give 50 - 20 = 30.
			int bmTop = height / 2 - bmHeight / 2;
			canvas.drawBitmap(bm, 0, bmTop, paint);

			float x1 = bmWidth * rate1;
			float x2 = bmWidth * rate2;
			canvas.drawText("偏低", x1 / 2 - textSize, bmTop - textSize / 2, paint);
			canvas.drawText("正常", (x2 - x1) / 2 + x1 - textSize, bmTop - textSize/ 2, paint);
			canvas.drawText("偏高", (bmWidth - x2) / 2 + x2 - textSize, bmTop - textSize/ 2, paint);

			canvas.drawText("0", 0, bmHeight + bmTop + textSize, paint);
			canvas.drawText("90", x1 - textSize / 2, bmHeight + bmTop + textSize, paint);
			canvas.drawText("140", x2 - textSize * 2 / 3, bmHeight + bmTop + textSize, paint);
			canvas.drawText("200", bmWidth - textSize, bmHeight + bmTop + textSize, paint);
					
			if (mark>0) {
				if (mark <= 90) {
					canvas.drawBitmap(bmMark, mark * x1 / 90 - bmMark.getWidth()/2, height/2 - bmMark.getHeight() / 2, paint);
				} else if (mark > 90 && mark <= 140) {
					// Example with bmWidth 1000: x1 = 177.6 and x2 = 650.2, so a mark of 120 gives
					// 650.2 - 20 * 472.6 / 50 = 461.16 before the marker is centred; 50 is the
					// width of the 90–140 band.
					canvas.drawBitmap(bmMark, x2 - (140 - mark) * (x2-x1) / 50 - bmMark.getWidth()/2, height/2 - bmMark.getHeight() / 2, paint);
				} else {
					// Above 140 the segment spans 60 units up to 200, so a mark of 200 lands on
					// the bar's right end.
					canvas.drawBitmap(bmMark, bmWidth-(200-mark) * (bmWidth-x2) / 60 - bmMark.getWidth()/2, height/2 - bmMark.getHeight() / 2, paint);
				}
			}
		}
	}
	
	
	/**
	 * 收缩压
	 * 
	 * @param value
	 */
	public void setProgressMark(int value) {
		mark = value;
		invalidate();
	}
}
