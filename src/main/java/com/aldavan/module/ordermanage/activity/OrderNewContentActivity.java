/*
 * Shows one ticket order and lets the user pay for it, refund it, or edit its tickets and holders.
 * The order id comes from the "OrderInfo" intent extra. A queryOrder request loads the order, and
 * dealOrderMessage then picks one of four list adapters from isUnique and the order state, wires
 * the bottom button and fills the header. Every server call is a RequestJob with this activity as
 * listener, and onSuccess routes each response to a deal* handler by request id. Those handlers,
 * the click listeners and onActivityResult all share mOrderContentMessage, mStatus and mIsUnique,
 * so they depend on a successful queryOrder having run first. Results from ID scanning, bulk
 * import and ticket-count editing come back through onActivityResult and onResume.
 */
package com.aldavan.module.ordermanage.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.aldavan.module.buyticket.model.PeopleInfo;
import com.aldavan.module.buyticket.model.SceneTicketInfo;
import com.aldavan.module.firstpage.activity.BulkImportAcitivity;
import com.aldavan.module.firstpage.activity.PayActivity;
import com.aldavan.module.firstpage.model.CancelOrderMessage;
import com.aldavan.module.firstpage.model.OrderContentInfo;
import com.aldavan.module.firstpage.model.OrderContentMessage;
import com.aldavan.module.firstpage.model.OrderInfo;
import com.aldavan.module.firstpage.parser.CancelOrderMessageParser;
import com.aldavan.module.firstpage.parser.OrderContentMessageParser;
import com.aldavan.module.firstpage.view.BulkImportantPopupWindow;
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
import com.aldavan.util.IdcardUtils;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;

