/*
 * Draws one or more ChartData lines in a plot with fixed dp margins, and keeps one selected x
 * position that brightens its label, enlarges its points and shows value bubbles. Callers fill the
 * chart through clearValues, addData and optionally setMaxY; none of these redraws by itself.
 * onDraw paints in layers (grid, x labels, selection marker, lines, points, bubbles), so later
 * layers cover earlier ones. onTouchEvent finds the tapped point through the same screenX mapping
 * that drawing uses, so hit testing matches what is drawn.
 */
package com.velvavio.fancychart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvavio.fancychart.data.ChartData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Line chart of ChartData sets on a background of the style's main colour. The y axis runs from 0
 * to setMaxY (or a little above the highest point), x labels sit under their points, and the
 * selected position shows its values. Tapping near a point selects its x and reports that x to
 * the FancyChartPointListener.
 */
public class FancyChart extends View {

	/**
	 * This is the marker for no selection. Because selectedX holds an x value, an x of
	 * Integer.MIN_VALUE can never be selected.
	 */
	private static final int NO_SELECTION = Integer.MIN_VALUE;
	/**
	 * Four bands give five grid lines, at 0, 1/4, 1/2, 3/4 and the whole of topY.
	 */
	private static final int GRID_ROWS = 4;

	/** Colours of the chart. */
	public static class ChartStyle {
		/** Background of the chart, a colour string such as "#61C9E4". */
		public String colorMain = "#5AA9E6";
		/**
		 * The field is private, but onDraw reads it directly because FancyChart encloses this
		 * class.
		 */
		private int pointColor = Color.parseColor("#5AA9E6");
		private int selectedTextColor = Color.parseColor("#5AA9E6");

		/** Fill of the points. */
		public void setPointColor(int color) {
			pointColor = color;
		}

		/** Text colour of the selected values. */
		public void setSelectedTextColor(int color) {
			selectedTextColor = color;
		}
	}

	private List<ChartData> data = new ArrayList<ChartData>();
	private ChartStyle style = new ChartStyle();
	private float maxY = 0;
	/**
	 * This is an x value shared by all sets, not an index, so one selection marks the same
	 * position on every line.
	 */
	private int selectedX = NO_SELECTION;
	private FancyChartPointListener listener;

	/**
	 * Pixels per dp; every size below is given in dp and multiplied by it.
	 */
	private float density;
	private Paint linePaint, pointPaint, gridPaint, textPaint, bubblePaint;
	private DecimalFormat valueFormat = new DecimalFormat("0.#");

	public FancyChart(Context context) {
		super(context);
		init();
	}

