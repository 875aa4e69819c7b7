/*
 * Shows one order's details and lets the user pay for it, add or bulk-import ticket holders,
 * change ticket counts, or refund or cancel tickets. The order comes in through the intent, and
 * its full contents are then fetched from the server. Each server call is a RequestJob tagged with
 * a request id, and onSuccess uses that id to pick the matching deal method. Each deal method
 * stores a returned token, sends the user to login on code 10004, or updates the header and list.
 * The strings mIsUnique and mStatus are refreshed by every detail reply and decide which of the
 * four member adapters backs the list and what the bottom button does. Results from the scanner,
 * bulk-import, login and number-edit screens come back through onActivityResult, keyed by request
 * code.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.aldavan.module.firstpage.model.PresentSonTicketInfoMessage;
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

/**
 * @Description: 订单详情页面
 */
public class OrderNewContentPresentActivity extends BaseActivity implements OnClickListener,RequestListener{
    /**
     * Title text in the top bar. It is also the anchor the bulk-import popup drops down from, and
     * it is handed to the card/unpaid adapter.
     */
    private TextView mTxtTitle;
    private RelativeLayout mBtnBack;
    /**
     * Header texts for the refunded amount and money. Their row rela_back is shown only when the
     * detail reply carries a non-empty back amount.
     */
    private TextView person_back,money_back;
    private RelativeLayout rela_back;
    /**
     * Member list with the order header added on top. Pulling is disabled in initData, but
     * onRefreshComplete is still called after every successful reply.
     */
    private PullToRefreshListView mOrderContentListView;

    // 成员布局
    private MemberNoCardNoPayAdapter mMemberNoCardNoPayAdapter;
    /**
     * The adapter in use depends on two strings. mIsUnique is "0" for entries without holder cards
     * and "1" with them. mStatus is "0" for unpaid and other values for paid.
     */
    private MemberCardNoPayAdapter mMemberCardNoPayAdapter;
    private MemberNoCardPayAdapter mMemberNoCardPayAdapter;
    private MemberCardPayAdapter mMemberCardPayAdapter;

    // Header布局控件
    private TextView mOrderIdTextView;
    private TextView mOrderName;
    private TextView mOrderTotalCount;
    private TextView mOrderTotal;
    private TextView mOrderStatus;
    private TextView mOrderTime;

    private TextView mSecResellerName;

    /**
     * Holds one inflated row per product with its name and start time. It is emptied and rebuilt
     * on every detail reply, so rows never pile up.
     */
    private LinearLayout mPresentEnterTimeLayout;

    // 底部布局控件
    private Button mPayButton;

    // 弹出窗口
    private BulkImportantPopupWindow mPopuWindow;

    // 头部布局
    private View mHeaderView;
    // 底部布局
    private View mFooterView;

    // 订单传递过来的数据
    private OrderInfo mOrderInfo;
    // 订单所有的数据
    private OrderContentMessage mOrderContentMessage;

    // 退票数量
    private int mRefundTicketCount;
    // 请求标识
    private static final int REQUEST_INFO = 0;
    /**
     * onSuccess switches on these ids. REQUEST_INFO and REQUEST_CANCEL also serve as request codes
     * for the login screen, and a login result of 101 replays the matching call.
     */
    private static final int REQUEST_CANCEL = 1;
    private static final int REQUEST_NO_CARD_PAY = 2;
    private static final int REQUEST_CARD_PAY = 3;
    private static final int REQUEST_ADD_MEMBER = 4;
    private static final int REQUEST_UPDATE_NUM = 5;
    private static final int REQUEST_REFUND_TICKET = 6;

    /**
     * Taken from the OrderInfo extra. dialog checks whether it contains "MP" to choose between the
     * two refund requests.
     */
    private String mOrderId;

    /**
     * Replaced by the entry list of each successful detail reply.
     */
    private List<OrderContentInfo> mInfos = new ArrayList<OrderContentInfo>();

    /**
     * The first ten characters of each product's start time, joined by commas. For start times s1
     * and s2 it holds s1's first ten characters, a comma, then s2's first ten characters. It is
     * sent as "times" when members are added, and stays empty until the first detail reply.
     */
    private String mtime = "";
    /**
     * Seeded from the intent's OrderInfo, then overwritten by each detail reply. It also selects
     * the refresh path after a refund.
     */
    private String mIsUnique;

    /**
     * Order state string. It is seeded from the intent and overwritten by each detail reply.
     * onActivityResult also reads it to choose which adapter receives a new person or an edited
     * count.
     */
    private String mStatus;

    /**
     * Group flag from the detail reply, copied into every product row in card mode.
     */
    private String mIsGroup;
    /**
     * Back money from the detail reply, shown in money_back.
     */
    private String mMoney;
    /**
     * Back amount from the detail reply. When it is empty, the whole refund row is hidden.
     */
    private String mAmount;

    /**
     * Value from the detail reply, copied into every product and member row in card mode.
     */
    private String groupin;


    /**
     * Built in onActivityResult for code 1001 as "name:card:tel:," per person. Two people give
     * "n1:c1:t1:,n2:c2:t2:,", and requestAddBulkImportMember drops the final comma before sending.
     */
    private String mBulkPresentTravler = "";
    /**
     * True while a scan is pending. On return, onResume shows the bulk-import popup once the
     * scanner has stored a name and card in shared preferences, then resets it.
     */
    private boolean mIsSweep = false;
    /**
     * Given to the card/unpaid adapter. Only message what 10 is handled: it opens the ID-card
     * scanner with request code 100.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==10){
                Intent scanIntent = new Intent(getApplicationContext(), CaptureActivity.class);
                startActivityForResult(scanIntent, 100);
                // The flag is set after launching so that the next onResume checks shared
                // preferences for a scanned name and card.
                mIsSweep = true;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_content);
        // The order matters. initView creates the views and adapters that initListener and
        // initData then use.
        initView();
        initListener();
        initData();
    }

    /**
     * @Title: initView
     * @Description:初始化所有的控件
     * @param
     * @return void
     */
    private void initView() {
        mTxtTitle = (TextView) findViewById(R.id.top_title);
        mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
        mOrderContentListView = (PullToRefreshListView) findViewById(R.id.member_list);

        // inflate头部和底布局
        LayoutInflater lif = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both layouts are inflated without a parent. The header is added to the list in initData,
        // and the footer's visibility always follows the pay button's.
        mHeaderView = lif.inflate(R.layout.activity_order_content_present_header, null);
        mFooterView = lif.inflate(R.layout.activity_order_content_present_footer, null);

        mMemberNoCardNoPayAdapter = new MemberNoCardNoPayAdapter(this);
        mMemberCardNoPayAdapter = new MemberCardNoPayAdapter(this);

        // Only the card/unpaid adapter gets the title, sweep flag and handler. setSweep receives
        // mIsSweep as it is now, which is false.
        mMemberCardNoPayAdapter.setTitle(mTxtTitle);
        mMemberCardNoPayAdapter.setSweep(mIsSweep);
        mMemberCardNoPayAdapter.setHandler(handler);

        mMemberCardPayAdapter = new MemberCardPayAdapter(this);
        mMemberNoCardPayAdapter = new MemberNoCardPayAdapter(this);


        mOrderName = (TextView) mHeaderView.findViewById(R.id.order_name);
        mOrderTotalCount = (TextView) mHeaderView.findViewById(R.id.order_count);
        mOrderTotal = (TextView) mHeaderView.findViewById(R.id.total_price);
        mOrderStatus = (TextView) mHeaderView.findViewById(R.id.order_status);
        mOrderTime = (TextView) mHeaderView.findViewById(R.id.order_time);
        mOrderIdTextView = (TextView) mHeaderView.findViewById(R.id.order_id);

        mSecResellerName = (TextView) mHeaderView.findViewById(R.id.secResellerName);
        rela_back = (RelativeLayout) mHeaderView.findViewById(R.id.rl_tui);
        person_back=(TextView) mHeaderView.findViewById(R.id.tv_tuikuan);
        money_back=(TextView) mHeaderView.findViewById(R.id.total_pr);

        // The pay button comes from the activity layout, not the header. Its click listener is
        // assigned per order state in dealOrderMessage.
        mPayButton = (Button) findViewById(R.id.pay_button);

        mPresentEnterTimeLayout = (LinearLayout)mHeaderView.findViewById(R.id.order_content_present_enterTime_layout);
    }

