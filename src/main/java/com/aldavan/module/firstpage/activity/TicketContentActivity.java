/*
 * Shows the ticket types of one scene, lets the user set play dates, show dates and counts, and
 * hands the chosen tickets on to the next ordering screen. onCreate builds the views, attaches
 * listeners and sends a queryScene request. Every server reply returns through onSuccess and is
 * routed by request id to a deal* method. dealTicketContent fills mScenenTicketList with present
 * tickets first and normal tickets after them, then gives that same list and the present-ticket
 * count to the inner TicketTypeAdapter, which edits counts and dates in place. The adapter and the
 * activity share the playtime string and the list, and the bottom button reads both to build the
 * Intent for TicketAddPeopleActivity. For product type "2", two text fields run autocomplete
 * searches that fill a shared suggestion adapter, and a pick must match the typed text before
 * ordering goes on.
 */
package com.aldavan.module.firstpage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.BaseActivity;
import com.aldavan.framework.pullrefrash.PullToRefreshBase;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.buyticket.activity.PresentSelectTimeActivity;
import com.aldavan.module.buyticket.model.SaveOrderMessage;
import com.aldavan.module.buyticket.model.SceneInfo;
import com.aldavan.module.buyticket.model.SceneTicketInfo;
import com.aldavan.module.buyticket.model.SceneTicketPresenSonMessage;
import com.aldavan.module.buyticket.parser.SaveOrderMessageParser;
import com.aldavan.module.buyticket.parser.SceneInfoParser;
import com.aldavan.module.buyticket.parser.SceneTicketInfoParser;
import com.aldavan.module.firstpage.adapter.ChooseItemAdapter;
import com.aldavan.module.firstpage.model.CheckGuideOrderMessage;
import com.aldavan.module.firstpage.model.ChooseItemInfo;
import com.aldavan.module.firstpage.model.ChooseItemMessage;
import com.aldavan.module.firstpage.model.Mmap;
import com.aldavan.module.firstpage.parser.CheckGuideOrderMessageParser;
import com.aldavan.module.firstpage.parser.ChooseItemMessageParser;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.module.ordermanage.activity.TicketNumActivity;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.DateUtil;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;
import com.aldavan.util.UMUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 票种内容
 * 
 */
public class TicketContentActivity extends BaseActivity implements OnClickListener, RequestListener {

    /** 获取票种内容 **/
    private static final int REQUEST_TICKET_CONTENT = 0;

    /** 模糊匹配关键字 **/
    private static final int REQUEST_SEARCH_TOURIST_NAME_TEXT = 1;
    /**
     * Each request id is stored on its RequestJob and read back in onSuccess for routing; the two
     * search ids share dealSearchText, which uses the id to decide which suggestion list to show
     * and which toast to give.
     */
    private static final int REQUEST_SEARCH_TOURIST_DEPARTMENT_TEXT = 2;

    /** 保存订单接口 **/
    private static final int REQUEST_SAVE_ORDER = 3;

    /** 校验订单接口 **/
    private static final int REQUEST_CHECK_ORDER = 4;

    private TextView mTxtTitle;
    private RelativeLayout mBtnBack;

    /** 日期选择 **/
    private RelativeLayout mPlayDateLayout;
    private TextView mPlayTime;

    private RelativeLayout mTouristNameLayout;
    private RelativeLayout mTouristDepartmentLayout;
    /**
     * Shown only for product type "2"; any non-empty text here starts a search sent with scale
     * "1".
     */
    private EditText mTouristName;
    /**
     * Also shown only for product type "2"; searches start at two characters and are sent with
     * scale "2".
     */
    private EditText mTouristDepartment;

    private LinearLayout mOperationLayout;
    private RelativeLayout mImmediatelyBuyButton;
    /**
     * Lists the scene's tickets through mTicketTypeAdapter; pull-to-refresh is turned off in
     * initData.
     */
    private PullToRefreshListView mTicketListView;
    private TicketTypeAdapter mTicketTypeAdapter;
    /**
     * Both suggestion lists use the single mItemTypeAdapter, so dealSearchText shows at most one
     * of them at a time.
     */
    private PullToRefreshListView mItemNameListView, mItemDepartmentListView;
    private ChooseItemAdapter mItemTypeAdapter;

    /** 景点名称等 **/
    private TextView mSceneName, mSceneLevel;

    private Context mContext;

    private Calendar mCalendar;
    /**
     * Server response time in milliseconds; the activity's date picker opens on it and rejects any
     * earlier date.
     */
    private long mInitDate;
    /**
     * Both come from the launching Intent ("id" and "productType") and are sent with every
     * queryScene request.
     */
    private String mId, mProductType;

    /**
     * Play date text produced by DateUtil.longToDate; it is set from the server time, can be
     * replaced by the row date picker in the adapter, and is sent as startTime and converted into
     * the showTime extra.
     */
    private String playtime;
    /**
     * Sent as totalPrice to PayActivity and as cPaidAmount in saveGuideOrder.
     */
    private String mTotalPrice;
    private Mmap mmap;
    /**
     * The suggestions the user tapped; each is cleared when its field becomes too short, and the
     * bottom button requires the agency name to equal the current field text.
     */
    private ChooseItemInfo mNameInfo, mDepartmentInfo;
    private String mType;
    /**
     * Set to false when a suggestion is tapped, so the afterTextChanged fired by the setText that
     * follows skips one search and turns the flag back on.
     */
    private boolean mIsSearch = true;

    /**
     * Present tickets fill indices 0 to presentCount-1 and normal tickets follow; the adapter
     * holds this same list object, so its count and date edits show up here.
     */
    private List<SceneTicketInfo> mScenenTicketList = new ArrayList<SceneTicketInfo>();
    private SceneInfo mSceneInfo;
    /**
     * Sent unchanged as the "data" field of saveGuideOrder.
     */
    private String mData;
    /** 4 ： 礼券票 **/
    private int normalAndPresentFlag = 0;

    /**
     * Backing list of the suggestion adapter; dealSearchText replaces it with each search
     * response.
     */
    private List<ChooseItemInfo> mList = new ArrayList<ChooseItemInfo>();