	public FancyChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Clears the will-not-draw flag so that onDraw is called.
		setWillNotDraw(false);
		density = getResources().getDisplayMetrics().density;

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2 * density);

		pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setColor(Color.argb(70, 255, 255, 255));
		gridPaint.setStrokeWidth(1);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(12 * density);

		bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bubblePaint.setColor(Color.WHITE);
	}

	public ChartStyle getChartStyle() {
		return style;
	}

	public void setOnPointClickListener(FancyChartPointListener listener) {
		this.listener = listener;
	}

	/** Top of the y axis; 0 lets the chart choose from its points. */
	public void setMaxY(float maxY) {
		this.maxY = maxY;
	}

	/** Removes every data set and the selection. */
	public void clearValues() {
		data.clear();
		// Reset so that the next addData picks a new first point.
		selectedX = NO_SELECTION;
	}

	/** Adds a line; the first point added becomes the selection when there is none. */
	public void addData(ChartData chartData) {
		data.add(chartData);
		// Only the first non-empty set added while nothing is selected sets the selection; later
		// sets leave it unchanged.
		if (selectedX == NO_SELECTION && chartData.size() > 0) {
			selectedX = chartData.getX(0);
		}
	}

	private float left() {
		// Plot edges in pixels: 40dp on the left leaves room for the right-aligned y labels, 28dp
		// at the bottom for the x labels and 36dp on top for the bubbles.
		return 40 * density;
	}

	private float right() {
		return getWidth() - 12 * density;
	}

	/** Points keep this distance from the plot's sides. */
	private float inset() {
		return 16 * density;
	}

	private float top() {
		return 36 * density;
	}

	private float bottom() {
		return getHeight() - 28 * density;
	}

	private boolean hasPoints() {
		for (ChartData d : data) {
			if (d.size() > 0) {
				return true;
			}
		}
		return false;
	}

	private int minX() {
		// Returns Integer.MAX_VALUE when there are no points, so callers check hasPoints first.
		int min = Integer.MAX_VALUE;
		for (ChartData d : data) {
			for (int i = 0; i < d.size(); i++) {
				min = Math.min(min, d.getX(i));
			}
		}
		return min;
	}

	private int maxX() {
		int max = Integer.MIN_VALUE;
		for (ChartData d : data) {
			for (int i = 0; i < d.size(); i++) {
				max = Math.max(max, d.getX(i));
			}
		}
		return max;
	}

	/** The y value at the top of the plot. */
	private double topY() {
		// An explicit setMaxY always wins; points above it are clamped to the top by screenY.
		if (maxY > 0) {
			return maxY;
		}
		double max = 0;
		for (ChartData d : data) {
			for (int i = 0; i < d.size(); i++) {
				max = Math.max(max, d.getY(i));
			}
		}
		if (max <= 0) {
			return 10;
		}
		// Adds 20% headroom and rounds up: a highest point of 42 gives 50.4 and then 60, and 7
		// gives 8.4 and then 9.
		max = max * 1.2;
		return max > 10 ? Math.ceil(max / 10) * 10 : Math.ceil(max);
	}

	private float screenX(int x, int minX, int maxX) {
		// With a single distinct x the division below would be by zero, so that position is
		// centred instead.
		if (maxX == minX) {
			return (left() + right()) / 2;
		}
		float from = left() + inset();
		// Example at density 1 and width 352: left is 40 and right is 340, so points run from 56
		// to 324. With minX 1 and maxX 5, x 3 lands at 56 + 2 * 268 / 4 = 190.
		return from + (x - minX) * (right() - inset() - from) / (maxX - minX);
	}

	private float screenY(double y, double topY) {
		// Values below 0 sit on the bottom line and values above topY sit on the top line.
		double v = Math.max(0, Math.min(y, topY));
		return (float) (bottom() - v * (bottom() - top()) / topY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Before layout the size is 0, and the margins would give negative extents.
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		canvas.drawColor(Color.parseColor(style.colorMain));

		// Computed once so that the grid, lines and bubbles share one scale.
		double topY = topY();

		// grid and y labels
		textPaint.setColor(Color.argb(200, 255, 255, 255));
		textPaint.setTextAlign(Paint.Align.RIGHT);
		for (int row = 0; row <= GRID_ROWS; row++) {
			// Grid values need not be whole: a topY of 9 puts lines at 2.25, 4.5 and 6.75, which
			// are shown with at most one decimal.
			double value = topY * row / GRID_ROWS;
			float y = screenY(value, topY);
			canvas.drawLine(left(), y, right(), y, gridPaint);
			canvas.drawText(valueFormat.format(value), left() - 6 * density, y + 4 * density, textPaint);
		}

		// An empty chart still shows its grid and y labels.
		if (!hasPoints()) {
			return;
		}
		int minX = minX();
		int maxX = maxX();

		// x labels, taken from the first set that names a position
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Every integer between the extremes is tried, so positions with a label but no point are
		// labelled too, and positions without a label are skipped.
		for (int x = minX; x <= maxX; x++) {
			String label = null;
			for (ChartData d : data) {
				label = d.getXValue(x);
				if (label != null) {
					break;
				}
			}
			if (label != null) {
				textPaint.setColor(x == selectedX ? Color.WHITE : Color.argb(200, 255, 255, 255));
				canvas.drawText(label, screenX(x, minX, maxX), getHeight() - 10 * density, textPaint);
			}
		}

		// marker of the selected position
		if (selectedX != NO_SELECTION) {
			// Draws a vertical line through the selected x across the plot height.
			float sx = screenX(selectedX, minX, maxX);
			canvas.drawLine(sx, top(), sx, bottom(), gridPaint);
		}

		// lines and points
		for (ChartData d : data) {
			// Empty sets are skipped so that a path never starts without a point.
			if (d.size() == 0) {
				continue;
			}
			linePaint.setColor(d.getColor());
			Path path = new Path();
			// Points are joined in the order they were added, not sorted by x.
			for (int i = 0; i < d.size(); i++) {
				float px = screenX(d.getX(i), minX, maxX);
				float py = screenY(d.getY(i), topY);
				if (i == 0) {
					path.moveTo(px, py);
				} else {
					path.lineTo(px, py);
				}
			}
			canvas.drawPath(path, linePaint);

			for (int i = 0; i < d.size(); i++) {
				float px = screenX(d.getX(i), minX, maxX);
				float py = screenY(d.getY(i), topY);
				// Each point is a disc in the line's colour with a smaller pointColor disc on top,
				// which leaves a 2dp ring. The selected point's radius is 6dp instead of 4dp.
				float radius = (d.getX(i) == selectedX ? 6 : 4) * density;
				pointPaint.setColor(d.getColor());
				canvas.drawCircle(px, py, radius, pointPaint);
				pointPaint.setColor(style.pointColor);
				canvas.drawCircle(px, py, radius - 2 * density, pointPaint);
			}
		}

		// values of the selected position, each in a bubble over its point
		textPaint.setColor(style.selectedTextColor);
		// The bubbles are drawn last so that they cover lines and points.
		textPaint.setTextAlign(Paint.Align.CENTER);
		for (ChartData d : data) {
			for (int i = 0; i < d.size(); i++) {
				if (d.getX(i) != selectedX) {
					continue;
				}
				float px = screenX(d.getX(i), minX, maxX);
				float py = screenY(d.getY(i), topY);
				String text = valueFormat.format(d.getY(i));
				float halfWidth = textPaint.measureText(text) / 2 + 6 * density;
				// The bubble runs from 30dp to 10dp above the point and extends 6dp past the text
				// on each side. The text baseline sits 15dp above the point.
				RectF bubble = new RectF(px - halfWidth, py - 30 * density, px + halfWidth, py - 10 * density);
				canvas.drawRoundRect(bubble, 4 * density, 4 * density, bubblePaint);
				canvas.drawText(text, px, py - 15 * density, textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without points, touches fall through to the View default.
		if (!hasPoints()) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Consuming DOWN is what makes the matching UP arrive here.
			return true;
		case MotionEvent.ACTION_UP:
			// Only UP selects, so a drag selects where the finger lifts. When no point is within
			// reach, nothing changes and there is no callback.
			int x = nearestX(event.getX());
			if (x != NO_SELECTION) {
				selectedX = x;
				invalidate();
				if (listener != null) {
					listener.onClick(x);
				}
			}
			// performClick runs for every tap, whether or not it matched a point.
			performClick();
			return true;
		}
		// MOVE, CANCEL and other actions go to the View default.
		return super.onTouchEvent(event);
	}

	/** The x of the point closest to the touch, or NO_SELECTION when none is near. */
	private int nearestX(float touchX) {
		int minX = minX();
		int maxX = maxX();
		// The reach is 24dp or half the gap between neighbouring x positions, whichever is larger.
		// At density 1, width 352 and x from 1 to 5, the gap is 268 / 4 = 67, giving a reach of
		// 33.5.
		float reach = 24 * density;
		if (maxX > minX) {
			reach = Math.max(reach, (right() - left() - 2 * inset()) / (maxX - minX) / 2);
		}
		int best = NO_SELECTION;
		float bestDistance = Float.MAX_VALUE;
		for (ChartData d : data) {
			for (int i = 0; i < d.size(); i++) {
				float distance = Math.abs(screenX(d.getX(i), minX, maxX) - touchX);
				// The strict comparison keeps the first point found when two are equally near.
				if (distance <= reach && distance < bestDistance) {
					bestDistance = distance;
					best = d.getX(i);
				}
			}
		}
		return best;
	}
}
