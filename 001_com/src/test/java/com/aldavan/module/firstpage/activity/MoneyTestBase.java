package com.aldavan.module.firstpage.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldavan.AppTestBase;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;

import java.time.LocalDate;
import java.util.Calendar;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Steps the money, message and feedback screen tests share: list rows, dates, pulling a list up. */
@Config(qualifiers = "w480dp-h4000dp")
public abstract class MoneyTestBase extends AppTestBase {

	/** A day counted back from today, yyyy-MM-dd. */
	protected static String day(int daysAgo) {
		return LocalDate.now().minusDays(daysAgo).toString();
	}

	protected static ListView list(View root, int id) {
		View v = root.findViewById(id);
		ListView lv = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
		ShadowLooper.idleMainLooper();
		lv.measure(View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 1440, 20000);
		return lv;
	}

	/** Data rows shown (a pull-to-refresh list's header left out). */
	protected static int rows(View root, int id) {
		ListView lv = list(root, id);
		return lv.getCount() - lv.getHeaderViewsCount();
	}

	protected static int rows(Activity a, int id) {
		return rows(a.getWindow().getDecorView(), id);
	}

	protected static View row(View root, int id, int position) {
		ListView lv = list(root, id);
		View row = lv.getChildAt(position + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
		assertNotNull("row " + position, row);
		return row;
	}

	protected static View row(Activity a, int id, int position) {
		return row(a.getWindow().getDecorView(), id, position);
	}

	protected static void clickRow(Activity a, int id, int position) {
		View row = row(a, id, position);
		ListView lv = list(a.getWindow().getDecorView(), id);
		int p = position + lv.getHeaderViewsCount();
		lv.performItemClick(row, p, p);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Sets the date on the date dialog just opened and confirms it; days counted back from today. */
	protected static Calendar pickDate(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return c;
	}

	/** Drags a pull-to-refresh list up from its end and lets go: the next page. */
	protected static void pullUp(Activity a, int id) {
		View p = a.findViewById(id);
		p.measure(View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		p.layout(0, 0, 1440, 20000);
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		int[] ys = { 3000, 2900, 1000, 1000 };
		for (int i = 0; i < 4; i++) {
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
		}
	}
}
