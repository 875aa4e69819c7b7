/*
 * Adapter for the seat overview. setList gives one Data per area, and getView shows its name plus
 * a summary line built from its remaining, bought and seated counts, reusing rows through a
 * ViewHolder.
 */
package com.aldavan.module.firstpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.module.bean.Data;

import java.util.List;

/**
 * 选座总览：每个观演区域一行，显示余座、已购票数与已选座位数
 */
public class ChooseSeatAdapter extends BaseAdapter {

	private Context mContext;

	private List<Data> list;

	public ChooseSeatAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// Shows zero rows until setList is called with a list.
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_seat_choose, parent, false);
			holder.tv_quyu = (TextView) convertView.findViewById(R.id.tv_quyu);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Data data = list.get(position);
		holder.tv_quyu.setText(data.getAreaname());
		// A null remaining count shows as nothing after "余座".
		String total = data.getTotalcount() == null ? "" : data.getTotalcount();
		// Example: totalcount "12", buycount 3 and seatedcount 2 give "余座12  已购3张  已选2座".
		holder.tv_num.setText("余座" + total + "  已购" + data.getBuycount() + "张  已选" + data.getSeatedcount() + "座");
		return convertView;
	}

	static class ViewHolder {
		TextView tv_quyu;
		TextView tv_num;
	}

	public void setList(List<Data> list) {
		// Does not refresh the view by itself; notifyDataSetChanged must follow.
		this.list = list;
	}
}
