/*
 * Shows the detail screen for one order. It takes an OrderInfo from the launching intent, queries
 * the server for that order, and fills a header, a footer button and a list. The list adapter
 * depends on two server flags: isUnique ("0" means tickets are not tied to identity cards, "1"
 * means they are) and the order state ("0" unpaid, "1" paid, anything else read-only). Every
 * request is a RequestJob that reports back to this activity, and onSuccess uses the job's request
 * id to pass the parsed result to a deal* handler. Those handlers recompute the header totals and
 * mOrderContentMessage from the adapter lists after local edits, added members or refunds.
 */
package com.aldavan.module.me.activity;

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
 * 订单详情
 */
public class OrderMessageCenterInfoActivity extends BaseActivity implements View.OnClickListener, RequestListener{
    /**
     * Title bar views. The back button is the only view whose click listener is this activity, set
     * in initListener.
     */
    private TextView mTxtTitle;
    private RelativeLayout mBtnBack;
    /**
     * List that wraps whichever adapter dealOrderMessage picks between mHeaderView and
     * mFooterView. Pull-to-refresh is switched off in initData, so it only refreshes when a
     * request is sent.
     */
    private PullToRefreshListView mOrderContentListView;
    private View mHeaderView;
    private View mFooterView;
    /**
     * Header fields, found inside mHeaderView rather than the activity layout. dealOrderMessage
     * fills them first, and the total-recalculation methods below overwrite the count and amount
     * fields.
     */
    private TextView mOrderName;
    private TextView mSecbuyname;
    private TextView mOrderTitle;
    private TextView mOrderTotalCount;
    private TextView mOrderCount;
    private TextView mOrderTotal;
    private TextView mScenicCity;
    private TextView mScenicAddress;
    private TextView mOrderStatus;
    private TextView mOrderTime;
    private TextView mOrderIdTextView;
    private TextView mPlayDate;
    /**
     * Footer button whose label and listener are set per response: it pays for unpaid orders and
     * becomes the "退单" refund button for paid ones.
     */
    private Button mPayButton;
    
    /**
     * One adapter per combination of card flag and paid state. All four are created up front so
     * any handler can read their lists, but only one is attached to the list for a given response.
     */
    private MemberCardNoPayAdapter mMemberCardNoPayAdapter;
    private MemberNoCardNoPayAdapter mMemberNoCardNoPayAdapter;
    private MemberCardPayAdapter mMemberCardPayAdapter;
    private MemberNoCardPayAdapter mMemberNoCardPayAdapter;

    /**
     * Latest order response, kept whether or not it succeeded. Pay clicks read it, and the
     * total-recalculation methods write totals back into it, so those paths assume the info
     * request has already returned.
     */
    private OrderContentMessage mOrderContentMessage;

    /**
     * Ids attached to each RequestJob so onSuccess can route the result. REQUEST_INFO and
     * REQUEST_CANCEL double as login request codes, which lets onActivityResult retry the matching
     * request after a login.
     */
    private static final int REQUEST_INFO = 0;
    private static final int REQUEST_CANCEL = 1;
    private static final int REQUEST_NO_CARD_PAY = 2;
    private static final int REQUEST_CARD_PAY = 3;
    private static final int REQUEST_ADD_MEMBER = 4;
    private static final int REQUEST_UPDATE_NUM = 5;
    private static final int REQUEST_REFUND_TICKET = 6;

    /**
     * Order passed in under the "OrderInfo" extra. mIsUnique and mStatus start with its values and
     * are replaced by the server's values in dealOrderMessage.
     */
    private OrderInfo mOrderInfo;
    private String mOrderId;
    private String mIsUnique;
    private String mStatus;
    
    /**
     * Ticket lines of the current order, replaced by each successful info response.
     */
    private List<OrderContentInfo> mInfos = new ArrayList<OrderContentInfo>();
	/**
	 * Summary views looked up in the activity layout, not the header. onSuccess fills them
	 * directly from any OrderContentMessage result with code "10000".
	 */
	private TextView me_message_center_list_lvxingshe_text;
	private TextView me_message_center_list_ticketstatus_text;
	private TextView me_message_center_list_spotname_text;
	private TextView me_message_center_list_summoney_text;
	private TextView me_message_center_list_sumcount_text;
	private TextView me_message_center_list_createtime_text;
	private TextView me_message_center_list_businesscount_text;
	private TextView me_message_center_list_sumcountsum_text;
	
	public PullToRefreshListView mMessage_center_order_info_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The three init calls must run in this order, because initListener and initData both use
        // the views that initView finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_message_info);
        
        initView();
        
        initListener();
        
