package com.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dralatec.xunhe.client.R;

/**
 * 圆环进度条。中间显示数值和一行说明(如"正常")。
 * 属性(R.styleable.RoundProgressBar):roundColor、roundProgressColor、roundWidth、textColor、textSize、
 * max、textIsDisplayable、style(STROKE=0 画圆弧,FILL=1 画扇形)。
 */
public class RoundProgressBar extends View {
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private Paint paint = new Paint();
	private RectF oval = new RectF();

	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private boolean textIsDisplayable;
	private int style;

	private float progress;
	private String state;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFE5E5E5);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFF3CB371);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 10 * density);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, 0xFF3CB371);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 30 * scaledDensity);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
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
		float radius = Math.min(centerX, centerY) - roundWidth / 2;

		// 底环
		paint.setShader(null);
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centerX, centerY, radius, paint);

		// 进度
		float sweep = max > 0 ? 360 * Math.min(progress, max) / max : 0;
		paint.setColor(roundProgressColor);
		oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (sweep > 0) {
				canvas.drawArc(oval, -90, sweep, true, paint);
			}
		} else {
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		// 文字:数值,下面一行说明
		if (textIsDisplayable && style == STROKE) {
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTypeface(null);
			String value = formatValue(progress);
			float valueWidth = paint.measureText(value);
			canvas.drawText(value, centerX - valueWidth / 2, centerY, paint);
			if (state != null) {
				paint.setTextSize(textSize / 2);
				paint.setColor(Color.GRAY);
				float stateWidth = paint.measureText(state);
				canvas.drawText(state, centerX - stateWidth / 2, centerY + textSize * 0.8f, paint);
			}
		}
	}

	private static String formatValue(float value) {
		if (value == (int) value) {
			return String.valueOf((int) value);
		}
		return String.valueOf(value);
	}
}
