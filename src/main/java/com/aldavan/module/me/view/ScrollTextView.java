/*
 * Both click setters pass false whatever they are asked, so this text view never takes taps or
 * long presses, and those reach the row that holds it.
 */
package com.aldavan.module.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行滚动文字：布局里设为单行、跑马灯，setSelected(true) 的一行开始滚动。
 * 设了滚动方式（setMovementMethod）也不接点击，行的点击留给列表。
 */
public class ScrollTextView extends TextView {

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(false);
	}

	@Override
	public void setLongClickable(boolean longClickable) {
		super.setLongClickable(false);
	}
}
