/*
 * Declares two setters that each attach an empty-state view to an implementing view.
 */
package com.aldavan.framework.pullrefrash;

import android.view.View;

public interface EmptyViewMethodAccessor 
{

	
	public void setEmptyView(View emptyView);

	
	public void setEmptyViewInternal(View emptyView);
}
