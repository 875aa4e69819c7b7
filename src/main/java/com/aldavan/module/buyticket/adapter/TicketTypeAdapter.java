/*
 * Binds a list of SceneTicketInfo items to ticket rows with prices, notes, a quantity counter and,
 * for package theatre tickets, a show-date picker. The first mPresentCount rows are treated as
 * package rows: they show the coupon product name and a link that calls back into
 * TicketContentActivity. The plus and minus buttons and dealEditTicketNum write the new count into
 * the item and update mItemSelected, which getView then reads to cover rows that cannot be
 * combined with the current choice. setList must be called before rows are bound, and setmShowDate
 * seeds both the shown date and the earliest date the picker accepts.
 */
package com.aldavan.module.buyticket.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.module.buyticket.model.SceneTicketInfo;
import com.aldavan.module.firstpage.activity.TicketContentActivity;
import com.aldavan.module.ordermanage.activity.TicketNumActivity;
import com.aldavan.util.DateUtil;
import com.aldavan.util.ToastUtil;

import java.util.Calendar;
import java.util.List;

public class TicketTypeAdapter extends BaseAdapter {
	private Context mContext;
	private List<SceneTicketInfo> list;
	private int mChooseIndex = 0;
	private Calendar mCalendar;
	/**
	 * mInitDate is both the lower bound for picked dates and where the picker opens; mShowDate is
	 * the single date shown on every package theatre row.
	 */
	private long mInitDate;
	private long mShowDate;
	/**
	 * Number of leading rows treated as package rows; zero turns off all the covering logic in
	 * getView.
	 */
	private int mPresentCount;
	//用来判断那中商品被选中显示
	private int mItemSelected = 200 ;

	public void setPresenCount(int presentCount) {
		mPresentCount = presentCount;
	}

	public TicketTypeAdapter(Context context) {
		mContext = context;
		init();
	}

	private void init() {
		mCalendar = Calendar.getInstance();
	}

	@Override
	public int getCount() {
		// Stays zero until setList is called, so an adapter without data shows no rows.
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled through the ViewHolder tag, so every listener, text and visibility
		// below is set again on each bind, not only when the row is inflated.
		final ViewHolder hd;
		if (convertView == null) {
			hd = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_ticket_type, parent, false);
			hd.ticketName = (TextView) convertView.findViewById(R.id.ticket_type_title);
			hd.currentPrice = (TextView) convertView.findViewById(R.id.current_price);
			hd.originalPrice = (TextView) convertView.findViewById(R.id.original_price);
			hd.num = (TextView) convertView.findViewById(R.id.num);
			hd.addImg = (ImageView) convertView.findViewById(R.id.add_num);
			hd.deleteImg = (ImageView) convertView.findViewById(R.id.delete_num);
			hd.showDate = (TextView) convertView.findViewById(R.id.show_date);
			hd.showLayout = (RelativeLayout) convertView.findViewById(R.id.show_layout);
			hd.ticketExplain = (TextView) convertView.findViewById(R.id.ticket_explain);
			hd.spExplain = (TextView) convertView.findViewById(R.id.special_explain);
			hd.hideLayout = (RelativeLayout) convertView.findViewById(R.id.hide_layout);
			hd.rightArrowLayout = (RelativeLayout) convertView.findViewById(R.id.right_option_arrow);
			// 给原价加上删除线
			hd.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			hd.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			hd.numLayout = (RelativeLayout) convertView.findViewById(R.id.num_layout);
			hd.present_time_layout = (RelativeLayout) convertView.findViewById(R.id.present_time_layout);
			hd.list_item_ticket_type_layout = (RelativeLayout)convertView.findViewById(R.id.list_item_ticket_type_layout);
			hd.ticket_name_layout = (RelativeLayout)convertView.findViewById(R.id.ticket_name_layout);
			hd.ticket_type_conover_view=(LinearLayout)convertView.findViewById(R.id.ticket_type_conover_view);

			convertView.setTag(hd);
		} else {
			hd = (ViewHolder) convertView.getTag();
		}
		
		final SceneTicketInfo ticketInfo = list.get(position);

		final int pos = position;
		// Package rows show the coupon product name and the present-time link; every other row
		// hides that link.
		if(position<mPresentCount){
			hd.ticketName.setText(ticketInfo.getCouponProductName());
			hd.present_time_layout.setVisibility(View.VISIBLE);
		}else{
			hd.ticketName.setText(ticketInfo.getProductName());
			hd.present_time_layout.setVisibility(View.GONE);
		}
		
