/*
 * Keeps a selection of PeopleInfo rows in mHashMap, keyed by card, and binds each row with a
 * select icon that toggles that selection. Each icon click adds or removes the entry. When
 * mMaxSize is positive, the click also checks the limit, updates the tip text and the sure button,
 * then calls notifyDataSetChanged so every icon redraws. Rows with an empty card, or whose card is
 * in mInitHashMap, are hidden. setList comes before rows are bound. setTip and setSure come before
 * any click while mMaxSize is positive.
 */
package com.aldavan.module.firstpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.module.buyticket.model.PeopleInfo;

import java.util.HashMap;
import java.util.List;

public class BulkImportAdapter extends BaseAdapter {

	private List<PeopleInfo> list;

	private Context mContext;

	/**
	 * Because the key is the card, two rows that share a card select and deselect together, and
	 * only one of them is stored.
	 */
	private HashMap<String, PeopleInfo> mHashMap = new HashMap<String, PeopleInfo>();

	/**
	 * Its size is subtracted from mHashMap's size to give the count written into tip.
	 */
	private HashMap<String, String> mInitHashMap = new HashMap<String, String>();

	/**
	 * Zero or less turns the limit off, and clicks then leave tip and sure untouched.
	 */
	private int mMaxSize;

	private TextView tip;
	private Button sure;

	private boolean ok;

	public BulkImportAdapter(Context context) {
		this.mContext = context;
		init();
	}

	private void init() {

	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row is reused only while its name view is visible. Hidden rows had views set
		// GONE and nothing here sets them VISIBLE again, so such a row is inflated afresh.
		if (convertView == null || ((ViewHolder) convertView.getTag()).name.getVisibility() == View.GONE) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_bulk_import, parent, false);

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.card = (TextView) convertView.findViewById(R.id.card);
			holder.tel = (TextView) convertView.findViewById(R.id.tel);
			holder.selectImg = (ImageView) convertView
					.findViewById(R.id.select_img);
			holder.ly_name = (LinearLayout) convertView
					.findViewById(R.id.name_layout);
			holder.ly_phone = (LinearLayout) convertView
					.findViewById(R.id.tel_layout);
			holder.ly_card = (LinearLayout) convertView
					.findViewById(R.id.card_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PeopleInfo info = list.get(position);

		holder.name.setText(info.getName());
		holder.card.setText(info.getCard());
		holder.tel.setText(info.getTel());

		// Only rows with a non-empty card get a select icon; a row with an empty card has all its
		// parts hidden.
		if (info.getCard().length() != 0) {
			if (mHashMap.containsKey(info.getCard())) {
				holder.selectImg.setBackgroundResource(R.drawable.select_import);
			} else {
				holder.selectImg
						.setBackgroundResource(R.drawable.unselect_import);
			}
		} else {
			holder.ly_name.setVisibility(View.GONE);
			holder.ly_phone.setVisibility(View.GONE);
			holder.selectImg.setVisibility(View.GONE);
			holder.ly_card.setVisibility(View.GONE);

			holder.name.setVisibility(View.GONE);
			holder.card.setVisibility(View.GONE);
			holder.tel.setVisibility(View.GONE);
		}

		// Cards present in mInitHashMap are hidden the same way, even when the card is non-empty.
		if (mInitHashMap.containsKey(info.getCard())) {
			holder.ly_name.setVisibility(View.GONE);
			holder.ly_phone.setVisibility(View.GONE);
			holder.ly_card.setVisibility(View.GONE);
			holder.selectImg.setVisibility(View.GONE);

			holder.name.setVisibility(View.GONE);
			holder.card.setVisibility(View.GONE);
			holder.selectImg.setVisibility(View.GONE);
			holder.tel.setVisibility(View.GONE);
		}

		holder.selectImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Deselecting still runs the limit check afterwards. Example: mMaxSize 3, an empty
				// mInitHashMap and 4 entries drop to 3, which is not above 3, so tip shows 3 and
				// sure is clickable again.
				if (mHashMap.containsKey(info.getCard())) {
					if (mMaxSize > 0) {
						mHashMap.remove(info.getCard());
						if ((mHashMap.size() - mInitHashMap.size()) > mMaxSize) {
							tip.setText("人数超出预定数量不可提交！");
							sure.setClickable(false);
						} else {
							tip.setText("已选定" +(mHashMap.size()-(mInitHashMap.size()))+ "张");
							sure.setClickable(true);
						}

					} else {
						mHashMap.remove(info.getCard());
					}

				} else {
					if (mMaxSize > 0) {
						// At or above the limit the person is still added, and sure stops taking
						// clicks. Example: mMaxSize 2 with 2 selected becomes 3, and the row stays
						// blocked until one is removed.
						if ((mHashMap.size() - mInitHashMap.size()) >= mMaxSize) {
							mHashMap.put(info.getCard(), info);
							tip.setText("人数超出预定数量不可提交！");
							sure.setClickable(false);
						} else {
							// Within the limit only a non-empty card is stored, so an empty key
							// never enters the map.
							if(info.getCard().length()!=0){
							mHashMap.put(info.getCard(), info);
							tip.setText("已选定" + (mHashMap.size()-(mInitHashMap.size())) + "张");
							sure.setClickable(true);
							}

						}
					} else {
						if(info.getCard().length()!=0){
							mHashMap.put(info.getCard(), info);	
						}
						
					}

				}
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView card;
		TextView tel;
		ImageView selectImg;
		LinearLayout ly_name;
		LinearLayout ly_phone;
		LinearLayout ly_card;
	}

	public void clear() {
		list.clear();
	}

	/**
	 * @return the list
	 */
	public List<PeopleInfo> getList() {
		return list;
	}

	/**
	 * @param list
	 *            the list to set
	 */
	public void setList(List<PeopleInfo> list) {
		this.list = list;
	}

	/**
	 * @param tip
	 *            the tip to set
	 */
	public void setTip(TextView tip) {
		this.tip = tip;
	}

	/**
	 * @param sure
	 *            the sure to set
	 */
	public void setSure(Button sure) {
		this.sure = sure;
	}

	/**
	 * @param ok
	 *            the ok to set
	 */
	public void setOk(boolean ok) {
		this.ok = ok;
	}

	/**
	 * 拿到hashmap
	 * 
	 * @return
	 */

	public HashMap<String, PeopleInfo> getHashMap() {
		// Returns the live map, so changes a caller makes show up in the icons and counts of later
		// binds and clicks.
		return mHashMap;
	}

	/**
	 * @param mHashMap
	 *            the mHashMap to set
	 */
	public void setHashMap(HashMap<String, PeopleInfo> mHashMap) {
		this.mHashMap = mHashMap;
	}

	/**
	 * @return the mMaxSize
	 */
	public int getMaxSize() {
		return mMaxSize;
	}

	/**
	 * @param mMaxSize
	 *            the mMaxSize to set
	 */
	public void setMaxSize(int mMaxSize) {
		this.mMaxSize = mMaxSize;
	}

	/**
	 * @return the mInitHashMap
	 */
	public HashMap<String, String> getInitHashMap() {
		return mInitHashMap;
	}

	/**
	 * @param mInitHashMap
	 *            the mInitHashMap to set
	 */
	public void setInitHashMap(HashMap<String, String> mInitHashMap) {
		this.mInitHashMap = mInitHashMap;
	}
}
