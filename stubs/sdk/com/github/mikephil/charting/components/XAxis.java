// Stand-in for MPAndroidChart 2.x's XAxis: the x labels (always drawn beneath the plot).
package com.github.mikephil.charting.components;

public class XAxis {

	public enum XAxisPosition {
		BOTTOM
	}

	private boolean avoidFirstLastClipping;

	/** The stand-in draws the labels at the bottom only. */
	public void setPosition(XAxisPosition position) {
	}

	public void setAvoidFirstLastClipping(boolean enabled) {
		this.avoidFirstLastClipping = enabled;
	}

	public boolean isAvoidFirstLastClippingEnabled() {
		return avoidFirstLastClipping;
	}
}