    /** 是否修改了票的数量 **/
    private boolean mIsTicketNumChanged = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_content);
        mContext = this;
        // initView must run first because initListener and initData use the views it finds;
        // initData ends by sending the first network request.
        initView();
        initListener();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Finds the views and hides the date row, the operation layout and both suggestion lists; the
     * adapters created here are attached in initData.
     */
    private void initView() {
        mTxtTitle = (TextView) findViewById(R.id.top_title);
        mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);

        mPlayDateLayout = (RelativeLayout) findViewById(R.id.play_time_layout);
        mPlayTime = (TextView) findViewById(R.id.play_time);
        // This activity-level date row starts hidden; the date picker shown inside each normal
        // ticket row sets playtime instead.
        mPlayDateLayout.setVisibility(View.GONE);

        mSceneName = (TextView) findViewById(R.id.scene_name);
        mSceneLevel = (TextView) findViewById(R.id.scene_level);

        mTouristNameLayout = (RelativeLayout) findViewById(R.id.tourist_layout);
        mTouristDepartmentLayout = (RelativeLayout) findViewById(R.id.tourist_department_layout);
        mTouristName = (EditText) findViewById(R.id.tourist_name);
        mTouristDepartment = (EditText) findViewById(R.id.tourist_department_name);

        mOperationLayout = (LinearLayout) findViewById(R.id.ticket_operation_layout);
        mOperationLayout.setVisibility(View.GONE);

        mImmediatelyBuyButton = (RelativeLayout) findViewById(R.id.bottom_button);

        mTicketListView = (PullToRefreshListView) findViewById(R.id.ticket_type_list);
        // The adapter keeps this activity as its context, and row click handlers cast it back to
        // TicketContentActivity to open child screens.
        mTicketTypeAdapter = new TicketTypeAdapter(this);

        mItemNameListView = (PullToRefreshListView) findViewById(R.id.touristName_list);
        mItemDepartmentListView = (PullToRefreshListView) findViewById(R.id.tourist_department_list);
        mItemTypeAdapter = new ChooseItemAdapter(this);
        mItemNameListView.setVisibility(View.GONE);
        mItemDepartmentListView.setVisibility(View.GONE);

    }

    /**
     * Wires the back and buy buttons, the date row and the two autocomplete watchers.
     */
    private void initListener() {
        mBtnBack.setOnClickListener(this);
        mImmediatelyBuyButton.setOnClickListener(this);

        mPlayDateLayout.setOnClickListener(this);
        // 模糊匹配
        mTouristName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty agency text starts a search; clearing the field hides the
                // suggestions and drops the picked agency, so the buy button then rejects the
                // order.
                if (s.length() >= 1) {
                    // When the change came from tapping a suggestion, this branch skips the search
                    // once and re-arms it.
                    if (mIsSearch) {
                        mType = "1";
                        doSearchTextContent(s.toString(), mType, REQUEST_SEARCH_TOURIST_NAME_TEXT);
                    } else {
                        mIsSearch = true;
                    }
                } else {
                    mItemNameListView.setVisibility(View.GONE);
                    mNameInfo = null;
                }
            }
        });

        // 模糊匹配
        mTouristDepartment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The department field needs at least two characters; with one or zero the list is
                // hidden and the picked department is dropped.
                if (s.length() >= 2) {
                    if (mIsSearch) {
                        mType = "2";
                        doSearchTextContent(s.toString(), mType, REQUEST_SEARCH_TOURIST_DEPARTMENT_TEXT);
                    } else {
                        mIsSearch = true;
                    }
                } else {
                    mItemDepartmentListView.setVisibility(View.GONE);
                    mDepartmentInfo = null;
                }
            }
        });

    }

    /**
     * Reads the launch extras, sets up both list views and their click handlers, then asks for the
     * scene's content.
     */
    private void initData() {
        mCalendar = Calendar.getInstance();

        final Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        mProductType = intent.getStringExtra("productType");
        // Only product type "2" shows the agency fields; for other types the agency checks in
        // onClick are skipped as well.
        if ("2".equals(mProductType)) {
            mTouristNameLayout.setVisibility(View.VISIBLE);
            mTouristDepartmentLayout.setVisibility(View.VISIBLE);
        } else {
            mTouristNameLayout.setVisibility(View.GONE);
            mTouristDepartmentLayout.setVisibility(View.GONE);
        }

        mTxtTitle.setText(R.string.ticket_title);

        mTicketListView.setAdapter(mTicketTypeAdapter);
        mTicketListView.setMode(PullToRefreshBase.Mode.DISABLED);

        // Name and department lists share this adapter and this list, so a search response for one
        // field replaces what the other would show.
        mItemTypeAdapter.setList(mList);
        mItemNameListView.setAdapter(mItemTypeAdapter);
        mItemNameListView.setMode(PullToRefreshBase.Mode.DISABLED);

        mItemNameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are read one index lower, so a click at position 1 picks the first
                // suggestion.
                mNameInfo = mItemTypeAdapter.getList().get(position - 1);
                // Must be cleared before setText below, so the watcher does not search again for
                // the text just chosen.
                mIsSearch = false;

                if (mNameInfo != null) {
                    mTouristName.setText(mNameInfo.getName());
                    // Puts the cursor after the inserted name.
                    mTouristName.setSelection(mNameInfo.getName().length());
                    mItemNameListView.setVisibility(View.GONE);
                }
            }

        });

        mItemDepartmentListView.setAdapter(mItemTypeAdapter);
        mItemDepartmentListView.setMode(PullToRefreshBase.Mode.DISABLED);

        mItemDepartmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDepartmentInfo = mItemTypeAdapter.getList().get(position - 1);
                mIsSearch = false;

                if (mDepartmentInfo != null) {
                    mTouristDepartment.setText(mDepartmentInfo.getName());
                    mTouristDepartment.setSelection(mDepartmentInfo.getName().length());
                    mItemDepartmentListView.setVisibility(View.GONE);
                }
            }
        });

        doQuerySceneContent();
    }

    /**
     * Sends queryScene with sceneId and productType; SceneInfoParser parses the reply, which
     * reaches dealTicketContent. It is sent again from onActivityResult after a login opened from
     * a failed scene query.
     */
    private void doQuerySceneContent() {
        JSONObject data = new JSONObject();
        try {
            data.put("method", "queryScene");
            data.put("sceneId", mId);
            data.put("productType", mProductType);

        } catch (final JSONException e) {
            e.printStackTrace();
        }

        if (data != null) {
            RequestJob job = new RequestJob("https://test.api-host.example/appapi/api", data.toString(), new SceneInfoParser(), 1);
            job.setRequestListener(this);
            // This id is what onSuccess switches on, so a wrong id sends the parsed object to a
            // handler that casts it to the wrong type.
            job.setRequestId(REQUEST_TICKET_CONTENT);
            job.doRequest();
        }
    }

    /**
     * 获取旅行社名称的信息
     * 
     * @param textContent
     *            模糊匹配关键字
     */
    private void doSearchTextContent(String textContent, String type, int whichListen) {
        // The type argument goes out as "scale" ("1" from the name field, "2" from the department
        // field), and whichListen becomes the request id that tells dealSearchText which list to
        // show.
        JSONObject data = new JSONObject();
        try {
            data.put("method", "queryResellerComplete");
            data.put("name", textContent);
            data.put("scale", type);
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        if (data != null) {
            RequestJob job = new RequestJob("https://test.api-host.example/appapi/api", data.toString(), new ChooseItemMessageParser(), 1);
            job.setRequestListener(this);
            job.setRequestId(whichListen);
            job.doRequest();
        }
    }

    @Override
    public void onStartRequest(RequestJob job) {
    }

    /**
     * Routes each parsed reply by request id; any other id is ignored.
     */
    @Override
    public void onSuccess(RequestJob job) {
        switch (job.getRequestId()) {
        case REQUEST_TICKET_CONTENT:
            dealTicketContent(job);
            break;

        case REQUEST_SEARCH_TOURIST_NAME_TEXT:
        case REQUEST_SEARCH_TOURIST_DEPARTMENT_TEXT:
            dealSearchText(job);
            break;
        case REQUEST_SAVE_ORDER:
            dealSaveOrder(job);
            break;
        case REQUEST_CHECK_ORDER:
            dealCheckOrder(job);
            break;
        }
    }

    /**
     * Code "10000" stores any new token and sends saveGuideOrder; "10004" clears the login flag
     * and opens LoginActivity with request code 14, whose 101 result re-sends saveGuideOrder;
     * "20000" asks the user through a dialog; any other code only shows the server message.
     */
    private void dealCheckOrder(RequestJob job) {
        final CheckGuideOrderMessage message = (CheckGuideOrderMessage) job.getBaseType();
        String code = message.getCode();
        if ("10000".equals(code)) {
            String token = message.getToken();
            if (!TextUtils.isEmpty(token)) {
                // A non-empty token replaces the stored one; an empty token leaves the stored one
                // as it was.
                SharedPreferencesUtil.saveString("token", token);
            }
            saveOrderRequest();
        } else if ("10004".equals(code)) {
            SharedPreferencesUtil.saveBoolean("loginFlag", false);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 14);
            ToastUtil.showToast(message.getMessage());
        } else if ("20000".equals(code)) {
            dialog(message.getMessage());
        } else {
            ToastUtil.showToast(message.getMessage());
        }

    }

    /**
     * On code "10000" opens PayActivity; on "10004" sends the user to log in. The server message
     * is shown as a toast for every code, success included.
     */
    private void dealSaveOrder(RequestJob job) {
        final SaveOrderMessage message = (SaveOrderMessage) job.getBaseType();

        String code = message.getCode();

        if ("10000".equals(code)) {
            String token = message.getToken();
            if (!TextUtils.isEmpty(token)) {
                SharedPreferencesUtil.saveString("token", token);
            }
            final Intent intent = new Intent(this, PayActivity.class);
            intent.putExtra("totalPrice", mTotalPrice);
            // The count is the size of the whole ticket list, not only the tickets with a count
            // above zero; with 2 present and 3 normal tickets PayActivity receives count 5 and
            // extras SceneTicketInfo0 to SceneTicketInfo4.
            intent.putExtra("count", mScenenTicketList.size());
            intent.putExtra("orderId", message.getOrderId());
            intent.putExtra("avaBalance", message.getAvaBalance());
            for (int i = 0; i < mScenenTicketList.size(); i++) {
                intent.putExtra("SceneTicketInfo" + i, mScenenTicketList.get(i));
            }
            startActivity(intent);
        } else if ("10004".equals(code)) {
            SharedPreferencesUtil.saveBoolean("loginFlag", false);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 14);
        }
        ToastUtil.showToast(message.getMessage());
    }

    private void dealSearchText(RequestJob job) {
        ChooseItemMessage message = (ChooseItemMessage) job.getBaseType();
        String code = message.getCode();

        if ("10000".equals(code)) {
            String token = message.getToken();
            if (!(TextUtils.isEmpty(token))) {
                SharedPreferencesUtil.saveString("token", token);
            }
            // Empties the old list object, which the adapter still holds, before the response list
            // takes its place.
            mList.clear();
            mList = message.getInfos();
            // With suggestions, they are loaded into the shared adapter and only the list of the
            // field that asked is shown.
            if (mList.size() > 0) {
                mItemTypeAdapter.setList(mList);
                mItemTypeAdapter.notifyDataSetChanged();
                if (REQUEST_SEARCH_TOURIST_NAME_TEXT == job.getRequestId()) {
                    mItemNameListView.setVisibility(View.VISIBLE);
                    mItemDepartmentListView.setVisibility(View.GONE);
                } else if (REQUEST_SEARCH_TOURIST_DEPARTMENT_TEXT == job.getRequestId()) {
                    mItemNameListView.setVisibility(View.GONE);
                    mItemDepartmentListView.setVisibility(View.VISIBLE);
                }

            } else {

                // With no match, a toast names the field and both suggestion lists are hidden.
                if (REQUEST_SEARCH_TOURIST_NAME_TEXT == job.getRequestId()) {
                    ToastUtil.showToast("没有对应的旅行社，请重新输入");
                } else if (REQUEST_SEARCH_TOURIST_DEPARTMENT_TEXT == job.getRequestId()) {
                    ToastUtil.showToast("没有对应的旅行社部门，请重新输入");
                }

                mItemNameListView.setVisibility(View.GONE);
                mItemDepartmentListView.setVisibility(View.GONE);
            }

        } else {
            if ("10004".equals(code)) {
                SharedPreferencesUtil.saveBoolean("loginFlag", false);
                Intent intent = new Intent(this, LoginActivity.class);
                // The login request code is the search id (1 or 2); onActivityResult has no branch
                // for these codes, so the search is not sent again after login.
                startActivityForResult(intent, job.getRequestId());
            }
            ToastUtil.showToast(message.getMessage());
        }

    }

    /**
     * On success parses both ticket arrays into mScenenTicketList, present tickets first, and
     * passes the server time and the present count to the adapter.
     */
    private void dealTicketContent(RequestJob job) {
        mSceneInfo = (SceneInfo) job.getBaseType();

        String code = mSceneInfo.getCode();

        if ("10000".equals(code)) {
            String token = mSceneInfo.getToken();
            if (!(TextUtils.isEmpty(token))) {
                SharedPreferencesUtil.saveString("token", token);
            }
            int presenCount = 0;
            // The response time must be a number of milliseconds; Long.parseLong throws
            // NumberFormatException on any other text.
            mInitDate = Long.parseLong(mSceneInfo.getReSponseTime());
            playtime = DateUtil.longToDate(mSceneInfo.getReSponseTime());
            mSceneName.setText(mSceneInfo.getSceneName());
            mSceneLevel.setText(mSceneInfo.getSceneLevel());

            // Cleared first so that a repeated query, such as one sent after login, does not
            // append duplicate tickets.
            mScenenTicketList.clear();
            try {
                // 礼品票
                if (mSceneInfo.getListPresent() != null) {
                    JSONArray listPresent = new JSONArray(mSceneInfo.getListPresent());
                    for (int i = 0, len = listPresent.length(); i < len; i++) {

                        SceneTicketInfo sceneTicketInfo = null;

                        sceneTicketInfo = new SceneTicketInfoParser().parseInner(listPresent.getString(i));
                        presenCount++;
                        mScenenTicketList.add(sceneTicketInfo);

                    }
                }

                // A parse failure in either array is caught below; the tickets parsed before it
                // stay in the list and presenCount keeps the number counted so far.
                JSONArray list = new JSONArray(mSceneInfo.getList());
                for (int i = 0, len = list.length(); i < len; i++) {

                    SceneTicketInfo sceneTicketInfo = null;

                    sceneTicketInfo = new SceneTicketInfoParser().parseInner(list.getString(i));
                    mScenenTicketList.add(sceneTicketInfo);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mScenenTicketList.size() > 0) {
                // Only the first ticket decides the stored THEATRE flag: "yes" when its theatre
                // value is "1", otherwise an empty string.
                SharedPreferencesUtil.saveString("THEATRE", "1".equals(mScenenTicketList.get(0).getTheatre()) ? "yes" : "");
                mTicketTypeAdapter.setList(mScenenTicketList);
                // setmShowDate also sets the adapter's lower bound and calendar to the server
                // time.
                mTicketTypeAdapter.setmShowDate(Long.parseLong(mSceneInfo.getReSponseTime()));
                mTicketTypeAdapter.setPresenCount(presenCount);
                mTicketTypeAdapter.notifyDataSetChanged();
            }

        } else {
            if ("10004".equals(code)) {
                SharedPreferencesUtil.saveBoolean("loginFlag", false);
                Intent intent = new Intent(this, LoginActivity.class);
                // Login uses REQUEST_CHECK_ORDER as its request code, so a 101 result from
                // LoginActivity re-sends the scene query.
                startActivityForResult(intent, REQUEST_CHECK_ORDER);
            }
            ToastUtil.showToast(mSceneInfo.getMessage());

        }

    }

    @Override
    public void onFail(RequestJob job) {
        // Every failed request only shows the failure notice; no state is changed and nothing is
        // sent again.
        ToastUtil.showToast(job.getFailNotice());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 101 result resumes what the login interrupted: the scene query for code
        // REQUEST_CHECK_ORDER, or saveGuideOrder for code 14.
        if (resultCode == 101) {
            if (requestCode == REQUEST_CHECK_ORDER) {
                doQuerySceneContent();
            } else if (requestCode == 14) {
                saveOrderRequest();
            }
        }

        // Result of PresentSelectTimeActivity: the returned product list replaces that of the
        // present ticket at the returned index, which defaults to -1 when the extra is missing.
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            System.out.println("---------onActivityResult" + (List<SceneTicketPresenSonMessage>) data.getExtras().get("listSceneTicketPresenSonMessage"));
            setProducts(data.getIntExtra("presentPostion", -1),
                    (List<SceneTicketPresenSonMessage>) data.getExtras().get("listSceneTicketPresenSonMessage"));
        }

        if (requestCode == 1111 && resultCode == RESULT_OK) {
            // Result of TicketNumActivity: the typed count is applied to the row at "pos" (default
            // 0).
            mTicketTypeAdapter.dealEditTicketNum(data.getIntExtra("pos", 0), data.getStringExtra("inputNum"));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.left_top_button:
            UMUtils.UMEventCount(mContext, "ticket_content_back");
            finish();
            break;

        case R.id.play_time_layout:
            // The picker opens on the server time, not on the last date chosen.
            mCalendar.setTimeInMillis(mInitDate);
            DatePickerDialog dialog = new DatePickerDialog(this, dateListener, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                    mCalendar.get(Calendar.DAY_OF_MONTH));

            dialog.show();
            break;

        case R.id.bottom_button:
            // When the flag is 4 the button only sends the coupon order detail query; otherwise it
            // needs at least one loaded ticket.
            if (normalAndPresentFlag == 4) {
                savePresentOrderDetailAddRequest();
            } else if (mScenenTicketList.size() > 0) {
                List<SceneTicketInfo> list = new ArrayList<SceneTicketInfo>();
                for (int i = 0, len = mTicketTypeAdapter.getList().size(); i < len; i++) {
                    SceneTicketInfo sceneTicketInfo = mTicketTypeAdapter.getList().get(i);
                    // Only tickets with a count above zero are taken; Integer.parseInt throws if a
                    // count is not a whole number.
                    if (Integer.parseInt(sceneTicketInfo.getCount()) > 0) {
                        list.add(mTicketTypeAdapter.getList().get(i));
                        System.out.println(DateUtil.longToDate(sceneTicketInfo.getShowDate()));
                    }
                }
                System.out.println("--------------------" + list.toString());
                int listSize = list.size();
                if (listSize > 0) {
                    final Intent intent = new Intent(this, TicketAddPeopleActivity.class);
                    intent.putExtra("SceneInfo", mSceneInfo);
                    intent.putExtra("ProductType", mProductType);
                    // The play date text is turned into DateUtil's numeric form and back into text
                    // before it is sent as showTime.
                    intent.putExtra("showTime", DateUtil.longToDate(DateUtil.getDateIntByString(playtime).longValue()));
                    // 旅行社
                    if ("2".equals(mProductType)) {
                        if (mNameInfo == null) {
                            UMUtils.UMEventCount(mContext, "ticket_content_travel_agency_error");
                            ToastUtil.showToast("旅行社选择不正确，请重输");
                            return;
                        } else if (!mNameInfo.getName().equals(mTouristName.getText().toString())) {
                            UMUtils.UMEventCount(mContext, "ticket_content_travel_agency_error");
                            ToastUtil.showToast("旅行社选择不正确，请重输");
                            return;
                        } else if (!TextUtils.isEmpty(mTouristDepartment.getText().toString())) {
                            if (mDepartmentInfo == null) {
                                UMUtils.UMEventCount(mContext, "ticket_content_travel_agency_department_error");
                                ToastUtil.showToast("旅行社部门选择不正确，请重输");
                                return;
                            } else if (!mDepartmentInfo.getName().equals(mTouristDepartment.getText().toString())) {
                                UMUtils.UMEventCount(mContext, "ticket_content_travel_agency_department_error");
                                ToastUtil.showToast("旅行社部门选择不正确，请重输");
                                return;
                            }
                        }
                        intent.putExtra("StaResellerId", mNameInfo.getId());
                        if (null != mDepartmentInfo) {
                            intent.putExtra("SecResellerId", mDepartmentInfo.getId());
                        }
                    }
                    // Each chosen ticket is sent as SceneTicketInfo0, SceneTicketInfo1 and so on,
                    // numbered without gaps over the chosen tickets only, and the whole list also
                    // goes as "list".
                    intent.putExtra("count", listSize);
                    int j = 0;
                    for (int i = 0; i < listSize; i++) {

                        intent.putExtra("SceneTicketInfo" + j, list.get(i));
                        j++;
                    }
                    intent.putExtra("list", (Serializable) list);
                    // Coupon extras come from the first chosen ticket alone; its coupon product
                    // name must not be null, since trim is called on it.
                    if (!TextUtils.isEmpty(list.get(0).getCouponProductName().trim())) {
                        intent.putExtra("couponProductId", list.get(0).getCouponProductId());
                        intent.putExtra("couponProductName", list.get(0).getCouponProductName());
                        String productIds = "";
                        for (SceneTicketPresenSonMessage sceneTicketPresenSonMessage : list.get(0).getProducts()) {
                            productIds = productIds + sceneTicketPresenSonMessage.getProductId() + ",";

                        }
                        // The product ids are joined with commas and the trailing comma is cut:
                        // ids p1 and p2 give "p1,p2,", which becomes "p1,p2"; no products give an
                        // empty string.
                        intent.putExtra("productIds", productIds.length() > 0 ? productIds.substring(0, productIds.length() - 1) : productIds);
                    }

                    startActivity(intent);
                } else {
                    UMUtils.UMEventCount(mContext, "ticket_content_ticket_number_error");
                    ToastUtil.showToast("请输入订票张数");

                }
            }
            // Counted for every press that reaches this point; the early returns in the agency
            // checks skip it.
            UMUtils.UMEventCount(mContext, "ticket_content_order");
            break;
        default:
            break;
        }

    }

    /**
     * 组团接口
     */
    private void saveOrderRequest() {
        // Sends saveGuideOrder with the play date, the total price, the scene id, the reseller ids
        // for type "2" and mData. It needs mSceneInfo from a successful scene query and, for type
        // "2", a picked agency. Replies are handled by dealSaveOrder.
        JSONObject data = new JSONObject();
        try {
            data.put("method", "saveGuideOrder");
            data.put("startTime", playtime);

            data.put("cPaidAmount", mTotalPrice); // 产品金额

            data.put("sceneId", mSceneInfo.getSceneId());

            if ("2".equals(mProductType)) {
                data.put("staResellerId", mNameInfo.getId());
                if (mDepartmentInfo != null) {
                    data.put("secResellerId", mDepartmentInfo.getId());
                }
            }
            data.put("data", mData);

        } catch (final JSONException e) {
            e.printStackTrace();
        }

        if (data != null) {
            RequestJob job = new RequestJob("https://test.api-host.example/appapi/api", data.toString(), new SaveOrderMessageParser(), 1);
            job.setRequestListener(this);
            job.setRequestId(REQUEST_SAVE_ORDER);
            job.doRequest();
        }
    }

    /**
     * 礼券票下单
     */
    private void savePresentOrderRequest() {
        // Sends createCouponOrder with fixed literal times, ids, buyers and amount; only
        // guidePhone is read from the stored "userTel" value, with an empty default. Like every
        // coupon call below, it uses REQUEST_SAVE_ORDER, so the reply goes through dealSaveOrder.
        JSONObject data = new JSONObject();
        try {
            data.put("method", "createCouponOrder");
            data.put("times", "2015-07-13,2015-07-13");
            data.put("couponProductId", "2215558879644513");
            data.put("productIds", "2215558879644510,2215558879644512");
            data.put("buyers", "buyerA:000000199001010011,buyerB:000000199001010022");
            data.put("guidePhone", SharedPreferencesUtil.readString("userTel", ""));
            data.put("cPaidAmount", "123");

        } catch (final JSONException e) {
            e.printStackTrace();
        }

        if (data != null) {
            RequestJob job = new RequestJob("https://test.api-host.example/appapi/api", data.toString(), new SaveOrderMessageParser(), 1);
            job.setRequestListener(this);
            job.setRequestId(REQUEST_SAVE_ORDER);
            job.doRequest();
        }
    }

    /**
     * 礼品票支付信息
     */
    private void savePresentOrderPayRequest() {
        // Sends payCouponOrder for a fixed coupon order id with payment type "2".
        JSONObject data = new JSONObject();
        try {
            data.put("method", "payCouponOrder");

            data.put("couponOrderId", "2215545994788177");// 优惠券统一订单号
            data.put("paymentType", "2");// 支付方式

        } catch (final JSONException e) {
            e.printStackTrace();
        }

        if (data != null) {
            RequestJob job = new RequestJob("https://test.api-host.example/appapi/api", data.toString(), new SaveOrderMessageParser(), 1);
            job.setRequestListener(this);
            job.setRequestId(REQUEST_SAVE_ORDER);
            job.doRequest();
        }
    }

    private void savePresentOrderInfoRequest() {
        // Sends the same payCouponOrder payload as savePresentOrderPayRequest.
        JSONObject data = new JSONObject();
        try {
            data.put("method", "payCouponOrder");

            data.put("couponOrderId", "2215545994788177");// 优惠券统一订单号
            data.put("paymentType", "2");// 支付方式

        } catch (final JSONException e) {
            e.printStackTrace();
        }

        if (data != null) {
            RequestJob job = new RequestJob("https://test.api-host.example/appapi/api", data.toString(), new SaveOrderMessageParser(), 1);
            job.setRequestListener(this);
            job.setRequestId(REQUEST_SAVE_ORDER);
            job.doRequest();
        }
    }

    /**
     * 礼品票退款
     */
    private void savePresentOrderPayExitRequest() {
        // Sends fhRefundCouponTicket for a fixed coupon order id.
        JSONObject data = new JSONObject();
        try {
            data.put("method", "fhRefundCouponTicket");

            data.put("couponOrderId", "2215545994788195");// 优惠券统一订单号

        } catch (final JSONException e) {
            e.printStackTrace();
        }

        if (data != null) {
            RequestJob job = new RequestJob("https://test.api-host.example/appapi/api", data.toString(), new SaveOrderMessageParser(), 1);
            job.setRequestListener(this);
            job.setRequestId(REQUEST_SAVE_ORDER);
            job.doRequest();
        }
    }

    /**
     * 礼品票删除
     */
    private void savePresentOrderDeleteExitRequest() {
        // Sends deleteFhCouponOrderTicket for a fixed coupon order id and buyer id.
        JSONObject data = new JSONObject();
        try {
            data.put("method", "deleteFhCouponOrderTicket");

            data.put("couponOrderId", "2215545994788197");// 优惠券统一订单号
            data.put("buyerIds", "000000199001010033");// 买票人ids

        } catch (final JSONException e) {
            e.printStackTrace();
        }

        if (data != null) {
            RequestJob job = new RequestJob("https://test.api-host.example/appapi/api", data.toString(), new SaveOrderMessageParser(), 1);
            job.setRequestListener(this);
            job.setRequestId(REQUEST_SAVE_ORDER);
            job.doRequest();
        }
    }

    /**
     * 礼券票添加
     */
    private void savePresentOrderDeleteAddRequest() {
        // Sends addFhCouponOrderTicket with a fixed coupon order id and two buyer entries.
        JSONObject data = new JSONObject();
        try {
            data.put("method", "addFhCouponOrderTicket");

            data.put("couponOrderId", "2215545994788224");// 优惠券统一订单号
            data.put("buyers", "buyerC:000000199001010033:,buyerD:000000199001010022:");// 买票人

        } catch (final JSONException e) {
            e.printStackTrace();
        }

        if (data != null) {
            RequestJob job = new RequestJob("https://test.api-host.example/appapi/api", data.toString(), new SaveOrderMessageParser(), 1);
            job.setRequestListener(this);
            job.setRequestId(REQUEST_SAVE_ORDER);
            job.doRequest();
        }
    }

    /**
     * 礼券票订单详情
     */
    private void savePresentOrderDetailAddRequest() {
        // Sends queryCouponOrdersDetail for a fixed order id; this is what the buy button sends
        // when normalAndPresentFlag is 4.
        JSONObject data = new JSONObject();
        try {
            data.put("method", "queryCouponOrdersDetail");

            data.put("orderId", "2215545994788223");// 优惠券统一订单号

        } catch (final JSONException e) {
            e.printStackTrace();
        }

        if (data != null) {
            RequestJob job = new RequestJob("https://test.api-host.example/appapi/api", data.toString(), new SaveOrderMessageParser(), 1);
            job.setRequestListener(this);
            job.setRequestId(REQUEST_SAVE_ORDER);
            job.doRequest();
        }
    }

    private String getDate() {
        // Formats the activity's calendar, not the adapter's, as year-month-day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(mCalendar.getTime());

    }

    /**
     * Accepts a day not earlier than the server time. The calendar still holds that time's hour,
     * so with a server time of 10:00 on day D, picking D gives the same instant and is accepted,
     * while D-1 is rejected. An accepted date becomes the adapter's show date and lower bound.
     */
    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, monthOfYear);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            if (mCalendar.getTimeInMillis() >= mInitDate) {
                mTicketTypeAdapter.setmShowDate(mCalendar.getTimeInMillis());
                mTicketTypeAdapter.notifyDataSetChanged();

            } else {
                ToastUtil.showToast("日期选择不正确");
            }
        }
    };

    /**
     * Inner adapter over the shared ticket list. Rows below mPresentCount are present tickets, the
     * rest normal tickets, and click handlers change counts and dates on the list items in place
     * before redrawing. It reads and writes the outer playtime, mSceneInfo and
     * mIsTicketNumChanged, while its own mContext, mCalendar and mInitDate hide the activity's
     * fields of the same names.
     */
    class TicketTypeAdapter extends BaseAdapter {
        /**
         * Caches one row's views so a recycled row skips the findViewById calls.
         */
        class ViewHolder {
            TextView ticketName;
            TextView currentPrice;
            TextView originalPrice;
            TextView num;
            ImageView addImg;
            ImageView deleteImg;
            TextView showDate;
            RelativeLayout showLayout;
            TextView ticketExplain;// 取票说明
            TextView spExplain;// 特殊说明
            RelativeLayout hideLayout;
            RelativeLayout rightArrowLayout;// 右三角布局
            ImageView arrow;//右三角
            RelativeLayout numLayout;// 点击票数
            RelativeLayout present_time_layout;
            RelativeLayout list_item_ticket_type_layout;
            RelativeLayout ticket_name_layout;
            LinearLayout ticket_type_conover_view;
            RelativeLayout play_time_layout;
            TextView play_time;
            RelativeLayout notice_layout;
            RelativeLayout notice_content;
        }

        public TicketTypeAdapter(Context context) {
            // Sets the adapter's own mContext; the activity's field of that name is left as it is.
            mContext = context;
            init();
            
        }
        
        /**
         * Number of leading present tickets; sets the boundary that getView and the count handlers
         * compare positions against.
         */
        public void setPresenCount(int presenCount) {
            mPresentCount = presenCount;

        }

        private void init() {
            mCalendar = Calendar.getInstance();
        }

        /**
         * After setList this is the activity's mScenenTicketList itself, so changes here are seen
         * by onClick and dealSaveOrder.
         */
        private List<SceneTicketInfo> list;

        private Calendar mCalendar;
        /**
         * Lower bound for the adapter's date pickers; set only through setmShowDate.
         */
        private long mInitDate;

        private int mChooseIndex = 0;
        private int mPresentCount;
        /**
         * 200 at start and again whenever every count is zero; an index below mPresentCount marks
         * the present ticket being bought; 201 means a normal ticket was changed. getView uses it
         * to decide which rows get the cover view.
         */
        private int mItemSelected = 200;

        private long mShowDate;

        /**
         * Unlike the activity's dateListener, this comparison is strict, so a date equal to
         * mInitDate is rejected.
         */
        private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mCalendar.set(Calendar.YEAR, year);
                mCalendar.set(Calendar.MONTH, monthOfYear);
                mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                if (mCalendar.getTimeInMillis() > mInitDate) {
                    mShowDate = mCalendar.getTimeInMillis();
                    notifyDataSetChanged();
                } else {
                    ToastUtil.showToast("日期选择不正确");
                }
            }
        };

        private Context mContext;

        @Override
        public int getCount() {
            // A missing list counts as empty, so the ListView shows no rows before the first
            // setList.
            return null != list ? list.size() : 0;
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
        public View getView(final int position, View convertView, final ViewGroup parent) {

            // Binds one row: title and date controls depend on whether the row is a present
            // ticket, then prices, notes, count buttons and the cover view are set.
            ViewHolder holder;

            // Views are found only when a row is inflated; listeners are attached again on every
            // bind, so they always see the current position and ticket.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_ticket_type, parent, false);
                holder.ticketName = (TextView) convertView.findViewById(R.id.ticket_type_title);
                holder.currentPrice = (TextView) convertView.findViewById(R.id.current_price);
                holder.originalPrice = (TextView) convertView.findViewById(R.id.original_price);
                holder.num = (TextView) convertView.findViewById(R.id.num);
                holder.addImg = (ImageView) convertView.findViewById(R.id.add_num);
                holder.deleteImg = (ImageView) convertView.findViewById(R.id.delete_num);
                holder.showDate = (TextView) convertView.findViewById(R.id.show_date);
                holder.showLayout = (RelativeLayout) convertView.findViewById(R.id.show_layout);
                holder.ticketExplain = (TextView) convertView.findViewById(R.id.ticket_explain);
                holder.spExplain = (TextView) convertView.findViewById(R.id.special_explain);
                holder.hideLayout = (RelativeLayout) convertView.findViewById(R.id.hide_layout);
                holder.rightArrowLayout = (RelativeLayout) convertView.findViewById(R.id.right_option_arrow);
                // 给TextView设置中间线
                holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
                holder.numLayout = (RelativeLayout) convertView.findViewById(R.id.num_layout);
                holder.present_time_layout = (RelativeLayout) convertView.findViewById(R.id.present_time_layout);
                holder.list_item_ticket_type_layout = (RelativeLayout) convertView.findViewById(R.id.list_item_ticket_type_layout);
                holder.ticket_name_layout = (RelativeLayout) convertView.findViewById(R.id.ticket_name_layout);
                holder.ticket_type_conover_view = (LinearLayout) convertView.findViewById(R.id.ticket_type_conover_view);
                holder.play_time_layout = (RelativeLayout) convertView.findViewById(R.id.play_time_layout);
                holder.play_time = (TextView) convertView.findViewById(R.id.play_time);
                holder.notice_layout = (RelativeLayout) convertView.findViewById(R.id.notice_layout);
                holder.notice_content = (RelativeLayout) convertView.findViewById(R.id.notice_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ViewHolder finalHolder = holder;

            final SceneTicketInfo ticketInfo = list.get(position);
            final int pos = position;
            // Present rows show the coupon product name and the present-time entry; normal rows
            // show the product name and a play-date picker.
            if (position < mPresentCount) {
                holder.ticketName.setText(ticketInfo.getCouponProductName());
                holder.present_time_layout.setVisibility(View.VISIBLE);
                holder.play_time_layout.setVisibility(View.GONE);
            } else {
                holder.ticketName.setText(ticketInfo.getProductName());
                holder.present_time_layout.setVisibility(View.GONE);
                holder.play_time_layout.setVisibility(View.VISIBLE);
                // With no play date yet, the server time fills the row and becomes playtime;
                // otherwise every normal row shows the shared playtime.
                if (playtime == null) {
                    holder.play_time.setText(DateUtil.longToDate(mSceneInfo.getReSponseTime()));
                    playtime = holder.play_time.getText().toString().trim();
                } else {
                    holder.play_time.setText(playtime);
                }
                final ViewHolder playTimeHolder = holder;
                holder.play_time_layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker opens on today's date, not on the current play date.
                        final Date myDate = new Date();
                        mCalendar.setTime(myDate);
                        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                            private long time;

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                mCalendar.set(Calendar.YEAR, year);
                                mCalendar.set(Calendar.MONTH, monthOfYear);
                                mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                // The date text is built without zero padding: month index 2 and
                                // day 5 give "year-3-5", which the yyyy-MM-dd parser still reads.
                                String data = Integer.toString(year) + "-" + Integer.toString(monthOfYear + 1) + "-"
                                        + Integer.toString(dayOfMonth);
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                                try {
                                    // If parsing fails, time keeps its previous value in this
                                    // listener, which is 0 on first use.
                                    time = sdf.parse(data).getTime();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // Any day after the server time minus one day (86,400,000 ms) is
                                // accepted: with a server time of 10:00 on day D, D parses to
                                // midnight of D and passes, while D-1 at midnight fails.
                                if (time > mInitDate - 24 * 60 * 60 * 1000) {
                                    playTimeHolder.play_time.setText(data);
                                    ToastUtil.showToast(data);
                                    playtime = data;
                                    // Every ticket in the list, present ones included, gets the
                                    // new play date as its show date, and playtime is updated for
                                    // the activity as well.
                                    for (int i = 0; i < list.size(); i++) {
                                        list.get(i).setShowDate(DateUtil.getDateIntByString(data) + "");
                                    }
                                    notifyDataSetChanged();
                                } else {// 如果选择的日期在服务器返回的时间之前
                                    ToastUtil.showToast("日期选择不正确 ");
                                }
                            }
                        };

                        DatePickerDialog dialog = new DatePickerDialog(mContext, listener, mCalendar.get(Calendar.YEAR),
                                mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
                        dialog.show();
                    }
                });
                if (playtime == null) {
                    playtime = holder.play_time.getText().toString().trim();
                }
            }
            // Current price after the price-sign string, original price after its title string.
            holder.currentPrice.setText(mContext.getResources().getText(R.string.price_sign) + ticketInfo.getRetailPrice());
            holder.originalPrice.setText(mContext.getResources().getText(R.string.origin_price_title) + ticketInfo.getMarketPrice());

            // Opens PresentSelectTimeActivity through the activity for this ticket's products; the
            // layout is visible only on present rows.
            holder.present_time_layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((TicketContentActivity) mContext).setScenenTicketList(pos, ticketInfo.getProducts());
                }
            });

            holder.rightArrowLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Marks the outer field false whenever the details panel is toggled.
                    mIsTicketNumChanged = false;
                    finalHolder.hideLayout.setVisibility((finalHolder.hideLayout.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
                    if (finalHolder.hideLayout.getVisibility() == View.VISIBLE) {
                        UMUtils.UMEventCount(mContext, "ticket_content_up_arrow");
                        finalHolder.arrow.setBackgroundResource(R.drawable.up_arrow);
                    } else {
                        UMUtils.UMEventCount(mContext, "ticket_content_down_arrow");
                        finalHolder.arrow.setBackgroundResource(R.drawable.down_arrow);
                    }
                }
            });
            // 取票说明，特殊说明
            System.out.println("ticketInfo.getNotice()" + ticketInfo.getNotice());
            // Spaces in the pickup notice become line breaks; getNotice must not be null.
            holder.ticketExplain.setText((ticketInfo.getNotice()).replace(" ", "\n"));
            holder.spExplain.setText(ticketInfo.getSpecialNote());

            final ViewHolder holderForListeners = holder;
            holder.notice_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMUtils.UMEventCount(mContext, "ticket_content_ticket_introductions");
                    // Tapping the notice header toggles the notice content.
                    holderForListeners.notice_content.setVisibility((holderForListeners.notice_content.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
                }
            });

            // Only tickets that are both a package and a theatre ticket get a show-date picker; it
            // opens on the displayed show date.
            if ("1".equals(ticketInfo.getIsPackage()) && "1".equals(ticketInfo.getTheatre())) {
                holder.showLayout.setVisibility(View.VISIBLE);
                holder.showDate.setText(DateUtil.longToDate(list.get(pos).getShowDate()));

                holder.showLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final Date myDate = DateUtil.getDateByString(holderForListeners.showDate.getText().toString());
                        final Calendar calendar = Calendar.getInstance();
                        calendar.setTime(myDate);
                        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                            private long time;

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                String data = Integer.toString(year) + "-" + Integer.toString(monthOfYear + 1) + "-"
                                        + Integer.toString(dayOfMonth);
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                                try {
                                    time = sdf.parse(data).getTime();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // This local playtime hides the outer field; it is read from the
                                // row's play-date text.
                                long playtime = DateUtil.getDateByString(holderForListeners.play_time.getText().toString()).getTime();
                                String timeStr = ticketInfo.getExpiryTime();
                                String type = ticketInfo.getExpiryType();
                                // Expiry type "1" forces a zero-day window, so only the play date
                                // itself is accepted.
                                if ("1".equals(type)) {
                                    timeStr = "0";
                                }
                                long timeLong = Long.parseLong(timeStr);
                                // Days to milliseconds: an expiry of "3" gives 259,200,000 ms.
                                timeLong = (timeLong * 24 * 60 * 60 * 1000);
                                // 演出日期须在播放日期之后，且不超出票的有效期
                                if ((time > playtime || time == playtime) && (time - playtime <= timeLong || time - playtime == 0)) {
                                    holderForListeners.showDate.setText(data);
                                    // Only this ticket's show date is changed, and the text is set
                                    // directly without a redraw.
                                    list.get(pos).setShowDate(DateUtil.getDateIntByString(data) + "");
                                    ToastUtil.showToast(data);
                                } else if (time <= playtime && time != playtime) {
                                    ToastUtil.showToast("日期选择不正确 ");
                                } else if (time - playtime > timeLong && time - playtime != 0) {
                                    ToastUtil.showToast("演出时间超出票的有效期，请重新选择 ");
                                }
                            }
                        };

                        DatePickerDialog dialog = new DatePickerDialog(mContext, listener, calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                        dialog.show();
                    }
                });

            } else {
                holder.showLayout.setVisibility(View.GONE);
            }

            // The count is read from the row's TextView, which getView fills from the ticket's
            // count at the end of each bind.
            holder.addImg.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    UMUtils.UMEventCount(mContext, "ticket_content_add");
                    mIsTicketNumChanged = true;
                    int num = 0;
                    num = Integer.parseInt(finalHolder.num.getText().toString().trim());
                    num++;
                    // Adding to a present ticket makes it the selected one, and its first ticket
                    // (count 0 to 1) opens PresentSelectTimeActivity; adding to a normal ticket
                    // sets 201.
                    if (pos < mPresentCount) {
                        mItemSelected = pos;
                        if (num == 1) {
                            ((TicketContentActivity) mContext).setScenenTicketList(pos, ticketInfo.getProducts());
                        }
                    } else {
                        mItemSelected = 201;
                    }
                    // On the first ticket of a row the details panel toggles and the arrow follows
                    // it.
                    if (num == 1) {
                        finalHolder.hideLayout.setVisibility((finalHolder.hideLayout.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
                        if (finalHolder.hideLayout.getVisibility() == View.VISIBLE) {
                            finalHolder.arrow.setBackgroundResource(R.drawable.up_arrow);
                        } else {
                            finalHolder.arrow.setBackgroundResource(R.drawable.down_arrow);
                        }
                    }
                    list.get(pos).setCount(String.valueOf(num));
                    notifyDataSetChanged();
                }
            });

            holder.deleteImg.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    UMUtils.UMEventCount(mContext, "ticket_content_delete");
                    mIsTicketNumChanged = true;
                    // The count never goes below zero.
                    int num = Integer.parseInt(finalHolder.num.getText().toString());
                    if (num >= 1) {
                        num -= 1;
                    } else {
                        num = 0;
                    }
                    list.get(pos).setCount(String.valueOf(num));
                    // Resets the selection to 200 only when every count is zero: the scan stops at
                    // the first non-zero count, so [0,0,2] leaves the selection as it is, while
                    // [0,0,0] lets the counter reach 3, the list size.
                    if (num == 0) {
                        int count = 0;
                        for (SceneTicketInfo sceneTicketInfo : list) {
                            count++;
                            if (Integer.parseInt(sceneTicketInfo.getCount().trim()) == 0) {
                                System.out.println("sceneTicketInfo.getCount()2:" + sceneTicketInfo.getCount());
                                if (list.size() == count) {
                                    mItemSelected = 200;
                                }
                            } else {
                                break;
                            }

                        }
                    }
                    notifyDataSetChanged();
                }
            });

            // Opens TicketNumActivity with request code 1111; its result reaches dealEditTicketNum
            // through the activity's onActivityResult.
            holder.numLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TicketNumActivity.class);
                    intent.putExtra("title", "修改购票数量");
                    intent.putExtra("VisitorNum", ticketInfo.getVisitorNum());
                    intent.putExtra("currentNum", ticketInfo.getCount());
                    intent.putExtra("pos", pos);
                    ((Activity) mContext).startActivityForResult(intent, 1111);

                }
            });
            System.out.println("mItemSelected:" + mItemSelected);
            System.out.println("position:" + position);

            // Only used when present tickets exist. With a present ticket selected, every other
            // row, normal ones included, is covered; with 201, present rows are covered and normal
            // rows are not; with 200, nothing is covered. With two present tickets and selection
            // 1, only row 1 stays uncovered.
            if (mPresentCount > 0) {
                System.out.println("mPresentCount:" + mPresentCount);
                if (mItemSelected < mPresentCount) {
                    if (mItemSelected == position) {
                        holder.ticket_type_conover_view.setVisibility(View.GONE);
                    } else {
                        holder.ticket_type_conover_view.setVisibility(View.VISIBLE);
                    }
                } else if (mItemSelected == 201) {
                    if (position < mPresentCount) {
                        holder.ticket_type_conover_view.setVisibility(View.VISIBLE);
                    } else {
                        holder.ticket_type_conover_view.setVisibility(View.GONE);
                    }
                } else {
                    holder.ticket_type_conover_view.setVisibility(View.GONE);
                }

            }

            // Set last so the add and delete handlers read the current model count.
            holder.num.setText(ticketInfo.getCount());

            return convertView;
        }

        /**
         * Clears the shared list, which is the activity's mScenenTicketList.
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

        /**
         * Also moves the lower bound and the adapter calendar to the same instant.
         */
        public void setmShowDate(long mShowDate) {
            this.mShowDate = mShowDate;
            mInitDate = mShowDate;
            mCalendar.setTimeInMillis(mShowDate);
        }

        /**
         * A null or empty count becomes "0". Only the exact text "0" starts the all-zero scan used
         * by the delete button; any other text, "00" included, marks this row as selected (its
         * index for a present row, 201 otherwise).
         */
        public void dealEditTicketNum(int pos, String num) {
            if (null == num || "".equals(num)) {
                num = "0";
            }
            list.get(pos).setCount(num);
            if ("0".equals(num)) {
                int count = 0;
                for (SceneTicketInfo sceneTicketInfo : list) {
                    count++;
                    if (Integer.parseInt(sceneTicketInfo.getCount().trim()) == 0) {
                        System.out.println("sceneTicketInfo.getCount()2:" + sceneTicketInfo.getCount());
                        if (list.size() == count) {
                            mItemSelected = 200;
                        }
                    } else {
                        break;
                    }

                }
            } else {
                if (pos < mPresentCount) {
                    mItemSelected = pos;
                } else {
                    mItemSelected = 201;
                }
            }

            notifyDataSetChanged();
        }

    }

    /**
     * The field is static, so the value is shared by every instance of this activity.
     */
    public void setChoicePresentPosition(int position) {
        mChoicePresentPosition = position;
    }

    private static int mChoicePresentPosition = 0;

    /**
     * Starts PresentSelectTimeActivity with the products and position, using request code 1010 so
     * that onActivityResult passes the returned list to setProducts.
     */
    public void setScenenTicketList(int presentPosition, List<SceneTicketPresenSonMessage> listSceneTicketPresenSonMessage) {

        Intent intentSelf = new Intent(this, PresentSelectTimeActivity.class);
        intentSelf.putExtra("listSceneTicketPresenSonMessage", (Serializable) listSceneTicketPresenSonMessage);
        intentSelf.putExtra("presentPosition", presentPosition);
        startActivityForResult(intentSelf, 1010);
    }

    /**
     * Replaces the product list of the ticket at this index in the shared list; the index must be
     * within the list.
     */
    public void setProducts(int presentPosition, List<SceneTicketPresenSonMessage> listSceneTicketPresenSonMessage) {
        mScenenTicketList.get(presentPosition).setProducts(listSceneTicketPresenSonMessage);
    }

    /**
     * The dialog cannot be dismissed by tapping outside it; confirming sends saveGuideOrder again,
     * cancelling only closes it.
     */
    private void dialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("继续下单？").setMessage(msg).setCancelable(false).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                saveOrderRequest();
            }

        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();

        alert.show();
    }

    private void checkGuideOrderRequest(String staResellerId) {
        // The argument is sent under the key productIds; the reply is parsed as
        // CheckGuideOrderMessage and handled by dealCheckOrder.
        JSONObject data = new JSONObject();
        try {
            data.put("method", "checkGuideOrder");
            data.put("productIds", staResellerId);

        } catch (final JSONException e) {
            e.printStackTrace();
        }

        if (data != null) {
            RequestJob job = new RequestJob("https://test.api-host.example/appapi/api", data.toString(), new CheckGuideOrderMessageParser(), 1);
            job.setRequestListener(this);
            job.setRequestId(REQUEST_CHECK_ORDER);
            job.doRequest();
        }
    }

}
