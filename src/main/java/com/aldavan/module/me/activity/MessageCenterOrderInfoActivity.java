/*
 * Shows one order from the message center. It reads the OrderInfo passed in the launching Intent,
 * asks the server for that order's content, and fills three things: a summary block, a list
 * header, and a list whose adapter and footer button depend on member/non-member and unpaid/paid
 * state. Every server call is a RequestJob with this activity as listener, and onSuccess routes
 * each reply by request id to a deal… handler. Each handler stores a refreshed token on success;
 * on code 10004 it clears the login flag and opens LoginActivity. dealOrderMessage must succeed
 * first, because the pay and refund handlers, the public add/delete/update/refund methods and
 * onActivityResult all read the mIsUnique, mStatus and mOrderContentMessage it sets and the
 * adapter lists it fills.
 */
package com.aldavan.module.me.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.constant.OrderStatus;
import com.aldavan.framework.BaseActivity;
import com.aldavan.framework.pullrefrash.PullToRefreshBase;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.buyticket.model.SceneTicketInfo;
import com.aldavan.module.firstpage.activity.PayActivity;
import com.aldavan.module.firstpage.model.CancelOrderMessage;
import com.aldavan.module.firstpage.model.OrderContentInfo;
import com.aldavan.module.firstpage.model.OrderContentMessage;
import com.aldavan.module.firstpage.model.OrderInfo;
import com.aldavan.module.firstpage.parser.CancelOrderMessageParser;
import com.aldavan.module.firstpage.parser.OrderContentMessageParser;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.module.ordermanage.adapter.MemberCardNoPayAdapter;
import com.aldavan.module.ordermanage.adapter.MemberCardPayAdapter;
import com.aldavan.module.ordermanage.adapter.MemberNoCardNoPayAdapter;
import com.aldavan.module.ordermanage.adapter.MemberNoCardPayAdapter;
import com.aldavan.module.ordermanage.model.MemberInfo;
import com.aldavan.module.ordermanage.model.OrderMemberInfo;
import com.aldavan.module.ordermanage.model.RefundMessage;
import com.aldavan.module.ordermanage.model.UpdateCardInfoMessage;
import com.aldavan.module.ordermanage.parser.RefundMessageParser;
import com.aldavan.module.ordermanage.parser.UpdateCardInfoMessageParser;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心内的订单信息
 */
