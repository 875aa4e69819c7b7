/*
 * Backs an order screen's visitor list, where a row of type "0" is a ticket-type header and any
 * other row is one visitor. getView shows one of two layouts by row type and binds buttons that
 * add visitors, start a bulk import through a popup that checks an ID number first, or delete a
 * visitor. Add and delete work go to the host activity or to a network request, and results come
 * back through dealAddMember and onSuccess, which edit the list in place and refresh it. Click
 * handlers leave state in fields (mPos, mImportPos, mProductId, mCount, mName, mCard, mTel) that
 * these later callbacks read. Before rows are bound, the host must call setList and setmOrderId,
 * and before the import button's actions, setTitle and setHandler; orders whose id contains "MP"
 * follow different branches throughout.
 */
package com.aldavan.module.ordermanage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.constant.OrderStatus;
import com.aldavan.module.buyticket.model.PeopleInfo;
import com.aldavan.module.firstpage.activity.BulkImportAcitivity;
import com.aldavan.module.firstpage.view.BulkImportantPopupWindow;
import com.aldavan.module.me.activity.MessageCenterOrderInfoActivity;
import com.aldavan.module.me.activity.OrderMessageCenterInfoActivity;
import com.aldavan.module.ordermanage.activity.InputCardInfoActivity;
import com.aldavan.module.ordermanage.activity.OrderNewContentActivity;
import com.aldavan.module.ordermanage.activity.OrderNewContentPresentActivity;
import com.aldavan.module.ordermanage.model.OrderMemberInfo;
import com.aldavan.module.ordermanage.model.UpdateCardInfoMessage;
import com.aldavan.module.ordermanage.parser.UpdateCardInfoMessageParser;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.IdcardUtils;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;

