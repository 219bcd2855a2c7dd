/*
 * Draws a vertical indicator for a reading between min and max. setValue stores the reading and an
 * optional label and invalidates the view, and onLayout caches the view size. onDraw maps the
 * reading linearly to a height and draws a short white tick there. It also draws a bar from the
 * tick down to a fixed fraction of the height, the value above the tick and the label below the
 * bar.
 */
package com.dralatec.xunhe.client.medical.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dralatec.xunhe.client.R;

public class TemperatureView extends View {
	private double w, h;
	private double min = 20;
	private double max = 60;
	private double ratemax = 0.30115830115830117;
	private double ratemin = 0.5637065637065637;
	private double rateradius = 0.6895752895752896;

	private Paint paint;
	
	private int line_width_h; 
	private int line_width_v;
	
	
	private float progress;
	private String text;

	public TemperatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		
		line_width_h = getResources().getDimensionPixelSize(R.dimen.temperature_line_h_width);
		line_width_v = getResources().getDimensionPixelSize(R.dimen.temperature_line_v_width);

		paint = new Paint();
		paint.setTextSize(32f);
	}
	
	public void setValue(float progress, String text) {
		this.progress = progress;
		this.text = text;
		
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		w = this.getWidth();
		h = this.getHeight();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn before layout, or when the reading lies outside 20–60.
		if (w <= 0 || h <= 0 || progress < min || progress > max) {
			return;
		}

		// The colour is reset on every draw because the label step below leaves the Paint in its
		// own colour.
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		
		// 横线
		paint.setStrokeWidth(2f);
		
		// A reading of 60 maps to 0.301h and 20 maps to 0.564h. For example, 40 gives h * (0.3012
		// + 0.2625 * 0.5), about 0.432h.
		double hly = h * ratemax + (h * (ratemin - ratemax) * (max - progress) / (max - min));
		canvas.drawLine((float)(w/2 - line_width_h/2), (float)hly, (float)(w/2 + line_width_h/2), (float)hly, paint);
		
		// 竖线
		paint.setStrokeWidth(line_width_v);
		canvas.drawLine((float)(w/2), (float)hly, (float)(w/2), (float)(rateradius * h), paint);
		
		// 温度值
		double txtSize = paint.measureText(String.valueOf(progress));
		canvas.drawText(String.valueOf(progress), (float)(w/2 - txtSize / 2), (float)(hly - 20), paint);
		
		// 标识
		paint.setColor(Color.parseColor("#61C9E4"));
		if (text != null && !"".equals(text)){
			txtSize = paint.measureText(text);
			canvas.drawText(text, (float)(w/2 - txtSize / 2), (float)(rateradius * h + txtSize / 4), paint);
		}
	}
}
