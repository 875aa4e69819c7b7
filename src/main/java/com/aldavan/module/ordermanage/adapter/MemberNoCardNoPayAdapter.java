/*
 * Shows one row per order ticket entry with product name, count, status-prefixed seat and an
 * optional show time. On the last row only, it also shows a QR code image built from the entry's
 * code. Tapping the number area opens TicketNumActivity with request code 1111 and the row
 * position. dealEditTicketNum(pos, count) writes a new count into a row and redraws. The add
 * button passes the row's current count and ticket id to OrderNewContentActivity.requestUpdateNum,
 * so the host must be that activity.
 */
package com.aldavan.module.ordermanage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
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

import java.util.List;

public class MemberNoCardNoPayAdapter extends BaseAdapter {

	private List<OrderContentInfo> list;
	private Activity mContext;
	/**
	 * Overwritten on every getView call with the count of the row being drawn, so its value only
	 * applies to that row during that call.
	 */
	private int mInitCount;
	private boolean isShow;

	public MemberNoCardNoPayAdapter(Activity context) {
		mContext = context;
		init();
	}

	private void init() {
	}

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		}
		return 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_order_nocard_nopay_member, parent, false);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.seat = (TextView) convertView.findViewById(R.id.seat);
			holder.name = (TextView) convertView
					.findViewById(R.id.ticket_type_name);
			holder.img_qrcode = (ImageView)convertView.findViewById(R.id.img_qrcode);
			holder.operationCount = (TextView)convertView.findViewById(R.id.num);
			holder.addImg = (ImageView)convertView.findViewById(R.id.add_num);
			holder.deleteImg = (ImageView)convertView.findViewById(R.id.delete_num);
			holder.operationLayout = (RelativeLayout)convertView.findViewById(R.id.refund_layout);
			holder.num = (TextView)convertView.findViewById(R.id.num);
			holder.addButtonLayout = (RelativeLayout)convertView.findViewById(R.id.add_button_layout);
			holder.addButton = (Button)convertView.findViewById(R.id.add_button);
			holder.numLayout = (RelativeLayout)convertView.findViewById(R.id.num_layout);
			holder.showTime = (TextView)convertView.findViewById(R.id.show_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		} 
		final int pos = position;
		final OrderContentInfo info = list.get(pos);
		// getCount must return a decimal integer string, or parseInt throws NumberFormatException.
		mInitCount = Integer.parseInt(info.getCount());
		holder.count.setText(info.getCount());
		String status=OrderStatus.TICKET_STATUS_MAP.get(info.getStatus());
		String qrCode = info.getQrCode();
		Bitmap bitmap = null;
		// The QR bitmap is built only when the code is non-empty. Otherwise setImageBitmap is not
		// called, and a recycled row keeps the image it last showed.
		if (!TextUtils.isEmpty(qrCode)) {
			bitmap = BitmapUtils.getQrcodeImg(qrCode, mContext);
		}
		 if(bitmap != null){
			 holder.img_qrcode.setImageBitmap(bitmap);
		 }
		 // Only the last row shows the QR image. For example, with 3 rows, positions 0 and 1 hide
		 // it and position 2 shows it.
		 if(pos!=list.size()-1){
			 holder.img_qrcode.setVisibility(View.GONE);
		 }else{
			 holder.img_qrcode.setVisibility(View.VISIBLE);
		 }
		holder.seat.setText(status+info.getSeat());
		holder.name.setText(info.getProductName());
		holder.num.setText(info.getCount());
		if(!TextUtils.isEmpty(info.getShowStartTime())){
			holder.showTime.setVisibility(View.VISIBLE);
			holder.showTime.setText(mContext.getResources().getString(R.string.show_start_time)+info.getShowStartTime());
		}else{
			holder.showTime.setVisibility(View.GONE);
		}
		final ViewHolder finalHolder = holder;
		// The plus and minus icons are hidden but still wired up. Their handlers read the
		// displayed number, keep it within 1..999 and store it as the row count.
		holder.addImg.setVisibility(View.GONE);
		holder.addImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the count from the displayed text, not the model. For example, 999 plus
				// one is clamped back to 999.
				int num = Integer.parseInt(finalHolder.num.getText().toString());
				num++;
				if(num>999){
					num=999;
				}
				info.setCount(String.valueOf(num));
				notifyDataSetChanged();
			}
		});
		holder.deleteImg.setVisibility(View.GONE);
		holder.deleteImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(finalHolder.num.getText().toString());
				// Never goes below 1; at 1 the count is written back unchanged.
				if(num>1){
					num--;
				}
				info.setCount(String.valueOf(num));
				notifyDataSetChanged();
			}
		});
		// Casts the host to OrderNewContentActivity, so any other Activity throws
		// ClassCastException on click.
		holder.addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//增减票数
				((OrderNewContentActivity)mContext).requestUpdateNum(info.getCount(),info.getTicketId());
			}
		});
		if(Integer.parseInt(info.getCount())!=mInitCount){
			finalHolder.addButtonLayout.setVisibility(View.VISIBLE);
		}else{
			finalHolder.addButtonLayout.setVisibility(View.GONE);
		}
		// Sends the row position as the pos extra, along with the current count, so that row can
		// be identified when the result comes back.
		holder.numLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到选择票数
				Intent i =new Intent(mContext,TicketNumActivity.class);
				i.putExtra("title", "修改人数");
				i.putExtra("currentNum", info.getCount());
				i.putExtra("pos", pos);
				mContext.startActivityForResult(i, 1111);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		ImageView img_qrcode;
		TextView count;
		TextView num;
		TextView seat;
		TextView operationCount;
		ImageView addImg;
		ImageView deleteImg;
		Button addButton;
		RelativeLayout numLayout;
		RelativeLayout operationLayout;
		RelativeLayout addButtonLayout;
		TextView showTime;
	}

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

	/**
	 * Does not check bounds, so pos must be a valid index into the current list.
	 */
	public void dealEditTicketNum(int pos, String count) {
		list.get(pos).setCount(count);
		notifyDataSetChanged();
	}
}
