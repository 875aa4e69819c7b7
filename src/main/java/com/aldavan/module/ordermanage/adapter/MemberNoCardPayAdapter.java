/*
 * Binds a list of OrderContentInfo rows to the list_item_order_nocard_pay_member layout, showing
 * each row's count, status label plus seat, product name, refund amount, and the remaining number
 * (count minus refund amount). A QR code image appears on the last row only. Click handlers change
 * a row's refund amount in place, then call notifyDataSetChanged, so the next bind shows the new
 * numbers. Selected rows are kept in mChooseMap, which callers read through getChooseMap. Tapping
 * the number area opens TicketNumActivity for a result, and dealEditTicketNum writes a returned
 * remaining number back to the row at a given position.
 */
package com.aldavan.module.ordermanage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.constant.OrderStatus;
import com.aldavan.module.firstpage.model.OrderContentInfo;
import com.aldavan.module.ordermanage.activity.OrderNewContentActivity;
import com.aldavan.module.ordermanage.activity.TicketNumActivity;
import com.aldavan.util.BitmapUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 用于未刷卡支付的适配器
 */
public class MemberNoCardPayAdapter extends BaseAdapter {

	/**
	 * Held as an Activity because the number area calls startActivityForResult on it and the add
	 * button casts it to OrderNewContentActivity.
	 */
	private Activity mContext;

	/**
	 * Stays null until setList. getCount treats null as empty, but getItem, getView, clear and
	 * dealEditTicketNum index it directly.
	 */
	private List<OrderContentInfo> list; // 初始化数据

	private boolean isShow;

	/**
	 * Only the value "1" shows the selection column. Any other value, including null, hides both
	 * the selection and operation layouts.
	 */
	private String mStatus;

	/**
	 * Keys are ticket ids or buyer card values, depending on whether the row has a product id. The
	 * map is shared by reference through getChooseMap and replaced whole by setChooseMap.
	 */
	private HashMap<String, OrderContentInfo> mChooseMap = new HashMap<String, OrderContentInfo>();

	/**
	 * Rewritten on every getView call with the bound row's count minus its refund amount.
	 */
	private int mInitCount;

