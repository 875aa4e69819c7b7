// Stand-in for MPAndroidChart 2.x's LineChart: a plain View that keeps its LineData and draws the
// data set as a polyline with value circles, the x labels beneath and the set's label above.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {

	private static final int LINE_COLOR = 0xFF3F8FD2;

	private final XAxis xAxis = new XAxis();
	private final YAxis axisRight = new YAxis();
	private final Legend legend = new Legend();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint gridPaint = new Paint();
	private final float density;

	private LineData data;
	private String description = "";
	private boolean drawGridBackground = true;

	/**
	 * Only the (Context, AttributeSet) constructor exists in this stub. MPAndroidChart also has
	 * (Context) and (Context, AttributeSet, int).
	 */
	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(LINE_COLOR);
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setColor(LINE_COLOR);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(10 * density);
		gridPaint.setStyle(Paint.Style.FILL);
		gridPaint.setColor(0xFFF0F0F0);
	}

	public void setData(LineData data) {
		this.data = data;
		invalidate();
	}

	public LineData getData() {
		return data;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	public void setDrawGridBackground(boolean enabled) {
		this.drawGridBackground = enabled;
	}

	public void setGridBackgroundColor(int color) {
		gridPaint.setColor(color);
	}

	// The stand-in has no highlighting, touch, drag or zoom: these settings change nothing.

	public void setHighlightEnabled(boolean enabled) {
	}

	public void setTouchEnabled(boolean enabled) {
	}

	public void setDragEnabled(boolean enabled) {
	}

	public void setScaleEnabled(boolean enabled) {
	}

	public void setPinchZoom(boolean enabled) {
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public Legend getLegend() {
		return legend;
	}

	/** No animation here: the chart is drawn at once. */
	public void animateX(int durationMillis) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float pad = 16 * density;
		float left = getPaddingLeft() + pad;
		float top = getPaddingTop() + pad + textPaint.getTextSize();
		float right = getWidth() - getPaddingRight() - pad;
		float bottom = getHeight() - getPaddingBottom() - pad - textPaint.getTextSize();
		if (right <= left || bottom <= top) {
			return;
		}
		if (drawGridBackground) {
			canvas.drawRect(left, top, right, bottom, gridPaint);
		}
		if (description.length() > 0) {
			float w = textPaint.measureText(description);
			canvas.drawText(description, right - w, getHeight() - getPaddingBottom() - 2 * density,
					textPaint);
		}
		// With no data this stub still draws the grid and description. MPAndroidChart draws only
		// its no-data message instead.
		if (data == null || data.getDataSet() == null) {
			return;
		}
		LineDataSet set = data.getDataSet();
		List<Entry> entries = set.getYVals();
		List<String> xVals = data.getXVals();

		// Legend: a circle and the set's label, top left.
		float radius = set.getCircleSize() * density;
		if (set.getLabel() != null) {
			float baseline = getPaddingTop() + pad;
			canvas.drawCircle(left + radius, baseline - textPaint.getTextSize() / 3, radius,
					circlePaint);
			canvas.drawText(set.getLabel(), left + 3 * radius, baseline, textPaint);
		}

		int slots = xVals.size();
		for (Entry e : entries) {
			slots = Math.max(slots, e.getXIndex() + 1);
		}
		float min = Float.MAX_VALUE;
		float max = -Float.MAX_VALUE;
		for (Entry e : entries) {
			min = Math.min(min, e.getVal());
			max = Math.max(max, e.getVal());
		}
		if (min > max) {
			min = 0;
			max = 1;
		} else if (min == max) {
			min -= 1;
			max += 1;
		}
		float stepX = slots > 1 ? (right - left) / (slots - 1) : 0;

		// X labels beneath the plot area (XAxisPosition.BOTTOM).
		float labelY = bottom + pad / 2 + textPaint.getTextSize();
		for (int i = 0; i < xVals.size(); i++) {
			String label = xVals.get(i);
			if (label == null) {
				continue;
			}
			float w = textPaint.measureText(label);
			float x = left + i * stepX - w / 2;
			if (xAxis.isAvoidFirstLastClippingEnabled()) {
				x = Math.max(getPaddingLeft(), Math.min(x, getWidth() - getPaddingRight() - w));
			}
			canvas.drawText(label, x, labelY, textPaint);
		}

		linePaint.setStrokeWidth(set.getLineWidth() * density);
		Path path = new Path();
		boolean first = true;
		for (Entry e : entries) {
			float x = left + e.getXIndex() * stepX;
			float y = bottom - (e.getVal() - min) / (max - min) * (bottom - top);
			if (first) {
				path.moveTo(x, y);
				first = false;
			} else {
				path.lineTo(x, y);
			}
		}
		canvas.drawPath(path, linePaint);
		for (Entry e : entries) {
			float x = left + e.getXIndex() * stepX;
			float y = bottom - (e.getVal() - min) / (max - min) * (bottom - top);
			canvas.drawCircle(x, y, radius, circlePaint);
		}
	}
}
