/*
 * Adapter over a list of TicketInfo rows: getView fills a recycled row with name, level, retail
 * price and a struck-through market price, and clicking a row opens a detail screen chosen from
 * the row's flags. The product type given to setProductType is passed on with each opened detail.
 */
package com.aldavan.module.buyticket.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.module.buyticket.model.TicketInfo;
import com.aldavan.module.firstpage.activity.ShowTimeContentActivity;
import com.aldavan.module.firstpage.activity.TicketContentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 景点列表（代购门票、演出票、当地热点）：每行一个景点，点击打开它的门票详情
 */
public class BuyticketAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<TicketInfo> mList = new ArrayList<TicketInfo>();
	/** "2" 团队票，"1" 散客票 */
	private String mProductType;

	public BuyticketAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setProductType(String productType) {
		mProductType = productType;
	}

	public void setList(List<TicketInfo> list) {
		// Keeps the caller's list itself; null makes the adapter empty. This does not notify the
		// view, so the caller must call notifyDataSetChanged.
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_buyticket, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.ticket_title);
			holder.level = (TextView) convertView.findViewById(R.id.ticket_level);
			holder.currentCost = (TextView) convertView.findViewById(R.id.current_cost);
			holder.originalCost = (TextView) convertView.findViewById(R.id.original_cost);
			// The strike-through is set once when the row is created; recycled rows keep it.
			holder.originalCost.getPaint().setFlags(
					holder.originalCost.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TicketInfo info = mList.get(position);
		String priceSign = mContext.getString(R.string.price_sign);
		holder.title.setText(info.getSceneName());
		holder.level.setText(info.getSceneLevel());
		holder.currentCost.setText(priceSign + info.getRetailPrice());
		// An empty market price clears the text, since a recycled row may still show the previous
		// row's price.
		if (TextUtils.isEmpty(info.getMarketPrice())) {
			holder.originalCost.setText("");
		} else {
			holder.originalCost.setText(priceSign + info.getMarketPrice());
		}
		// A new listener on each bind captures this row's info, so a recycled row never opens the
		// item it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTicket(info);
			}
		});
		return convertView;
	}

	/**
	 * 门票详情（也处理演出和礼品票）按 extra id 与 productType 查询这个景点；
	 * 不记名的非演出票在 ShowTimeContentActivity 直接下单
	 */
	private void openTicket(TicketInfo info) {
		// Example: isUnique "0" with theatre "0" opens ShowTimeContentActivity; theatre "1", or
		// any isUnique other than "0" including null, opens TicketContentActivity.
		boolean direct = "0".equals(info.getIsUnique()) && !"1".equals(info.getTheatre());
		Intent intent = new Intent(mContext, direct ? ShowTimeContentActivity.class : TicketContentActivity.class);
		intent.putExtra("id", info.getSceneId());
		intent.putExtra("productType", mProductType);
		mContext.startActivity(intent);
	}

	private static class ViewHolder {
		TextView title;
		TextView level;
		TextView currentCost;
		TextView originalCost;
	}
}