        initData();
    }
    
    private void initView(){
        mTxtTitle = (TextView)findViewById(R.id.top_title);
        mBtnBack = (RelativeLayout)findViewById(R.id.left_top_button);
        
        mOrderContentListView = (PullToRefreshListView)findViewById(R.id.member_list);
        // Header and footer are inflated with no parent, so they only appear once initData adds
        // them to the list.
        LayoutInflater lif = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeaderView = lif.inflate(R.layout.activity_order_content_header, null);
        mFooterView = lif.inflate(R.layout.activity_order_content_footer, null);
        
        mMemberNoCardNoPayAdapter = new MemberNoCardNoPayAdapter(this);
        mMemberCardNoPayAdapter = new MemberCardNoPayAdapter(this);
        mMemberCardPayAdapter = new MemberCardPayAdapter(this);
        mMemberNoCardPayAdapter = new MemberNoCardPayAdapter(this);
        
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
        // The pay button lives in the footer, so it shows below the list rows instead of in the
        // activity layout.
        mPayButton = (Button)mFooterView.findViewById(R.id.pay_button);
        
        // Unlike the header fields above, these ids are looked up on the activity's content view.
        me_message_center_list_lvxingshe_text = (TextView)findViewById(R.id.me_message_center_list_lvxingshe_text);
		me_message_center_list_ticketstatus_text = (TextView)findViewById(R.id.me_message_center_list_ticketstatus_text);
		me_message_center_list_spotname_text = (TextView)findViewById(R.id.me_message_center_list_spotname_text);
		me_message_center_list_summoney_text = (TextView)findViewById(R.id.me_message_center_list_summoney_text);
		me_message_center_list_sumcount_text = (TextView)findViewById(R.id.me_message_center_list_sumcount_text);
		me_message_center_list_createtime_text = (TextView)findViewById(R.id.me_message_center_list_createtime_text);
		me_message_center_list_businesscount_text = (TextView)findViewById(R.id.me_message_center_list_businesscount_text);
		me_message_center_list_sumcountsum_text = (TextView)findViewById(R.id.me_message_center_list_sumcountsum_text);
    }
    
    private void initListener(){
        mBtnBack.setOnClickListener(this);
    }
    
    /**
     * Attaches the header and footer, reads the order passed in, and starts the first info
     * request.
     */
    private void initData(){
        mTxtTitle.setText(R.string.order_info_title);
        
        mOrderContentListView.addHeaderView(mHeaderView);
        mOrderContentListView.addFooterView(mFooterView);
        
        // The intent must carry an OrderInfo under "OrderInfo"; if it is missing, getOrderId is
        // called on null and throws a NullPointerException.
        mOrderInfo = (OrderInfo)getIntent().getSerializableExtra("OrderInfo");
        mOrderId = mOrderInfo.getOrderId();
        mIsUnique = mOrderInfo.getIsUnique();
        mStatus = mOrderInfo.getOrderState();
        
        mOrderContentListView.setMode(PullToRefreshBase.Mode.DISABLED);
        
        // With an empty order id no request is sent, and the screen keeps its empty header and
        // list.
        if(!TextUtils.isEmpty(mOrderId)){
            getOrderContentRequest();
        }
        
    }
    
    /**
     * @desc 获取订单详情
     */
    private void getOrderContentRequest(){
        
        // Builds the "queryOrder" body. OrderContentMessageParser parses the response, which
        // returns through onSuccess with REQUEST_INFO so dealOrderMessage can rebuild the screen.
        // It is also sent again after a login and after the server rejects a count edit.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "queryOrder");
            jsonObject.put("orderId", mOrderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        if(jsonObject != null){
            RequestJob mRequestJob = new RequestJob("https://test.ticket-api.example/appapi/api",jsonObject.toString(),new OrderContentMessageParser(),1);
            mRequestJob.setRequestListener(this);
            mRequestJob.setRequestId(REQUEST_INFO);
            mRequestJob.doRequest();
        }
    }

    @Override
    public void onStartRequest(RequestJob job) {
        
    }

    @Override
    public void onSuccess(RequestJob job) {
        // This summary block runs for any OrderContentMessage result before the id switch, so the
        // activity-level views and the header are both filled from the same response.
        if (job.getBaseType() instanceof OrderContentMessage) {
            OrderContentMessage mResult = (OrderContentMessage)job.getBaseType();
		    final String code = mResult.getCode();
		    // Code "10000" means success in every handler in this class, and "10004" sends the
		    // user to the login screen.
		    if ("10000".equals(code)) {
			    String STATUSORDER = "";
			    me_message_center_list_lvxingshe_text.setText(mResult.getBuyName());
			    // Maps the state code to a label. "-1" and "6" get the same label, and any code
			    // not listed, such as "7", leaves the label empty.
			    if("-1".equals(mResult.getOrderState())){
				    STATUSORDER = "已取消";
			    }else if("0".equals(mResult.getOrderState())){//0：未支付, 1：已支付, 2:联票检票中, 3:已检票, 4:已结算, 5:已结算已支付 6：已取消 8、请求退款,9 已退票 10 过期票
				    STATUSORDER = "未支付";
			    } else if ("1".equals(mResult.getOrderState())) {
				    STATUSORDER = "已支付";
			    } else if ("2".equals(mResult.getOrderState())) {
				    STATUSORDER = "联票检票中";
			    } else if ("3".equals(mResult.getOrderState())) {
				    STATUSORDER = "已检票";
			    } else if ("4".equals(mResult.getOrderState())) {
				    STATUSORDER = "已结算";
			    } else if ("5".equals(mResult.getOrderState())) {
				    STATUSORDER = "已结算已支付";
			    } else if ("6".equals(mResult.getOrderState())) {
				    STATUSORDER = "已取消";
			    } else if ("8".equals(mResult.getOrderState())) {
				    STATUSORDER = "请求退款";
			    } else if ("9".equals(mResult.getOrderState())) {
				    STATUSORDER = "已退票";
			    } else if ("10".equals(mResult.getOrderState())) {
				    STATUSORDER = "过期票";
			    }
			    me_message_center_list_ticketstatus_text.setText(STATUSORDER);
			    me_message_center_list_spotname_text.setText(mResult.getSceneName());
			    // Amount and count are shown as the server's strings with a prefix, without the
			    // two-decimal formatting that getTotalPrice applies to the header.
			    me_message_center_list_summoney_text.setText("¥"+mResult.getOrderAmount());
			    me_message_center_list_sumcount_text.setText("x"+mResult.getTotal_num());
			    me_message_center_list_createtime_text.setText(mResult.getCreateTime());
			    me_message_center_list_businesscount_text.setText("共"+mResult.getTotal_num()+"件商品，付款：");
			    me_message_center_list_sumcountsum_text.setText("¥"+mResult.getOrderAmount());
			

		    }
        }
        // Routes by request id. REQUEST_INFO still reaches dealOrderMessage even though the block
        // above already used the same result.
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
        // Runs after every successful response. onFail only shows the failure toast and does not
        // reach this line.
        mOrderContentListView.onRefreshComplete();
    }

    @Override
    public void onFail(RequestJob job) {
        // Any failed request only shows the job's failure notice, with no retry and no change to
        // the screen.
        ToastUtil.showToast(job.getFailNotice());
    }
    
    /**
     * @desc 处理退票响应
     * @param job
     */
    private void dealRefundTicket(RequestJob job){
        // On success, refreshes the refund state in the adapter that matches mIsUnique: "0" goes
        // to the no-card path and every other value to the card path.
        RefundMessage mResult = (RefundMessage)job.getBaseType();
        final String code = mResult.getCode();
        if("10000".equals(code)){
            String token = mResult.getToken();
            if(!TextUtils.isEmpty(token)){
                SharedPreferencesUtil.saveString("token", token);
            }
            if("0".equals(mIsUnique)){
                dealNoCardRefundToUI();
            }else{
                dealCardRefundToUI();
            }
            
        }else{
            // On "10004" the login flag is cleared and the login screen opens with request code
            // 1000. onActivityResult has no branch for 1000, so no retry follows. The server
            // message is shown for every failure.
            if("10004".equals(code)){
                SharedPreferencesUtil.saveBoolean("loginFlag", false);
                Intent intent = new Intent(OrderMessageCenterInfoActivity.this,LoginActivity.class);
                startActivityForResult(intent,1000);
            }
            ToastUtil.showToast(mResult.getMessage());
        }
    }
    
    /**
     * @desc 修改门票数量
     * @param job
     */
    private void dealUpdateNum(RequestJob job){
        // On success only the totals are recomputed, from the no-card unpaid adapter. That
        // adapter's count was already changed in onActivityResult before the request was sent.
        UpdateCardInfoMessage mResult = (UpdateCardInfoMessage)job.getBaseType();
        final String code = mResult.getCode();
        if("10000".equals(code)){
            String token = mResult.getToken();
            if(!TextUtils.isEmpty(token)){
                SharedPreferencesUtil.saveString("token", token);
            }
            dealNoCardAddMemberToUI();
        }else{
            if("10004".equals(code)){
                SharedPreferencesUtil.saveBoolean("loginFlag", false);
                Intent intent = new Intent(OrderMessageCenterInfoActivity.this,LoginActivity.class);
                startActivityForResult(intent,1000);
            }
            ToastUtil.showToast(mResult.getMessage());
            if(!"10004".equals(code)) getOrderContentRequest(); // 服务器没接受的数量不留在界面上
        }
    }
    
    /**
     * @desc 处理添加成员
     * @param job
     */
    private void dealAddMember(RequestJob job){
        UpdateCardInfoMessage mResult = (UpdateCardInfoMessage)job.getBaseType();
        final String code = mResult.getCode();
        // A successful add stores the new token, then adds the new tickets to the list and
        // recomputes the totals.
        if("10000".equals(code)){
            String token = mResult.getToken();
            if(!TextUtils.isEmpty(token)){
                SharedPreferencesUtil.saveString("token", token);
            }
            // Ticket ids and seats from the returned members are joined into two comma-separated
            // strings in the same order. For example, members (T1, A3) and (T2, A4) give "T1,T2"
            // and "A3,A4", and dealAddMemberToUI passes both to the adapter. An empty member list
            // gives two empty strings.
            List<String> ticketIds = new ArrayList<String>(), seats = new ArrayList<String>();
            for (OrderMemberInfo info : mResult.getInfo()) {
                ticketIds.add(info.getTicketId());
                seats.add(info.getSeat());
            }
            dealAddMemberToUI(TextUtils.join(",", ticketIds), TextUtils.join(",", seats));
        }else{
            if("10004".equals(code)){
                SharedPreferencesUtil.saveBoolean("loginFlag", false);
                Intent intent = new Intent(OrderMessageCenterInfoActivity.this,LoginActivity.class);
                startActivityForResult(intent,1000);
            }
            ToastUtil.showToast(mResult.getMessage());
        }
    }
    
    
    /**
     * @desc 处理取消支付订单响应
     * @param job
     */
    private void dealCancelOrderMessage(RequestJob job){
        // On success, the header status is set to the label for "-1" from
        // OrderStatus.ORDER_STATUS_MAP without re-fetching the order. mStatus, the adapters and
        // the footer button are left unchanged.
        CancelOrderMessage mResult = (CancelOrderMessage)job.getBaseType();
        final String code = mResult.getCode();
        if("10000".equals(code)){
            String token = mResult.getToken();
            if(!TextUtils.isEmpty(token)){
                SharedPreferencesUtil.saveString("token", token);
            }
            ToastUtil.showToast("退款成功");
            mOrderStatus.setText(OrderStatus.ORDER_STATUS_MAP.get("-1"));
        }else{
            if("10004".equals(code)){
                SharedPreferencesUtil.saveBoolean("loginFlag", false);
                Intent intent = new Intent(OrderMessageCenterInfoActivity.this,LoginActivity.class);
                // Login uses REQUEST_CANCEL here, so if login returns result code 101,
                // onActivityResult sends the cancel request again.
                startActivityForResult(intent,REQUEST_CANCEL);
            }
            ToastUtil.showToast("退款失败");
        }
    }
    
    /**
     * @desc 处理获取订单详情响应
     * @param job
     */
    private void dealOrderMessage(RequestJob job){
        // The response is stored before the code is checked, so mOrderContentMessage is non-null
        // after any info response, even a failed one.
        mOrderContentMessage = (OrderContentMessage)job.getBaseType();
        final String code = mOrderContentMessage.getCode();
        if("10000".equals(code)){
            String token = mOrderContentMessage.getToken();
            if(!TextUtils.isEmpty(token)){
                SharedPreferencesUtil.saveString("token", token);
            }
            
            // The server's values replace the ones from the intent. Later pay and refund clicks,
            // scan results and count edits all branch on these fields.
            mIsUnique = mOrderContentMessage.getIsUnique();
            mStatus = mOrderContentMessage.getOrderState();
            mInfos = mOrderContentMessage.getInfos();
            // Chooses the adapter and the footer behaviour: isUnique "0" means no card and "1"
            // means card; state "0" means pay and "1" means refund. Any other state gets the paid
            // adapter read-only, and no new listener is set on the footer button.
            if("0".equals(mIsUnique)){
                if("0".equals(mStatus)){//0：未支付
                    mOrderContentListView.setAdapter(mMemberNoCardNoPayAdapter);
                    // The listener is recreated on every response, so each click reads the
                    // adapter's current list and mOrderContentMessage.
                    mPayButton.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            if(mMemberNoCardNoPayAdapter == null || mMemberNoCardNoPayAdapter.getList().size()<=0){
                                return ;
                            }
                            List<OrderContentInfo> list = mMemberNoCardNoPayAdapter.getList();
                            // The pay total is price × count summed over every line. For example,
                            // 2 × 30.5 + 1 × 20 gives 81.0, which is sent as
                            // String.valueOf(float), i.e. "81.0", not through getTotalPrice.
                            float total = 0;
                            List<SceneTicketInfo> selectTicketInfos = new ArrayList<SceneTicketInfo>();
                            for (int i = 0; i < list.size(); i++) {
                                float num = Float.parseFloat(list.get(i).getCount());
                                float mPrice = Float.parseFloat(list.get(i).getRetailPrice());
                                total += mPrice * num;
                                SceneTicketInfo info = new SceneTicketInfo();
                                info.setProductName(list.get(i).getProductName());
                                info.setRetailPrice(list.get(i).getRetailPrice());
                                info.setCount(list.get(i).getCount());
                                selectTicketInfos.add(info);
                            }
                            Intent intent = new Intent(OrderMessageCenterInfoActivity.this,PayActivity.class);
                            intent.putExtra("totalPrice", String.valueOf(total));
                            intent.putExtra("orderId", mOrderContentMessage.getOrderID());
                            // "count" tells PayActivity how many "SceneTicketInfoN" extras follow,
                            // numbered from 0.
                            intent.putExtra("count", list.size());
                            for (int i = 0; i < selectTicketInfos.size(); i++) {
                                intent.putExtra("SceneTicketInfo"+i, selectTicketInfos.get(i));
                            }
                            startActivity(intent);
                        }
                    });
                }else if("1".equals(mStatus)){//1：已支付
                    mPayButton.setText("退单");
                    mOrderContentListView.setAdapter(mMemberNoCardPayAdapter);
                    mPayButton.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            // The choose map holds the lines picked for refund, and an empty map
                            // only shows a toast.
                            if(mMemberNoCardPayAdapter.getChooseMap()
                                    .size()>0){
                                String str = "";
                                int num = 0;
                                Map<String,OrderContentInfo> map = mMemberNoCardPayAdapter.getChooseMap();
                                
                                for (Map.Entry<String, OrderContentInfo> entry : map.entrySet()) {
                                    str += entry.getKey() + ",";  
                                    num += Integer.parseInt(entry.getValue().getCount());
                                }  
                                // Drops the trailing comma left by the loop. For example, two
                                // chosen entries with counts 2 and 1 give ids "a,b" and num "3".
                                str = str.substring(0, str.length()-1);
                                // For orders without a card, num is the ticket count of the selected
                                // entries and the ids are the map keys.
                                dialog(String.valueOf(num),str);
                            }else{
                                ToastUtil.showToast("请选择退单的票种");
                            }
                        }
                    });
                }else{
                    mOrderContentListView.setAdapter(mMemberNoCardPayAdapter);
                    
                }
            }else if("1".equals(mIsUnique)){
                if("0".equals(mStatus)){//0：未支付
                    mOrderContentListView.setAdapter(mMemberCardNoPayAdapter);
                    mPayButton.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            if(mMemberCardNoPayAdapter == null || mMemberCardNoPayAdapter.getList().size()<=0){
                                return ;
                            }
                            // The card list mixes product rows (type "0") and member rows (type
                            // "1"). Only product rows add to the total and become SceneTicketInfo
                            // extras, so "count" here is the number of product rows.
                            List<OrderMemberInfo> list = mMemberCardNoPayAdapter.getList();
                            List<SceneTicketInfo> selectTicketInfos = new ArrayList<SceneTicketInfo>();
                            float total = 0;
                            for (int i = 0; i < list.size(); i++) {
                                float num;
                                if("0".equals(list.get(i).getType())){
                                    num = Float.parseFloat(list.get(i).getCount()); 
                                    float mPrice = Float.parseFloat(list.get(i).getRetailPrice());
                                    total += mPrice * num;
                                    SceneTicketInfo info = new SceneTicketInfo();
                                    info.setProductName(list.get(i).getProductName());
                                    info.setRetailPrice(list.get(i).getRetailPrice());
                                    info.setCount(list.get(i).getCount());
                                    selectTicketInfos.add(info);
                                }
                                
                            }
                            Intent intent = new Intent(OrderMessageCenterInfoActivity.this,PayActivity.class);
                            intent.putExtra("totalPrice", String.valueOf(total));
                            intent.putExtra("orderId", mOrderContentMessage.getOrderID());
                            intent.putExtra("count", selectTicketInfos.size());
                            for (int i = 0; i < selectTicketInfos.size(); i++) {
                                intent.putExtra("SceneTicketInfo"+i, selectTicketInfos.get(i));
                            }
                            startActivity(intent);
                        }
                    });
                }else if("1".equals(mStatus)){//1：已支付
                    mOrderContentListView.setAdapter(mMemberCardPayAdapter);
                    mPayButton.setText("退单");
                    mPayButton.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            String str = "";
                            Map<String,OrderMemberInfo> map = mMemberCardPayAdapter.getChooseMap();
                            
                            if(map.size()>0){
                                for (Map.Entry<String, OrderMemberInfo> entry: map.entrySet()) {
                                    // Only member rows add their keys, and num is passed empty, so
                                    // refundTicket leaves "num" out and the server receives only
                                    // the ticket ids.
                                    if ("1".equals(entry.getValue().getType())) {
                                        str += entry.getKey() + ",";
                                    }
                                }
                                str = str.substring(0, str.length()-1);
                                dialog("",str);
                            }else{
                                ToastUtil.showToast("当前没有选中退单的票种");
                            }
                        }
                    });
                }else{
                    mOrderContentListView.setAdapter(mMemberCardPayAdapter);
                    
                }
            }
            
            
            
            
            
            // The secondary buyer line is hidden when the response has no secondary name.
            if(TextUtils.isEmpty(mOrderContentMessage.getSecbuyname())){
                mSecbuyname.setVisibility(View.GONE);
            }else{
                mSecbuyname.setVisibility(View.VISIBLE);
                mSecbuyname.setText(mOrderContentMessage.getSecbuyname());
            }
            
            // The header status label comes from OrderStatus.ORDER_STATUS_MAP keyed by the server
            // state, while the summary view above uses the inline labels in onSuccess.
            mOrderStatus.setText(OrderStatus.ORDER_STATUS_MAP.get(mStatus));
            mPlayDate.setText(mOrderContentMessage.getStartTime());
            mOrderIdTextView.setText(mOrderContentMessage.getOrderID());
            mOrderName.setText(mOrderContentMessage.getBuyName());
            mOrderTitle.setText(mOrderContentMessage.getSceneName());
            mOrderTotalCount.setText("X"+mOrderContentMessage.getTotal_num());
            mOrderTotal.setText(mOrderContentMessage.getOrderAmount());
            mOrderTime.setText(mOrderContentMessage.getCreateTime());
            mOrderCount.setText(mOrderContentMessage.getTotal_num());
            // Province, city and county are concatenated with no separator.
            mScenicCity.setText(mOrderContentMessage.getProvice()+mOrderContentMessage.getCity()+mOrderContentMessage.getCounty());
            mScenicAddress.setText(mOrderContentMessage.getSceneAddress());
            
            // The adapters only get new data when the order has lines. With an empty list, the
            // adapter attached above keeps whatever it held before.
            if(mInfos.size()>0){
                if("0".equals(mIsUnique)){//第一种情况，没有用绑定身份权益卡
                    if("0".equals(mStatus)){//未支付
                        mMemberNoCardNoPayAdapter.setList(mInfos);
                        mMemberNoCardNoPayAdapter.notifyDataSetChanged();
                    }else if("1".equals(mStatus)){//已支付
                        // The refund button stays visible only while at least one line has a count
                        // other than "0", i.e. something is left to refund.
                        mPayButton.setVisibility(View.GONE);
                        for (int i = 0; i < mInfos.size(); i++) {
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
                }else if("1".equals(mIsUnique)){//第二种情况，已绑定身份权益卡
                    
                    // Flattens the order into one list in which each product row (type "0") is
                    // followed directly by its member rows (type "1"). For example, product A with
                    // two members and product B with one gives A, a1, a2, B, b1.
                    // dealCardRefundToUI depends on this order when it walks the list backwards.
                    List<OrderMemberInfo> list = new ArrayList<OrderMemberInfo>();
                    int count = mInfos.size();
                    for (int i = 0; i < count; i++) {
                        OrderMemberInfo info = new OrderMemberInfo();
                        OrderContentInfo cInfo = mInfos.get(i);
                        info.setType("0");
                        info.setProductName(cInfo.getProductName());
                        info.setProductId(cInfo.getProductId());
                        info.setShowTime(cInfo.getShowTime());
                        info.setShowStartTime(cInfo.getShowStartTime());
                        info.setCount(cInfo.getCount());
                        info.setRetailPrice(cInfo.getRetailPrice());
                        list.add(info);
                        
                        // This local mInfos shadows the field only from here to the end of the
                        // loop body, so the lookup of cInfo above still reads the field's order
                        // lines.
                        List<MemberInfo> mInfos = cInfo.getInfos();
                        for (int j = 0; j < mInfos.size(); j++) {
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
                            list.add(io);
                            
                        }
                    }
                    // For an unpaid card order, the adapter receives the order id and the pay
                    // button is always shown.
                    if("0".equals(mStatus)){
                        mMemberCardNoPayAdapter.setmOrderId(mOrderId);
                        mPayButton.setVisibility(View.VISIBLE);
                        mMemberCardNoPayAdapter.setList(list);
                        mMemberCardNoPayAdapter.notifyDataSetChanged();
                    }else if("1".equals(mStatus)){
                        // For a paid card order, the refund button is shown only if some member
                        // row still has status "0". Product rows are skipped by the type check.
                        mPayButton.setVisibility(View.GONE);
                        for (int i = 0; i < list.size(); i++) {
                            OrderMemberInfo oInfo = list.get(i);
                            if("1".equals(oInfo.getType())){
                                if("0".equals(oInfo.getStatus())){
                                    mPayButton.setVisibility(View.VISIBLE);
                                    break;
                                }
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
            if("10004".equals(code)){
                SharedPreferencesUtil.saveBoolean("loginFlag", false);
                Intent intent = new Intent(OrderMessageCenterInfoActivity.this,LoginActivity.class);
                // Login uses REQUEST_INFO here, so if login returns result code 101,
                // onActivityResult fetches the order again.
                startActivityForResult(intent,REQUEST_INFO);
            }
            ToastUtil.showToast(mOrderContentMessage.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        
        // Handles clicks routed to this activity. The pay_button case starts payment for state "0"
        // and sends a cancel request for state "1", both based on mOrderContentMessage.
        switch (v.getId()) {
        case R.id.left_top_button:
            finish();
            break;
        case R.id.pay_button:
            if(null != mOrderContentMessage){
                if("0".equals(mOrderContentMessage.getOrderState())){
                    Intent intent = new Intent(OrderMessageCenterInfoActivity.this,PayActivity.class);
                    intent.putExtra("name", mOrderContentMessage.getSceneName());
                    intent.putExtra("count", mOrderContentMessage.getTotal_num());
                    intent.putExtra("price", mOrderContentMessage.getPrice());
                    intent.putExtra("totalPrice", mOrderContentMessage.getOrderAmount());
                    intent.putExtra("orderId",mOrderContentMessage.getOrderID());
                    intent.putExtra("des", mOrderContentMessage.getNotice());
                    intent.putExtra("isUnique", "");
                    startActivity(intent);
                }else if("1".equals(mOrderContentMessage.getOrderState())){
                    getCancelOrderRequest();
                }
            }
            break;

        default:
            break;
        }
    }
    
    
    /**
     * Builds the "cancelOrder" body with the order id under "orderID". CancelOrderMessageParser
     * parses the response, which dealCancelOrderMessage receives through onSuccess.
     */
    private void getCancelOrderRequest(){
        
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "cancelOrder");
            jsonObject.put("orderID", mOrderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        if(jsonObject != null){
            RequestJob mRequestJob = new RequestJob("https://test.ticket-api.example/appapi/api",jsonObject.toString(),new CancelOrderMessageParser(),1);
            mRequestJob.setRequestListener(this);
            mRequestJob.setRequestId(REQUEST_CANCEL);
            mRequestJob.doRequest();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode,int responseCode,Intent data){
        // Result code 101 comes back from login. Request code 0 retries the info query, 1 retries
        // the cancel, and other request codes fall through to the checks below.
        if(responseCode == 101){
            if(requestCode == 0){
                getOrderContentRequest();
                
            }else if(requestCode == 1){
                getCancelOrderRequest();
            }
        }
        // The scan result is read first from the "name" and "card" extras, and only if either is
        // empty from the string array.
        if(requestCode == 2222
                   && responseCode == RESULT_OK){//扫描成功
               
               String buyName = data.getStringExtra("name");
               String buyCard = data.getStringExtra("card");
               if(TextUtils.isEmpty(buyName) || TextUtils.isEmpty(buyCard)){
                   String[] mParams = (String[])data.getSerializableExtra("GetRecogResult");
                   // The recognition array needs at least seven entries, and both index 1 and
                   // index 6 must be non-empty, otherwise the user is asked to scan again.
                   if(TextUtils.isEmpty(mParams[1]) || TextUtils.isEmpty(mParams[6])){
                       ToastUtil.showToast("扫描信息失败，请重新扫描");
                       
                   }else{
                       if("0".equals(mStatus)){//未支付
                       }else if("1".equals(mStatus)){//已支付
                       }
                   }
               }else{
                   if("0".equals(mStatus)){//未支付
                   }else if("1".equals(mStatus)){//已支付
                   }
               }
           }
           // Count-edit result: "pos" (default 0) selects the line and "inputNum" is the new
           // count. For unpaid orders, the adapter changes first and then the edit is sent with
           // that line's ticket id. dealUpdateNum then recomputes totals, or reloads if the server
           // rejects it. For paid orders only the adapter changes and no request is sent.
           if(requestCode == 1111
                   && responseCode == RESULT_OK){
               if("0".equals(mStatus)){//0：未支付
                   mMemberNoCardNoPayAdapter.dealEditTicketNum(data.getIntExtra("pos", 0), data.getStringExtra("inputNum"));
                   requestUpdateNum(data.getStringExtra("inputNum"), mMemberNoCardNoPayAdapter.getList().get(data.getIntExtra("pos", 0)).getTicketId());
               }else{//1：已支付
                   mMemberNoCardPayAdapter.dealEditTicketNum(data.getIntExtra("pos", 0), data.getStringExtra("inputNum"));
               }
           }
        // The superclass handler runs last, after all handling in this class.
        super.onActivityResult(requestCode, responseCode, data);
    }

    
    /**
     * @desc 添加购票成员
     * @param name 购买人姓名
     * @param card 购买人证件号码
     * @param orderId 订单Id
     * @param productId 产品Id
     */
    public void requestAddMember(String name, String card, String orderId,
        String productId){
        
        // Builds the "addTicket" body from the buyer's name, card number, order id and product id.
        // UpdateCardInfoMessageParser parses the response, which reaches dealAddMember through
        // REQUEST_ADD_MEMBER.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "addTicket");
            jsonObject.put("buyName", name);
            jsonObject.put("buyCard", card);
            jsonObject.put("orderId", orderId);
            jsonObject.put("productId", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        if(jsonObject != null){
            RequestJob mRequestJob = new RequestJob("https://test.ticket-api.example/appapi/api",jsonObject.toString(),new UpdateCardInfoMessageParser(),1);
            mRequestJob.setRequestListener(this);
            mRequestJob.setRequestId(REQUEST_ADD_MEMBER);
            mRequestJob.doRequest();
        }
    }
    
    /**
     * @desc 身份权益提交成功后，增加改成员，刷新ui
     * @param ticketId
     * @param seat
     */
    private void dealAddMemberToUI(String ticketId,String seat){
        // Does nothing when the card adapter's getmCount is empty. Otherwise it adds the returned
        // members to the adapter first, so the totals below include them.
        if(TextUtils.isEmpty(mMemberCardNoPayAdapter.getmCount())){
            return;
        }else{
            mMemberCardNoPayAdapter.dealAddMember(ticketId,seat);
        }
        // Totals come only from product rows. For example, counts 2 at 50 and 1 at 80.5 give count
        // 3 and total 181.0, which the header shows as "181.00".
        int count = 0;
        float total = 0;
        List<OrderMemberInfo> list = mMemberCardNoPayAdapter.getList();
        if(list.size()>0){
            for (int i = 0; i < list.size(); i++) {
                if("0".equals(list.get(i).getType())){
                    int num = Integer.parseInt(list.get(i).getCount());
                    float mPrice = Float.parseFloat(list.get(i).getRetailPrice());
                    total += num * mPrice;
                    count+=Integer.parseInt(list.get(i).getCount());
                }
            }
            // The new totals are written into mOrderContentMessage too, so later reads of the
            // order match the header.
            mOrderContentMessage.setTotal_num(String.valueOf(count));
            mOrderContentMessage.setOrderAmount(String.valueOf(total));
            mOrderTotalCount.setText("X"+String.valueOf(count));
            mOrderCount.setText(String.valueOf(count));
            mOrderTotal.setText(getTotalPrice(total));
        }
        mMemberCardNoPayAdapter.notifyDataSetChanged();
    }
    
    /**
     * Uses the same product-row recomputation as dealAddMemberToUI, but it neither changes the
     * adapter list nor calls notifyDataSetChanged.
     */
    public void dealDeleteMemberToUI(){
        if(TextUtils.isEmpty(mMemberCardNoPayAdapter.getmCount())){
            return;
        }
        int count = 0;
        float total = 0;
        List<OrderMemberInfo> list = mMemberCardNoPayAdapter.getList();
        if(list.size()>0){
            for (int i = 0; i < list.size(); i++) {
                if("0".equals(list.get(i).getType())){
                    int num = Integer.parseInt(list.get(i).getCount());
                    float mPrice = Float.parseFloat(list.get(i).getRetailPrice());
                    total += num * mPrice;
                    count+=Integer.parseInt(list.get(i).getCount());
                }
            }
            mOrderContentMessage.setTotal_num(String.valueOf(count));
            mOrderContentMessage.setOrderAmount(String.valueOf(total));
            mOrderTotalCount.setText("X"+String.valueOf(count));
            mOrderCount.setText(String.valueOf(count));
            mOrderTotal.setText(getTotalPrice(total));
        }
    }

    /**
     * Sums every line, because the no-card list has no product and member split. For example,
     * counts 3 at 10 and 2 at 15 give count 5 and total 60.0, shown as "60.00". Called after the
     * server accepts a count edit.
     */
    public void dealNoCardAddMemberToUI(){
        List<OrderContentInfo> list = mMemberNoCardNoPayAdapter.getList();
        float total = 0;
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            int num = Integer.parseInt(list.get(i).getCount());
            float mPrice = Float.parseFloat(list.get(i).getRetailPrice());
            total += num * mPrice;
            count+=Integer.parseInt(list.get(i).getCount());
        }
        mOrderContentMessage.setTotal_num(String.valueOf(count));
        mOrderContentMessage.setOrderAmount(String.valueOf(total));
        mOrderTotalCount.setText("X"+String.valueOf(count));
        mOrderCount.setText(String.valueOf(count));
        mOrderTotal.setText(getTotalPrice(total));
        mMemberNoCardNoPayAdapter.notifyDataSetChanged();
    }
    
    /**
     * @desc 购票数量编辑
     * @param num 最新购票数量
     * @param ticketId 票号
     */
    public void requestUpdateNum(String num, String ticketId){
        
        // Builds the "editTicketNum" body for one ticket id and its new count. The response is
        // parsed as an UpdateCardInfoMessage and routed to dealUpdateNum.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "editTicketNum");
            jsonObject.put("ticketId", ticketId);
            jsonObject.put("num", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        if(jsonObject != null){
            RequestJob mRequestJob = new RequestJob("https://test.ticket-api.example/appapi/api",jsonObject.toString(),new UpdateCardInfoMessageParser(),1);
            mRequestJob.setRequestListener(this);
            mRequestJob.setRequestId(REQUEST_UPDATE_NUM);
            mRequestJob.doRequest();
        }
    }
    
    /**
     * @desc 退票
     * @param num (对于无身份权益卡，选中退票的数量合计)
     * @param ticketId 某个票的票号以逗号分隔
     */
    public void refundTicket(String num,String ticketId){
        
        // Fields that are empty are left out of the body. Card refunds therefore send only the
        // ticket ids, and no-card refunds send both the summed count and the ids.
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
        
        if(jsonObject != null){
            RequestJob mRequestJob = new RequestJob("https://test.ticket-api.example/appapi/api",jsonObject.toString(),new RefundMessageParser(),1);
            mRequestJob.setRequestListener(this);
            mRequestJob.setRequestId(REQUEST_REFUND_TICKET);
            mRequestJob.doRequest();
        }
        
    }
    
    /**
     * @desc 处理对于有身份证权益的退票
     */
    public void dealCardRefundToUI(){
        // First pass: every member row whose ticket id is in the choose map gets status "3".
        // Product rows are not checked against the map.
        List<OrderMemberInfo> list = mMemberCardPayAdapter.getList();
        for (int i = 0; i < list.size(); i++) {
            OrderMemberInfo info = list.get(i);
            if(!"0".equals(info.getType())){
                if(mMemberCardPayAdapter.getChooseMap().containsKey(info.getTicketId())){
                    mMemberCardPayAdapter.getList().get(i).setStatus("3");
                }
            }
        }
        
        // Walks the list backwards, counting member rows still at status "0" and writing that
        // count into the product row that heads them. For example, A, a1(0), a2(3), B, b1(0) sets
        // B to "1" and A to "1".
        int num = 0;
        for (int i = list.size()-1; i >=0; i--) {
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
        
        // Recomputes totals from the updated product rows. A count of 0 means nothing is left to
        // refund, so the footer button is hidden.
        float total = 0;
        int count = 0;

        for (int i = 0; i < list.size(); i++) {
            OrderMemberInfo info = list.get(i);
            if("0".equals(info.getType())){
                total += Integer.parseInt(info.getCount())*Float.parseFloat(info.getRetailPrice());
                count+=Integer.parseInt(info.getCount());
            }
        }
        if(count==0){
            noExistRefundTicket();
        }
        // The choose map is cleared so the next refund starts with no selection.
        mMemberCardPayAdapter.getChooseMap().clear();
        mOrderContentMessage.setTotal_num(String.valueOf(count));
        mOrderContentMessage.setOrderAmount(String.valueOf(total));
        mOrderTotalCount.setText("X"+String.valueOf(count));
        mOrderCount.setText(String.valueOf(count));
        mOrderTotal.setText(getTotalPrice(total));
        mMemberCardPayAdapter.notifyDataSetChanged();
    }
    
    /**
     * No-card refunds return whole lines: each chosen line, matched by ticket id, drops to count
     * "0". The totals are then summed over all lines.
     */
    public void dealNoCardRefundToUI(){
        List<OrderContentInfo> list = mMemberNoCardPayAdapter.getList();
        for (int i = 0; i < list.size(); i++) {
            OrderContentInfo info = list.get(i);
            if(mMemberNoCardPayAdapter.getChooseMap().containsKey(info.getTicketId())){
                info.setCount("0");
            }
        }
        
        
        float total = 0;
        int count = 0;

        for (int i = 0; i < list.size(); i++) {
            OrderContentInfo info = list.get(i);
            total += Integer.parseInt(info.getCount())*Float.parseFloat(info.getRetailPrice());
            count+=Integer.parseInt(info.getCount());
        }
        // When every line is at "0", the refund button is hidden.
        if(count==0){
            noExistRefundTicket();
        }
        mMemberNoCardPayAdapter.getChooseMap().clear();
        mOrderContentMessage.setTotal_num(String.valueOf(count));
        mOrderContentMessage.setOrderAmount(String.valueOf(total));
        mOrderTotalCount.setText("X"+String.valueOf(count));
        mOrderCount.setText(String.valueOf(count));
        mOrderTotal.setText(getTotalPrice(total));
        mMemberNoCardPayAdapter.notifyDataSetChanged();
    }
    
    /**
     * Asks for confirmation before refunding. The refund request is sent only from the confirm
     * button, and setCancelable(false) stops the back key from closing the dialog without a
     * choice.
     */
    private void dialog(final String num,final String ticketIds){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要退订这些票吗？")
                       .setCancelable(false)
                              .setPositiveButton("确认",
                                      new DialogInterface.OnClickListener() {
                                          
                                          @Override
                                          public void onClick(DialogInterface dialog, int id) {
                                              refundTicket(num,ticketIds);
                                              dialog.cancel();
                                          }
                                          })
                                                     .setNegativeButton("取消",
                                                                                new DialogInterface.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(final DialogInterface dialog, final int id) {
                                                                                        dialog.cancel();
                                                                                    }
                                                                                    });
                                                              final AlertDialog alert = builder.create();
                                                              alert.show();
                                                              
    }

    /**
     * Hides the footer button once the order has no refundable tickets left.
     */
    public void noExistRefundTicket(){
        mPayButton.setVisibility(View.GONE);
    }
    
    /**
     * "###.00" always gives two decimals but no leading zero for values below 1, so a leading "0"
     * is added when needed. For example, 0.5 gives ".50", then "0.50"; 181 gives "181.00"; 0 gives
     * "0.00". DecimalFormat rounds half-even by default.
     */
    private String getTotalPrice(float totalPrice){
        DecimalFormat df = new DecimalFormat("###.00");
        String str = df.format(totalPrice);
        if (str.charAt(0) == '.') {
            str = "0" + str;
        }
        return str;
    }
}