	public MemberNoCardPayAdapter(Activity context) {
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
		// The position doubles as the id, so an id names a different row once the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are looked up once. A recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_order_nocard_pay_member, parent, false);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.seat = (TextView) convertView.findViewById(R.id.seat);
			holder.img_qrcode = (ImageView) convertView
					.findViewById(R.id.img_qrcode);
			holder.name = (TextView) convertView
					.findViewById(R.id.ticket_type_name);
			holder.operationCount = (TextView) convertView
					.findViewById(R.id.num);
			holder.refundAmount = (TextView) convertView
					.findViewById(R.id.refund_count);
			holder.addImg = (ImageView) convertView.findViewById(R.id.add_num);
			holder.deleteImg = (ImageView) convertView
					.findViewById(R.id.delete_num);
			holder.operationLayout = (RelativeLayout) convertView
					.findViewById(R.id.refund_layout);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.addButtonLayout = (RelativeLayout) convertView
					.findViewById(R.id.add_button_layout);
			holder.addButton = (Button) convertView
					.findViewById(R.id.add_button);
			holder.select = (ImageView) convertView.findViewById(R.id.select);
			holder.selectLayout = (RelativeLayout) convertView
					.findViewById(R.id.select_layout);
			holder.numLayout = (RelativeLayout) convertView
					.findViewById(R.id.num_layout);
			holder.showTime = (TextView) convertView
					.findViewById(R.id.show_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final int pos = position;
		final OrderContentInfo info = list.get(position);

		if ("1".equals(mStatus)) {
			holder.selectLayout.setVisibility(View.VISIBLE);
			// Rows whose count is the string "0" get no selection control, even in status "1".
			if ("0".equals(info.getCount())) {
				holder.selectLayout.setVisibility(View.GONE);
			} else {
				holder.selectLayout.setVisibility(View.VISIBLE);
			}

		} else {
			holder.selectLayout.setVisibility(View.GONE);
			holder.operationLayout.setVisibility(View.GONE);
		}
		holder.count.setText(info.getCount());

		// The status label from OrderStatus.TICKET_STATUS_MAP is placed directly in front of the
		// seat text.
		String str = OrderStatus.TICKET_STATUS_MAP.get(info.getStatus());// 票状态
		holder.seat.setText(str + info.getSeat());

		String qrd = info.getQrCode();
		Log.i("------", "---------------------------------" + qrd);
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(qrd)) {
			// 生成二维码
			bitmap = BitmapUtils.getQrcodeImg(qrd, mContext);
		}
		if (bitmap != null) {
			holder.img_qrcode.setImageBitmap(bitmap);
		}
		// With three rows, only position 2 shows the QR image. Earlier rows keep the view but hide
		// it.
		if (position != list.size() - 1) {
			holder.img_qrcode.setVisibility(View.GONE);
		} else {
			holder.img_qrcode.setVisibility(View.VISIBLE);
		}
		holder.name.setText(info.getProductName());
		holder.refundAmount.setText(info.getRefundAmount());
		// Both count and refund amount must be integer strings, or parseInt throws. For example,
		// count "5" and refund "2" display 3.
		holder.num.setText(String.valueOf(Integer.parseInt(info.getCount())
				- Integer.parseInt(info.getRefundAmount())));

		mInitCount = Integer.parseInt(info.getCount())
				- Integer.parseInt(info.getRefundAmount());
		if (!TextUtils.isEmpty(info.getShowStartTime())) {
			holder.showTime.setVisibility(View.VISIBLE);
			holder.showTime.setText(mContext.getResources().getString(
					R.string.show_start_time)
					+ info.getShowStartTime());
		} else {
			holder.showTime.setVisibility(View.GONE);
		}
		final ViewHolder hd = holder;

		holder.addImg.setVisibility(View.GONE);

		holder.addImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the number currently shown in the row. A shown 0 stops the handler. The
				// increment is kept only if it stays within count minus the current refund amount,
				// and the refund amount is then rewritten as count minus the new number.
				int currentNum = 0;
				if (!TextUtils.isEmpty(hd.num.getText().toString())) {
					if (Integer.parseInt(hd.num.getText().toString()) == 0) {
						return;
					}
					currentNum = Integer.parseInt(hd.num.getText().toString());
				}
				if (currentNum + 1 <= Integer.parseInt(info.getCount())
						- Integer.parseInt(info.getRefundAmount())) {
					currentNum = currentNum + 1;
					info.setRefundAmount(String.valueOf(Integer.parseInt(info
							.getCount()) - currentNum));
				}

				notifyDataSetChanged();
			}
		});

		final ViewHolder hh = holder;
		holder.deleteImg.setVisibility(View.GONE);

		holder.deleteImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With count 5 and a shown 3, the number drops to 2 and the refund amount becomes
				// "3". A shown 0 returns early, so the number never goes below zero.
				int currentNum = 0;
				if (!TextUtils.isEmpty(hh.num.getText().toString())) {
					if (Integer.parseInt(hh.num.getText().toString()) == 0) {
						return;
					}
					currentNum = Integer.parseInt(hh.num.getText().toString());
				}
				if (currentNum > 0) {
					currentNum = currentNum - 1;
					info.setRefundAmount(String.valueOf(Integer.parseInt(info
							.getCount()) - currentNum));
				}

				notifyDataSetChanged();
			}
		});

		// mInitCount was set from this row just above. The add button layout appears only for a
		// non-zero number that differs from it.
		if (Integer.parseInt(hh.num.getText().toString()) != mInitCount
				&& Integer.parseInt(hh.num.getText().toString()) != 0) {
			hh.addButtonLayout.setVisibility(View.VISIBLE);
		} else {
			hh.addButtonLayout.setVisibility(View.GONE);
		}
		holder.addButton.setOnClickListener(new View.OnClickListener() {

			// Sends the row's refund amount and ticket id to the host. This requires mContext to
			// be an OrderNewContentActivity.
			@Override
			public void onClick(View v) {
				// 点击添加按钮 调用接口
				((OrderNewContentActivity) mContext).requestUpdateNum(
						info.getRefundAmount(), info.getTicketId());
			}
		});

		// 选中状态使用与点击时相同的键
		String chooseKey = !TextUtils.isEmpty(info.getProductId()) ? info
				.getTicketId() : info.getBuyerICard();
		// Rows without a product id are keyed by buyer card, so two such rows with the same card
		// share one selection entry.
		if (mChooseMap.containsKey(chooseKey)) {
			holder.select.setBackgroundResource(R.drawable.selected);
		} else {
			holder.select.setBackgroundResource(R.drawable.unselected);
		}
		holder.select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggles the row in or out of mChooseMap, using the same key choice as the
				// drawable check above.
				if (!TextUtils.isEmpty(info.getProductId())) {
					if (mChooseMap.containsKey(info.getTicketId())) {
						mChooseMap.remove(info.getTicketId());
					} else {
						mChooseMap.put(info.getTicketId(), info);
					}
				} else {
					if (mChooseMap.containsKey(info.getBuyerICard())) {
						mChooseMap.remove(info.getBuyerICard());
					} else {
						mChooseMap.put(info.getBuyerICard(), info);
					}
				}

				notifyDataSetChanged();
			}
		});

		holder.numLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts TicketNumActivity with request code 1111. It passes the refund amount,
				// the count, and the row position as "pos" so the result can be applied to the
				// same row.
				Intent intent = new Intent(mContext,
						TicketNumActivity.class);
				intent.putExtra("title", "退票数量");
				intent.putExtra("currentNum", info.getRefundAmount());
				intent.putExtra("totalCount", info.getCount());
				intent.putExtra("pos", pos);
				mContext.startActivityForResult(intent, 1111);
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's views so that recycled rows skip the findViewById calls.
	 */
	static class ViewHolder {
		public TextView count, seat, refundAmount; // 数量 座位
		public RelativeLayout operationLayout;
		public ImageView deleteImg, addImg;
		public TextView num, operationCount;
		public ImageView img_qrcode;
		public TextView name;
		public RelativeLayout addButtonLayout;
		public Button addButton;
		public ImageView select;
		public RelativeLayout selectLayout, numLayout;
		public TextView showTime;

	}

	/**
	 * Throws if setList was never called, and does not redraw the list.
	 */
	public void clear() {
		list.clear();
	}

	public List<OrderContentInfo> getList() {
		return list;
	}

	public void setList(List<OrderContentInfo> list) {
		this.list = list;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String status) {
		this.mStatus = status;
	}

	public HashMap<String, OrderContentInfo> getChooseMap() {
		return mChooseMap;
	}

	/**
	 * The replacement map is used for drawing and toggling from the next getView call.
	 */
	public void setChooseMap(HashMap<String, OrderContentInfo> mChooseMap) {
		this.mChooseMap = mChooseMap;
	}

	/**
	 * num is the remaining number, so the refund amount becomes count minus num. For example,
	 * count 5 and num "2" give a refund amount of "3".
	 */
	public void dealEditTicketNum(int pos, String num) {
		list.get(pos).setRefundAmount(
				String.valueOf(Integer.parseInt(list.get(pos).getCount())
						- Integer.parseInt(num)));
		notifyDataSetChanged();
	}
}