    /**
     * @Title: initListener
     * @Description:初始化控件的监听器
     * @param
     * @return void
     */
    private void initListener() {
        // Only the back button uses this activity as its listener. The pay button's listener is
        // replaced on each detail reply.
        mBtnBack.setOnClickListener(this);
    }

    /**
     * @Title: initData
     * @Description: 将Activity传递过来的数据显示到UI上
     * @param
     * @return void
     */
    private void initData() {

        mTxtTitle.setText(R.string.order_info_title);
        mOrderContentListView.addHeaderView(mHeaderView);
        // The "OrderInfo" extra is required: without it getOrderId throws. mIsUnique and mStatus
        // are seeded from it so that onActivityResult has values before the first reply arrives.
        mOrderInfo = (OrderInfo) getIntent().getSerializableExtra("OrderInfo");
        mOrderId = mOrderInfo.getOrderId();
        mMemberCardPayAdapter.setmOrderId(mOrderId);

        mIsUnique = mOrderInfo.getIsUnique();
        mStatus = mOrderInfo.getOrderState();

        mOrderContentListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // With an empty order id no request is made, and the list shows only the header.
        if(!TextUtils.isEmpty(mOrderId)) {
            getOrderContentRequest();
        }


    }

    /**
     * @Title: getOrderContentRequest
     * @Description: 根据订单号获取该订单的信息
     * @param
     * @return void
     */
    public void getOrderContentRequest() {
        // Asks for the whole order. The reply arrives as REQUEST_INFO and is handled by
        // dealOrderMessage. The refresh methods also call this to resync with the server after
        // local edits.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "queryAppCouponOrdersDetail");
            jsonObject.put("orderId", mOrderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(jsonObject != null){
            RequestJob job = new RequestJob("https://api.ticketshop.example/appapi/api", jsonObject.toString(), new OrderContentMessageParser(), 1);
            job.setRequestListener(this);
            job.setRequestId(REQUEST_INFO);
            job.doRequest();
        }
    }

    @Override
    public void onStartRequest(RequestJob job) {
    }

    /**
     * Sends each reply to its handler by request id. Ids without a case are ignored, and the
     * refresh indicator is reset in every case.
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
        }
        mOrderContentListView.onRefreshComplete();
    }

    /**
     * A failure only shows the job's notice. Adapter selections and local counts stay as they
     * were.
     */
    @Override
    public void onFail(RequestJob job) {
        ToastUtil.showToast(job.getFailNotice());
    }

    /**
     * @Title: dealRefundTicket
     * @Description: 退款
     * @param job
     * @return void
     */
    private void dealRefundTicket(RequestJob job) {
        // On code 10000, any returned token is stored, and then either no-card counts are zeroed
        // or card holders are marked, depending on mIsUnique. Code 10004 clears the login flag and
        // opens login with request code 1000, which onActivityResult has no branch for. Any other
        // code shows the server's message.
        RefundMessage message = (RefundMessage) job.getBaseType();
        String code = message.getCode();
        if("10000".equals(code)) {
            String token = message.getToken();
            if(!TextUtils.isEmpty(token)) {
                SharedPreferencesUtil.saveString("token", token);
            }
            if("0".equals(mIsUnique)) {
                dealNoCardRefundToUI();
            }else {
                dealCardRefundToUI();
            }
        }else if("10004".equals(code)){
            SharedPreferencesUtil.saveBoolean("loginFlag", false);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1000);
            ToastUtil.showToast(message.getMessage());
        }else {
            ToastUtil.showToast(message.getMessage());
        }
    }