import dalravex.idcard.CaptureActivity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderNewContentActivity extends BaseActivity implements
		View.OnClickListener, RequestListener {

	/**
	 * Request ids tag each RequestJob so onSuccess can route its response. REQUEST_INFO and
	 * REQUEST_CANCEL are also passed as activity request codes to the login screen, so
	 * onActivityResult can resend the same call after login.
	 */
	private static final int REQUEST_INFO = 0;
	private static final int REQUEST_CANCEL = 1;
	private static final int REQUEST_NO_CARD_PAY = 2;
	private static final int REQUEST_CARD_PAY = 3;
	private static final int REQUEST_ADD_MEMBER = 4;
	private static final int REQUEST_UPDATE_NUM = 5;
	private static final int REQUEST_REFUND_TICKET = 6;
	// 当前订单信息
	private OrderInfo mOrderInfo;
	/**
	 * Holds the last successful queryOrder response and is null until one arrives. The deal*ToUI
	 * methods overwrite its total count and amount locally after adds, edits and refunds.
	 */
	private OrderContentMessage mOrderContentMessage;
	/**
	 * mOrderId is read once from the intent. mIsUnique and mStatus start from the intent's
	 * OrderInfo and are replaced by each queryOrder response; their "0"/"1" values choose the
	 * adapter and the button behaviour.
	 */
	private String mOrderId, mIsUnique, mStatus;
	// 头部控件
	private TextView mTxtTitle;
	private RelativeLayout mBtnBack;
	// 中间控件
	private PullToRefreshListView mOrderContentListView;
	// 底部结算按钮
	private Button mPayButton;
	/**
	 * Four adapters, one per pair of card / no-card order and unpaid / paid. dealOrderMessage
	 * attaches exactly one of them to the list for a given response.
	 */
	private MemberNoCardNoPayAdapter mMemberNoCardNoPayAdapter;
	private MemberCardNoPayAdapter mMemberCardNoPayAdapter;
	private MemberCardPayAdapter mMemberCardPayAdapter;
	private MemberNoCardPayAdapter mMemberNoCardPayAdapter;
	/**
	 * The header and footer are inflated without a parent. Views inside them must therefore be
	 * found through these View objects, not through the activity's findViewById.
	 */
	private View mHeaderView;
	private View mFooterView;
	private TextView mOrderName;
	private TextView mSecbuyname;  //团号
	private TextView mOrderTitle;
	private TextView mOrderTotalCount;
	private TextView mOrderStatus;
	private TextView mOrderCount;
	private TextView mOrderTotal;
	private TextView mScenicCity;
	private TextView mScenicAddress;
	private TextView mOrderTime;
	private TextView mOrderIdTextView;
	private TextView mPlayDate;
	/**
	 * Reseller ids from the response, forwarded unchanged to PayActivity as extras.
	 */
	private String mStaResellerId;
	/**
	 * Starts as an empty list so size checks are valid before the first response; after that it is
	 * replaced by the response's item list.
	 */
	private List<OrderContentInfo> mInfos = new ArrayList<OrderContentInfo>();
	/**
	 * These three are looked up in the activity layout. rela_back, person_back and money_back use
	 * the same ids inside the header, and those header copies are the ones that dealOrderMessage
	 * fills.
	 */
	private RelativeLayout rl_tui;
	private TextView tv_tuikuan;
	private TextView total_pr;
	private RelativeLayout rela_back;
	private TextView money_back;
	private TextView person_back;
	private RelativeLayout tourist_title_layout;
	private RelativeLayout tourist_name_layout;
	private RelativeLayout tourist_phone_layout;
	private TextView tourist_name;
	private TextView tourist_phone;
	/**
	 * mIsGroup is copied onto every product row built for card orders. mMoney and mAmount are
	 * taken from the response's back-money and back-amount fields.
	 */
	private String mIsGroup,mMoney,mAmount;
	/**
	 * QR code of the first item in the latest response, exposed through getQrCode.
	 */
	private String qrCode;
	/**
	 * Created in onResume after an ID scan. Its two buttons are routed to confirmClickListener and
	 * sweepcardListener.
	 */
	private BulkImportantPopupWindow mPopuWindow;
	/**
	 * Set when the ID scanner is launched. onResume then shows the popup with the scanned data
	 * once and clears the flag.
	 */
	private boolean mIsSweep = false;
	private String mSecResellerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because initData uses the views and header that
		// initView creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_content);

		initView();
		initListener();
		initData();
	}

	private void initView() {

		// 头部
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		// 中间
		mOrderContentListView = (PullToRefreshListView) findViewById(R.id.member_list);
		// The LayoutInflater system service is used directly because neither layout has a parent
		// view to attach to.
		LayoutInflater lif = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHeaderView = lif.inflate(R.layout.activity_order_content_header, null);
		mFooterView = lif.inflate(R.layout.activity_order_content_footer, null);
		rl_tui = (RelativeLayout) findViewById(R.id.rl_tui);
		tv_tuikuan = (TextView) findViewById(R.id.tv_tuikuan);
		total_pr = (TextView) findViewById(R.id.total_pr);
		mMemberNoCardNoPayAdapter = new MemberNoCardNoPayAdapter(this);

		// The handler field is initialised at declaration, so it already exists here. The adapter
		// can then send message 10 to it to start the ID scanner.
		mMemberCardNoPayAdapter = new MemberCardNoPayAdapter(this);
		mMemberCardNoPayAdapter.setTitle(mTxtTitle);
		mMemberCardNoPayAdapter.setSweep(mIsSweep); 
		mMemberCardNoPayAdapter.setHandler(handler);
		mMemberCardPayAdapter = new MemberCardPayAdapter(this);
		mMemberNoCardPayAdapter = new MemberNoCardPayAdapter(this);
		mOrderName = (TextView) mHeaderView.findViewById(R.id.order_name);
		mSecbuyname = (TextView) mHeaderView.findViewById(R.id.secbuyname);
		mOrderTitle = (TextView) mHeaderView.findViewById(R.id.order_title);
		mOrderTotalCount = (TextView) mHeaderView
				.findViewById(R.id.order_count);
		mOrderCount = (TextView) mHeaderView.findViewById(R.id.count);
		mOrderTotal = (TextView) mHeaderView.findViewById(R.id.total_price);
		mScenicCity = (TextView) mHeaderView.findViewById(R.id.sence_city);
		mOrderStatus = (TextView) mHeaderView.findViewById(R.id.order_status);
		mOrderTime = (TextView) mHeaderView.findViewById(R.id.order_time);
		mOrderIdTextView = (TextView) mHeaderView.findViewById(R.id.order_id);
		mScenicAddress = (TextView) mHeaderView
				.findViewById(R.id.sence_address);
		mPlayDate = (TextView) mHeaderView.findViewById(R.id.time_play);
		tourist_name = (TextView) mHeaderView.findViewById(R.id.tourist_name);
		tourist_phone = (TextView) mHeaderView
				.findViewById(R.id.tourist_phone);
		tourist_title_layout = (RelativeLayout) mHeaderView.findViewById(R.id.tourist_title_layout);
		tourist_name_layout = (RelativeLayout) mHeaderView.findViewById(R.id.tourist_name_layout);
		tourist_phone_layout = (RelativeLayout) mHeaderView.findViewById(R.id.tourist_phone_layout);
		rela_back = (RelativeLayout) mHeaderView.findViewById(R.id.rl_tui);
		person_back = (TextView) mHeaderView.findViewById(R.id.tv_tuikuan);
		money_back = (TextView) mHeaderView.findViewById(R.id.total_pr);
		// The pay button lives in the activity layout, not the header. Its click listener is set
		// per order state in dealOrderMessage.
		mPayButton = (Button) findViewById(R.id.pay_button);
	}

	private void initListener() {
		// Only the back button is registered with this activity as its listener.
		mBtnBack.setOnClickListener(this);
	}

	/**
	 * Requires the "OrderInfo" serializable extra. If its order id is empty, no request is sent
	 * and the header stays blank.
	 */
	private void initData() {
		mTxtTitle.setText(R.string.order_info_title);
		mOrderContentListView.addHeaderView(mHeaderView);
		mOrderInfo = (OrderInfo) getIntent().getSerializableExtra("OrderInfo");
		mOrderId = mOrderInfo.getOrderId();
		mIsUnique = mOrderInfo.getIsUnique();
		mStatus = mOrderInfo.getOrderState();

		// Pull-to-refresh is turned off, so data reloads only through explicit
		// getOrderContentRequest calls.
		mOrderContentListView.setMode(PullToRefreshBase.Mode.DISABLED);
		if (!TextUtils.isEmpty(mOrderId)) {
			getOrderContentRequest();
		}

	}

	/**
	 * Sends {"method":"queryOrder","orderId":id} with OrderContentMessageParser. The parsed result
	 * comes back in onSuccess under REQUEST_INFO.
	 */
	private void getOrderContentRequest() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "queryOrder");
			jsonObject.put("orderId", mOrderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (jsonObject != null) {
			RequestJob job = new RequestJob("https://test.ticketapp.example/appapi/api",
					jsonObject.toString(), new OrderContentMessageParser(),
					1);
			job.setRequestListener(this);
			job.setRequestId(REQUEST_INFO);
			job.doRequest();
		}

	}

	@Override
	public void onStartRequest(RequestJob job) {

	}

	/**
	 * Runs only for jobs that did not fail and dispatches on the id each job was tagged with.
	 * onRefreshComplete runs after every successful response whatever its id.
	 */
	@Override
	public void onSuccess(RequestJob job) {
		switch (job.getRequestId()) {
		case REQUEST_INFO:
			dealOrderMessage(job);
			break;
		case REQUEST_CANCEL:
			dealCancelOrderMessage(job);
			break;
		case REQUEST_ADD_MEMBER:
			dealAddMember(job);
			break;
		case REQUEST_UPDATE_NUM:
			dealUpdateNum(job);
			break;
		case REQUEST_REFUND_TICKET:
			dealRefundTicket(job);
			break;
		default:
			break;
		}
		mOrderContentListView.onRefreshComplete();
	}
	
	/**
	 * Returns the QR code from the last successful queryOrder, or null before one arrives.
	 */
	public String getQrCode(){
		return qrCode;
	}
	

	@Override
	public void onFail(RequestJob job) {
		ToastUtil.showToast(job.getFailNotice());
	}

	/**
	 * Code "10000" means success: a returned token replaces the stored one. A no-card order was
	 * refunded as a whole, so the screen closes; a card order updates its rows in place. Code
	 * "10004" clears loginFlag and opens login with request code 1000. onActivityResult has no
	 * branch for that code, so the refund is not resent after login.
	 */
	private void dealRefundTicket(RequestJob job) {
		RefundMessage message = (RefundMessage) job.getBaseType();
		String code = message.getCode();
		if ("10000".equals(code)) {
			String token = message.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}
			if ("0".equals(mIsUnique)) {
				dealNoCardRefundToUI();
			} else {
				dealCardRefundToUI();
			}
		} else {
			if ("10004".equals(code)) {
				SharedPreferencesUtil.saveBoolean(
						"loginFlag", false);
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 1000);
			}
			ToastUtil.showToast(message.getMessage());
		}
	}

	/**
	 * The adapter count was already changed locally in onActivityResult before this request was
	 * sent. On success only the totals are recomputed from the adapter list.
	 */
	private void dealUpdateNum(RequestJob job) {
		UpdateCardInfoMessage message = (UpdateCardInfoMessage) job
				.getBaseType();
		String code = message.getCode();
		if ("10000".equals(code)) {
			String token = message.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}
			dealNoCardAddMemberToUI();
		} else {
			if ("10004".equals(code)) {
				SharedPreferencesUtil.saveBoolean(
						"loginFlag", false);
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 1000);
			}
			ToastUtil.showToast(message.getMessage());
			// Skipped for "10004" because the login screen has just been opened.
			if (!"10004".equals(code)) getOrderContentRequest(); // 服务器没接受的数量不留在界面上
		}
	}

	/**
	 * Joins the returned ticket ids and seats into parallel comma lists in the same order. For
	 * example, tickets T1 and T2 with seats A and B give "T1,T2" and "A,B". An empty info list
	 * gives two empty strings.
	 */
	private void dealAddMember(RequestJob job) {
		UpdateCardInfoMessage message = (UpdateCardInfoMessage) job
				.getBaseType();
		String code = message.getCode();
		if ("10000".equals(code)) {
			String token = message.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}

			List<OrderMemberInfo> infos = message.getInfo();
			String ticketId = "", seat = "";
			for (int i = 0; i < infos.size(); i++) {
				ticketId += infos.get(i).getTicketId();
				seat += infos.get(i).getSeat();
				if (i < infos.size() - 1) {
					ticketId += ",";
					seat += ",";
				}
			}
			dealAddMemberToUI(ticketId,seat);

		} else {
			if ("10004".equals(code)) {
				SharedPreferencesUtil.saveBoolean(
						"loginFlag", false);
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 1000);
			}
			ToastUtil.showToast(message.getMessage());
		}
	}

	/**
	 * On success, the status text is set to the map entry for "-1" without reloading the order. On
	 * "10004" the login screen is opened with REQUEST_CANCEL, so a 101 result makes
	 * onActivityResult resend cancelOrder.
	 */
	private void dealCancelOrderMessage(RequestJob job) {
		CancelOrderMessage message = (CancelOrderMessage) job.getBaseType();
		String code = message.getCode();
		if ("10000".equals(code)) {
			String token = message.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}
			ToastUtil.showToast("退款成功");
			mOrderStatus.setText(OrderStatus.ORDER_STATUS_MAP.get("-1"));
		} else {
			if ("10004".equals(code)) {
				SharedPreferencesUtil.saveBoolean(
						"loginFlag", false);
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, REQUEST_CANCEL);
			}
			ToastUtil.showToast("退款失败");
		}
	}

	/**
	 * Handles the queryOrder response. It first stores the response fields, then picks the adapter
	 * and button handler from isUnique and status, then fills the header, and finally pushes the
	 * item list into the chosen adapter.
	 */
	private void dealOrderMessage(RequestJob job) {
		Log.i("BBF", "--------" + job.toString());
		mOrderContentMessage = (OrderContentMessage) job.getBaseType();
		String code = mOrderContentMessage.getCode();
		if ("10000".equals(code)) {
			
			// Buyer name and phone come from the first item only, so this assumes the response
			// holds at least one item.
			tourist_phone.setText(mOrderContentMessage.getInfos().get(0).getBuyerMobile());
			tourist_name.setText(mOrderContentMessage.getInfos().get(0).getBuyerName());
			// "0".endsWith(x) is true when isUnique is "0" or empty; in either case the tourist
			// rows are shown.
			if("0".endsWith(mOrderContentMessage.getIsUnique())){
				tourist_title_layout.setVisibility(View.VISIBLE);
				tourist_name_layout.setVisibility(View.VISIBLE);
				tourist_phone_layout.setVisibility(View.VISIBLE);
			}
			 
			qrCode = mOrderContentMessage.getInfos().get(0).getQrCode();
			String token = mOrderContentMessage.getToken();
			if (!TextUtils.isEmpty(token)) {
				SharedPreferencesUtil.saveString("token", token);
			}
			// These fields are read later by the click listeners, the refund handlers and
			// onActivityResult, so they must stay in step with the latest response.
			mStaResellerId = mOrderContentMessage.getResellerId();
			mSecResellerId = mOrderContentMessage.getSecResellerId();
			mIsUnique = mOrderContentMessage.getIsUnique();
			mStatus = mOrderContentMessage.getOrderState();
			mInfos = mOrderContentMessage.getInfos();
			mIsGroup = mOrderContentMessage.getIsGroup();
			mMoney = mOrderContentMessage.getBackmoney();
			mAmount = mOrderContentMessage.getBackamount();
			Log.i("backback", "----mAmount-------" + mAmount+"----mMoney-------"+mMoney);
			// Status "9" shows the refund row with the total count. It uses orderAmount when
			// present and falls back to cPaidAmount.
			if ("9".equals(mStatus)){
				rela_back.setVisibility(View.VISIBLE);
				person_back.setText(mOrderContentMessage.getTotal_num());
				if(!TextUtils.isEmpty(mOrderContentMessage.getOrderAmount())){
					money_back.setText(mOrderContentMessage.getOrderAmount());
				}else{
					money_back.setText(mOrderContentMessage.getCPaidAmount());
				}
			}else{
				rela_back.setVisibility(View.GONE);
			}

			// isUnique "0" is the no-card branch and "1" the card branch. Within each, status "0"
			// wires a pay button and status "1" wires a refund button, while any other status only
			// sets the adapter.
			if ("0".equals(mIsUnique)) {
				// 无卡订单
				if ("0".equals(mStatus)) {
					mOrderContentListView.setAdapter(mMemberNoCardNoPayAdapter);
					// 未支付
					mPayButton.setVisibility(View.VISIBLE);
					mFooterView.setVisibility(View.VISIBLE);
					mPayButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							// The total is the sum of count × retailPrice over all rows. For
							// example, 2 × 50 + 1 × 30 gives 130.0, which getTotalPrice formats as
							// "130.00".
							if (mMemberNoCardNoPayAdapter != null
									&& mMemberNoCardNoPayAdapter.getList()
											.size() > 0) {
								List<OrderContentInfo> list = mMemberNoCardNoPayAdapter
										.getList();
								List<SceneTicketInfo> sceneTicketInfos = new ArrayList<SceneTicketInfo>();
								float total = 0;
								for (int i = 0; i < list.size(); i++) {
									float count = Float.parseFloat(list.get(i)
											.getCount());
									total += count
											* Float.parseFloat(list.get(i).getRetailPrice());
									SceneTicketInfo sceneTicketInfo = new SceneTicketInfo();
									sceneTicketInfo.setProductName(list.get(i)
											.getProductName());
									sceneTicketInfo.setRetailPrice(list.get(i)
											.getRetailPrice());
									sceneTicketInfo.setCount(list.get(i)
											.getCount());
									sceneTicketInfos.add(sceneTicketInfo);
								}
								Intent intent = new Intent(
										OrderNewContentActivity.this,
										PayActivity.class);
								intent.putExtra("mStaResellerId", mStaResellerId);
								intent.putExtra("mSecResellerId", mSecResellerId);
								intent.putExtra("totalPrice",
										String.valueOf(total));
								float totalPrice = Float.parseFloat(String
										.valueOf(total));
								// Intent extras are keyed, so this formatted value replaces the
								// raw "totalPrice" string put a few lines above.
								intent.putExtra("totalPrice",
										getTotalPrice(totalPrice));
								intent.putExtra("orderId",
										mOrderContentMessage.getOrderID());
								// PayActivity receives the row count plus one SceneTicketInfo
								// extra per row, keyed SceneTicketInfo0 through
								// SceneTicketInfo(n-1).
								intent.putExtra("count", list.size());
								for (int i = 0; i < sceneTicketInfos.size(); i++) {
									intent.putExtra("SceneTicketInfo" + i,
											sceneTicketInfos.get(i));
								}
								startActivity(intent);
							}
						}
					});

					// 已支付未退票
				} else if ("1".equals(mStatus)) {
					mPayButton.setText("撤销订单");
					mPayButton.setVisibility(View.VISIBLE);
					mFooterView.setVisibility(View.VISIBLE);
					mOrderContentListView
							.setAdapter(mMemberNoCardPayAdapter);
					mPayButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Refunds the whole no-card order by joining every ticket id and
							// summing every count. For example, ids 11 and 12 with counts 2 and 1
							// give "11,12" and "3".
							String ticketIds="";
							int count=0;
							 for (int i = 0; i < mInfos.size(); i++) {
								 ticketIds += mInfos.get(i).getTicketId()+",";
								 count+=Integer.parseInt(mInfos.get(i).getCount());
							 }
							 // Removes the trailing comma left by the loop.
							 ticketIds=ticketIds.substring(0,ticketIds.length()-1);
							 
							dialog(String.valueOf(count), ticketIds);
						}
					});
				} else {
					mOrderContentListView
							.setAdapter(mMemberNoCardPayAdapter);
				}
			} else if ("1".equals(mIsUnique)) {
				// 有卡订单
				if ("0".equals(mStatus)) {
					mOrderContentListView.setAdapter(mMemberCardNoPayAdapter);
					// 未支付
					mPayButton.setVisibility(View.VISIBLE);
					mFooterView.setVisibility(View.VISIBLE);
					mPayButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (mMemberCardNoPayAdapter != null
									&& mMemberCardNoPayAdapter.getList()
											.size() > 0) {
								List<OrderMemberInfo> list = mMemberCardNoPayAdapter
										.getList();
								List<SceneTicketInfo> sceneTicketInfos = new ArrayList<SceneTicketInfo>();
								float total = 0;
								for (int i = 0; i < list.size(); i++) {
									// Only type "0" product rows carry a count and a price; type
									// "1" person rows are skipped, so the count extra equals the
									// number of product rows.
									if ("0".equals(list.get(i).getType())) {
										float count = Float.parseFloat(list
												.get(i).getCount());
										total += count
												* Float.parseFloat(list.get(i)
														.getRetailPrice());
										SceneTicketInfo sceneTicketInfo = new SceneTicketInfo();
										sceneTicketInfo.setProductName(list
												.get(i).getProductName());
										sceneTicketInfo.setRetailPrice(list
												.get(i).getRetailPrice());
										sceneTicketInfo.setCount(list.get(i)
												.getCount());
										sceneTicketInfos.add(sceneTicketInfo);
									}
								}
								Intent intent = new Intent(
										OrderNewContentActivity.this,
										PayActivity.class);
								float totalPrice = Float.parseFloat(String
										.valueOf(total));
								intent.putExtra("mStaResellerId", mStaResellerId);
								intent.putExtra("mSecResellerId", mSecResellerId);
								intent.putExtra("totalPrice",
										getTotalPrice(totalPrice));
								intent.putExtra("orderId",
										mOrderContentMessage.getOrderID());
								intent.putExtra("count", sceneTicketInfos.size());
								for (int i = 0; i < sceneTicketInfos.size(); i++) {
									intent.putExtra("SceneTicketInfo" + i,
											sceneTicketInfos.get(i));
								}
								startActivity(intent);

							}
						}
					});

					// 已支付未退票,已出票
				} else if ("1".equals(mStatus) || "2".equals(mStatus)) {
					mOrderContentListView.setAdapter(mMemberCardPayAdapter);
					if(!"2".equals(mStatus)){
						mPayButton.setVisibility(View.VISIBLE);
						mFooterView.setVisibility(View.VISIBLE);
						mPayButton.setText("撤销订单");		
					}
					mPayButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Collects the chosen type "1" person rows by their map key, joined
							// with commas. num is passed as "", so refundTicket leaves it out of
							// the request.
							String ids = "";
							Map<String, OrderMemberInfo> maps = mMemberCardPayAdapter.getChooseMap();
							if (maps.size() > 0) {

								for (Map.Entry<String, OrderMemberInfo> entry : maps.entrySet()) {
									String key = entry.getKey();
									if ("1".equals(entry.getValue().getType())) {
										key += ",";
										ids += key;
									}
								}
								// Strips the last comma appended in the loop.
								ids = ids.substring(0, ids.length() - 1);
								dialog("", ids);
							} else {
								ToastUtil.showToast("当前没有选中退单的票种");
							}
						}
					});

				} else {
					mOrderContentListView.setAdapter(mMemberCardPayAdapter);
				}
			}
			
			//团号显示处理
			if(TextUtils.isEmpty(mOrderContentMessage.getSecbuyname())){
				mSecbuyname.setVisibility(View.GONE);
			}else{
				mSecbuyname.setVisibility(View.VISIBLE);
				mSecbuyname.setText(mOrderContentMessage.getSecbuyname());
			}
			//显示订单头部信息
			mOrderStatus.setText(OrderStatus.ORDER_STATUS_MAP.get(mStatus));
			mPlayDate.setText(mOrderContentMessage.getStartTime());
			mOrderIdTextView.setText(mOrderContentMessage.getOrderID());
			mOrderName.setText(mOrderContentMessage.getBuyName());
			mOrderTitle.setText(mOrderContentMessage.getSceneName());
			mOrderTotalCount.setText("X"
					+ mOrderContentMessage.getTotal_num());
			// Falls back to cPaidAmount when orderAmount is empty, then formats the amount with
			// two decimals.
			String amount = mOrderContentMessage.getOrderAmount();
			if (TextUtils.isEmpty(amount)) {
				amount = mOrderContentMessage.getCPaidAmount();
			}
			mOrderTotal.setText(getTotalPrice(Float.parseFloat(amount)));
			mOrderTime.setText(mOrderContentMessage.getCreateTime());
			mOrderCount.setText(mOrderContentMessage.getTotal_num());
			mScenicCity.setText(mOrderContentMessage.getProvice()
					+ mOrderContentMessage.getCity()
					+ mOrderContentMessage.getCounty());
			mScenicAddress.setText(mOrderContentMessage.getSceneAddress());

			// 内容显示及处理
			if (mInfos.size() > 0) {

				if ("0".equals(mIsUnique)) {
					if ("0".equals(mStatus)) {
						mMemberNoCardNoPayAdapter
								.setList(mInfos);
						mMemberNoCardNoPayAdapter
								.notifyDataSetChanged();					
					} else {
						// The button starts hidden and is shown only if some product row still has
						// a count other than "0", that is, while tickets are left to refund.
						if ("1".equals(mStatus)) {
							mPayButton.setVisibility(View.GONE);
							mFooterView.setVisibility(View.GONE);
							//根据已退几张票来判断撤销全部的显示
							for (int i = 0; i < mInfos.size(); i++) {
								if(!"0".equals(mInfos.get(i).getCount())){
									mPayButton.setVisibility(View.VISIBLE);
									mFooterView.setVisibility(View.VISIBLE);
									break;
								}
							}
							mMemberNoCardPayAdapter
									.setList(mInfos);
							mMemberNoCardPayAdapter
									.setStatus(mStatus);
							mMemberNoCardPayAdapter
									.notifyDataSetChanged();
						} else {

							mMemberNoCardPayAdapter
									.setList(mInfos);
							mMemberNoCardPayAdapter
									.setStatus(mStatus);
							mMemberNoCardPayAdapter
									.notifyDataSetChanged();
						}

					}
				} else if ("1".equals(mIsUnique)) {
					// Flattens the response into a single list: each product becomes a type "0"
					// row followed by one type "1" row per holder. For example, product A with two
					// holders gives [A, holder1, holder2]. dealCardRefundToUI depends on this
					// ordering.
					List<OrderMemberInfo> infos = new ArrayList<OrderMemberInfo>();
					int size = mInfos.size();
					for (int i = 0; i < size; i++) {
						OrderMemberInfo info = new OrderMemberInfo();
						OrderContentInfo cInfo = mInfos.get(i);
						info.setType("0");
						info.setProductName(cInfo.getProductName());
						info.setProductId(cInfo.getProductId());
						info.setShowTime(cInfo.getShowTime());
						info.setShowStartTime(cInfo.getShowStartTime());
						info.setCount(cInfo.getCount());
						info.setIsGroup(mIsGroup);
						info.setRetailPrice(cInfo.getRetailPrice());
						infos.add(info);
						// This local mInfos shadows the field inside the loop and holds the
						// holders of the current product only.
						List<MemberInfo> mInfos = cInfo.getInfos();
						int size1 = mInfos.size();
						for (int j = 0; j < size1; j++) {
							OrderMemberInfo io = new OrderMemberInfo();
							MemberInfo mInfo = mInfos.get(j);
							io.setType("1");
							io.setBuyerICard(mInfo.getBuyerICard());
							io.setBuyerMobile(mInfo.getBuyerMobile());
							io.setBuyerName(mInfo.getBuyerName());
							io.setTicketId(mInfo.getTicketId());
							io.setStatus(mInfo.getStatus());
							io.setShowStartTime(mInfo.getShowStartTime());
							io.setSeat(mInfo.getSeat());
							io.setProductName(mInfo.getProductName());
							infos.add(io);
						}

					}

					if ("0".equals(mStatus)) {
						// The card unpaid adapter needs the order id for its own add and delete
						// flows.
						mMemberCardNoPayAdapter.setmOrderId(mOrderId);
						// 未支付
						mPayButton.setVisibility(View.VISIBLE);
						mFooterView.setVisibility(View.VISIBLE);
						mMemberCardNoPayAdapter.setList(infos);
						mMemberCardNoPayAdapter.notifyDataSetChanged();
					} else if ("1".equals(mStatus)) {
						// 设置撤销单件
						mPayButton.setVisibility(View.GONE);
						mFooterView.setVisibility(View.GONE);
						
						// The refund button stays visible only if at least one holder row still
						// has status "0".
						for (int i = 0; i < infos.size(); i++) {
							OrderMemberInfo oInfo = infos.get(i);
								if("1".equals(oInfo.getType())&&"0".equals(oInfo.getStatus())){
									mPayButton.setVisibility(View.VISIBLE);
									mFooterView.setVisibility(View.VISIBLE);
									break;
								}
						}
						mMemberCardPayAdapter.setList(infos);
						mMemberCardPayAdapter.setStatus(mStatus);
						mMemberCardPayAdapter.notifyDataSetChanged();
					} else {
						mMemberCardPayAdapter.setList(infos);
						mMemberCardPayAdapter.setStatus(mStatus);
						mMemberCardPayAdapter.notifyDataSetChanged();
					}
				}
			}
		} else {
			// On "10004", login is opened with REQUEST_INFO, so a 101 result makes
			// onActivityResult reload the order.
			if ("10004".equals(code)) {

				SharedPreferencesUtil.saveBoolean(
						"loginFlag", false);
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, REQUEST_INFO);

			}
			ToastUtil.showToast(mOrderContentMessage.getMessage());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_button:
			if (mOrderContentMessage != null) {
				// 未支付的则支付
				if ("0".equals(mOrderContentMessage.getOrderState())) {
					Intent intent = new Intent(this, PayActivity.class);
					intent.putExtra("name", mOrderContentMessage
							.getSceneName());
					intent.putExtra("count", mOrderContentMessage
							.getTotal_num());
					intent.putExtra("price", mOrderContentMessage.getPrice());
					intent.putExtra("totalPrice", mOrderContentMessage
							.getOrderAmount());
					intent.putExtra("orderId", mOrderContentMessage.getOrderID());
					intent.putExtra("des", mOrderContentMessage.getNotice());
					intent.putExtra("isUnique", "");
					startActivity(intent);
					// 已支付的则撤销订单
				} else if ("1".equals(mOrderContentMessage.getOrderState())) {
					getCancelOrderRequest();

				}
			}
			break;
		case R.id.left_top_button:
			finish();
			break;
		default:
			break;
		}

	}

	// 取消订单
	private void getCancelOrderRequest() {

		// Sends {"method":"cancelOrder","orderID":id}; this call uses the key "orderID", whereas
		// queryOrder uses "orderId".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "cancelOrder");
			jsonObject.put("orderID", mOrderId);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (jsonObject != null) {
			RequestJob job = new RequestJob("https://test.ticketapp.example/appapi/api",
					jsonObject.toString(), new CancelOrderMessageParser(),
					1);
			job.setRequestListener(this);
			job.setRequestId(REQUEST_CANCEL);
			job.doRequest();
		}

	}
	
	//收到消息后启动身份证扫描
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10) {
				Intent intent = new Intent(getApplicationContext(),
						CaptureActivity.class);
				startActivityForResult(intent, 100);
				mIsSweep = true;
			}
		}
	};
	
	/**
	 * IDCardValidate returning "" counts as a valid card id, and a ParseException is turned into
	 * the error text instead. For a valid id, BulkImportAcitivity is opened with the product,
	 * order, card id and count. It also gets the getmCount() rows that follow getmImportPos(), so
	 * for position 3 and count 2 these are rows 4 and 5. The result returns under request code
	 * 1001.
	 */
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {

        public void onClick(View v) {
        	mPopuWindow.dismiss();
        	String cardid = mPopuWindow.getInputCardId();
        	String isRightId;
			try {
				isRightId = IdcardUtils.IDCardValidate(cardid);
				
			} catch (ParseException e) {
				e.printStackTrace();
				isRightId ="身份证号码有误，请重新输入";
			}
			if("".equals(isRightId)){
	        	//去批量导入页面
				Intent intent = new Intent(OrderNewContentActivity.this, BulkImportAcitivity.class);
				intent.putExtra("productId", mMemberCardNoPayAdapter.getProductId());
				intent.putExtra("orderId", mOrderId);
				intent.putExtra("cardId", cardid);//新加的身份证号码
				intent.putExtra("currentCount", Integer.parseInt(mMemberCardNoPayAdapter.getmCount()));
				for (int i = 0; i < Integer.parseInt(mMemberCardNoPayAdapter.getmCount()); i++) {
					OrderMemberInfo io = mMemberCardNoPayAdapter.getList().get(mMemberCardNoPayAdapter.getmImportPos()+i+1);
					PeopleInfo peopleInfo = new PeopleInfo();
					peopleInfo.setName(io.getBuyerName());
					peopleInfo.setCard(io.getBuyerICard());
					intent.putExtra("inputPeople" + i, peopleInfo);
				}
				startActivityForResult(intent, 1001);
			}else{
				ToastUtil.showToast(isRightId);
			}
        }
    };
    /**
     * Closes the popup and starts another scan; mIsSweep makes onResume show the popup again with
     * the new data.
     */
    private View.OnClickListener sweepcardListener = new View.OnClickListener() {

        public void onClick(View v) {
        	mPopuWindow.dismiss();
        	mIsSweep = true;
			Intent intent = new Intent(getApplicationContext(),
					CaptureActivity.class);
			startActivityForResult(intent, 100);
        }
    };
	
    @Override
	public void onResume() {
		super.onResume();
		// Only acts after a scan, and only once both the stored name and card are non-empty;
		// otherwise mIsSweep stays true for a later resume. The stored values are cleared
		// afterwards so the same scan is not shown twice.
		if (mIsSweep) {
			if (!TextUtils.isEmpty(SharedPreferencesUtil.readString("idcard_name", ""))
				&& !TextUtils.isEmpty(SharedPreferencesUtil.readString("idcard_card", ""))) {
				mPopuWindow = new BulkImportantPopupWindow(this, confirmClickListener,
						sweepcardListener);
				mPopuWindow.showAsDropDown(mTxtTitle);
				mPopuWindow.setName(SharedPreferencesUtil.readString("idcard_name", ""));
				mPopuWindow.setCard(SharedPreferencesUtil.readString("idcard_card", ""));
				SharedPreferencesUtil.saveString("idcard_name", "");
				SharedPreferencesUtil.saveString("idcard_card", "");
				mIsSweep = false;
			}
        }
		
	}
