/*
 * Circular progress view drawn on the canvas: a grey full ring, a green arc for progress out of
 * max starting at the top, and the value with an optional caption in the middle. Setters store
 * their values and call postInvalidate, and onDraw recomputes the geometry from the current size.
 */
package com.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条。中间显示数值和一行说明(如"正常")。
 */
public class RoundProgressBar extends View {
	private static final int ROUND_COLOR = 0xFFE5E5E5;
	private static final int PROGRESS_COLOR = 0xFF3CB371;

	private Paint paint = new Paint();
	private RectF oval = new RectF();

	private float roundWidth;
	private float textSize;
	private int max = 100;

	private float progress;
	private String state;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 10 dp ring width and 30 sp value text, converted to pixels for this screen.
		roundWidth = 10 * getResources().getDisplayMetrics().density;
		textSize = 30 * getResources().getDisplayMetrics().scaledDensity;
		paint.setAntiAlias(true);
	}

	public void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	/**
	 * 设置当前值和说明文字;超过 max 的值按 max 画圆环,文字仍显示原值。
	 */
	public void setProgress(float progress, String state) {
		this.progress = progress;
		this.state = state;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Half the stroke width is subtracted so the ring's outer edge touches the view's shorter
		// side instead of being clipped.
		float radius = Math.min(centerX, centerY) - roundWidth / 2;

		// 底环
		paint.setShader(null);
		paint.setColor(ROUND_COLOR);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centerX, centerY, radius, paint);

		// 进度
		float sweep = max > 0 ? 360 * Math.min(progress, max) / max : 0;
		paint.setColor(PROGRESS_COLOR);
		oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		// -90 degrees starts the arc at 12 o'clock and sweeps clockwise.
		canvas.drawArc(oval, -90, sweep, false, paint);

		// 文字:数值,下面一行说明
		paint.setStrokeWidth(0);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(PROGRESS_COLOR);
		paint.setTextSize(textSize);
		paint.setTypeface(null);
		String value = formatValue(progress);
		float valueWidth = paint.measureText(value);
		// The value's baseline sits on the centre line, horizontally centred by its measured
		// width.
		canvas.drawText(value, centerX - valueWidth / 2, centerY, paint);
		if (state != null) {
			paint.setTextSize(textSize / 2);
			paint.setColor(Color.GRAY);
			float stateWidth = paint.measureText(state);
			// The caption is drawn at half size, with its baseline 0.8 of the value text size
			// below the centre.
			canvas.drawText(state, centerX - stateWidth / 2, centerY + textSize * 0.8f, paint);
		}
	}

	private static String formatValue(float value) {
		// Whole numbers print without a decimal, so 12.0 shows as "12" while 12.5 stays "12.5".
		if (value == (int) value) {
			return String.valueOf((int) value);
		}
		return String.valueOf(value);
	}
}
