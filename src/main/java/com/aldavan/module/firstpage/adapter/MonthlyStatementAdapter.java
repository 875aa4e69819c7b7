/*
 * Shows each MonthlyStatement as its start-to-end date range plus a confirmation state.
 */
package com.aldavan.module.firstpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.module.firstpage.model.MonthlyStatement;

import java.util.List;

public class MonthlyStatementAdapter extends BaseAdapter {

	private List<MonthlyStatement> list;

	private Context context;

	public MonthlyStatementAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<MonthlyStatement> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// setList must run before the adapter is attached, since list is read here with no null
		// check.
		return list.size();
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
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing parent with attachToRoot false keeps the row's layout params without adding
			// the row to the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_monthlystatement, parent, false);

			holder.tv_date = (TextView) convertView
					.findViewById(R.id.monthly_list_date);
			holder.tv_state = (TextView) convertView
					.findViewById(R.id.monthly_list_state);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 账单内容（时间，状态）

		MonthlyStatement ms = list.get(position);

		holder.tv_date.setText(ms.getStartDate() + "至" + ms.getEndDate());
		// States 0 and 1 both show unconfirmed in orange, and 2 shows confirmed in black. Any
		// other value sets neither, so a recycled row keeps its previous text and color.
		if ("0".equals(ms.getState()) || "1".equals(ms.getState())) {
			holder.tv_state.setText("未确认");
			holder.tv_state.setTextColor(context.getResources().getColor(
					R.color.text_orange));
		} else if ("2".equals(ms.getState())) {
			holder.tv_state.setText("已确认");
			holder.tv_state.setTextColor(context.getResources().getColor(
					R.color.text_black));
		}

		return convertView;
	}

	static class ViewHolder {
		TextView tv_date;
		TextView tv_state;
	}

}
