/*
 * Backs a list of order rows. A type "0" row shows a ticket-type header, and every other row shows
 * one visitor's name, phone, ID card, seat and status. Visitors on qualifying rows can be ticked
 * into mChooseMap, and the host reads the picks through getChooseMap. The edit button records the
 * row position and ticket id, then opens InputCardInfoActivity with request code 2222. resetPeople
 * later sends the new details with one of two update requests, chosen by mOrderId. onSuccess
 * writes the saved values back into that same row, so an edit click must come before resetPeople.
 */
package com.aldavan.module.ordermanage.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.aldavan.module.ordermanage.activity.InputCardInfoActivity;
import com.aldavan.module.ordermanage.model.OrderMemberInfo;
import com.aldavan.module.ordermanage.model.UpdateCardInfoMessage;
import com.aldavan.module.ordermanage.parser.UpdateCardInfoMessageParser;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberCardPayAdapter extends BaseAdapter implements
		RequestListener {

	/**
	 * Rows to show; null until setList is called, and getCount reports zero while it is null. The
	 * reference is stored as given, so changes made through getList or clear act on this same
	 * list.
	 */
	private List<OrderMemberInfo> list;
	private Activity mContext;
	/**
	 * Only stored and returned by its own accessors within this class.
	 */
	private boolean isShow;
	/**
	 * When empty or null, choices are keyed by ticket id and edits send updateTicket. Otherwise
	 * choices are keyed by buyer ID card and edits send the coupon-order request that carries this
	 * id.
	 */
	private String mOrderId;
	
	public String getmOrderId() {
		return mOrderId;
	}

	public void setmOrderId(String mOrderId) {
		this.mOrderId = mOrderId;
	}

	/**
	 * Selected visitors, keyed as described for mOrderId; tapping the same key a second time
	 * removes it. Keys added before mOrderId changes stay in the map under the other kind of key.
	 */
	private HashMap<String, OrderMemberInfo> mChooseMap = new HashMap<String, OrderMemberInfo>();

	public MemberCardPayAdapter(Activity context) {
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
					R.layout.list_item_order_card_pay_member, parent, false);
			holder.mTicketLayout = (RelativeLayout) convertView
					.findViewById(R.id.ticket_type_title_layout);
			holder.mMemberLayout = (RelativeLayout) convertView
					.findViewById(R.id.ticket_info_layout);
			holder.ticketTypeName = (TextView) convertView
					.findViewById(R.id.ticket_type_name);
			holder.ticketCount = (TextView) convertView
					.findViewById(R.id.count);
			holder.showTime = (TextView) convertView.findViewById(R.id.show_time);

			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.deleteButton = (Button) convertView.findViewById(R.id.modify_button);
			holder.name = (TextView) convertView.findViewById(R.id.user_name);
			holder.card = (TextView) convertView.findViewById(R.id.card);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.seat = (TextView) convertView.findViewById(R.id.seat);
			holder.seatLayout = (RelativeLayout) convertView
					.findViewById(R.id.seat_layout);
			holder.statusLayout = (RelativeLayout) convertView
					.findViewById(R.id.status_layout);
			holder.select = (ImageView) convertView.findViewById(R.id.select);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final int pos = position;
		final OrderMemberInfo info = list.get(position);
		holder.select.setVisibility(View.GONE);
		holder.deleteButton.setVisibility(View.GONE);
		// Type "0" rows are ticket-type headers showing product name, count and an optional show
		// start time.
		if ("0".equals(info.getType())) {
			holder.mTicketLayout.setVisibility(View.VISIBLE);
			holder.mMemberLayout.setVisibility(View.GONE);
			holder.ticketTypeName.setText(info.getProductName());
			holder.ticketCount.setText(info.getCount());
			if(!TextUtils.isEmpty(info.getShowStartTime())){
				holder.showTime.setVisibility(View.VISIBLE);
				holder.showTime.setText(mContext.getResources().getString(R.string.show_start_time)+info.getShowStartTime());
			}else{
				holder.showTime.setVisibility(View.GONE);
			}
		} else {
			// The select icon and edit button become visible only when the list status is "1" and
			// the row is a type "1" visitor with status "0". Every other member row keeps both
			// hidden from the reset above.
			if("1".equals(mStatus) && "1".equals(info.getType())&&"0".equals(info.getStatus())){
				if(!"2".equals(mStatus))
					holder.select.setVisibility(View.VISIBLE);
				holder.deleteButton.setVisibility(View.VISIBLE);
			}
			holder.deleteButton.setText("修改");
			holder.mTicketLayout.setVisibility(View.GONE);
			holder.mMemberLayout.setVisibility(View.VISIBLE);
			holder.name.setText(info.getBuyerName());
			holder.phone.setText(info.getBuyerMobile());
			String card = info.getBuyerICard();
			// ID values longer than 14 characters are split 6/8/rest, so 110101199001011234 shows
			// as 110101 19900101 1234. Shorter values are shown whole. getBuyerICard must not
			// return null here.
			if(card.length()>14){
				holder.card.setText(card.substring(0, 6)+" "+card.substring(6, 14)+" "+card.substring(14, card.length()));
			}else{
				holder.card.setText(card);
			}
			if (TextUtils.isEmpty(info.getSeat())) {
				holder.seatLayout.setVisibility(View.GONE);
			} else {
				holder.seat.setText(info.getSeat());
				holder.seatLayout.setVisibility(View.VISIBLE);
			}
			// Uses the same key choice as the click handler below, so after notifyDataSetChanged
			// the icon reflects the current contents of mChooseMap.
			if(TextUtils.isEmpty(mOrderId)){
				if (mChooseMap.containsKey(info.getTicketId())) {
					holder.select
							.setBackgroundResource(R.drawable.selected);
				} else {
					holder.select
							.setBackgroundResource(R.drawable.unselected);
				}
			}else{
				if (mChooseMap.containsKey(info.getBuyerICard())) {
					holder.select
							.setBackgroundResource(R.drawable.selected);
				} else {
					holder.select
							.setBackgroundResource(R.drawable.unselected);
				}
			}
			// Toggles this visitor in mChooseMap, then redraws so every visible row's icon
			// re-reads the map.
			holder.select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println(mOrderId+"33333333333");
					if(TextUtils.isEmpty(mOrderId)){
						if (mChooseMap.containsKey(info.getTicketId())) {
							mChooseMap.remove(info.getTicketId());
						} else {
							mChooseMap.put(info.getTicketId(), info);
						}
					}else{
						if (mChooseMap.containsKey(info.getBuyerICard())) {
							mChooseMap.remove(info.getBuyerICard());
						} else {
							mChooseMap.put(info.getBuyerICard(), info);
						}
					}
					notifyDataSetChanged();
				}
			});
			// For group-in visitors while the list status is "2", the label has only two states:
			// the status "3" text, or the status "1" text for anything else. All other rows look
			// up their own status code.
			if ("1".equals(info.getGroupin()) && "2".equals(mStatus)) {
				System.out.println("info.getStatus()" + info.getStatus());
				if ("3".equals(info.getStatus())) {
					holder.status.setText(OrderStatus.TICKET_STATUS_MAP.get("3"));
				} else {
					holder.status.setText(OrderStatus.TICKET_STATUS_MAP.get("1"));
				}
			} else {
				holder.status.setText(OrderStatus.TICKET_STATUS_MAP.get(info.getStatus()));
			}
			holder.statusLayout.setVisibility(View.VISIBLE);
			// Stores the row and ticket being edited in mPos and mTicketId, which doPresentRequest
			// and onSuccess rely on. A click on another row replaces both values.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPos=pos;
					mTicketId = info.getTicketId();
					Intent i = new Intent(mContext,InputCardInfoActivity.class);
					i.putExtra("title", "修改游客信息");
					i.putExtra("name", info.getBuyerName());
					i.putExtra("card", info.getBuyerICard());
					i.putExtra("tel", info.getBuyerMobile());
					i.putExtra("ticketId", info.getTicketId());
					// Request code 2222 marks this edit when the activity result comes back to the
					// host activity.
					mContext.startActivityForResult(i, 2222);
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		private RelativeLayout mTicketLayout;
		private RelativeLayout mMemberLayout;
		private TextView name;
		private TextView ticketTypeName;
		private TextView ticketCount;
		private TextView showTime;
		private TextView status;
		private TextView phone;
		private TextView card;
		private TextView seat;
		private Button deleteButton;
		private ImageView select;
		private RelativeLayout seatLayout;
		private RelativeLayout statusLayout;
	}

	/**
	 * Empties the list in place without calling notifyDataSetChanged, and requires setList to have
	 * been called first.
	 */
	public void clear() {
		list.clear();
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
	 * Pending visitor details from resetPeople, kept so onSuccess can copy them into row mPos once
	 * the server accepts them.
	 */
	private String mName;
	private String mCard;
	private String mTel;
	private String mTicketId;
	private int mPos;
	/**
	 * List-level status code, compared with "1" and "2" in getView to decide selection, editing
	 * and group-in labels.
	 */
	private String mStatus;

	/**
	 * Stores the edited details, then sends updateTicket when mOrderId is empty and
	 * updateFhCouponOrderTicket otherwise. The row itself only changes later, in onSuccess.
	 */
	public void resetPeople(String name, String card, String tel) {
		mName = name;
		mCard = card;
		mTel = tel;
		System.out.println("mOrderId"+mOrderId);
		if(TextUtils.isEmpty(mOrderId)){
			doRequest();
		}else{
			doPresentRequest();
		}
	}
	
	/**
	 * Sends the ticket id from the last edit click. This adapter is the listener, so the reply
	 * arrives in onSuccess or onFail.
	 */
	private void doRequest() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method",
					"updateTicket");
			jsonObject.put("buyName", mName);
			jsonObject.put("buyCard", mCard);
			jsonObject.put("buyMobile", mTel);
			jsonObject.put("ticketId", mTicketId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			RequestJob job = new RequestJob("https://test.api-host.example/appapi/api",
					jsonObject.toString(),new UpdateCardInfoMessageParser(),
					1);
			job.setRequestListener(this);
			job.doRequest();
		}

	}
	/**
	 * oldBuyerId is the card still stored in row mPos. It is read before onSuccess overwrites that
	 * row with mCard.
	 */
	private void doPresentRequest() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method",
					"updateFhCouponOrderTicket");
			jsonObject.put("couponOrderId", mOrderId);
			jsonObject.put("buyerName", mName);
			jsonObject.put("buyerId", mCard);
			jsonObject.put("buyMobile", mTel);
			jsonObject.put("oldBuyerId", list.get(mPos).getBuyerICard());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			RequestJob job = new RequestJob("https://test.api-host.example/appapi/api",
					jsonObject.toString(),new UpdateCardInfoMessageParser(),
					1);
			job.setRequestListener(this);
			job.doRequest();
		}

	}
	@Override
	public void onStartRequest(RequestJob job) {
	}

	/**
	 * Code "10000" means success. A non-empty token in the reply is saved under "token", and row
	 * mPos takes the pending ticket id, card, name and phone before the list redraws. Any other
	 * code shows the server message and leaves the row unchanged.
	 */
	@Override
	public void onSuccess(RequestJob job) {
		UpdateCardInfoMessage message = (UpdateCardInfoMessage) job
				.getBaseType();

		String code = message.getCode();
		if ("10000".equals(code)) {
			String token = message.getToken();
			if(!TextUtils.isEmpty(token)){
				SharedPreferencesUtil.saveString("token", token);
			}
			list.get(mPos).setTicketId(mTicketId);
			list.get(mPos).setBuyerICard(mCard);
			list.get(mPos).setBuyerName(mName);
			list.get(mPos).setBuyerMobile(mTel);
			notifyDataSetChanged();
		} else {
			ToastUtil.showToast(message.getMessage());
		}
	}

	@Override
	public void onFail(RequestJob job) {
		ToastUtil.showToast(job.getFailNotice());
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

	public void setCard(String mCard) {
		this.mCard = mCard;
	}

	public String getTicket() {
		return mTicketId;
	}

	public void setTicket(String mTicket) {
		this.mTicketId = mTicket;
	}
	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public HashMap<String, OrderMemberInfo> getChooseMap() {
		return mChooseMap;
	}

	/**
	 * Replaces the selection map outright. getView and the click handlers use whichever map is
	 * set, and rows are not redrawn until notifyDataSetChanged.
	 */
	public void setChooseMap(HashMap<String, OrderMemberInfo> mChooseMap) {
		this.mChooseMap = mChooseMap;
	}
}
