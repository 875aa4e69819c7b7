/*
 * Screen where the user picks a visit date for each ticket entry in a list passed in through the
 * Intent. An inner adapter shows one row per entry with its product name and date. A row with no
 * date is filled with today's date, and tapping a row opens a date picker whose accepted value is
 * written straight into that entry. Because the adapter edits the same list objects the activity
 * holds, Save returns those edited objects with RESULT_OK and then closes the screen after a short
 * delay. onResume and onPause report page start and end to analytics.
 */
package com.aldavan.module.buyticket.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldavan.R;
import com.aldavan.module.buyticket.model.SceneTicketPresenSonMessage;
import com.aldavan.module.firstpage.activity.TicketContentActivity;
import com.aldavan.util.DateUtil;
import com.aldavan.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PresentSelectTimeActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Page name sent to the analytics calls in onResume and onPause, so the start and end of a
	 * visit pair up.
	 */
	private final String mPageName = "PresentSelectTimeActivity";

	private RelativeLayout mBtnBack;
	private Button mRight_button;
	private TextView mTxtTitle;
	private ListView mListView;

	private List<SceneTicketPresenSonMessage> mListSceneTicketPresenSonMessage;

	private TicketContentActivity mTicketContentActivity;
	private int mBackOrPause;

	/**
	 * Creation time in milliseconds, set in initView, used as the lower bound when a picked date
	 * is checked.
	 */
	private Long ctuenttime;

	/**
	 * Wraps the list in an Intent under the key initDate reads back; the cast means the runtime
	 * list must be Serializable.
	 */
	public void actionStart(Context context,
			List<SceneTicketPresenSonMessage> listSceneTicketPresenSonMessage) {
		Intent intent = new Intent(context, PresentSelectTimeActivity.class);
		intent.putExtra("listSceneTicketPresenSonMessage",
				(Serializable) listSceneTicketPresenSonMessage);
		context.startActivity(intent);
	}

	/**
	 * initView must run before initDate, because initDate writes into the views it looks up and
	 * the adapter's date check relies on the creation time it records.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_present_select_time);
		MobclickAgent.setDebugMode(true);
		// Turning off automatic activity tracking leaves the manual onPageStart/onPageEnd calls
		// below as the page-level record for this screen.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		initView();
		initDate();
		initListener();
	}

	public void initView() {
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		mRight_button = (Button) findViewById(R.id.right_button);
		Date dt=new Date();
		ctuenttime=dt.getTime();
		mListView = (ListView) findViewById(R.id.present_son_ticket_time_lv);
		mTicketContentActivity = new TicketContentActivity();
	}

	public void initDate() {
		mTxtTitle.setText("选择游玩时间");
		mRight_button.setVisibility(View.VISIBLE);
		mRight_button.setText("保存");
		// Expects the activity to have been started with extras holding this list; if getExtras()
		// returns null this line throws.
		mListSceneTicketPresenSonMessage = (List<SceneTicketPresenSonMessage>) getIntent()
				.getExtras().get("listSceneTicketPresenSonMessage");
		mListView.setAdapter(new PresentSelectTimeAdapter(this,
				mListSceneTicketPresenSonMessage));
	}

	public void initListener() {
		mBtnBack.setOnClickListener(this);
		mRight_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_top_button:
			finish();
			break;
		case R.id.right_button:
			Toast.makeText(this, "保存成功", 2000).show();
			Intent intent = new Intent();
			System.out.println("---------"
					+ mListSceneTicketPresenSonMessage.toString() + "-------"
					+ getIntent().getStringExtra("presentPosition"));
			// Sends back the same list instance the adapter has been editing, so every accepted or
			// defaulted date goes with it.
			intent.putExtra("listSceneTicketPresenSonMessage",
					(Serializable) mListSceneTicketPresenSonMessage);
			// The caller's position is read as an int, defaulting to -1 when it was not supplied.
			intent.putExtra("presentPostion", getIntent().getIntExtra(
					"presentPosition", -1));
			setResult(Activity.RESULT_OK, intent);
			// The result is set first, so the caller gets it when finish() runs 1000 ms later on
			// the UI thread's Handler.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 1000);
			break;
		default:
			break;
		}
	}

	/**
	 * Binds each entry to a row and owns the date-picking flow, writing each chosen date back into
	 * the shared entry.
	 */
	class PresentSelectTimeAdapter extends BaseAdapter {
		/**
		 * Accepts a date only if it is strictly later than mInitDate, the value set by
		 * setmShowDate.
		 */
		private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				mCalendar.set(Calendar.YEAR, year);
				mCalendar.set(Calendar.MONTH, monthOfYear);
				mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				if (mCalendar.getTimeInMillis() > mInitDate) {
					mShowDate = mCalendar.getTimeInMillis();
					notifyDataSetChanged();
				} else {
					ToastUtil.showToast("日期选择不正确");
				}
			}
		};
		/**
		 * Millisecond time of the last accepted date, set by setmShowDate or by a row's picker.
		 */
		private long mShowDate;
		/**
		 * Lower bound used by the listener field; it changes only through setmShowDate.
		 */
		private long mInitDate;
		private ViewHolder mViewHolder;
		private Context mContext;
		private List<SceneTicketPresenSonMessage> mListSceneTicketPresenSonMessage;
		/**
		 * One calendar shared by all rows; each row tap resets it to now, so the picker opens on
		 * today rather than on the row's stored date.
		 */
		private Calendar mCalendar;

		public PresentSelectTimeAdapter(
				Context mContext,
				List<SceneTicketPresenSonMessage> mListSceneTicketPresenSonMessage) {
			super();
			this.mContext = mContext;
			this.mListSceneTicketPresenSonMessage = mListSceneTicketPresenSonMessage;
			mCalendar = Calendar.getInstance(Locale.CHINA);
		}

		@Override
		public int getCount() {
			return mListSceneTicketPresenSonMessage.size();
		}

		@Override
		public Object getItem(int position) {
			return mListSceneTicketPresenSonMessage.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Points at the holder of the row now being bound; it is reassigned on every call.
			mViewHolder = null;
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_item_activity_present_select_time,
						parent, false);
				mViewHolder.present_time_son_ticket_layout = (RelativeLayout) convertView
						.findViewById(R.id.present_time_son_ticket_layout);
				mViewHolder.present_time_son_ticket_name_text = (TextView) convertView
						.findViewById(R.id.present_time_son_ticket_name_text);
				mViewHolder.present_time_son_ticket_time_text = (TextView) convertView
						.findViewById(R.id.present_time_son_ticket_time_text);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// Final copy of the position so the click and picker callbacks can use it.
			final int pos = position;
			SceneTicketPresenSonMessage sceneTicketPresenSonMessage = mListSceneTicketPresenSonMessage
					.get(position);
			mViewHolder.present_time_son_ticket_name_text
					.setText(sceneTicketPresenSonMessage.getProductName());
			// Rows with no date get today's date both on screen and in the entry, so Save returns
			// a date even for untouched rows.
			if (TextUtils.isEmpty(sceneTicketPresenSonMessage.getShowDate())) {
				mViewHolder.present_time_son_ticket_time_text
						.setText(DateUtil.getCurrendYearMonthDay());
				mListSceneTicketPresenSonMessage.get(position).setShowDate(
						DateUtil.getCurrendYearMonthDay());
			} else {
				mViewHolder.present_time_son_ticket_time_text
						.setText(sceneTicketPresenSonMessage.getShowDate());
			}
			mViewHolder.present_time_son_ticket_layout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Date myDate = new Date();
							mCalendar.setTime(myDate);
							DatePickerDialog dpd = new DatePickerDialog(
									mContext, new DatePickerDialog.OnDateSetListener() {
										// Created fresh for each tap, so it starts at 0; a parse
										// failure leaves 0, which fails the range check and shows
										// the error toast.
										private long time;

										@Override
										public void onDateSet(
												DatePicker view, int year,
												int monthOfYear, int dayOfMonth) {
											mCalendar.set(Calendar.YEAR, year);
											mCalendar.set(Calendar.MONTH,
													monthOfYear);
											mCalendar.set(
													Calendar.DAY_OF_MONTH,
													dayOfMonth);
											// DatePicker months are zero-based, hence the +1;
											// parts are not zero-padded, so monthOfYear 2 and
											// dayOfMonth 5 give "...-3-5".
											String data = Integer
													.toString(year)
													+ "-"
													+ Integer
															.toString(monthOfYear + 1)
													+ "-"
													+ Integer
															.toString(dayOfMonth);
											SimpleDateFormat sdf = new SimpleDateFormat(
													"yyyy-MM-dd");
											// Parsing gives local midnight of the picked day. The
											// check accepts it if it is later than the creation
											// time minus 24 hours. If the screen opened at 15:00,
											// today's midnight is within that window and passes,
											// while yesterday's midnight is before it and is
											// rejected.
											try {
												time = sdf.parse(data).getTime();
											} catch (ParseException e) {
												e.printStackTrace();
											}

											// 允许选择今天及以后的日期
											if (time > ctuenttime - 86400000) {
												mViewHolder.present_time_son_ticket_time_text
														.setText(data);
												// The entry at pos holds the accepted value, and
												// notifyDataSetChanged redraws all visible rows from
												// the list.
												mListSceneTicketPresenSonMessage
														.get(pos).setShowDate(
																data);
												mShowDate = mCalendar
														.getTimeInMillis();
												notifyDataSetChanged();
											} else {
												ToastUtil.showToast("日期选择不正确");
											}
										}
									},
									mCalendar.get(Calendar.YEAR),
									mCalendar.get(Calendar.MONTH),
									mCalendar.get(Calendar.DAY_OF_MONTH));
							dpd.show();
						}
					});

			// Copies the shown text back into the entry after binding; for rows that already had a
			// date this writes the same value.
			mListSceneTicketPresenSonMessage
					.get(position)
					.setShowDate(
							mViewHolder.present_time_son_ticket_time_text
									.getText().toString());

			return convertView;
		}

		/**
		 * Sets the shown date, the lower bound the listener field uses, and the shared calendar
		 * all from one millisecond value.
		 */
		public void setmShowDate(long mShowDate) {
			this.mShowDate = mShowDate;
			this.mInitDate = mShowDate;
			mCalendar.setTimeInMillis(mShowDate);
		}

		/**
		 * Stored with setTag so a recycled row reuses its three views without repeating
		 * findViewById.
		 */
		class ViewHolder {
			RelativeLayout present_time_son_ticket_layout;
			TextView present_time_son_ticket_name_text;
			TextView present_time_son_ticket_time_text;
		}

	}

	/**
	 * Ends the analytics page session opened in onResume under the same page name.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	/**
	 * Starts the analytics page session that onPause ends.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

}
