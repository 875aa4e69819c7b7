// Stand-in for MPAndroidChart 2.x's YAxis: the stand-in chart draws no y axis, so this holds nothing.
package com.github.mikephil.charting.components;

public class YAxis {

	public void setEnabled(boolean enabled) {
	}
}
