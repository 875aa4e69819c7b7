/*
 * Declares the setters a loading indicator exposes for its pull, release, refreshing and
 * last-updated labels, text typeface, drawable and int background color.
 */
package com.aldavan.framework.pullrefrash;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout
{

	
	public void setPullLabel(CharSequence pullLabel);

	
	public void setRefreshingLabel(CharSequence refreshingLabel);

	
	public void setReleaseLabel(CharSequence releaseLabel);

	
	public void setTextTypeface(Typeface tf);

	
	public void setLoadingDrawable(Drawable d); 
	
	public void setLoadingLayoutBackground(int color);
	
	public void setLastUpdatedLabel(CharSequence label);
}
