/*
 * Binds a list of historical feedback messages to rows that show each entry's scenario, content
 * and phone. getView inflates a row only when no recycled view is given, caches its three text
 * views in a ViewHolder stored as the view's tag, and reads them back from the tag on reuse, so
 * recycled rows skip the lookups. The row whose position equals the index set through setIndex has
 * its question text selected and given a scrolling movement method, while every other row's
 * question text is deselected.
 */
package com.aldavan.module.me.adapter;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.module.me.model.HistoricalFeedbackInfoMessage;
import com.aldavan.module.me.view.ScrollTextView;

import java.util.List;

public class HistoricalFeedbackAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Position of the highlighted row; it starts at 0, so the first row is highlighted until
	 * setIndex changes it.
	 */
	private int mIndex=0;
	/**
	 * Shared across calls: each getView call overwrites it with the holder of the row being bound,
	 * so it only means something within a single call.
	 */
	private HistoricalFeedbackAdapter.ViewHolder mViewHolder;
	private List<HistoricalFeedbackInfoMessage> mListHistoricalFeedbackMessage;

	public HistoricalFeedbackAdapter(Context context, List<HistoricalFeedbackInfoMessage> listHistoricalFeedbackMessage) {
		super();
		mContext = context;
		mListHistoricalFeedbackMessage = listHistoricalFeedbackMessage;
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving zero rows.
		return mListHistoricalFeedbackMessage != null ? mListHistoricalFeedbackMessage.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mListHistoricalFeedbackMessage.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_historical_feedback_item, parent, false);
			mViewHolder.feedbackScene = (TextView) convertView.findViewById(R.id.historical_feedback_scene_text);
			mViewHolder.feedbackTalk = (ScrollTextView) convertView.findViewById(R.id.historical_feedback_question_text);
			mViewHolder.feedbackPhone = (TextView) convertView.findViewById(R.id.historical_feedback_phone_text);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (HistoricalFeedbackAdapter.ViewHolder) convertView.getTag();
		}
		// The else branch matters because a recycled row may have been the highlighted one, and
		// without deselecting it the old selection state would carry over to a different position.
		if (mIndex == position) {
			convertView.findViewById(R.id.historical_feedback_question_text).setSelected(true);
			((TextView) convertView.findViewById(R.id.historical_feedback_question_text)).setMovementMethod(ScrollingMovementMethod.getInstance());
		} else {
			convertView.findViewById(R.id.historical_feedback_question_text).setSelected(false);
		}

		HistoricalFeedbackInfoMessage HistoricalFeedbackMessage = mListHistoricalFeedbackMessage.get(position);

		// The scenario is shown after a fixed label prefix, while the content and phone are shown
		// as given.
		mViewHolder.feedbackScene.setText("反馈场景：" + HistoricalFeedbackMessage.getFeedbackScenario());
		mViewHolder.feedbackTalk.setText(HistoricalFeedbackMessage.getContent());
		mViewHolder.feedbackPhone.setText(HistoricalFeedbackMessage.getPhone());

		return convertView;
	}

	public class ViewHolder {
		TextView feedbackScene;
		ScrollTextView feedbackTalk;
		TextView feedbackPhone;
	}

}