public class MessageCenterOrderInfoActivity extends BaseActivity implements View.OnClickListener, RequestListener{
	/**
	 * Header views from mOrderName to mPlayDate are looked up inside mHeaderView, while mTxtTitle
	 * comes from the activity layout. dealOrderMessage and the total recalculations write to them.
	 */
	private TextView mTxtTitle,
				mOrderName,
				mSecbuyname,
				mOrderTitle,
				mOrderTotalCount,
				mOrderCount,
				mOrderTotal,
				mScenicCity,
				mOrderStatus,
				mOrderTime,
				mOrderIdTextView,
				mScenicAddress,
				mPlayDate;
	private RelativeLayout mBtnBack;
	private PullToRefreshListView mOrderContentListView;
	/**
	 * Order handed over in the Intent extra "OrderInfo". initData dereferences it immediately, so
	 * the activity cannot start without that extra.
	 */
	private OrderInfo mOrderInfo;
	private String mOrderId;
	/**
	 * Reply of the last successful queryOrder call, null until it arrives. The recalculation
	 * methods write new totals back into it, and the pay buttons read the order id from it.
	 */
	private OrderContentMessage mOrderContentMessage;
	private Button mPayButton;
	/**
	 * Starts as the Intent's value and is replaced by the server's value in dealOrderMessage. The
	 * branches treat "0" as non-member and "1" as member.
	 */
	private String mIsUnique;	//会员还是非会员
	/**
	 * Also replaced in dealOrderMessage. onActivityResult uses it to decide whether an edited
	 * count is sent to the server ("0") or only applied locally.
	 */
	private String mStatus;		//未支付还是已支付
	private View mHeaderView;	// header
	private View mFooterView;	// footer
	/**
	 * One adapter for each member/unpaid combination. All four are built in initView and
	 * dealOrderMessage attaches one of them, so the unattached ones keep empty lists.
	 */
	private MemberNoCardNoPayAdapter mMemberNoCardNoPayAdapter;
	private MemberNoCardPayAdapter mMemberNoCardPayAdapter;
	private MemberCardNoPayAdapter mMemberCardNoPayAdapter;
	private MemberCardPayAdapter mMemberCardPayAdapter;
	/**
	 * Rows of the last queried order; dealOrderMessage overwrites it with the server's list.
	 */
	private List<OrderContentInfo> mInfos = new ArrayList<OrderContentInfo>();
	public  PullToRefreshListView mMessage_center_order_info_list;
	/**
	 * Ids set on each RequestJob so that the single onSuccess callback can route a reply to its
	 * handler. The switch there handles REQUEST_INFO, REQUEST_CANCEL, REQUEST_ADD_MEMBER,
	 * REQUEST_UPDATE_NUM and REQUEST_REFUND_TICKET.
	 */
	private static final int REQUEST_INFO = 0;
	private static final int REQUEST_CANCEL = 1;
	private static final int REQUEST_NO_CARD_PAY = 2;
	private static final int REQUEST_CARD_PAY = 3;
	private static final int REQUEST_ADD_MEMBER = 4;
	private static final int REQUEST_UPDATE_NUM = 5;
	private static final int REQUEST_REFUND_TICKET = 6;
	
	
	/**
	 * Summary block that lives in the activity layout, not in the list header. onSuccess fills it
	 * directly from an order-content reply.
	 */
	private TextView me_message_center_list_lvxingshe_text; //旅行社名称
	private TextView me_message_center_list_ticketstatus_text; //门票状态
	private TextView me_message_center_list_spotname_text; //门票名称
	private TextView me_message_center_list_summoney_text; //订单金额
	private TextView me_message_center_list_sumcount_text; //门票总份数
	private TextView me_message_center_list_createtime_text; //订单创建时间
	private TextView me_message_center_list_businesscount_text; //总共几件商品，付款
	private TextView me_message_center_list_sumcountsum_text; //顾客付款
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_item_fragment_message_order_info);
		// Views must exist before initData attaches the header and footer and sends the first
		// query.
		initView();
		initListener();
		initData();
	}

	/**
	 * Inflates the header and footer with a null parent so they can be added to the list in
	 * initData. It then finds header fields inside mHeaderView and summary fields in the activity
	 * layout.
	 */
	private void initView(){
		mTxtTitle = (TextView)findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout)findViewById(R.id.left_top_button);
		mOrderContentListView = (PullToRefreshListView)findViewById(R.id.member_list);
		LayoutInflater lif= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/**
		 * 获取header 及footer
		 */
		mHeaderView = lif.inflate(R.layout.activity_order_content_header, null);
		mFooterView = lif.inflate(R.layout.activity_order_content_footer, null);
		// The adapters receive this activity as context.
		mMemberNoCardNoPayAdapter = new MemberNoCardNoPayAdapter(this);
		mMemberCardNoPayAdapter = new MemberCardNoPayAdapter(this);
		mMemberCardPayAdapter = new MemberCardPayAdapter(this);
		mMemberNoCardPayAdapter = new MemberNoCardPayAdapter(this);
		
		/**
		 * header
		 */
		mOrderName = (TextView)mHeaderView.findViewById(R.id.order_name);
		mSecbuyname = (TextView)mHeaderView.findViewById(R.id.secbuyname);
		mOrderTitle = (TextView)mHeaderView.findViewById(R.id.order_title);
		mOrderTotalCount = (TextView)mHeaderView.findViewById(R.id.order_count);
		mOrderCount = (TextView)mHeaderView.findViewById(R.id.count);
		mOrderTotal = (TextView)mHeaderView.findViewById(R.id.total_price);
		mScenicCity = (TextView)mHeaderView.findViewById(R.id.sence_city);
		mOrderStatus = (TextView)mHeaderView.findViewById(R.id.order_status);
		mOrderTime = (TextView)mHeaderView.findViewById(R.id.order_time);
		mOrderIdTextView = (TextView)mHeaderView.findViewById(R.id.order_id);
		mScenicAddress = (TextView)mHeaderView.findViewById(R.id.sence_address);
		mPlayDate = (TextView)mHeaderView.findViewById(R.id.time_play);
		/**
		 * footer
		 */
		mPayButton = (Button)mFooterView.findViewById(R.id.pay_button);
		
		
		me_message_center_list_lvxingshe_text=(TextView) findViewById(R.id.me_message_center_list_lvxingshe_text);
		me_message_center_list_ticketstatus_text=(TextView) findViewById(R.id.me_message_center_list_ticketstatus_text);
		me_message_center_list_spotname_text=(TextView) findViewById(R.id.me_message_center_list_spotname_text);
		me_message_center_list_summoney_text=(TextView) findViewById(R.id.me_message_center_list_summoney_text);
		me_message_center_list_sumcount_text=(TextView) findViewById(R.id.me_message_center_list_sumcount_text);
		me_message_center_list_createtime_text=(TextView) findViewById(R.id.me_message_center_list_createtime_text);
		me_message_center_list_businesscount_text=(TextView) findViewById(R.id.me_message_center_list_businesscount_text);
		me_message_center_list_sumcountsum_text=(TextView) findViewById(R.id.me_message_center_list_sumcountsum_text);
		
	}
	
	private void initListener(){
		// Only the back button goes through this activity's onClick; the footer button gets its
		// own anonymous listeners later.
		mBtnBack.setOnClickListener(this);
	}
	
	private void initData(){
		mTxtTitle.setText(R.string.order_info_title);
		// Header and footer are attached here, before any adapter is set by dealOrderMessage.
		mOrderContentListView.addHeaderView(mHeaderView);
		mOrderContentListView.addFooterView(mFooterView);
		mOrderInfo = (OrderInfo)getIntent().getSerializableExtra("OrderInfo");
		// Requires the "OrderInfo" extra, because the object read above is dereferenced without a
		// null check.
		mOrderId = mOrderInfo.getOrderId();
		mIsUnique = mOrderInfo.getIsUnique();
		mStatus = mOrderInfo.getOrderState();
		// Pull gestures are off; the list changes only through explicit queries and local
		// recalculations.
		mOrderContentListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// With an empty order id no query is sent and the screen shows only its title and empty
		// views.
		if(!TextUtils.isEmpty(mOrderId)){
			getOrderContentRequest();
		}
	}
	/**
	 * Posts {"method":"queryOrder","orderId":…}. OrderContentMessageParser parses the reply, which
	 * returns through onSuccess as REQUEST_INFO. Besides initData, this is also called after a
	 * rejected count edit and after a login started with request code 0.
	 */
	private void getOrderContentRequest(){
		String url = "https://test.example/appapi/api";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "queryOrder");
			jsonObject.put("orderId", mOrderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonObject!=null){
			RequestJob requestJob = new RequestJob(url, jsonObject.toString(),new OrderContentMessageParser(), 1);
			requestJob.setRequestListener(this);
			requestJob.setRequestId(REQUEST_INFO);
			requestJob.doRequest();
		}
	}
	
	@Override
	public void onStartRequest(RequestJob requestJob) {
		
	}

	@Override
	public void onSuccess(RequestJob requestJob) {
		// Replies of any other type are swapped for a fresh OrderContentMessage, so the summary
		// block below reads order-content fields only and never casts a different reply type.
		OrderContentMessage orderContentMessage = requestJob.getBaseType() instanceof OrderContentMessage ? (OrderContentMessage) requestJob.getBaseType() : new OrderContentMessage();
		String orderContentResultCode = orderContentMessage.getCode();
		if("10000".equals(orderContentResultCode)){
			String resultorderstate="";//订单状态
			me_message_center_list_lvxingshe_text.setText(orderContentMessage.getBuyName());
			// Maps the server state string to a label. "-1" and "6" get the same label, and any
			// state not listed leaves the label empty.
			if("-1".equals(orderContentMessage.getOrderState())){
				resultorderstate="已取消";
			}else if("0".equals(orderContentMessage.getOrderState())){
				resultorderstate="未支付";
			}else if("1".equals(orderContentMessage.getOrderState())){
				resultorderstate="已支付";
			}else if("2".equals(orderContentMessage.getOrderState())){
				resultorderstate="联票检票中";
			}else if("3".equals(orderContentMessage.getOrderState())){
				resultorderstate="已检票";
			}else if("4".equals(orderContentMessage.getOrderState())){
				resultorderstate="已结算";
			}else if("5".equals(orderContentMessage.getOrderState())){
				resultorderstate="已结算已支付";
			}else if("6".equals(orderContentMessage.getOrderState())){
				resultorderstate="已取消";
			}else if("8".equals(orderContentMessage.getOrderState())){
				resultorderstate="请求退款";
			}else if("9".equals(orderContentMessage.getOrderState())){
				resultorderstate="已退票";
			}else if("10".equals(orderContentMessage.getOrderState())){
				resultorderstate="过期票";
			}
			me_message_center_list_ticketstatus_text.setText(resultorderstate);
			
			me_message_center_list_spotname_text.setText(orderContentMessage.getSceneName());
			me_message_center_list_summoney_text.setText("\u00A5"+orderContentMessage.getOrderAmount());
			me_message_center_list_sumcount_text.setText("x"+orderContentMessage.getTotal_num());
			me_message_center_list_createtime_text.setText(orderContentMessage.getCreateTime());
			me_message_center_list_businesscount_text.setText("共"+orderContentMessage.getTotal_num()+"件商品，付款：");
			me_message_center_list_sumcountsum_text.setText("\u00A5"+orderContentMessage.getOrderAmount());
			
		}
		/**
		 * 根据RequestId判断哪个接口调用
		 */
		switch (requestJob.getRequestId()) {
			case REQUEST_INFO:
				dealOrderMessage(requestJob);
				break;
			case REQUEST_CANCEL:
				dealCancelOrderMessage(requestJob);
				break;
			case REQUEST_ADD_MEMBER:
				dealAddMember(requestJob);
				break;
			case REQUEST_UPDATE_NUM:
				dealUpdateNum(requestJob);
				break;
			case REQUEST_REFUND_TICKET:
				dealRefundTicket(requestJob);
				break;
		}
		mOrderContentListView.onRefreshComplete();
	}

	@Override
	public void onFail(RequestJob requestJob) {
		// A failed request only shows its notice; no handler runs and no state changes.
		ToastUtil.showToast(requestJob.getFailNotice());
	}
	
	/**
	 * 
	 * @Title: dealRefundTicket 
	 * @Description: TODO(退票) 
	 * @param @param requestJob
	 */
	private void dealRefundTicket(RequestJob requestJob){
		// On 10000 it stores the token and updates the lists locally from the adapter's chosen map
		// instead of re-querying; mIsUnique "0" selects the non-member path. Other codes show the
		// server message, and 10004 also forces a login with request code 1000, which
		// onActivityResult does not retry.
		RefundMessage updateCardInfoMessage = (RefundMessage) requestJob.getBaseType();
		String updateInfoResultCode = updateCardInfoMessage.getCode();
		if("10000".equals(updateInfoResultCode)){
			String refundToken = updateCardInfoMessage.getToken();
			if(!TextUtils.isEmpty(refundToken)){
				SharedPreferencesUtil.saveString("token", refundToken);
			}
			if("0".equals(mIsUnique)){
				dealNoCardRefundToUI();
			}else{
				dealCardRefundToUI();
			}
			
		}else{
			if("10004".equals(updateInfoResultCode)){
				SharedPreferencesUtil.saveBoolean("loginFlag", false);
				Intent Loginintent=new Intent(this,LoginActivity.class);
				startActivityForResult(Loginintent, 1000);
			}
			ToastUtil.showToast(updateCardInfoMessage.getMessage());
		}
	}
	
	/**
	 * 
	 * @Title: dealUpdateNum 
	 * @Description: TODO(修改人数) 
	 * @param @param requestJob
	 */
	private void dealUpdateNum(RequestJob requestJob){
		// Success means the server accepted the count that onActivityResult already wrote into the
		// non-member adapter, so only the totals are recomputed.
		UpdateCardInfoMessage updateCardInfoMessage = (UpdateCardInfoMessage) requestJob.getBaseType();
		String updateInfoResultCode = updateCardInfoMessage.getCode();
		if("10000".equals(updateInfoResultCode)){
			String updateToken = updateCardInfoMessage.getToken();
			if(!TextUtils.isEmpty(updateToken)){
				SharedPreferencesUtil.saveString("token", updateToken);
			}
			dealNoCardAddMemberToUI();
		}else{
			if("10004".equals(updateInfoResultCode)){
				SharedPreferencesUtil.saveBoolean("loginFlag", false);
				Intent Loginintent=new Intent(this,LoginActivity.class);
				startActivityForResult(Loginintent, 1000);
			}
			ToastUtil.showToast(updateCardInfoMessage.getMessage());
			if(!"10004".equals(updateInfoResultCode)) getOrderContentRequest(); // 服务器没接受的数量不留在界面上
		}
	}
	
	/**
	 * 
	 * @Title: dealAddMember 
	 * @Description: TODO(添加成员) 
	 * @param @param requestJob
	 */
	private void dealAddMember(RequestJob requestJob){
		// Collects ticket ids and seats in reply order so that the n-th id matches the n-th seat.
		// For example, rows T1/3 and T2/4 give "T1,T2" and "3,4" for dealAddMemberToUI.
		UpdateCardInfoMessage updateCardInfoMessage = (UpdateCardInfoMessage) requestJob.getBaseType();
		String updateInfoResultCode = updateCardInfoMessage.getCode();
		if("10000".equals(updateInfoResultCode)){
			String deleteInfoToken = updateCardInfoMessage.getToken();
			if(!TextUtils.isEmpty(deleteInfoToken)){
				SharedPreferencesUtil.saveString("token", deleteInfoToken);
			}
			List<String> ticketIds = new ArrayList<String>(), seats = new ArrayList<String>();
			for (OrderMemberInfo info : updateCardInfoMessage.getInfo()) {
				ticketIds.add(info.getTicketId());
				seats.add(info.getSeat());
			}
			dealAddMemberToUI(TextUtils.join(",", ticketIds), TextUtils.join(",", seats));
		}else{
			if("10004".equals(updateInfoResultCode)){
				SharedPreferencesUtil.saveBoolean("loginFlag", false);
				Intent Loginintent=new Intent(this,LoginActivity.class);
				startActivityForResult(Loginintent, 1000);
			}
			ToastUtil.showToast(updateCardInfoMessage.getMessage());
		}
	}
	
	/**
	 * 
	 * @Title: dealCancelOrderMessage 
	 * @Description: TODO(取消订单) 
	 * @param @param requestJob
	 */
	private void dealCancelOrderMessage(RequestJob requestJob){
		// On success the status label switches to the OrderStatus entry for "-1" without a new
		// query. A 10004 login uses request code 1, so a 101 result from it resends the cancel.
		CancelOrderMessage cancelOrderMessage = (CancelOrderMessage) requestJob.getBaseType();
		String cancelOrderResultCode = cancelOrderMessage.getCode();
		if("10000".equals(cancelOrderResultCode)){
			String cancelOrderToken = cancelOrderMessage.getToken();
			if(!TextUtils.isEmpty(cancelOrderToken)){
				SharedPreferencesUtil.saveString("token", cancelOrderToken);
			}
			ToastUtil.showToast("退款成功");
			mOrderStatus.setText(OrderStatus.ORDER_STATUS_MAP.get("-1"));
		}else{
			if("10004".equals(cancelOrderResultCode)){
				SharedPreferencesUtil.saveBoolean("loginFlag", false);
				Intent Loginintent=new Intent(this,LoginActivity.class);
				startActivityForResult(Loginintent, 1);
			}
			ToastUtil.showToast("退款失败");
		}
	}
	
	/**
	 * 
	 * @Title: dealOrderMessage 
	 * @Description: TODO(处理接口数据) 
	 * @param @param requestJob
	 */
	private void dealOrderMessage(RequestJob requestJob){
		// Central handler. It replaces mIsUnique, mStatus and mInfos with server values, then
		// picks the adapter and the footer-button behaviour for the order state, then fills the
		// header, then gives the rows to the chosen adapter. A state other than "0" or "1" gets a
		// paid adapter and no button listener; an mIsUnique other than "0" or "1" gets no adapter.
		mOrderContentMessage = (OrderContentMessage) requestJob.getBaseType();
		String orderContentResultCode = mOrderContentMessage.getCode();
		if("10000".equals(orderContentResultCode)){
			String token = mOrderContentMessage.getToken();
			if(!TextUtils.isEmpty(token)){
				SharedPreferencesUtil.saveString("token", token);
			}
			mIsUnique = mOrderContentMessage.getIsUnique();
			mStatus = mOrderContentMessage.getOrderState();
			mInfos = mOrderContentMessage.getInfos();
			if("0".equals(mIsUnique)){//非会员
				if("0".equals(mStatus)){//未支付
					mOrderContentListView.setAdapter(mMemberNoCardNoPayAdapter);
					mPayButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Total is the sum of count × retailPrice over all rows; counts "2"
							// and "1" at "50" and "30" give 130.0, sent as "130.0". Each row
							// becomes a SceneTicketInfo extra named SceneTicketInfo0,
							// SceneTicketInfo1, …, and "count" tells PayActivity how many to read.
							if(mMemberNoCardNoPayAdapter!=null&&mMemberNoCardNoPayAdapter.getList().size()>0){
								List<OrderContentInfo> data = mMemberNoCardNoPayAdapter.getList();
								List<SceneTicketInfo> ticketList = new ArrayList<SceneTicketInfo>();
								float price = 0.0f;
								for(int i=0;i<data.size();i++){
									float countTemp = Float.parseFloat(data.get(i).getCount());
									price = countTemp*Float.parseFloat(data.get(i).getRetailPrice())+price;
									SceneTicketInfo sceneTicketInfo = new SceneTicketInfo();
									sceneTicketInfo.setProductName(data.get(i).getProductName());
									sceneTicketInfo.setRetailPrice(data.get(i).getRetailPrice());
									sceneTicketInfo.setCount(data.get(i).getCount());
									ticketList.add(sceneTicketInfo);
								}
								Intent intent = new Intent(MessageCenterOrderInfoActivity.this,PayActivity.class);
								intent.putExtra("totalPrice", String.valueOf(price));
								intent.putExtra("orderId",mOrderContentMessage.getOrderID());
								intent.putExtra("count", data.size());
								for(int i=0;i<ticketList.size();i++){
									intent.putExtra("SceneTicketInfo"+i,ticketList.get(i));
								}
								startActivity(intent);
							}
						}
					});
				}else if("1".equals(mStatus)){//已支付
					// In the paid state the footer button becomes a refund button.
					mPayButton.setText("退单");
					mOrderContentListView.setAdapter(mMemberNoCardPayAdapter);
					mPayButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Builds "id1,id2," from the chosen map, strips the last comma, and
							// sums the chosen counts. For example, A with count 2 and B with count
							// 3 give "A,B" (in map iteration order) and "5". The dialog confirms
							// before anything is sent.
							if(mMemberNoCardPayAdapter.getChooseMap().size()>0){
								String ticketIdString = "";
								int num = 0;
								Map<String, OrderContentInfo> map = mMemberNoCardPayAdapter.getChooseMap();
								for(Map.Entry<String, OrderContentInfo> entry:map.entrySet()){
									ticketIdString = ticketIdString+entry.getKey()+",";
									num = num+Integer.parseInt(entry.getValue().getCount());
								}
								ticketIdString = ticketIdString.substring(0, ticketIdString.length()-1);
								dialog(String.valueOf(num), ticketIdString);
							}else{
								ToastUtil.showToast("请选择退单的票种");
							}
						}
					});
				}else{
					mOrderContentListView.setAdapter(mMemberNoCardPayAdapter);
				}
			}else if("1".equals(mIsUnique)){//会员
				if("0".equals(mStatus)){//未支付
					mOrderContentListView.setAdapter(mMemberCardNoPayAdapter);
					mPayButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Only product rows (type "0") are priced and sent, so "count" is
							// ticketList.size() rather than the row count, which also holds member
							// rows.
							if(mMemberCardNoPayAdapter!=null&&mMemberCardNoPayAdapter.getList().size()>0){
								List<OrderMemberInfo> data = mMemberCardNoPayAdapter.getList();
								List<SceneTicketInfo> ticketList = new ArrayList<SceneTicketInfo>();
								float price = 0.0f;
								for(int i=0;i<data.size();i++){
									if("0".equals(data.get(i).getType())){
										float countTemp = Float.parseFloat(data.get(i).getCount());
										price = countTemp*Float.parseFloat(data.get(i).getRetailPrice())+price;
										SceneTicketInfo sceneTicketInfo = new SceneTicketInfo();
										sceneTicketInfo.setProductName(data.get(i).getProductName());
										sceneTicketInfo.setRetailPrice(data.get(i).getRetailPrice());
										sceneTicketInfo.setCount(data.get(i).getCount());
										ticketList.add(sceneTicketInfo);
									}
								}
								Intent intent = new Intent(MessageCenterOrderInfoActivity.this,PayActivity.class);
								intent.putExtra("totalPrice", String.valueOf(price));
								intent.putExtra("orderId",mOrderContentMessage.getOrderID());
								intent.putExtra("count", ticketList.size());
								for(int i=0;i<ticketList.size();i++){
									intent.putExtra("SceneTicketInfo"+i,ticketList.get(i));
								}
								startActivity(intent);
							}
						}
					});
				}else if("1".equals(mStatus)){//已支付
					mOrderContentListView.setAdapter(mMemberCardPayAdapter);
					mPayButton.setText("退单");
					mPayButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Only member rows (type "1") add their key. The count is sent as "",
							// so refundTicket leaves "num" out of the request.
							String ticketIdString = "";
							Map<String, OrderMemberInfo> ticketTemp = mMemberCardPayAdapter.getChooseMap();
							if(ticketTemp.size()>0){
								for(Map.Entry<String, OrderMemberInfo> entry:ticketTemp.entrySet()){
									if("1".equals(entry.getValue().getType())){
										ticketIdString = ticketIdString+entry.getKey()+",";
									}
								}
								ticketIdString = ticketIdString.substring(0, ticketIdString.length()-1);
								dialog("", ticketIdString);
							}else{
								ToastUtil.showToast("当前没有选中退单的票种");
							}
						}
					});
				}else{
					mOrderContentListView.setAdapter(mMemberCardPayAdapter);
				}
			}
			// Hides the second buyer line when it is empty so it takes no space.
			if(TextUtils.isEmpty(mOrderContentMessage.getSecbuyname())){
				mSecbuyname.setVisibility(View.GONE);
			}else{
				mSecbuyname.setVisibility(View.VISIBLE);
				mSecbuyname.setText(mOrderContentMessage.getSecbuyname());
			}
			// Label comes from OrderStatus.ORDER_STATUS_MAP, keyed by the raw state string.
			mOrderStatus.setText(OrderStatus.ORDER_STATUS_MAP.get(mStatus));
			mPlayDate.setText(mOrderContentMessage.getStartTime());
			mOrderIdTextView.setText(mOrderContentMessage.getOrderID());
			mOrderName.setText(mOrderContentMessage.getBuyName());
			mOrderTitle.setText(mOrderContentMessage.getSceneName());
			mOrderTotalCount.setText("X"+mOrderContentMessage.getTotal_num());
			mOrderTotal.setText(mOrderContentMessage.getOrderAmount());
			mOrderTime.setText(mOrderContentMessage.getCreateTime());
			mOrderCount.setText(mOrderContentMessage.getTotal_num());
			// Province, city and county are joined with no separator.
			mScenicCity.setText(mOrderContentMessage.getProvice()+mOrderContentMessage.getCity()+mOrderContentMessage.getCounty());
			mScenicAddress.setText(mOrderContentMessage.getSceneAddress());
			// With no rows the adapters stay as they were and the button visibility set above is
			// kept.
			if(mInfos.size()>0){
				if("0".equals(mIsUnique)){//非会员
					if("0".equals(mStatus)){//未支付
						mMemberNoCardNoPayAdapter.setList(mInfos);
						mMemberNoCardNoPayAdapter.notifyDataSetChanged();
					}else{
						if("1".equals(mStatus)){//已支付
							// Refund stays available only while some row still has a non-zero
							// count; if all counts are "0" the button remains hidden.
							mPayButton.setVisibility(View.GONE);
							for(int i=0;i<mInfos.size();i++){
								if(!"0".equals(mInfos.get(i).getCount())){
									mPayButton.setVisibility(View.VISIBLE);
									break;
								}
							}
							mMemberNoCardPayAdapter.setList(mInfos);
							mMemberNoCardPayAdapter.setStatus(mStatus);
							mMemberNoCardPayAdapter.notifyDataSetChanged();
						}else{
							mMemberNoCardPayAdapter.setList(mInfos);
							mMemberNoCardPayAdapter.setStatus(mStatus);
							mMemberNoCardPayAdapter.notifyDataSetChanged();
						}
					}
				}else if("1".equals(mIsUnique)){//会员
					// Flattens the order into one list. Each product becomes a type "0" row
					// followed by one type "1" row per member, so products with 3 and 1 members
					// give P1,m,m,m,P2,m. The totals and dealCardRefundToUI depend on this order
					// and on the type field.
					List<OrderMemberInfo> list = new ArrayList<OrderMemberInfo>();
					for(int i=0,cnt=mInfos.size();i<cnt;i++){
						OrderMemberInfo orderMemberInfo = new OrderMemberInfo();
						OrderContentInfo info = mInfos.get(i);
						orderMemberInfo.setType("0");
						orderMemberInfo.setProductName(info.getProductName());
						orderMemberInfo.setProductId(info.getProductId());
						orderMemberInfo.setShowTime(info.getShowTime());
						orderMemberInfo.setShowStartTime(info.getShowStartTime());
						orderMemberInfo.setCount(info.getCount());
						orderMemberInfo.setRetailPrice(info.getRetailPrice());
						list.add(orderMemberInfo);
						List<MemberInfo> list_memeberInfo = info.getInfos();
						for(int j=0;j<list_memeberInfo.size();j++){
							OrderMemberInfo orderMemberInfoTemp = new OrderMemberInfo();
							MemberInfo memberInfo = list_memeberInfo.get(j);
							orderMemberInfoTemp.setType("1");
							orderMemberInfoTemp.setBuyerICard(memberInfo.getBuyerICard());
							orderMemberInfoTemp.setBuyerMobile(memberInfo.getBuyerMobile());
							orderMemberInfoTemp.setBuyerName(memberInfo.getBuyerName());
							orderMemberInfoTemp.setTicketId(memberInfo.getTicketId());
							orderMemberInfoTemp.setStatus(memberInfo.getStatus());
							orderMemberInfoTemp.setShowStartTime(memberInfo.getShowStartTime());
							orderMemberInfoTemp.setSeat(memberInfo.getSeat());
							orderMemberInfoTemp.setProductName(memberInfo.getProductName());
							list.add(orderMemberInfoTemp);
						}
					}
					if("0".equals(mStatus)){//未支付
						mMemberCardNoPayAdapter.setmOrderId(mOrderId);
						mPayButton.setVisibility(View.VISIBLE);
						mMemberCardNoPayAdapter.setList(list);
						mMemberCardNoPayAdapter.notifyDataSetChanged();
					}else if("1".equals(mStatus)){//已支付
						// The button is shown while any member row still has status "0"; once
						// every member is marked "3" it stays hidden.
						mPayButton.setVisibility(View.GONE);
						for(int i=0;i<list.size();i++){
							OrderMemberInfo temp = list.get(i);
							if("1".equals(temp.getType())&&"0".equals(temp.getStatus())){
								mPayButton.setVisibility(View.VISIBLE);
								break;
							}
						}
						mMemberCardPayAdapter.setList(list);
						mMemberCardPayAdapter.setStatus(mStatus);
						mMemberCardPayAdapter.notifyDataSetChanged();
					}else{
						mMemberCardPayAdapter.setList(list);
						mMemberCardPayAdapter.setStatus(mStatus);
						mMemberCardPayAdapter.notifyDataSetChanged();
					}
				}
			}
		}else{
			if("10004".equals(orderContentResultCode)){
				SharedPreferencesUtil.saveBoolean("loginFlag", false);
				Intent Loginintent=new Intent(this,LoginActivity.class);
				// Request code 0 lets onActivityResult re-query when login returns 101.
				startActivityForResult(Loginintent, 0);
			}
			ToastUtil.showToast(mOrderContentMessage.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_button://订单支付
			// Nothing happens until a query has succeeded and set the message.
			if(mOrderContentMessage!=null){
				if("0".equals(mOrderContentMessage.getOrderState())){
					Intent intent = new Intent(MessageCenterOrderInfoActivity.this,PayActivity.class);
					intent.putExtra("name", mOrderContentMessage.getSceneName());
					intent.putExtra("count", mOrderContentMessage.getTotal_num());
					intent.putExtra("price", mOrderContentMessage.getPrice());
					intent.putExtra("totalPrice", mOrderContentMessage.getOrderAmount());
					intent.putExtra("orderId", mOrderContentMessage.getOrderID());
					intent.putExtra("des", mOrderContentMessage.getNotice());
					// An empty isUnique is passed to PayActivity on this path.
					intent.putExtra("isUnique", "");
					startActivity(intent);
				}else if("1".equals(mOrderContentMessage.getOrderState())){
					getCancelOrderRequest();
				}
			}
			break;
		case R.id.left_top_button:
			finish();
			break;
		}
	}
	
	/**
	 * Posts cancelOrder with key "orderID" (capital ID), unlike "orderId" in queryOrder. The reply
	 * returns as REQUEST_CANCEL.
	 */
	private void getCancelOrderRequest(){
		String url = "https://test.example/appapi/api";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "cancelOrder");
			jsonObject.put("orderID", mOrderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonObject!=null){
			RequestJob requestJob = new RequestJob(url, jsonObject.toString(),new CancelOrderMessageParser(), 1);
			requestJob.setRequestListener(this);
			requestJob.setRequestId(REQUEST_CANCEL);
			requestJob.doRequest();
		}
	}



	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		// Result 101 repeats the call that needed login: request code 0 re-queries and 1
		// re-cancels. Logins started with 1000 are not repeated.
		if(responseCode==101){//token出错
			if(requestCode == 0){
				getOrderContentRequest();
			}else if(requestCode == 1){
				getCancelOrderRequest();
			}
		}
		if (requestCode == 2222 && responseCode ==Activity.RESULT_OK) {//扫描身份证后的结果
			
			// Prefers the plain "name" and "card" extras and otherwise takes positions 1 and 6 of
			// the "GetRecogResult" array. If both are still empty, a rescan toast is shown.
			String name = data.getStringExtra("name");
			String card = data.getStringExtra("card");
			if(TextUtils.isEmpty(name)||TextUtils.isEmpty(card)){
				String courseKind[] = (String[]) data.getSerializableExtra("GetRecogResult");
				name = courseKind[1];
				card = courseKind[6];
				if(TextUtils.isEmpty(name)||TextUtils.isEmpty(card)){
					ToastUtil.showToast("扫描信息失败，请重新扫描");
				}
			}
		}
		
		
		if(requestCode==1111&&responseCode==Activity.RESULT_OK){//输入数量返回的结果
			// The position defaults to 0 when absent. For an unpaid order the adapter is updated
			// first and the same row's ticket id is sent with the new number; a rejected edit
			// makes dealUpdateNum re-query. For other states only the local adapter changes.
			if("0".equals(mStatus)){//未支付
				mMemberNoCardNoPayAdapter.dealEditTicketNum(data.getIntExtra("pos", 0),data.getStringExtra("inputNum"));
				requestUpdateNum(data.getStringExtra("inputNum"), mMemberNoCardNoPayAdapter.getList().get(data.getIntExtra("pos", 0)).getTicketId());
			}else{
				mMemberNoCardPayAdapter.dealEditTicketNum(data.getIntExtra("pos", 0),data.getStringExtra("inputNum"));
			}
		}
		super.onActivityResult(requestCode, responseCode, data);
	}
	/**
	 * Posts addTicket for one buyer. The reply goes through REQUEST_ADD_MEMBER to dealAddMember
	 * and then to dealAddMemberToUI.
	 */
	public void requestAddMember(String buyName,String card,String orderId,String productId){
		String url = "https://test.example/appapi/api";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "addTicket");
			jsonObject.put("buyName", buyName);
			jsonObject.put("buyCard", card);
			jsonObject.put("orderId", orderId);
			jsonObject.put("productId", productId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonObject!=null){
			RequestJob requestJob = new RequestJob(url, jsonObject.toString(),new UpdateCardInfoMessageParser(), 1);
			requestJob.setRequestListener(this);
			requestJob.setRequestId(REQUEST_ADD_MEMBER);
			requestJob.doRequest();
		}
	}
	
	/**
	 * 
	 * @Title: dealAddMemberToUI 
	 * @Description: TODO(会员添加成员) 
	 * @param @param ticketId
	 * @param @param seat 
	 */
	private void dealAddMemberToUI(String ticketId,String seat){
		// Skips everything when the adapter's count is empty. Otherwise it adds the members and
		// recomputes totals from product rows only. For example, "2" × "40" plus "1" × "25.5"
		// gives amount 105.5 and count 3, shown as "105.50" and "X3".
		if(TextUtils.isEmpty(mMemberCardNoPayAdapter.getmCount())){
			//由于最后一个footview
		}else{
			mMemberCardNoPayAdapter.dealAddMember(ticketId, seat);
			float orderAmount = 0.0f;
			int totalCount = 0;
			List<OrderMemberInfo> list = mMemberCardNoPayAdapter.getList();
			if(list.size()>0){
				for(int i=0;i<list.size();i++){
					if("0".equals(list.get(i).getType())){
						float count = Integer.parseInt(list.get(i).getCount());
						orderAmount = orderAmount+count*Float.parseFloat(list.get(i).getRetailPrice());
						totalCount = totalCount + Integer.parseInt(list.get(i).getCount());
					}
				}
				mOrderContentMessage.setTotal_num(String.valueOf(totalCount));
				mOrderContentMessage.setOrderAmount(String.valueOf(orderAmount));
				mOrderTotalCount.setText("X"+String.valueOf(totalCount));
				mOrderCount.setText(String.valueOf(totalCount));
				mOrderTotal.setText(getTotalPrice(orderAmount));
			}
			mMemberCardNoPayAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 
	 * @Title: dealDeleteMemberToUI 
	 * @Description: TODO(会员删除成员时处理UI) 
	 */
	public void dealDeleteMemberToUI(){
		// Same recomputation as dealAddMemberToUI over the current member list. It neither changes
		// the list nor calls notifyDataSetChanged.
		if(TextUtils.isEmpty(mMemberCardNoPayAdapter.getmCount())){
			//由于最后一个footview
		}else{
			float orderAmount = 0.0f;
			int totalCount = 0;
			List<OrderMemberInfo> list = mMemberCardNoPayAdapter.getList();
			if(list.size()>0){
				for(int i=0;i<list.size();i++){
					if("0".equals(list.get(i).getType())){
						float count = Integer.parseInt(list.get(i).getCount());
						orderAmount = orderAmount+count*Float.parseFloat(list.get(i).getRetailPrice());
						totalCount = totalCount + Integer.parseInt(list.get(i).getCount());
					}
				}
				mOrderContentMessage.setTotal_num(String.valueOf(totalCount));
				mOrderContentMessage.setOrderAmount(String.valueOf(orderAmount));
				mOrderTotalCount.setText("X"+String.valueOf(totalCount));
				mOrderCount.setText(String.valueOf(totalCount));
				mOrderTotal.setText(getTotalPrice(orderAmount));
			}
		}
	}
	
	/**
	 * 
	 * @Title: dealNoCardAddMemberToUI 
	 * @Description: TODO(非会员添加成员修改UI) 
	 * @param 
	 */
	public void dealNoCardAddMemberToUI(){
		// Sums every row, with counts parsed as int and prices as float. For example, "3" × "20.5"
		// gives 61.5 and count 3, stored as "61.5" and shown as "61.50".
		float orderAmount = 0.0f;
		int totalCount = 0;
		List<OrderContentInfo> list = mMemberNoCardNoPayAdapter.getList();
		for(int i=0;i<list.size();i++){
			float count = Integer.parseInt(list.get(i).getCount());
			orderAmount = orderAmount+count*Float.parseFloat(list.get(i).getRetailPrice());
			totalCount = totalCount + Integer.parseInt(list.get(i).getCount());
		}
		mOrderContentMessage.setTotal_num(String.valueOf(totalCount));
		mOrderContentMessage.setOrderAmount(String.valueOf(orderAmount));
		mOrderTotalCount.setText("X"+String.valueOf(totalCount));
		mOrderCount.setText(String.valueOf(totalCount));
		mOrderTotal.setText(getTotalPrice(orderAmount));
		mMemberNoCardNoPayAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 
	 * @Title: requestUpdateNum 
	 * @Description: TODO(修改数量) 
	 * @param 
	 */
	public void requestUpdateNum(String num,String ticketId){
		// Posts editTicketNum for one ticket; the reply returns as REQUEST_UPDATE_NUM to
		// dealUpdateNum.
		String url = "https://test.example/appapi/api";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "editTicketNum");
			jsonObject.put("ticketId", ticketId);
			jsonObject.put("num", num);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonObject!=null){
			RequestJob requestJob = new RequestJob(url, jsonObject.toString(),new UpdateCardInfoMessageParser(), 1);
			requestJob.setRequestListener(this);
			requestJob.setRequestId(REQUEST_UPDATE_NUM);
			requestJob.doRequest();
		}
	}
	
	/**
	 * 
	 * @Title: refundTicket 
	 * @Description: TODO(退单) 
	 * @param @param num
	 * @param @param ticketId 
	 */
	public void refundTicket(String num,String ticketId){
		// Posts refundTicket. An empty num or ticketId is left out of the JSON, which is how the
		// member path sends only ticket ids. The reply returns as REQUEST_REFUND_TICKET.
		String url = "https://test.example/appapi/api";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "refundTicket");
			if(!TextUtils.isEmpty(num)){
				jsonObject.put("num", num);
			}
			if(!TextUtils.isEmpty(ticketId)){
				jsonObject.put("ticketId", ticketId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonObject!=null){
			RequestJob requestJob = new RequestJob(url, jsonObject.toString(),new RefundMessageParser(), 1);
			requestJob.setRequestListener(this);
			requestJob.setRequestId(REQUEST_REFUND_TICKET);
			requestJob.doRequest();
		}
	}
	
	/**
	 * 
	 * @Title: dealCardRefundToUI 
	 * @Description: TODO(会员退单处理UI) 
	 * @param 
	 */
	public void dealCardRefundToUI(){
		// First marks every chosen member row with status "3".
		List<OrderMemberInfo> list = mMemberCardPayAdapter.getList();
		for(int i=0;i<list.size();i++){
			OrderMemberInfo info = list.get(i);
			if(!("0".equals(info.getType()))){
				if(mMemberCardPayAdapter.getChooseMap().containsKey(info.getTicketId())){
					mMemberCardPayAdapter.getList().get(i).setStatus("3");
				}
			}
		}
		int num = 0;
		// Walks the list backwards, counting members with status "0" and writing that count onto
		// the product row above them before resetting. For P1,m1(0),m2(3),P2,m3(0), P2 gets 1 and
		// P1 gets 1. This relies on members following their product row.
		for(int i=list.size()-1;i>=0;i--){
			OrderMemberInfo info = list.get(i);
			if("0".equals(info.getType())){
				mMemberCardPayAdapter.getList().get(i).setCount(String.valueOf(num));
				num = 0;
			}else{
				if("0".equals(info.getStatus())){
					num++;
				}
			}
		}
		float totalprice = 0.0f;
		int totalcount = 0;
		for(int i=0;i<list.size();i++){
			OrderMemberInfo info = list.get(i);
			if("0".equals(info.getType())){
				totalprice = totalprice+Integer.parseInt(info.getCount())*Float.parseFloat(info.getRetailPrice());
				totalcount = totalcount+Integer.parseInt(info.getCount());
			}
		}
		// When nothing is left to refund, the footer button is hidden.
		if(totalcount==0){
			noExistRefundTicket();
		}
		// Clears the selection so the next refund starts from an empty choice.
		mMemberCardPayAdapter.getChooseMap().clear();
		mOrderContentMessage.setTotal_num(String.valueOf(totalcount));
		mOrderContentMessage.setOrderAmount(String.valueOf(totalprice));
		mOrderTotalCount.setText("X"+String.valueOf(totalcount));
		mOrderCount.setText(String.valueOf(totalcount));
		mOrderTotal.setText(getTotalPrice(totalprice));
		mMemberCardPayAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 
	 * @Title: dealNoCardRefundToUI 
	 * @Description: TODO(非会员退单处理UI) 
	 * @param 
	 */
	public void dealNoCardRefundToUI(){
		// Sets every chosen row's count to "0", then recomputes price and count over all rows.
		List<OrderContentInfo> list = mMemberNoCardPayAdapter.getList();
		for(int i=0;i<list.size();i++){
			OrderContentInfo info = list.get(i);
			if(mMemberNoCardPayAdapter.getChooseMap().containsKey(info.getTicketId())){
				info.setCount("0");
			}
		}
		float totalprice = 0.0f;
		int totalcount = 0;
		for(int i=0;i<list.size();i++){
			OrderContentInfo info = list.get(i);
			totalprice = totalprice+Integer.parseInt(info.getCount())*Float.parseFloat(info.getRetailPrice());
			totalcount = totalcount+Integer.parseInt(info.getCount());
		}
		if(totalcount==0){
			noExistRefundTicket();
		}
		mMemberNoCardPayAdapter.getChooseMap().clear();
		mOrderContentMessage.setTotal_num(String.valueOf(totalcount));
		mOrderContentMessage.setOrderAmount(String.valueOf(totalprice));
		mOrderTotalCount.setText("X"+String.valueOf(totalcount));
		mOrderCount.setText(String.valueOf(totalcount));
		mOrderTotal.setText(getTotalPrice(totalprice));
		mMemberNoCardPayAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 
	 * @Title: dialog 
	 * @Description: TODO(提示框) 
	 * @param 
	 */
	private void dialog(final String num,final String ticketId){
        // Confirmation before a refund. It cannot be dismissed by tapping outside, so the user
        // must pick confirm, which sends refundTicket, or cancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要退订这些票吗？")
               .setCancelable(false)
               .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                   public void onClick(final DialogInterface dialog, final int id) {
                	   refundTicket(num, ticketId);
                	   dialog.cancel();
                   }
               })
               .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                   public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                   }
               });
        final AlertDialog alert = builder.create();
        alert.show();
	}

	/**
	 * 
	 * @Title: noExistRefundTicket 
	 * @Description: TODO(没有可以退单的票) 
	 * @param 
	 */
	public void noExistRefundTicket(){
		// Hides the footer refund button; called when a refund leaves a total count of 0.
		mPayButton.setVisibility(View.GONE);
	}
	
	/**
	 * 
	 * @Title: getTotalPrice 
	 * @Description: TODO(获取总价) 
	 * @param @param price
	 * @param @return 
	 */
	private String getTotalPrice(float price){
		// The "###.00" pattern always gives two decimals but no leading zero below 1, so 0.5
		// formats as ".50" and becomes "0.50"; 0 gives "0.00" and 12.5 gives "12.50".
		DecimalFormat df = new DecimalFormat("###.00");
		String totalPrice = df.format(price);
		if(totalPrice.charAt(0)=='.'){
			totalPrice = "0"+totalPrice;
		}
		return totalPrice;
	}
}
