// Stand-in for MPAndroidChart 2.x's LineData: the x labels and the one data set of a line chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {

	private final List<String> xVals;
	private final LineDataSet dataSet;

	public LineData(List<String> xVals, LineDataSet dataSet) {
		this.xVals = xVals == null ? new ArrayList<String>() : xVals;
		this.dataSet = dataSet;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public LineDataSet getDataSet() {
		return dataSet;
	}
}