		hd.currentPrice.setText(mContext.getResources().getText(R.string.price_sign) + ticketInfo.getRetailPrice());// 零售价
		hd.originalPrice.setText(mContext.getResources().getText(R.string.origin_price_title) + ticketInfo.getMarketPrice());// 市场价
			
		// mContext must be a TicketContentActivity here, or the cast throws.
		hd.present_time_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((TicketContentActivity)mContext).setScenenTicketList(pos,ticketInfo.getProducts());
			}
		});
		

		// 箭头类，隐藏和显示
		hd.rightArrowLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The arrow icon follows the new visibility: up while the notes are open, down
				// once they are hidden.
				hd.hideLayout.setVisibility(hd.hideLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				if (hd.hideLayout.getVisibility() == View.VISIBLE) {
					hd.arrow.setBackgroundResource(R.drawable.up_arrow);
				} else {
					hd.arrow.setBackgroundResource(R.drawable.down_arrow);
				}
			}
		});
		hd.ticketExplain.setText(ticketInfo.getNotice());
		hd.spExplain.setText(ticketInfo.getSpecialNote());
		// 根据是否是套票，是否是演出票，来决定是否显示日期选择器
		if("1".equals(ticketInfo.getIsPackage())&&"1".equals(ticketInfo.getTheatre())){
			hd.showLayout.setVisibility(View.VISIBLE);
			hd.showDate.setText(DateUtil.longToDate(mShowDate));
			// The shared mShowDate is written into the item on each bind, so the item carries the
			// date even if the picker is never opened.
			list.get(pos).setShowDate(String.valueOf(mShowDate));

			hd.showLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Resetting mCalendar here makes the picker always open at mInitDate, not at
					// the last picked date.
					mCalendar.setTimeInMillis(mInitDate);
					// 第二个参数：OnDateSetListener监听器成员，在该构造函数外面单独定义
					// 第三个参数：初始年份
					// 第四个参数：初始月份
					// 第五个参数：初始月份中的某一天
					new DatePickerDialog(mContext, listener, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();

				}
			});
			
		}else{
			hd.showLayout.setVisibility(View.GONE);
		}
		

		
		hd.addImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Adding to a package row selects that row; adding to any other row marks the
				// regular group as chosen with 201.
				if(pos<mPresentCount){
					mItemSelected = pos;
				}else{
					mItemSelected = 201;
				}
				// The count is read back from the displayed text, which each bind sets from the
				// item's count; a non-numeric count throws NumberFormatException.
				int num = Integer.parseInt(hd.num.getText().toString().trim());
				num++;
				list.get(pos).setCount(String.valueOf(num));
				
				notifyDataSetChanged();
				
			}
		});
		
		hd.deleteImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(hd.num.getText().toString());
				int singleNum = 1;
				// Counts below one are clamped, so tapping minus at 0 leaves 0.
				if(num>=singleNum){
					num = num-singleNum;
				}else{
					num = 0;
				}
				
				list.get(pos).setCount(String.valueOf(num));
				if(num==0){
					// The selection resets to 200 only when every count is zero; the scan stops at
					// the first nonzero count, so counts 0,0,2 break on the third item and keep
					// mItemSelected. Each count must be a non-null numeric string.
					int i = 0;
					for (SceneTicketInfo sceneTicketInfo : list) {
						i++;
						if(Integer.parseInt(sceneTicketInfo.getCount().trim())==0){
							System.out.println("sceneTicketInfo.getCount()2:"+sceneTicketInfo.getCount());
							if(list.size()==i){
								mItemSelected = 200;
							}
						}else{
							break;
						}
					}
				}
				
				
				notifyDataSetChanged();
				
			}
		});
		
		
		hd.numLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the quantity editor for this row with request code 1111; mContext must be
				// an Activity for the cast below.
				Intent intent = new Intent(mContext,TicketNumActivity.class);
				intent.putExtra("title", "修改购票数量");
				intent.putExtra("VisitorNum", ticketInfo.getVisitorNum());
				intent.putExtra("currentNum", ticketInfo.getCount());
				intent.putExtra("pos", pos);
				((Activity) mContext).startActivityForResult(intent, 1111);		
			}
		});
		
		System.out.println("mItemSelected:"+mItemSelected);
		System.out.println("position:"+position);
		//套票控制
		if(mPresentCount>0){
			System.out.println("mPresentCount:"+mPresentCount);
			//选中了前mPresentCount项中的一项，其余各项变灰
			if(mItemSelected<mPresentCount){
				if(mItemSelected==position){
					hd.ticket_type_conover_view.setVisibility(View.GONE);
				}else{
					//未选中的项变灰
					hd.ticket_type_conover_view.setVisibility(View.VISIBLE);
					
				}
			}else if(mItemSelected==201){//选中了其余的票，前mPresentCount项变灰
				if(position<mPresentCount){
					hd.ticket_type_conover_view.setVisibility(View.VISIBLE);
				}else{
					hd.ticket_type_conover_view.setVisibility(View.GONE);
				}
			}else{//套票和普通票均为购买数字都为0
				hd.ticket_type_conover_view.setVisibility(View.GONE);
			}
			
		}
		// Sets the text the add and delete handlers parse on their next tap.
		hd.num.setText(ticketInfo.getCount());
		return convertView;
	}

	/**
	 * Empties the same list object given to setList, since setList keeps the reference; it does
	 * not refresh the view.
	 */
	public void clear() {
		list.clear();
	}

	public List<SceneTicketInfo> getList() {
		return list;
	}

	public void setList(List<SceneTicketInfo> list) {
		this.list = list;
	}

	public int getChooseIndex() {
		return mChooseIndex;
	}

	public void setChooseIndex(int mChooseIndex) {
		this.mChooseIndex = mChooseIndex;
	}
	
	public long getmShowDate() {
		return mShowDate;
	}

	public void setmShowDate(long mShowDate) {
		// Sets both the displayed date and the lower bound, so afterwards only later dates are
		// accepted.
		this.mShowDate = mShowDate;
		mInitDate = mShowDate;
		mCalendar.setTimeInMillis(mShowDate);
	}



	static class ViewHolder {
		TextView ticketName;// 门票名称
		TextView currentPrice;// 现价
		TextView originalPrice;// 原价
		TextView num;// 数量
		ImageView addImg, deleteImg;// 增减数量
		TextView showDate;// 观看日期
		RelativeLayout showLayout;//观看日期布局
		TextView ticketExplain;
		TextView spExplain;
		RelativeLayout hideLayout;
		RelativeLayout rightArrowLayout;
		ImageView arrow;
		RelativeLayout numLayout;
		RelativeLayout present_time_layout;
		RelativeLayout list_item_ticket_type_layout;
		RelativeLayout ticket_name_layout;
		LinearLayout ticket_type_conover_view;
	}

	private OnDateSetListener listener = new OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker arg0, int y, final int m, final int d) {
			// Only year, month and day change, so mCalendar keeps the time of day from mInitDate:
			// picking that same day gives an equal time and is rejected, while the next day
			// passes.
			mCalendar.set(Calendar.YEAR, y);
			mCalendar.set(Calendar.MONTH, m);
			mCalendar.set(Calendar.DAY_OF_MONTH, d);
			if (mCalendar.getTimeInMillis() > mInitDate) {
				mShowDate = mCalendar.getTimeInMillis();
				notifyDataSetChanged();
			} else {
				ToastUtil.showToast("日期选择不正确");
			}
		}
	};

	public void dealEditTicketNum(int pos,String num){
		
		System.out.println("num:"+num+"qqqqqqqqqqq");
		// A null or empty count becomes "0"; only the exact string "0" takes the all-zero scan
		// used by the minus button.
		if(num==null||"".equals(num)){
			num = "0";
		}
		list.get(pos).setCount(num);
		if("0".equals(num)){
			int i = 0;
			for (SceneTicketInfo sceneTicketInfo : list) {
				i++;
				if(Integer.parseInt(sceneTicketInfo.getCount().trim())==0){
					System.out.println("sceneTicketInfo.getCount()2:"+sceneTicketInfo.getCount());
					if(list.size()==i){
						mItemSelected = 200;
					}
				}else{
					break;
				}
			}
		}else{
			// Any other count selects by position the same way the plus button does.
			if(pos<mPresentCount){
				 mItemSelected = pos;
			}else{
				 mItemSelected = 201;
			} 
		}
		notifyDataSetChanged();
	}
}