@Override
public void onActivityResult(int requestCode, int responseCode, Intent data) {
		
		Log.i("cardqq", "-------------onActivityResult------------------22------------");
		// 101 is the result this code expects from the login screen; the request whose id matches
		// the request code is then resent.
		if (responseCode == 101) {
			if (requestCode == REQUEST_INFO) {
				getOrderContentRequest();
			} else if (requestCode == REQUEST_CANCEL) {
				getCancelOrderRequest();
			}
		}
		// Holder data comes either as name, card and tel extras or as the "GetRecogResult" string
		// array, of which fields 1 and 6 are used. Status "0" adds people and "1" replaces them.
		// In the extras path, status "2" also replaces them.
		if (requestCode == 2222 && responseCode == RESULT_OK) {


			String name = data.getStringExtra("name");
			String card = data.getStringExtra("card");
			String tel = data.getStringExtra("tel");
			if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(card)){
                if ("0".equals(mStatus)) {
                    mMemberCardNoPayAdapter.addPeople(name, card, tel);
                } else if ("1".equals(mStatus) || "2".equals(mStatus)) {
                    mMemberCardPayAdapter.resetPeople(name, card, tel);
                }
            }else {
                String[] fieldvalue = (String[]) data.getSerializableExtra("GetRecogResult");

                if(fieldvalue!=null&&!TextUtils.isEmpty(fieldvalue[1])&&!TextUtils.isEmpty(fieldvalue[6])){
                    if ("0".equals(mStatus)) {
                        mMemberCardNoPayAdapter.addPeople(fieldvalue[1], fieldvalue[6], tel);
                    } else if ("1".equals(mStatus)) {
                        mMemberCardPayAdapter.resetPeople(fieldvalue[1], fieldvalue[6], tel);
                    }
                }else{
                    ToastUtil.showToast("扫描信息···失败，请重新扫描");
                }
            }

		}
		// Bulk import returns a count plus BulkImportInfo0 through BulkImportInfo(count-1). These
		// are joined into comma lists, so two people A and B become "A,B", and are passed in a
		// single addPeople call.
		if (requestCode == 1001 && responseCode == RESULT_OK) {

			String names = "";
			String cards = "";
			String tels = "";
			int count = data.getIntExtra("count", 0);
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					PeopleInfo info = (PeopleInfo) data
							.getSerializableExtra("BulkImportInfo" + i);
					names += info.getName();
					cards += info.getCard();
					tels += info.getTel();
					if (i < count - 1) {
						names += ",";
						cards += ",";
						tels += ",";
					}
				}
			}
			if(!"".equals(names)&&names.length()>0
					&&!"".equals(cards)&&cards.length()>0){
                mMemberCardNoPayAdapter.addPeople(names, cards, tels);
            }
		}
		// Edited ticket count for row pos, which defaults to 0. For unpaid orders the adapter is
		// updated and editTicketNum is sent for that row's ticket; for paid orders only the
		// adapter changes.
		if (requestCode == 1111 && responseCode == RESULT_OK) {
			if ("0".equals(mStatus)) {
				mMemberNoCardNoPayAdapter
						.dealEditTicketNum(data.getIntExtra("pos", 0),
								data.getStringExtra("inputNum"));
				requestUpdateNum(data.getStringExtra("inputNum"), mMemberNoCardNoPayAdapter.getList().get(data.getIntExtra("pos", 0)).getTicketId());
			} else {
				mMemberNoCardPayAdapter
						.dealEditTicketNum(data.getIntExtra("pos", 0),
								data.getStringExtra("inputNum"));
			}
		}

		super.onActivityResult(requestCode, responseCode, data);
	}

	/**
	 * 增加票
	 */
	public void requestAddMember(String name, String card, String tel,
			String orderId, String productId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "addTicket");
			jsonObject.put("buyName", name);
			jsonObject.put("buyCard", card);
			jsonObject.put("buyMobile", tel);
			jsonObject.put("orderId", orderId);
			jsonObject.put("productId", productId);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (jsonObject != null) {
			RequestJob job = new RequestJob("https://test.ticketapp.example/appapi/api",
					jsonObject.toString(), new UpdateCardInfoMessageParser(),
					1);
			job.setRequestListener(this);
			job.setRequestId(REQUEST_ADD_MEMBER);
			job.doRequest();
		}

	}

	/**
	 * 处理票证新增
	 */
