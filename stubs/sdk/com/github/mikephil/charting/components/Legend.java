// Stand-in for MPAndroidChart 2.x's Legend: the stand-in chart always marks its legend with a
// circle, so this holds nothing.
package com.github.mikephil.charting.components;

public class Legend {

	public enum LegendForm {
		CIRCLE
	}

	public void setForm(LegendForm form) {
	}
}
