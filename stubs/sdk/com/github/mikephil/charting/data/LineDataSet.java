// Stand-in for MPAndroidChart 2.x's LineDataSet: the entries of one line, its label and look.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {

	private final List<Entry> yVals;
	private final String label;
	private float lineWidth = 1f;
	private float circleSize = 3f;

	public LineDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals == null ? new ArrayList<Entry>() : yVals;
		this.label = label;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	/** Line width in dp. */
	public void setLineWidth(float width) {
		this.lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	/** Radius of the value circles in dp. */
	public void setCircleSize(float size) {
		this.circleSize = size;
	}

	public float getCircleSize() {
		return circleSize;
	}
}