private void dealAddMemberToUI(String ticketId,String seat) {
		
		// Runs only when the adapter has a current count. After the adapter inserts the new ticket
		// ids and seats, totals are recomputed over the type "0" rows: for example, 3 tickets at
		// 25.5 give 76.5, shown as "76.50". The cached message is updated so later reads of its
		// totals match the list.
		if (!TextUtils.isEmpty(mMemberCardNoPayAdapter.getmCount())) {
			mMemberCardNoPayAdapter.dealAddMember(ticketId,seat);
			float total = 0;
			int count = 0;
			List<OrderMemberInfo> list = mMemberCardNoPayAdapter.getList();
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					if("0".equals(list.get(i).getType())){
						float ticketCount = Integer.parseInt(list.get(i).getCount());//当前票的购买张数
						total += ticketCount
								* Float.parseFloat(list.get(i).getRetailPrice());
						count += Integer.parseInt(list.get(i).getCount());
					}
				}
				mOrderContentMessage.setTotal_num(String.valueOf(count));
				mOrderContentMessage.setOrderAmount(String.valueOf(total));
				mOrderTotalCount.setText("X" + String.valueOf(count));
				mOrderCount.setText(String.valueOf(count));
				mOrderTotal.setText(getTotalPrice(total));

			}

			mMemberCardNoPayAdapter.notifyDataSetChanged();

		}

	}
	
	/**
	 * Recomputes totals the same way as after an add, but without inserting rows or notifying the
	 * adapter, so the adapter must already reflect the deletion.
	 */
	public void dealDeleteMemberToUI() {
		
		if (!TextUtils.isEmpty(mMemberCardNoPayAdapter.getmCount())) {
			float total = 0;
			int count = 0;
			List<OrderMemberInfo> list = mMemberCardNoPayAdapter.getList();
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					if("0".equals(list.get(i).getType())){
						float ticketCount = Integer.parseInt(list.get(i).getCount());//当前票的购买张数
						total += ticketCount
								* Float.parseFloat(list.get(i).getRetailPrice());
						count +=  Integer.parseInt(list.get(i).getCount());
					}
				}
				//根据获得的mOrderContentMessage里的总票数和总金额，在UI中显示。
				mOrderContentMessage.setTotal_num(String.valueOf(count));
				mOrderContentMessage.setOrderAmount(String.valueOf(total));
				mOrderTotalCount.setText("X" + String.valueOf(count));
				mOrderCount.setText(String.valueOf(count));
				mOrderTotal.setText(getTotalPrice(total));

			}

		}

	}
