/*
 * Acts exactly like a plain ListView: each constructor only forwards to super. The two-argument
 * constructor is the one layout inflation uses when the view is declared in XML.
 */
package com.aldavan.module.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 历史反馈详情
 * 
 *
 */
public class HistoricalFeedbackListView extends ListView {

	public HistoricalFeedbackListView(Context context) {
		super(context);
	}

	public HistoricalFeedbackListView(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
	}

	public HistoricalFeedbackListView(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
}