    /**
     * @Title: dealUpdateNum
     * @Description: 更新门票数量
     * @param job
     * @return void
     */
    private void dealUpdateNum(RequestJob job) {
        // The edited count is already in the adapter, because onActivityResult applies it before
        // sending the request. On success, only the header totals are recomputed from that list.
        UpdateCardInfoMessage message = (UpdateCardInfoMessage) job.getBaseType();
        String code = message.getCode();
        if("10000".equals(code)) {
            String token = message.getToken();
            if(!TextUtils.isEmpty(token)) {
                SharedPreferencesUtil.saveString("token", token);
            }
            dealNoCardAddMemberToUI();
        }else if("10004".equals(code)){
            SharedPreferencesUtil.saveBoolean("loginFlag", false);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1000);
            ToastUtil.showToast(message.getMessage());
        }else {
            ToastUtil.showToast(message.getMessage());
            getOrderContentRequest(); // 服务器没接受的数量不留在界面上
        }
    }

    /**
     * @Title: dealAddMember
     * @Description: 添加成员
     * @param job
     * @return void
     */
    private void dealAddMember(RequestJob job) {
        // Joins the new members' ticket ids and seats with commas between them. Ticket ids t1, t2
        // and seats s1, s2 become "t1,t2" and "s1,s2", and an empty info list gives two empty
        // strings.
        UpdateCardInfoMessage message = (UpdateCardInfoMessage) job.getBaseType();
        String code = message.getCode();
        if("10000".equals(code)) {
            String token = message.getToken();
            if(!TextUtils.isEmpty(token)) {
                SharedPreferencesUtil.saveString("token", token);
            }
            List<OrderMemberInfo> infos = message.getInfo();
            String ticketId = "";
            String seat = "";
            for(int i = 0; i < infos.size(); i++) {
                ticketId = ticketId + infos.get(i).getTicketId();
                seat = seat + infos.get(i).getSeat();
                if(i < infos.size() - 1) {
                    ticketId = ticketId + ",";
                    seat = seat + ",";
                }
            }
            dealAddMemberToUI(ticketId, seat);
        }else if("10004".equals(code)){
            SharedPreferencesUtil.saveBoolean("loginFlag", false);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1000);
            ToastUtil.showToast(message.getMessage());
        }else {
            ToastUtil.showToast(message.getMessage());
        }
    }

    /**
     * @Title: dealCancelOrderMessage
     * @Description:退款
     * @param job
     * @return void
     */
    private void dealCancelOrderMessage(RequestJob job) {
        // On success the status text is set to the map entry for "-1". On code 10004, login is
        // opened with REQUEST_CANCEL, so a login result of 101 sends the cancel again.
        CancelOrderMessage message = (CancelOrderMessage) job.getBaseType();
        String code = message.getCode();
        if("10000".equals(code)) {
            String token = message.getToken();
            if(!TextUtils.isEmpty(token)) {
                SharedPreferencesUtil.saveString("token", token);
            }
            ToastUtil.showToast("退款成功");
            mOrderStatus.setText(OrderStatus.ORDER_STATUS_MAP.get("-1"));
        }else if("10004".equals(code)){
            SharedPreferencesUtil.saveBoolean("loginFlag", false);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_CANCEL);
            ToastUtil.showToast("退款失败");
        }else {
            ToastUtil.showToast("退款失败");
        }
    }

    /**
     * @Title: dealOrderMessage
     * @Description: 处理订单信息的请求
     * @param job
     * @return void
     */
    private void dealOrderMessage(RequestJob job) {
        // Builds the whole screen from the detail reply. The message is kept in
        // mOrderContentMessage, which the pay buttons and the total refreshes read later, so those
        // need at least one successful reply first.
        Log.i("BBF", "--------" + job.toString());

        mOrderContentMessage = (OrderContentMessage) job.getBaseType();
        //判断结果码是否为10000
        String code = mOrderContentMessage.getCode();
        if("10000".equals(code)) {
            //判断是否携带了Token，如果携带，则更新Token
            String token = mOrderContentMessage.getToken();
            if(!TextUtils.isEmpty(token)) {
                SharedPreferencesUtil.saveString("token", token);
            }

            // The reply overrides the values seeded from the intent, so every branch below works
            // from server state.
            mIsUnique = mOrderContentMessage.getIsUnique();
            mStatus = mOrderContentMessage.getOrderState();
            mInfos = mOrderContentMessage.getInfos();
            mIsGroup = mOrderContentMessage.getIsGroup();
            groupin=mOrderContentMessage.getGroupin();
            mMoney=mOrderContentMessage.getBackmoney();
            mAmount=mOrderContentMessage.getBackamount();
            Log.i("backback", "----mAmount-------"+mAmount+"----mMoney-------"+mMoney);
            // The refund row appears only when a back amount came back, and it shows the amount
            // and money as received.
            if (!TextUtils.isEmpty(mAmount)) {

                rela_back.setVisibility(View.VISIBLE);
                person_back.setText(mAmount);
                money_back.setText(mMoney);
            }else{
                rela_back.setVisibility(View.GONE);
            }

            Log.i("nweconte", "--------------"+groupin);
            mSecResellerName.setText(mOrderContentMessage.getSecResellerName());

            mPresentEnterTimeLayout.removeAllViews();
            // The test uses the list's string form, which is "[]" for an empty list, so an empty
            // list passes and the loop runs zero times.
            if(!TextUtils.isEmpty(mOrderContentMessage.getProducts().toString())){
                // 每次刷新重新拼接入园日期，避免重复累加
                mtime = "";
                //循环将该porduct添加进去
                int productIndex = 0;
                for(PresentSonTicketInfoMessage presentSonTicketInfoMessage:mOrderContentMessage.getProducts()){
                    LayoutInflater lif = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View mPresentEnterTimeItemLayout  = lif.inflate(R.layout.list_item_activity_present_select_time1, null);
                    TextView sceneNameText = (TextView)mPresentEnterTimeItemLayout.findViewById(R.id.present_time_son_ticket_name_text);
                    sceneNameText.setText(presentSonTicketInfoMessage.getProduct_name());
                    TextView  sceneTimeText= (TextView)mPresentEnterTimeItemLayout.findViewById(R.id.present_time_son_ticket_time_text);
                    sceneTimeText.setText(presentSonTicketInfoMessage.getStart_time());
                    String temp=presentSonTicketInfoMessage.getStart_time();
                    // Each start time must have at least ten characters, or substring throws.
                    mtime=mtime+temp.substring(0,10);
                    productIndex++;
                    // The comma goes only between entries. With three products, commas follow the
                    // first and second only.
                    if(productIndex<mOrderContentMessage.getProducts().size()) {
                        mtime=mtime+",";
                    }
                    // Removes the time text's drawables, so these rows only display the time.
                    sceneTimeText.setCompoundDrawables(null,null,null,null);
                    mPresentEnterTimeLayout.addView(mPresentEnterTimeItemLayout);
                }
            }

            // Two strings choose the branch. With mIsUnique "0", status "0" uses the editable
            // unpaid adapter and "1" uses the paid adapter with a revoke button. With mIsUnique
            // "1", status "0" uses the card unpaid adapter, and "1" or "2" use the card paid
            // adapter. Any other status gets the paid adapter with no new listener.
            if("0".equals(mIsUnique)) {
                if("0".equals(mStatus)) {
                    mOrderContentListView.setAdapter(mMemberNoCardNoPayAdapter);
                    mPayButton.setVisibility(View.VISIBLE);
                    mFooterView.setVisibility(View.VISIBLE);
                    mPayButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The total is the sum of price times count over every row. Rows of
                            // 10.5 × 2 and 3 × 1 give 24.0, which getTotalPrice turns into
                            // "24.00". The extras carry count = row number and SceneTicketInfo0
                            // through SceneTicketInfo(n-1).
                            if(mMemberNoCardNoPayAdapter != null && mMemberNoCardNoPayAdapter.getList().size() > 0) {
                                List<OrderContentInfo> list = mMemberNoCardNoPayAdapter.getList();
                                List<SceneTicketInfo> sceneTicketInfos = new ArrayList<SceneTicketInfo>();
                                float total = 0;
                                for(int i = 0; i < list.size(); i++) {
                                    float count = Float.parseFloat(list.get(i).getCount());
                                    total = total + Float.parseFloat((list.get(i).getRetailPrice()))*count;
                                    SceneTicketInfo io =  new SceneTicketInfo();
                                    io.setProductName(list.get(i).getProductName());
                                    io.setRetailPrice(list.get(i).getRetailPrice());
                                    io.setCount(list.get(i).getCount());
                                    sceneTicketInfos.add(io);
                                }
                                Intent intent = new Intent(OrderNewContentPresentActivity.this,
                                        PayActivity.class);
                                intent.putExtra("totalPrice", getTotalPrice(total));
                                intent.putExtra("orderId", mOrderContentMessage.getOrderId());
                                intent.putExtra("count", list.size());
                                for(int i = 0; i < sceneTicketInfos.size(); i++) {
                                    intent.putExtra("SceneTicketInfo"+i, sceneTicketInfos.get(i));
                                }
                                startActivity(intent);
                            }
                        }
                    });
                }else if("1".equals(mStatus)) {
                    mPayButton.setText("撤销订单");
                    mOrderContentListView.setAdapter(mMemberNoCardPayAdapter);
                    mPayButton.setVisibility(View.VISIBLE);
                    mFooterView.setVisibility(View.VISIBLE);
                    mPayButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The chosen keys are joined with commas and the last comma is cut
                            // off, so keys a and b give "a,b". The ticket count of the chosen
                            // entries is passed as num.
                            if(mMemberNoCardPayAdapter.getChooseMap().size() > 0) {
                                String ticketIds = "";
                                int num = 0;
                                Map<String, OrderContentInfo> map = mMemberNoCardPayAdapter.getChooseMap();
                                for(Map.Entry<String, OrderContentInfo> entry : map.entrySet()) {
                                    ticketIds = ticketIds + entry.getKey() + ",";
                                    num = num + Integer.parseInt(entry.getValue().getCount());
                                }
                                ticketIds = ticketIds.substring(0, ticketIds.length()-1);
                                dialog(String.valueOf(num), ticketIds);
                            }else {
                                ToastUtil.showToast("请选择退单的票种");
                            }
                        }
                    });
                }else {
                    mOrderContentListView.setAdapter(mMemberNoCardPayAdapter);
                }
            }else if("1".equals(mIsUnique)) {
                if("0".equals(mStatus)) {
                    mOrderContentListView.setAdapter(mMemberCardNoPayAdapter);
                    mPayButton.setVisibility(View.VISIBLE);
                    mFooterView.setVisibility(View.VISIBLE);
                    mPayButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mMemberCardNoPayAdapter != null && mMemberCardNoPayAdapter.getList().size() > 0) {
                                List<OrderMemberInfo> list = mMemberCardNoPayAdapter.getList();
                                List<SceneTicketInfo> sceneTicketInfos = new ArrayList<SceneTicketInfo>();
                                float total = 0;
                                for(int i = 0; i < list.size(); i++) {
                                    // Only type "0" rows are product rows with a price and count.
                                    // Type "1" member rows are skipped, so the count extra is the
                                    // number of products, not the list size.
                                    if("0".equals(list.get(i).getType())){
                                        total += Float.parseFloat((list.get(i).getRetailPrice()))*Float.parseFloat(list.get(i).getCount());
                                        SceneTicketInfo io =  new SceneTicketInfo();
                                        io.setProductName(list.get(i).getProductName());
                                        io.setRetailPrice(list.get(i).getRetailPrice());
                                        io.setCount(list.get(i).getCount());
                                        sceneTicketInfos.add(io);
                                    }
                                }
                                Intent intent = new Intent(OrderNewContentPresentActivity.this,
                                        PayActivity.class);
                                // The "0.00" pattern always keeps a leading digit: 24 gives
                                // "24.00" and 0.5 gives "0.50". The extra mPresent "1" goes only
                                // with this card-mode payment.
                                DecimalFormat df1 = new DecimalFormat("0.00");
                                intent.putExtra("totalPrice", df1.format(total));
                                intent.putExtra("mPresent", "1");
                                intent.putExtra("orderId", mOrderContentMessage.getOrderId());
                                intent.putExtra("count", sceneTicketInfos.size());
                                for(int i = 0; i < sceneTicketInfos.size(); i++) {
                                    intent.putExtra("SceneTicketInfo"+i, sceneTicketInfos.get(i));
                                }
                                startActivity(intent);
                            }
                        }
                    });
                }else if("1".equals(mStatus) || "2".equals(mStatus)) {
                    mOrderContentListView.setAdapter(mMemberCardPayAdapter);
                    // Only status "1" makes the button visible and labels it for revoking. For "2"
                    // the listener is still set, but the visibility is left as it was.
                    if(!"2".equals(mStatus)) {
                        mPayButton.setVisibility(View.VISIBLE);
                        mFooterView.setVisibility(View.VISIBLE);
                        mPayButton.setText("撤销订单");
                    }
                    mPayButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String ticketIds = "";
                            Map<String, OrderMemberInfo> map = mMemberCardPayAdapter.getChooseMap();
                            if(map.size() > 0) {
                                for(Map.Entry<String, OrderMemberInfo> entry : map.entrySet()) {
                                    // Only chosen member rows (type "1") add their keys. num is
                                    // sent as "", so refundTicket leaves out the num key, and the
                                    // ids are joined with commas and the last comma is cut off.
                                    if("1".equals(entry.getValue().getType())) {
                                        ticketIds = ticketIds + entry.getKey() + ",";
                                        mRefundTicketCount++;
                                    }
                                }
                                ticketIds = ticketIds.substring(0, ticketIds.length()-1);
                                dialog("", ticketIds);
                            }else {
                                ToastUtil.showToast("当前没有选中退单的票种");
                            }
                        }
                    });
                }else {
                    mOrderContentListView.setAdapter(mMemberCardPayAdapter);
                }
            }

            // The status text comes from OrderStatus.ORDER_STATUS_MAP keyed by the status string,
            // and the count is shown with an "X" prefix.
            mOrderStatus.setText(OrderStatus.ORDER_STATUS_MAP.get(mStatus));
            mOrderIdTextView.setText(mOrderContentMessage.getOrderId());
            mOrderName.setText(mOrderContentMessage.getBuyName());
            System.out.println(mOrderContentMessage.getSceneName()+"-----------");

            mOrderTotalCount.setText("X" + mOrderContentMessage.getTotal_num());
            mOrderTotal.setText(mOrderContentMessage.getOrderAmount());
            mOrderTime.setText(mOrderContentMessage.getCreateTime());
            // Adapters get new data only when the reply has entries. An empty reply leaves the
            // previous list on screen.
            if(mInfos.size() > 0) {
                if("0".equals(mIsUnique)) {
                    if("0".equals(mStatus)) {
                        mMemberNoCardNoPayAdapter.setList(mInfos);
                        mMemberNoCardNoPayAdapter.notifyDataSetChanged();
                    }else {
                        if("1".equals(mStatus)) {
                            // The button is hidden first and shown again only if some row still
                            // has a count other than "0". A fully refunded no-card order keeps it
                            // hidden.
                            mPayButton.setVisibility(View.GONE);
                            mFooterView.setVisibility(View.GONE);
                            for(int i = 0; i < mInfos.size(); i++) {
                                if(!"0".equals(mInfos.get(i).getCount())) {
                                    mPayButton.setVisibility(View.VISIBLE);
                                    mFooterView.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                            mMemberNoCardPayAdapter.setList(mInfos);
                            mMemberNoCardPayAdapter.setStatus(mStatus);
                            mMemberNoCardPayAdapter.notifyDataSetChanged();
                        }else {
                            mMemberNoCardPayAdapter.setList(mInfos);
                            mMemberNoCardPayAdapter.setStatus(mStatus);
                            mMemberNoCardPayAdapter.notifyDataSetChanged();
                        }
                    }
                }else if("1".equals(mIsUnique)) {
                    // Flattens products and holders into one list. Each product becomes a type "0"
                    // row followed by its members as type "1" rows, so product A with two holders
                    // gives [A, m1, m2]. Inside the loop, the local mInfos holds one product's
                    // members and shadows the field.
                    List<OrderMemberInfo> infos = new ArrayList<OrderMemberInfo>();
                    int size = mInfos.size();
                    for(int i = 0;i < size; i++) {
                        OrderMemberInfo info = new OrderMemberInfo();
                        OrderContentInfo cInfo = mInfos.get(i);
                        info.setType("0");
                        info.setProductName(cInfo.getProductName());
                        info.setProductId(cInfo.getProductId());
                        info.setShowTime(cInfo.getShowTime());
                        info.setShowStartTime(cInfo.getShowStartTime());
                        info.setCount(cInfo.getCount());
                        info.setIsGroup(mIsGroup);
                        info.setGroupin(groupin);
                        info.setRetailPrice(cInfo.getRetailPrice());
                        info.setData(cInfo.getInfos());
                        infos.add(info);
                        List<MemberInfo> mInfos = cInfo.getInfos();
                        for(int j = 0; j < mInfos.size(); j++) {
                            OrderMemberInfo io = new OrderMemberInfo();
                            MemberInfo mInfo = mInfos.get(j);
                            io.setType("1");
                            io.setBuyerICard(mInfo.getBuyerICard());
                            io.setBuyerMobile(mInfo.getBuyerMobile());
                            io.setBuyerName(mInfo.getBuyerName());
                            io.setTicketId(mInfo.getTicketId());
                            io.setStatus(mInfo.getStatus());
                            io.setGroupin(groupin);
                            io.setShowStartTime(mInfo.getShowStartTime());
                            io.setSeat(mInfo.getSeat());
                            io.setProductName(mInfo.getProductName());
                            infos.add(io);
                        }
                    }

                    if("0".equals(mStatus)) {
                        // The unpaid card adapter gets the order id, and the button stays visible
                        // for payment.
                        mMemberCardNoPayAdapter.setmOrderId(mOrderId);
                        mPayButton.setVisibility(View.VISIBLE);
                        mFooterView.setVisibility(View.VISIBLE);
                        mMemberCardNoPayAdapter.setList(infos);
                        mMemberCardNoPayAdapter.notifyDataSetChanged();
                    }else if("1".equals(mStatus)) {
                        // The revoke button stays visible only if some holder row still has status
                        // "0".
                        mPayButton.setVisibility(View.GONE);
                        mFooterView.setVisibility(View.GONE);
                        for(int j = 0; j < infos.size(); j++) {
                            OrderMemberInfo oInfo = infos.get(j);
                            if("1".equals(oInfo.getType())) {
                                if("0".equals(oInfo.getStatus())) {
                                    mPayButton.setVisibility(View.VISIBLE);
                                    mFooterView.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                        }
                        mMemberCardPayAdapter.setList(infos);
                        mMemberCardPayAdapter.setStatus(mStatus);
                        mMemberCardPayAdapter.notifyDataSetChanged();
                    }else {
                        mMemberCardPayAdapter.setList(infos);
                        mMemberCardPayAdapter.setStatus(mStatus);
                        mMemberCardPayAdapter.notifyDataSetChanged();
                    }

                }
            }
        }else if("10004".equals(code)){
            // Login opens with REQUEST_INFO as its request code, so a login result of 101 fetches
            // the details again.
            SharedPreferencesUtil.saveBoolean("loginFlag", false);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_INFO);
            ToastUtil.showToast(mOrderContentMessage.getMessage());
        }else {
            ToastUtil.showToast(mOrderContentMessage.getMessage());
        }

    }


    /**
     * @Title: onClick
     * @Description: 按钮的点击事件
     * @param
     * @return void
     */
    @Override
    public void onClick(View v) {
        // The pay_button case pays when the order state is "0", passing summary extras from the
        // last reply, and cancels when it is "1". Any other state does nothing. The back button
        // finishes the activity.
        switch(v.getId()) {
            case R.id.pay_button:
                if(mOrderContentMessage != null) {
                    if("0".equals(mOrderContentMessage.getOrderState())) {
                        Intent intent = new Intent(this, PayActivity.class);
                        intent.putExtra("name", mOrderContentMessage.getSceneName());
                        intent.putExtra("count", mOrderContentMessage.getTotal_num());
                        intent.putExtra("price", mOrderContentMessage.getPrice());
                        intent.putExtra("totalPrice", mOrderContentMessage.getOrderAmount());
                        intent.putExtra("orderId", mOrderContentMessage.getOrderId());
                        intent.putExtra("des", mOrderContentMessage.getNotice());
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
            default:
                break;
        }
    }

    /**
     * @Title: getCancelOrderRequest
     * @Description: 取消订单
     * @param
     * @return void
     */
    private void getCancelOrderRequest() {
        // Sends cancelOrder with the key spelled "orderID", unlike "orderId" in the detail
        // request. The reply is handled by dealCancelOrderMessage.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "cancelOrder");
            jsonObject.put("orderID", mOrderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jsonObject != null){
            RequestJob job = new RequestJob("https://api.ticketshop.example/appapi/api", jsonObject.toString(), new CancelOrderMessageParser(), 1);
            job.setRequestListener(this);
            job.setRequestId(REQUEST_CANCEL);
            job.doRequest();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The popup appears only after a scan and only once both the name and card keys are
        // non-empty. Those keys are then blanked and the flag is reset, so a later resume does not
        // show the popup again. If either key is still empty, the flag stays set and the next
        // resume checks again.
        if(mIsSweep) {
            if(!TextUtils.isEmpty(SharedPreferencesUtil.readString("idcard_name", ""))&&!TextUtils.isEmpty(SharedPreferencesUtil.readString("idcard_card", ""))){
                mPopuWindow = new BulkImportantPopupWindow(this, confirmClickListener, sweepcardListener);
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
        // The branches are separate if-blocks and not else-if. Code 101 answers login, 2222 adds
        // or replaces one person, 1001 returns a bulk import, and 1111 returns an edited ticket
        // count. For the RESULT_OK branches, data must not be null.
        if(responseCode==101){
            if(requestCode==REQUEST_INFO){
                getOrderContentRequest();
            }else if(requestCode==REQUEST_CANCEL){
                getCancelOrderRequest();
            }
        }
        if(requestCode == 2222 && responseCode == RESULT_OK) {
            String name = data.getStringExtra("name");
            String card = data.getStringExtra("card");
            String tel = data.getStringExtra("tel");

            // 姓名和证件号都不为空的情况下
            if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(card)) {
                // Status "0" adds the person to the unpaid card adapter, "1" or "2" replace a
                // person in the paid one, and other statuses ignore the result.
                if("0".equals(mStatus)) {
                    mMemberCardNoPayAdapter.addPeople(name, card, tel);
                }else if("1".equals(mStatus) || "2".equals(mStatus)) {
                    mMemberCardPayAdapter.resetPeople(name,  card, tel);
                }
            }
            // 否则检查扫描识别结果
            else {
                String fieldvalue[] = (String[]) data.getSerializableExtra("GetRecogResult");
                // When typed name or card is missing, entries 1 and 6 of the recognition array are
                // used as name and card. If the array is absent or either entry is empty, a
                // scan-failed toast appears.
                if(fieldvalue != null && !TextUtils.isEmpty(fieldvalue[1]) && !TextUtils.isEmpty(fieldvalue[6])) {
                    if ("0".equals(mStatus)) {
                        mMemberCardNoPayAdapter.addPeople(fieldvalue[1], fieldvalue[6], tel);
                    } else if ("1".equals(mStatus) || "2".equals(mStatus)) {
                        mMemberCardPayAdapter.resetPeople(fieldvalue[1], fieldvalue[6], tel);
                    }
                }else {
                    ToastUtil.showToast("扫描信息失败，请重新扫描");
                }
            }
        }
        if(requestCode == 1001 && responseCode == RESULT_OK) {
            String name = "";
            String card = "";
            String tel = "";
            int count = data.getIntExtra("count", 0);
            mBulkPresentTravler = "";
            System.out.println("----------------:" + count);
            // Each person adds their value plus a comma to name, card and tel. Two people give
            // "n1,n2," and so on, and the same loop builds mBulkPresentTravler.
            if(count > 0) {
                for(int i = 0; i < count; i++) {
                    PeopleInfo info =
                            (PeopleInfo)data.getSerializableExtra("BulkImportInfo" + i);
                    name = name + info.getName();
                    card = card + info.getCard();
                    tel = tel + info.getTel();

                    String bulkPresentName = info.getName();
                    String bulkPresentCard = info.getCard();
                    String bulkPresentTel = info.getTel();

                    name = name + ",";
                    card = card + ",";
                    tel = tel + ",";
                    this.mBulkPresentTravler = mBulkPresentTravler + bulkPresentName + ":" + bulkPresentCard + ":" + bulkPresentTel + ":,";
                }
            }
            // After at least one person, all three strings hold commas and are non-empty. This
            // test therefore fails only when count is 0, in which case nothing is added.
            if(!"".equals(name) && name.length() > 0 && !"".equals(card) && card.length() > 0 && !"".equals(tel) && tel.length() > 0)
                mMemberCardNoPayAdapter.addPeople(name, card, tel);
        }
        if(requestCode == 1111 && responseCode == RESULT_OK) {
            // For unpaid orders the count is changed in the adapter and sent to the server with
            // the ticket id at pos, whose default is 0. For other statuses the edit stays local to
            // the paid adapter.
            if("0".equals(mStatus)) {
                mMemberNoCardNoPayAdapter.dealEditTicketNum(data.getIntExtra("pos", 0),
                        data.getStringExtra("inputNum"));
                requestUpdateNum(data.getStringExtra("inputNum"), mMemberNoCardNoPayAdapter.getList().get(data.getIntExtra("pos", 0)).getTicketId());
            }else {
                mMemberNoCardPayAdapter.dealEditTicketNum(data.getIntExtra("pos", 0),
                        data.getStringExtra("inputNum"));
            }
        }
        super.onActivityResult(requestCode, responseCode, data);
    }

    /**
     * @Title: requestAddMember
     * @Description: 添加成员
     * @param name
     * @param card
     * @param tel
     * @param orderId
     * @return void
     */
    public void requestAddMember(String name, String card, String tel, String orderId) {
        // Adds one holder to the coupon order. buyers is "name:card:tel:" with a trailing colon,
        // and times is mtime, which is empty until a detail reply has been handled.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "addFhCouponOrderTicket");
            jsonObject.put("couponOrderId", orderId);
            jsonObject.put("buyers", name + ":" + card + ":" + tel + ":");
            jsonObject.put("times", mtime);
            Log.i("mrequ", "22222------------------"+mtime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(jsonObject != null){
            RequestJob job = new RequestJob("https://api.ticketshop.example/appapi/api", jsonObject.toString(), new UpdateCardInfoMessageParser(), 1);
            job.setRequestListener(this);
            job.setRequestId (REQUEST_ADD_MEMBER);
            job.doRequest();
        }
    }
    /**
     * Sends the bulk holders built in onActivityResult, minus their final comma.
     * mBulkPresentTravler must not be empty here, or the subSequence end becomes -1 and throws.
     * The reply goes through REQUEST_ADD_MEMBER just like a single add.
     */
    public void requestAddBulkImportMember(String orderId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "addFhCouponOrderTicket");
            jsonObject.put("couponOrderId", orderId);
            jsonObject.put("buyers", mBulkPresentTravler.subSequence(0, mBulkPresentTravler.length() -1).toString());
            jsonObject.put("times",mtime);
            Log.i("mrequ", "11111111111111---------"+mtime);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(jsonObject != null){
            RequestJob job = new RequestJob("https://api.ticketshop.example/appapi/api", jsonObject.toString(), new UpdateCardInfoMessageParser(), 1);
            job.setRequestListener(this);
            job.setRequestId (REQUEST_ADD_MEMBER);
            job.doRequest();
        }
    }

    /**
     * @Title: dealAddMemberToUI
     * @Description: 添加
     * @param ticketId
     * @param seat
     * @return void
     */
    private void dealAddMemberToUI(String ticketId, String seat) {
        // Works only once the adapter has a count string. Totals come from how many members each
        // product row holds times its price: price 12 with 3 members gives 36.0, shown as "36.00".
        // A detail request then resyncs with the server.
        if(!TextUtils.isEmpty(mMemberCardNoPayAdapter.getmCount())) {
            mMemberCardNoPayAdapter.dealAddMember(ticketId, seat);
            float total = 0;
            int count = 0;
            List<OrderMemberInfo> list = mMemberCardNoPayAdapter.getList();
            if(list.size() > 0) {
                for(int i = 0; i < list.size(); i++) {
                    if("0".equals(list.get(i).getType())) {
                        float ticketCount = list.get(i).getData().size();
                        total = total + Float.parseFloat(list.get(i).getRetailPrice())*ticketCount;
                        count = count + list.get(i).getData().size();
                    }
                }
                mOrderContentMessage.setTotal_num(String.valueOf(count));
                mOrderContentMessage.setOrderAmount(String.valueOf(total));

                mOrderTotalCount.setText("X" + String.valueOf(count));
                mOrderTotal.setText(getTotalPrice(total));
            }
            getOrderContentRequest();
            mMemberCardNoPayAdapter.notifyDataSetChanged();
        }
    }
    // 删除后刷新页面数据
    public void dealDeleteMemberToUI() {
        // Unlike the add refresh, this uses each product row's count field. It fetches the details
        // again even when the adapter has no count.
        if(!TextUtils.isEmpty(mMemberCardNoPayAdapter.getmCount())) {
            float total = 0;
            int count = 0;
            List<OrderMemberInfo> list = mMemberCardNoPayAdapter.getList();
            if(list.size() > 0) {
                for(int i = 0; i < list.size(); i++) {
                    if("0".equals(list.get(i).getType())) {
                        float ticketCount = Integer.parseInt(list.get(i).getCount());
                        total = total + Float.parseFloat(list.get(i).getRetailPrice())*ticketCount;
                        count = count + Integer.parseInt(list.get(i).getCount());
                    }
                }
                mOrderContentMessage.setTotal_num(String.valueOf(count));
                mOrderContentMessage.setOrderAmount(String.valueOf(total));
                mOrderTotalCount.setText("X" + String.valueOf(count));
                mOrderTotal.setText(getTotalPrice(total));
            }

        }

        getOrderContentRequest();

    }
    /**
     * @Title: dealNoCardAddMemberToUI
     * @Description: 处理无证件购票的数量的增减的UI刷新
     * @param
     * @return void
     */
    public void dealNoCardAddMemberToUI() {
        // Sums every no-card row. Counts "2" and "3" at prices "5" and "1.5" give total 14.5,
        // shown as "14.50", and "X5". Non-numeric counts make parseInt throw.
        float total = 0;
        int count = 0;
        List<OrderContentInfo> list = mMemberNoCardNoPayAdapter.getList();
        for(int i = 0; i < list.size(); i++) {
            float ticketCount = Integer.parseInt(list.get(i).getCount());
            total = total + Float.parseFloat(list.get(i).getRetailPrice())*ticketCount;
            count = count + Integer.parseInt(list.get(i).getCount());
        }
        mOrderContentMessage.setTotal_num(String.valueOf(count));
        mOrderContentMessage.setOrderAmount(String.valueOf(total));

        mOrderTotalCount.setText("X" + String.valueOf(count));
        mOrderTotal.setText(getTotalPrice(total));
        mMemberNoCardNoPayAdapter.notifyDataSetChanged();
    }

    /**
     * @Title: requestUpdateNum
     * @Description: 无证件购票的数量的增减
     * @param num
     * @param ticketId
     * @return void
     */
    public void requestUpdateNum(String num, String ticketId) {
        // Sends the new number for one ticket. On failure, dealUpdateNum reloads the order.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "editTicketNum");
            jsonObject.put("ticketId", ticketId);
            jsonObject.put("num", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(jsonObject != null){
            RequestJob job = new RequestJob("https://api.ticketshop.example/appapi/api", jsonObject.toString(), new UpdateCardInfoMessageParser(), 1);
            job.setRequestListener(this);
            job.setRequestId (REQUEST_UPDATE_NUM);
            job.doRequest();
        }
    }

    /**
     * @Title: refundTicket
     * @Description: 退票
     * @param num
     * @param ticketId
     * @return void
     */
    public void refundTicket(String num, String ticketId) {
        // Used when the order id contains "MP". Empty num or ticketId values are left out of the
        // JSON, and the card-mode refund always passes an empty num.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "refundTicket");
            if(!TextUtils.isEmpty(num)) {
                jsonObject.put("num", num);
            }
            if(!TextUtils.isEmpty(ticketId)) {
                jsonObject.put("ticketId", ticketId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(jsonObject != null){
            RequestJob job = new RequestJob("https://api.ticketshop.example/appapi/api", jsonObject.toString(), new RefundMessageParser(), 1);
            job.setRequestListener(this);
            job.setRequestId (REQUEST_REFUND_TICKET);
            job.doRequest();
        }
    }

    /**
     * @Title: refundPresentTicket
     * @Description: 退赠票
     * @param num
     * @param ticketId
     * @return void
     */
    public void refundPresentTicket(String num, String ticketId) {
        // Used for order ids without "MP". num is ignored, and the chosen ids go under buyerIds
        // with this order's id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "fhRefundCouponTicket");
            jsonObject.put("couponOrderId", mOrderId);
            if(!TextUtils.isEmpty(ticketId)) {
                jsonObject.put("buyerIds", ticketId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(jsonObject != null){
            RequestJob job = new RequestJob("https://api.ticketshop.example/appapi/api", jsonObject.toString(), new RefundMessageParser(), 1);
            job.setRequestListener(this);
            job.setRequestId (REQUEST_REFUND_TICKET);
            job.doRequest();
        }
    }
    /**
     * @Title: dealCardRefundToUI
     * @Description: 有证件票的退票后置零操作,刷新页面
     * @param
     * @return void
     */
    public void dealCardRefundToUI() {
        // Three passes over the flattened list. First, holders whose buyer ID card is a key of the
        // choose map get status "3". Next, the list is walked backwards, and each product row gets
        // the number of status "0" holders below it. Last, the totals are summed from the product
        // rows.
        float total = 0;
        int count = 0;
        List<OrderMemberInfo> list = mMemberCardPayAdapter.getList();
        for(int i = 0; i < list.size(); i++) {
            OrderMemberInfo info = list.get(i);
            if(!"0".equals(info.getType())) {
                if(mMemberCardPayAdapter.getChooseMap().containsKey(info.getBuyerICard())) {
                    mMemberCardPayAdapter.getList().get(i).setStatus("3");
                }
            }
        }
        // For [P, m(0), m(3), m(0)] the walk counts m(0) at the end to get j=1, skips m(3), counts
        // the first m(0) to get j=2, then stores "2" on P and resets j for the product above.
        for(int i = list.size() - 1, j = 0; i >= 0; i--) {
            OrderMemberInfo info = list.get(i);
            if("0".equals(info.getType())) {
                mMemberCardPayAdapter.getList().get(i).setCount(String.valueOf(j));
                j = 0;
            }else {
                if("0".equals(info.getStatus())) {
                    j++;
                }
            }
        }
        for(int i = 0; i < list.size(); i++) {
            OrderMemberInfo info = list.get(i);
            if("0".equals(info.getType())) {
                total = total + Integer.parseInt(info.getCount()) * Float.parseFloat(info.getRetailPrice());
                count = count + Integer.parseInt(info.getCount());
            }
        }
        // When no tickets remain, the button and footer are hidden. The choose map is cleared so
        // the next refund starts with nothing selected.
        if(count == 0) {
            noExistRefundTicket();
        }
        mMemberCardPayAdapter.getChooseMap().clear();
        mOrderContentMessage.setTotal_num(String.valueOf(count));
        mOrderContentMessage.setOrderAmount(String.valueOf(total));
        mOrderTotalCount.setText("X" + String.valueOf(count));
        mOrderTotal.setText(getTotalPrice(total));
        if(!TextUtils.isEmpty(mOrderId)) {
            getOrderContentRequest();
        }
        mMemberCardPayAdapter.notifyDataSetChanged();
    }

    /**
     * @Title: dealNoCardRefundToUI
     * @Description: 无证件票的退票后置零操作
     * @param
     * @return void
     */
    public void dealNoCardRefundToUI() {
        // Chosen rows, matched by ticket id, drop to count "0", and the totals are recomputed.
        // Rows (a, 2 × 10) and (b, 1 × 5) with a chosen give 5.0, shown as "5.00", and "X1".
        // Unlike the card path, this does not fetch the details again.
        float total = 0;
        int count = 0;
        List<OrderContentInfo> list = mMemberNoCardPayAdapter.getList();

        for(int i = 0; i < list.size(); i++) {
            OrderContentInfo info = list.get(i);
            if(mMemberNoCardPayAdapter.getChooseMap().containsKey(info.getTicketId())) {
                info.setCount("0");
            }
        }

        for(int i = 0; i < list.size(); i++) {
            OrderContentInfo info = list.get(i);
            total = total + Integer.parseInt(info.getCount()) * Float.parseFloat(info.getRetailPrice());
            count = count + Integer.parseInt(info.getCount());
        }
        if(count == 0) {
            noExistRefundTicket();
        }
        mMemberNoCardPayAdapter.getChooseMap().clear();
        mOrderContentMessage.setTotal_num(String.valueOf(count));
        mOrderContentMessage.setOrderAmount(String.valueOf(total));
        mOrderTotalCount.setText("X" + String.valueOf(count));
        mOrderTotal.setText(getTotalPrice(total));
        mMemberNoCardPayAdapter.notifyDataSetChanged();
    }

    /**
     * @Title: dialog
     * @Description: 退票提示的弹出提示框
     * @param num
     * @param ticketIds
     * @return void
     */
    private void dialog(final String num, final String ticketIds) {
        // The dialog cannot be dismissed by back or outside touch, so only a button closes it.
        // Confirm chooses the refund request by whether the order id contains "MP".
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要退订这些票吗？")
                .setCancelable(false)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(mOrderId.contains("MP")) {
                            refundTicket(num, ticketIds);
                        }else {
                            refundPresentTicket(num, ticketIds);
                        }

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
     * @Title: noExistRefundTicket
     * @Description: 当退订数量数为0的时候，隐藏地步按钮
     * @param
     * @return void
     */
    public void noExistRefundTicket() {
        // Hides both the button and the footer, which always change together.
        mPayButton.setVisibility(View.GONE);
        mFooterView.setVisibility(View.GONE);
    }

    /**
     * @Title: confirmClickListener
     * @Description: BulkImportWindow 确认按钮的点击事件
     */
    private OnClickListener confirmClickListener = new OnClickListener() {
        // An empty string from IDCardValidate means the card passed, and any other result is shown
        // as a toast. When the card passes, the bulk-import screen opens with request code 1001.
        // It receives the current holders from list positions 1 through getmCount, skipping the
        // product row at 0, so getmCount must be numeric and the list must hold that many rows
        // after it.
        @Override
        public void onClick(View v) {
            mPopuWindow.dismiss();
            String cardid = mPopuWindow.getInputCardId();
            String isRightId = null;
            try {
                isRightId = IdcardUtils.IDCardValidate(cardid);
            } catch (ParseException e) {
                e.printStackTrace();
                isRightId = "身份证号码有误，请重新输入";
            }

            if("".equals(isRightId)) {
                Intent intent = new Intent(OrderNewContentPresentActivity.this, BulkImportAcitivity.class);
                intent.putExtra("productId", mMemberCardNoPayAdapter.getProductId());
                intent.putExtra("orderId", mOrderId);
                intent.putExtra("cardId", cardid);
                intent.putExtra("currentCount", Integer.parseInt(mMemberCardNoPayAdapter.getmCount()));
                for(int i = 0; i < Integer.parseInt(mMemberCardNoPayAdapter.getmCount()); i++){
                    OrderMemberInfo io = mMemberCardNoPayAdapter.getList().get(i+1);
                    PeopleInfo peopleInfo = new PeopleInfo();
                    peopleInfo.setName(io.getBuyerName());
                    peopleInfo.setCard(io.getBuyerICard());
                    intent.putExtra("inputPeople"+i, peopleInfo);
                }
                startActivityForResult(intent, 1001);
            }else {
                ToastUtil.showToast(isRightId);
            }
        }
    };

    /**
     * @Title: sweepcardListener
     * @Description: BulkImportWindow 扫一扫按钮的点击事件
     * @param
     * @return void
     */
    private OnClickListener sweepcardListener = new OnClickListener() {
        // The popup is dismissed and the flag is set before the scanner opens, so the return to
        // this screen goes through the popup check in onResume.
        @Override
        public void onClick(View v) {
            mPopuWindow.dismiss();
            mIsSweep = true;
            Intent scanIntent = new Intent(getApplicationContext(), CaptureActivity.class);
            startActivityForResult(scanIntent, 100);
        }
    };

    /**
     * @Title: getTotalPrice
     * @Description: 将订单的总价的小数点改成0.00
     * @param total
     * @return String
     */
    private String getTotalPrice(float total) {
        // The "###.00" pattern drops the integer zero, so 0.5 formats as ".50" and becomes "0.50",
        // and 0 becomes "0.00". 24 gives "24.00" unchanged.
        DecimalFormat df = new DecimalFormat("###.00");
        String totalPrice = df.format(total);
        if(totalPrice.charAt(0) == '.') {
            totalPrice = "0" + totalPrice;
        }
        return totalPrice;
    }

}