/**
 * No-card rows are all product rows, so every row counts and there is no type filter.
 */
public void dealNoCardAddMemberToUI() {
		float total = 0;
		int count = 0;
		List<OrderContentInfo> list = mMemberNoCardNoPayAdapter.getList();
				for (int i = 0; i < list.size(); i++) {
					float ticketCount = Integer.parseInt(list.get(i).getCount());//当前票的购买张数
					total += ticketCount
							* Float.parseFloat(list.get(i).getRetailPrice());
					count += Integer.parseInt(list.get(i).getCount());
				}
				mOrderContentMessage.setTotal_num(String.valueOf(count));
				mOrderContentMessage.setOrderAmount(String.valueOf(total));
				mOrderTotalCount.setText("X" + String.valueOf(count));
				mOrderCount.setText(String.valueOf(count));
				mOrderTotal.setText(getTotalPrice(total));

				mMemberNoCardNoPayAdapter.notifyDataSetChanged();


	}

	/**
	 * 更新票数
	 */
	public void requestUpdateNum(String num, String ticketId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "editTicketNum");
			jsonObject.put("ticketId", ticketId);
			jsonObject.put("num", num);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (jsonObject != null) {
			RequestJob job = new RequestJob("https://test.ticketapp.example/appapi/api",
					jsonObject.toString(), new UpdateCardInfoMessageParser(),
					1);
			job.setRequestListener(this);
			job.setRequestId(REQUEST_UPDATE_NUM);
			job.doRequest();
		}

	}

	/**
	 * 退票
	 */
	public void refundTicket(String num, String ticketId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "refundTicket");
			if (!TextUtils.isEmpty(num)) {
				jsonObject.put("num", num);
			}

			if (!TextUtils.isEmpty(ticketId)) {
				jsonObject.put("ticketId", ticketId);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (jsonObject != null) {
			RequestJob job = new RequestJob("https://test.ticketapp.example/appapi/api",
					jsonObject.toString(), new RefundMessageParser(),
					1);
			job.setRequestListener(this);
			job.setRequestId(REQUEST_REFUND_TICKET);
			job.doRequest();
		}

	}

	/**
	 * 处理有卡退单UI
	 */
	public void dealCardRefundToUI() {
		float total = 0;
		int count = 0;
		List<OrderMemberInfo> list = mMemberCardPayAdapter.getList();
		/**
		 * 改变选中的状态为3,退款完成
		 */
		for (int i = 0; i < list.size(); i++) {
			OrderMemberInfo info = list.get(i);
			if(!"0".equals(info.getType())){
				if (mMemberCardPayAdapter.getChooseMap().containsKey(info.getTicketId())) {
					mMemberCardPayAdapter.getList().get(i).setStatus("3");	
				}
			}
		}
		
		int num = 0;
		for (int i = list.size()-1; i >=0; i--) {
			OrderMemberInfo info = list.get(i);
			if("0".equals(info.getType())){
				mMemberCardPayAdapter.getList().get(i).setCount(String.valueOf(num));
				num=0;
			}else{
				if("0".equals(info.getStatus())){
					num++;
				}
			}
		}
		
		for (int i = 0; i < list.size(); i++) {
			OrderMemberInfo info = list.get(i);
			if("0".equals(info.getType())){
				total += Integer.parseInt(info.getCount())
						* Float.parseFloat(info.getRetailPrice());
				count += Integer.parseInt(info.getCount());
			}
		}
		if (count==0) {
			noExistRefundTicket();
		}
		// The choose map is cleared so that the next refund starts with no selection.
		mMemberCardPayAdapter.getChooseMap().clear();
		mOrderContentMessage.setTotal_num(String.valueOf(count));
		mOrderContentMessage.setOrderAmount(String.valueOf(total));
		mMemberCardPayAdapter.notifyDataSetChanged();

	}

	/**
	 * 处理无卡退单UI
	 */
	public void dealNoCardRefundToUI() {
		ToastUtil.showToast("退单成功");
		this.finish();
	}

	/**
	 * A confirmation dialog that cannot be dismissed by touching outside it; only the confirm
	 * button sends refundTicket with the given count and ids.
	 */
	private void dialog(final String num, final String ticketIds) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退订这些票吗？")
				.setCancelable(false)
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								refundTicket(num, ticketIds);
								dialog.cancel();
							}

						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}
	
	/**
	 * 退票且退完时，隐藏按钮
	 */
	public void noExistRefundTicket() {
		mPayButton.setVisibility(View.GONE);
		mFooterView.setVisibility(View.GONE);
	}
	
	 /**
	  * "###.00" always gives two decimals but no leading zero below 1, so 0.5 becomes ".50" and is
	  * then prefixed to "0.50", while 130 becomes "130.00". There is no grouping separator, so
	  * 1234.5 gives "1234.50".
	  */
	 private String getTotalPrice(float totalPrice){
			DecimalFormat df = new DecimalFormat("###.00");
			String totalPrices =df.format(totalPrice);
			if(totalPrices.charAt(0)=='.'){
				totalPrices="0"+totalPrices;
			}
			return totalPrices;
		}

}