import java.text.ParseException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberCardNoPayAdapter extends BaseAdapter implements RequestListener{
	private List<OrderMemberInfo> list;
	private Activity mContext;
	private boolean isShow;
	/**
	 * Copied from the matching header's retail price in dealAddMember.
	 */
	private String mPrice;
	private String mOrderId;
	private String mProductId;
	/**
	 * Count kept as a string: the import click sets it from the header, dealAddMember raises it,
	 * onSuccess lowers it, and confirmClickListener parses it to know how many visitor rows to
	 * send.
	 */
	private String mCount;
	private String mName;
	private String mCard;
	private String mTel;
	private String mTicketId;
	/**
	 * Made new on each import click; both popup listeners read from and dismiss the latest one.
	 */
	private BulkImportantPopupWindow mPopuWindow;
	/**
	 * Anchor under which the import popup drops down; set through setTitle.
	 */
	private TextView mTxtTitle;
	private boolean mIsSweep;
	/**
	 * Receives the sweep-card message; set through setHandler.
	 */
	private Handler handler;
	
	public MemberCardNoPayAdapter(Activity context) {
		this.mContext = context;
		init();
	}
	
	private void init(){
		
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

	private int po;
	/**
	 * Header row whose import button was pressed last; confirmClickListener reads the visitor rows
	 * after it.
	 */
	private int mImportPos;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row view is inflated once and its child views are cached in a ViewHolder tag; a
		// recycled view reuses that holder.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_order_card_nopay_member, parent,false);
			holder.mTicketLayout = (RelativeLayout)convertView.findViewById(R.id.ticket_type_title_layout);
			holder.mMemberLayout = (RelativeLayout)convertView.findViewById(R.id.ticket_info_layout);
			holder.ticketTypeName = (TextView)convertView.findViewById(R.id.ticket_type_name);
			holder.ticketCount = (TextView)convertView.findViewById(R.id.count);
			holder.showTime = (TextView)convertView.findViewById(R.id.show_time);
			holder.addButton = (TextView)convertView.findViewById(R.id.add_button);
			holder.importButton = (TextView)convertView.findViewById(R.id.bulk_import_button);
			holder.status = (TextView)convertView.findViewById(R.id.status);
			holder.deleteButton = (Button)convertView.findViewById(R.id.modify_button);
			holder.name = (TextView)convertView.findViewById(R.id.user_name);
			holder.card = (TextView)convertView.findViewById(R.id.card);
			holder.phone = (TextView)convertView.findViewById(R.id.phone);
			holder.seat = (TextView)convertView.findViewById(R.id.seat);
			holder.count_sign = (TextView)convertView.findViewById(R.id.count_sign);
			holder.seatLayout = (RelativeLayout)convertView.findViewById(R.id.seat_layout);
			holder.statusLayout = (RelativeLayout)convertView.findViewById(R.id.status_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		po = position;
		// Positions go into tags again on every bind, because a recycled view may now show a
		// different row; the listeners read them back from the tapped view.
		holder.importButton.setTag(position);
		holder.deleteButton.setTag(position);
		final OrderMemberInfo info = list.get(position);
		// Header rows show product name, count and show time; other rows show the buyer's name,
		// ID, phone, seat and status.
		if("0".equals(info.getType())){
			holder.mTicketLayout.setVisibility(View.VISIBLE);
			holder.mMemberLayout.setVisibility(View.GONE);
			holder.ticketTypeName.setText(info.getProductName());
			// Only "MP" orders show the numeric count; other orders hide the count and its sign.
			if(getmOrderId().contains("MP")){
				holder.ticketCount.setText(info.getCount());
			}else{
				holder.ticketCount.setText(info.getData().size()+"");
				holder.count_sign.setVisibility(View.GONE);
				holder.ticketCount.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(info.getShowStartTime())){
				holder.showTime.setVisibility(View.VISIBLE);
				holder.showTime.setText(mContext.getResources().getString(R.string.show_start_time)+info.getShowStartTime());
			}else{
				holder.showTime.setVisibility(View.GONE);
			}
			
		}else{
			holder.mTicketLayout.setVisibility(View.GONE);
			holder.mMemberLayout.setVisibility(View.VISIBLE);
			holder.name.setText(info.getBuyerName());
			String card_ = info.getBuyerICard();
			holder.phone.setText(info.getBuyerMobile());
			// Splits a long ID into groups of 6, 8 and the rest, so "ABCDEFGHIJKLMNOPQR" shows as
			// "ABCDEF GHIJKLMN OPQR".
			if(card_.length() > 14){
				holder.card.setText(card_.substring(0, 6)+" "+card_.substring(6, 14)+" "+card_.substring(14, card_.length()));
			}else{
				holder.card.setText(card_);
			}
			if(TextUtils.isEmpty(info.getSeat())){
				holder.seatLayout.setVisibility(View.GONE);
			}else{
				holder.seat.setText(info.getSeat());
				holder.seatLayout.setVisibility(View.VISIBLE);
			}
			if(TextUtils.isEmpty(info.getStatus())){
				holder.statusLayout.setVisibility(View.GONE);
			}else{
				// The status code is shown as the text that OrderStatus.TICKET_STATUS_MAP gives
				// for it.
				holder.status.setText(OrderStatus.TICKET_STATUS_MAP.get(info.getStatus()));
				holder.statusLayout.setVisibility(View.VISIBLE);
			}
			
		}
		
		// A new listener is made on each bind so that it captures this row's info; the host gets
		// the result under request code 2222.
		holder.addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setmCount(info.getData()+"");
				mProductId = info.getProductId();
				Intent intent = new Intent(mContext,InputCardInfoActivity.class);
				intent.putExtra("title", "添加游客");
				intent.putExtra("orderId", getmOrderId());
				intent.putExtra("productId", getProductId());
				// The same key is written again, so the extra ends up holding this row's product
				// id.
				intent.putExtra("productId", mProductId);
				mContext.startActivityForResult(intent, 2222);
			}
		});
		
		Log.i("bbbbbb", "--------------------"+info.getIsGroup());
		// The import button shows only where isGroup is "1".
		if(!"1".equals(info.getIsGroup())){
			holder.importButton.setVisibility(View.GONE);
		}else{
			holder.importButton.setVisibility(View.VISIBLE);
		}
		
		
		
		holder.importButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Product and count are saved for confirmClickListener, which runs after the popup
				// closes.
				mCount = info.getCount();
				mProductId = info.getProductId();
				mPopuWindow = new BulkImportantPopupWindow(mContext, confirmClickListener,sweepcardListener);
				mPopuWindow.showAsDropDown(mTxtTitle);
				mImportPos = (Integer)v.getTag();
			}
		});
		
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sums the counts of all header rows and allows a delete only when the total is
				// above 1. One header with "1" blocks it, while two headers with "1" each allow
				// it. A count that is not a number makes parseInt throw.
				int count_ = 0;
				int count_list = list.size();
				for(int i=0;i<count_list;i++){
					OrderMemberInfo ii = list.get(i);
					if("0".equals(ii.getType())){
						count_ += Integer.parseInt(ii.getCount());
					}
				}
				
				System.out.println("----------count"+count_);
				if(count_ > 1){
					// The row is kept in mPos so that onSuccess can decrement and remove that same
					// row once the server answers.
					mPos = (Integer)v.getTag();
					if(getmOrderId().contains("MP")){
						doRequest();
					}else{
						doPresentRequest();
					}
					
				}else{
					ToastUtil.showToast("无法删除最后一个");
				}
			}
		});
		
		// Runs for rows of both types, so in "MP" orders the count text is set on every bound
		// view.
		if(mOrderId.contains("MP")){
			holder.ticketCount.setText(info.getCount());
		}else{
			holder.count_sign.setVisibility(View.GONE);
			holder.ticketCount.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	
	
	
	/**
	 * IDCardValidate returns "" for a valid number and otherwise a message, which is shown as a
	 * toast. A ParseException is turned into a fixed error message.
	 */
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mPopuWindow.dismiss();
			String cardid = mPopuWindow.getInputCardId();
			String isRightId = "";
			try {
				isRightId = IdcardUtils.IDCardValidate(cardid);
			} catch (ParseException e) {
				e.printStackTrace();
				isRightId = "身份证号码有误，请重新输入";
			}

			if ("".equals(isRightId)) {
				Intent intent = new Intent(mContext,BulkImportAcitivity.class);
				intent.putExtra("productId", mProductId);
				intent.putExtra("orderId", mOrderId);
				intent.putExtra("cardId", cardid);
				intent.putExtra("currentCount", Integer.parseInt(mCount));
				
				Log.i("outindex", "--------------"+mCount);
				
				// Sends the mCount visitor rows that follow the import header as extras
				// "inputPeople0", "inputPeople1" and so on. For example, a header at row 3 with
				// count "2" sends rows 4 and 5. The host gets the result under request code 1001.
				for(int i=0;i<Integer.parseInt(mCount);i++){
					OrderMemberInfo io = list.get(mImportPos+i+1);
					PeopleInfo peopleInfo = new PeopleInfo();
					peopleInfo.setName(io.getBuyerName());
					peopleInfo.setCard(io.getBuyerICard());
					intent.putExtra("inputPeople"+i, peopleInfo);
				}
				mContext.startActivityForResult(intent, 1001);
			} else {
				ToastUtil.showToast(isRightId);
			}

		}
	};
	
	private View.OnClickListener sweepcardListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mPopuWindow.dismiss();
			// Posts message what 10 with object "skip" to the host's handler.
			handler.sendMessage(handler.obtainMessage(10, "skip"));
		}
	};
	
	public void clear(){
		// Clears the same list object given to setList, because setList keeps the reference.
		list.clear();
	}
	
	static class ViewHolder{
		private TextView ticketTypeName;
		private TextView ticketCount;
		private TextView count_sign;
		private TextView showTime;
		private TextView addButton;
		private TextView importButton;
		private Button deleteButton;
		private RelativeLayout mTicketLayout;
		private RelativeLayout mMemberLayout;
		private TextView name;
		private TextView card;
		private TextView phone;
		private TextView seat;
		private TextView status;
		private RelativeLayout seatLayout;
		private RelativeLayout statusLayout;
	}

	public List<OrderMemberInfo> getList() {
		return list;
	}

	public void setList(List<OrderMemberInfo> list) {
		this.list = list;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	
	/**
	 * Stops with a toast if a visitor row already has this ID. Otherwise it keeps name, card and
	 * phone for dealAddMember and hands the request to the host activity. In non-"MP" orders a
	 * card value longer than 18 characters, such as several comma-separated numbers, goes to the
	 * bulk-import request.
	 */
	public void addPeople(String name,String card,String tel){
		int size = list.size();
		for(int i=0;i<size;i++){
			OrderMemberInfo oi = list.get(i);
			String type_ = oi.getType();
			if("1".equals(type_)){
				String card_ = oi.getBuyerICard();
				if(card_.equals(card)){
					ToastUtil.showToast("身份证号已录入，请重新录入");
					return;
				}
			}
		}
		
		mName = name; mCard = card; mTel = tel;
		
		if(mOrderId.contains("MP")){
			((OrderNewContentActivity)mContext).requestAddMember(name, card, tel,mOrderId,mProductId);
		}else{
			if(card.length() > 18){
				((OrderNewContentPresentActivity)mContext).requestAddBulkImportMember(mOrderId);
			}else{
				((OrderNewContentPresentActivity)mContext).requestAddMember(name, card, tel,mOrderId);
			}
			
		}
		
	}
	
	private int mPos;
	public void dealAddMember(String ticketId,String seat){
		// Stays 0 when no header matches mProductId, so members are then added under row 0.
		int pos = 0; // row of the matching ticket type; new members are inserted after it
		int size = list.size();
		for(int i=0;i<size;i++){
			OrderMemberInfo item = list.get(i);
			if("0".equals(item.getType()) && mProductId.equals(item.getProductId())){
				pos = i;
				 mPrice = item.getRetailPrice();
				break;
			}
		}
		String names[] = mName.split(",");
		String cards[] = mCard.split(",");
		// A limit of -1 keeps trailing empty fields, so "a,," gives three phone slots rather than
		// one. ticketIds, cards, tels and seats need at least as many entries as names.
		String tels[] = mTel.split(",", -1);
		String ticketIds[] = ticketId.split(",");
		String seats[] = seat.split(",", -1);
		// Each new member goes in directly below the header, so later names land above earlier
		// ones. Example: header at row 2 with count "1" and names "A,B" ends with count "3", row 3
		// as B and row 4 as A. Non-"MP" orders reload the whole order instead.
		if(mOrderId.contains("MP")){
			for(int i=0;i<names.length;i++){
				OrderMemberInfo info = new OrderMemberInfo();
				info.setType("1");
				info.setBuyerName(names[i]);
				info.setBuyerICard(cards[i]);
				info.setBuyerMobile(tels[i]);
				info.setStatus("0");
				info.setProductName(list.get(pos).getProductName());
				info.setTicketId(ticketIds[i]);
				if(seats.length > 0){
					info.setSeat(seats[i]);
				}
				
				
				
				int count = Integer.parseInt(list.get(pos).getCount());
				mCount = String.valueOf(count+1);
				list.get(pos).setCount(mCount);
				list.add(pos+1, info);
				
			}
		}else{
			((OrderNewContentPresentActivity)mContext).getOrderContentRequest();
		}
		
		notifyDataSetChanged();
	}


	public String getmOrderId() {
		return mOrderId;
	}


	public void setmOrderId(String mOrderId) {
		this.mOrderId = mOrderId;
	}

	@Override
	public void onStartRequest(RequestJob job) {
		
	}

	@Override
	public void onSuccess(RequestJob job) {
		// Code "10000" means success, and a token in the response replaces the stored one.
		UpdateCardInfoMessage message = (UpdateCardInfoMessage)job.getBaseType();
		String code = message.getCode();
		if("10000".equals(code)){
			String token = message.getToken();
			if(!TextUtils.isEmpty(token)){
				SharedPreferencesUtil.saveString("token", token);
			}

		  for(int i=0;i<list.size();i++){
			  
			  // Finds the header for the deleted visitor by product name, not by id, and lowers
			  // its count. This must run before the remove, because it reads the visitor at mPos.
			  if("0".equals(list.get(i).getType())&& (list.get(i).getProductName().equals(list.get(mPos).getProductName()))){
				  int current=Integer.parseInt(list.get(i).getCount());
				  current--;
				  list.get(i).setCount(String.valueOf(current));
				  mCount=String.valueOf(current);
			  }
		  } 
			list.remove(mPos);
			// The host is told by its concrete type. Any other host is cast to
			// OrderMessageCenterInfoActivity.
			if(mContext instanceof OrderNewContentActivity){
				((OrderNewContentActivity)mContext).dealDeleteMemberToUI();
			}else if(mContext instanceof OrderNewContentPresentActivity){
				((OrderNewContentPresentActivity)mContext).dealDeleteMemberToUI();
			}else if(mContext instanceof MessageCenterOrderInfoActivity){
				((MessageCenterOrderInfoActivity)mContext).dealDeleteMemberToUI();
			}else{
				((OrderMessageCenterInfoActivity)mContext).dealDeleteMemberToUI();
			}
			
			notifyDataSetChanged();
		}else{
			ToastUtil.showToast(message.getMessage());
		}
		
	}

	@Override
	public void onFail(RequestJob job) {
		// The request's fail notice is shown as a toast.
		ToastUtil.showToast(job.getFailNotice());
	}
	
	/**
	 * Both delete requests use the same parser and this listener, so onSuccess handles the answer
	 * whichever request was sent. This one names the ticket by its ticketId.
	 */
	private void doRequest(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "minusTicket");
			jsonObject.put("ticketId", list.get(mPos).getTicketId());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonObject!=null){
			RequestJob job = new RequestJob("https://test.booking.example/appapi/api", jsonObject.toString(), new UpdateCardInfoMessageParser(), 1);
			job.setRequestListener(this);
			job.doRequest();
		}
	}

	private void doPresentRequest(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "deleteFhCouponOrderTicket");
			jsonObject.put("couponOrderId", mOrderId);
			// This request names the visitor by ID number inside the coupon order.
			jsonObject.put("buyerIds", list.get(mPos).getBuyerICard());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonObject!=null){
			RequestJob job = new RequestJob("https://test.booking.example/appapi/api", jsonObject.toString(), new UpdateCardInfoMessageParser(), 1);
			job.setRequestListener(this);
			job.doRequest();
		}
	}
	
	
	public String getPrice() {
		return mPrice;
	}


	public void setPrice(String mPrice) {
		this.mPrice = mPrice;
	}


	/**
	 * Lets the host find the header row that the bulk import started from.
	 */
	public int getmImportPos() {
		return mImportPos;
	}

	public String getmCount() {
		return mCount;
	}


	public void setmCount(String mCount) {
		this.mCount = mCount;
	}
	
	public String getName() {
		return mName;
	}


	public void setName(String mName) {
		this.mName = mName;
	}


	public String getCard() {
		return mCard;
	}


	public void setTitle(TextView mTxtTitle) {
		this.mTxtTitle = mTxtTitle;
	}


	public void setSweep(boolean mIsSweep) {
		this.mIsSweep = mIsSweep;
	}


	public boolean getSweep() {
		return mIsSweep;
	}


	public String getProductId() {
		return mProductId;
	}


	public void setHandler(Handler handler) {
		this.handler = handler;
	}


	public void setCard(String mCard) {
		this.mCard = mCard;
	}

}
