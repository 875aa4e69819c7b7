/*
 * Lets the user pick ticket quantities for one scene, optionally pick a reseller and department by
 * live search, and submit a guided order or move on to entering visitors. onCreate binds views,
 * listeners and data in that order, and initData ends by requesting the scene and its ticket list.
 * Every server call is a RequestJob that reports back to this activity, and onSuccess routes each
 * reply by its request id to a deal method. The reply handlers, the bottom button and the login
 * results in onActivityResult all feed saveOrderRequest, which reads the price, order data, scene
 * and reseller state stored in fields.
 */
package com.aldavan.module.firstpage.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldavan.R;
import com.aldavan.framework.BaseActivity;
import com.aldavan.framework.pullrefrash.PullToRefreshBase;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.buyticket.adapter.TicketTypeAdapter;
import com.aldavan.module.buyticket.model.SaveOrderMessage;
import com.aldavan.module.buyticket.model.SceneInfo;
import com.aldavan.module.buyticket.model.SceneTicketInfo;
import com.aldavan.module.buyticket.parser.SaveOrderMessageParser;
import com.aldavan.module.buyticket.parser.SceneInfoParser;
import com.aldavan.module.buyticket.parser.SceneTicketInfoParser;
import com.aldavan.module.firstpage.adapter.ChooseItemAdapter;
import com.aldavan.module.firstpage.model.CheckGuideOrderMessage;
import com.aldavan.module.firstpage.model.ChooseItemInfo;
import com.aldavan.module.firstpage.model.ChooseItemMessage;
import com.aldavan.module.firstpage.parser.CheckGuideOrderMessageParser;
import com.aldavan.module.firstpage.parser.ChooseItemMessageParser;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.DateUtil;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.TextUtil;
import com.aldavan.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 场次门票
 */
public class ShowTimeContentActivity extends BaseActivity implements View.OnClickListener, RequestListener {
    /**
     * Request ids set on each RequestJob so onSuccess can route the reply; ids 1 and 2 share one
     * handler, and id 4 is also the login request code that leads to a scene reload.
     */
    private static final int REQUEST_TICKET_CONTENT = 0;
    private static final int REQUEST_SEARCH_TOURIST_NAME_TEXT = 1;
    private static final int REQUEST_SEARCH_TOURIST_DEPARTMENT_TEXT = 2;
    private static final int REQUEST_SAVE_ORDER = 3;
    private static final int REQUEST_CHECK_ORDER = 4;

    private TextView mTxtTitle;
    private RelativeLayout mBtnBack;
    private RelativeLayout mPlayDateLayout;
    private TextView mSceneName;
    private TextView mSceneLevel;
    private TextView mPlayTime;
    private PullToRefreshListView mTicketListView;
    private TicketTypeAdapter mTicketTypeAdapter;

    private PullToRefreshListView mItemNameListView;
    private PullToRefreshListView mItemDepartmentListView;
    private ChooseItemAdapter mItemTypeAdapter;
    /**
     * Backing list for the one adapter shared by both dropdowns; each search reply replaces it.
     */
    private List<ChooseItemInfo> mList = new ArrayList<ChooseItemInfo>();

    private RelativeLayout mGroupBuy;
    private RelativeLayout mSingleBuy;
    private TextView mGroupBuyText;
    private TextView mSingleBuyText;
    private ImageView mGroupBuyBottomLine;
    private ImageView mSingleBuyBottomLine;

    private RelativeLayout mTouristNameLayout;
    private RelativeLayout mTouristDepartmentLayout;
    private EditText mTouristName;
    private EditText mTouristDepartment;

    private RelativeLayout mImmediatelyBuyButton;
    private String mId;
    /**
     * Last search scale sent, "1" for the reseller-name field and "2" for the department field.
     */
    private String mType;

    /**
     * Taken from the launching intent and forced to "2" by the group-buy tab; "2" shows the
     * reseller fields and adds reseller ids to the order.
     */
    private String mProductType;

    private Calendar mCalendar;
    /**
     * False only between a dropdown pick and the text change that pick causes, so filling in the
     * chosen name does not start another search.
     */
    private boolean mIsSearch = true;

    /**
     * Server response time from the last successful scene query, in milliseconds; it is the
     * earliest date the picker accepts and stays 0 until that query succeeds.
     */
    private long mInitDate;

    private SceneInfo mSceneInfo;

    /**
     * Ticket types parsed from the scene reply; the adapter is given this same list, and the
     * bottom button reads the user's counts from it.
     */
    private List<SceneTicketInfo> mScenenTicketList = new ArrayList<SceneTicketInfo>();

    /**
     * Set only by tapping a dropdown row and cleared whenever the field's text changes through a
     * search or drops below two characters, so typing a name by hand never sets it.
     */
    private ChooseItemInfo mNameInfo;
    private ChooseItemInfo mDepartmentInfo;

    /**
     * Written by the bottom button just before an order is saved, and read again when the order is
     * retried after login or after the confirm dialog.
     */
    private String mTotalPrice;
    private String mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_content);
        // Views must be bound before initListener attaches listeners and before initData fills
        // them.
        initView();
        initListener();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        mTxtTitle = (TextView) findViewById(R.id.top_title);
        mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);

        mPlayDateLayout = (RelativeLayout) findViewById(R.id.play_time_layout);
        mSceneName = (TextView) findViewById(R.id.scene_name);
        mSceneLevel = (TextView) findViewById(R.id.scene_level);
        mPlayTime = (TextView) findViewById(R.id.play_time);
        mTouristNameLayout = (RelativeLayout) findViewById(R.id.tourist_layout);
        mTouristDepartmentLayout = (RelativeLayout) findViewById(R.id.tourist_department_layout);
        mTouristName = (EditText) findViewById(R.id.tourist_name);
        mTouristDepartment = (EditText) findViewById(R.id.tourist_department_name);
        mImmediatelyBuyButton = (RelativeLayout) findViewById(R.id.bottom_button);
        mTicketListView = (PullToRefreshListView) findViewById(R.id.ticket_type_list);
        mTicketTypeAdapter = new TicketTypeAdapter(this);

        mGroupBuy = (RelativeLayout) findViewById(R.id.group_buy);
        mSingleBuy = (RelativeLayout) findViewById(R.id.single_buy);
        mGroupBuyText = (TextView) findViewById(R.id.group_buy_text);
        mSingleBuyText = (TextView) findViewById(R.id.single_buy_text);
        mGroupBuyBottomLine = (ImageView) findViewById(R.id.group_buy_bottom_line);
        mSingleBuyBottomLine = (ImageView) findViewById(R.id.single_buy_bottom_line);

        mItemNameListView = (PullToRefreshListView) findViewById(R.id.touristName_list);
        mItemDepartmentListView = (PullToRefreshListView) findViewById(R.id.tourist_department_list);
        mItemTypeAdapter = new ChooseItemAdapter(this);

        // Both dropdowns start hidden; dealSearchText shows at most one at a time.
        mItemNameListView.setVisibility(View.GONE);
        mItemDepartmentListView.setVisibility(View.GONE);
    }

    private void initListener() {
        mBtnBack.setOnClickListener(this);
        mImmediatelyBuyButton.setOnClickListener(this);
        mPlayDateLayout.setOnClickListener(this);
        mGroupBuy.setOnClickListener(this);
        mSingleBuy.setOnClickListener(this);


        mTouristName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches run only from two characters up; shorter text hides the dropdown and
                // drops any earlier pick.
                if (s.length() >= 2) {
                    // After a dropdown pick the flag is false, so this change resets it instead of
                    // searching. If the picked name has fewer than two characters, the else branch
                    // below runs instead and the flag stays false until the next edit.
                    if (mIsSearch) {
                        mNameInfo = null;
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


        mTouristDepartment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 2) {
                    if (mIsSearch) {
                        mDepartmentInfo = null;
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

    private void initData() {

        mCalendar = Calendar.getInstance();

        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        mProductType = intent.getStringExtra("productType");

        mTxtTitle.setText(R.string.group_buy);

        // Only product type "2" shows the reseller and department fields; the title is the
        // group-buy string either way.
        if ("2".equals(mProductType)) {
            mTouristNameLayout.setVisibility(View.VISIBLE);
            mTouristDepartmentLayout.setVisibility(View.VISIBLE);
        } else {
            mTouristNameLayout.setVisibility(View.GONE);
            mTouristDepartmentLayout.setVisibility(View.GONE);
        }

        mTicketListView.setAdapter(mTicketTypeAdapter);
        mTicketListView.setMode(PullToRefreshBase.Mode.DISABLED);

        // One adapter serves both dropdowns; dealSearchText decides which list view is visible for
        // the current results.
        mItemTypeAdapter.setList(mList);
        mItemNameListView.setAdapter(mItemTypeAdapter);
        mItemNameListView.setMode(PullToRefreshBase.Mode.DISABLED);

        mItemNameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the clicked position to index the adapter's list, so the
                // first row of the list view is not matched to an item.
                mNameInfo = mItemTypeAdapter.getList().get(position - 1);
                // Cleared before setText so the afterTextChanged call that setText causes skips
                // the search; the cursor is then placed after the chosen name.
                mIsSearch = false;
                if (mNameInfo != null) {
                    mTouristName.setText(mNameInfo.getName());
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
        // Loads the scene header and ticket types; dealTicketContent fills the views when the
        // reply arrives.
        doQuerySceneContent();
    }

    /**
     * 查询场景门票
     */
    private void doQuerySceneContent() {
        JSONObject json = new JSONObject();
        try {
            json.put("method", "queryScene");
            json.put("sceneId", mId);
            json.put("productType", mProductType);

        } catch (JSONException e) {
            e.printStackTrace();

        }
        if (json != null) {
            RequestJob request = new RequestJob("https://test.example/appapi/api", json.toString(), new SceneInfoParser(),
                    1);

            request.setRequestListener(this);
            request.setRequestId(REQUEST_TICKET_CONTENT);
            request.doRequest();
        }

    }

    /**
     * Sends the typed text with a scale of "1" or "2"; the request code passed in comes back in
     * onSuccess and decides which dropdown shows the results.
     */
    private void doSearchTextContent(String search, String type, int requestCode) {

        JSONObject json = new JSONObject();
        try {
            json.put("method", "queryResellerComplete");
            json.put("name", search);
            json.put("scale", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json != null) {
            RequestJob request = new RequestJob("https://test.example/appapi/api", json.toString(), new ChooseItemMessageParser(),
                    1);
            request.setRequestListener(this);
            request.setRequestId(requestCode);
            request.doRequest();
        }

    }

    @Override
    public void onStartRequest(RequestJob requestJob) {
    }

    @Override
    public void onSuccess(RequestJob requestJob) {
        // Ids with no case are ignored; onFail covers transport failures for every id alike.
        switch (requestJob.getRequestId()) {
            case REQUEST_TICKET_CONTENT:
                dealTicketContent(requestJob);
                break;

            case REQUEST_SEARCH_TOURIST_NAME_TEXT:
            case REQUEST_SEARCH_TOURIST_DEPARTMENT_TEXT:
                dealSearchText(requestJob);
                break;

            case REQUEST_SAVE_ORDER:
                dealSaveOrder(requestJob);
                break;
            case REQUEST_CHECK_ORDER:
                dealCheckOrder(requestJob);
                break;
        }
    }

    private void dealCheckOrder(RequestJob requestJob) {
        CheckGuideOrderMessage mCheckGuideOrderMessage = (CheckGuideOrderMessage) requestJob.getBaseType();
        String code = mCheckGuideOrderMessage.getCode();

        // Code 10000 stores any new token and submits the order. Code 10004 clears the login flag
        // and opens login with request code 14, which resubmits on return. Code 20000 asks the
        // user to confirm first, and other codes only show the message.
        if ("10000".equals(code)) {
            String token = mCheckGuideOrderMessage.getToken();

            if (!TextUtils.isEmpty(token)) {
                SharedPreferencesUtil.saveString("token", token);
            }
            saveOrderRequest();
        } else if ("10004".equals(code)) {
            SharedPreferencesUtil.saveBoolean("loginFlag", false);
            Intent intent = new Intent(ShowTimeContentActivity.this, LoginActivity.class);
            startActivityForResult(intent, 14);

            ToastUtil.showToast(mCheckGuideOrderMessage.getMessage());
        } else if ("20000".equals(code)) {

            dialog(mCheckGuideOrderMessage.getMessage());

        } else {
            ToastUtil.showToast(mCheckGuideOrderMessage.getMessage());
        }
    }

    private void dealSaveOrder(RequestJob requestJob) {
        SaveOrderMessage mSaveOrderMessage = (SaveOrderMessage) requestJob.getBaseType();
        String code = mSaveOrderMessage.getCode();

        if ("10000".equals(code)) {
            String token = mSaveOrderMessage.getToken();

            if (!TextUtils.isEmpty(token)) {
                SharedPreferencesUtil.saveString("token", token);
            }

            Intent intent = new Intent(ShowTimeContentActivity.this, PayActivity.class);
            intent.putExtra("totalPrice", mTotalPrice);
            // Sends the number of all ticket types in the scene, not only those with a count, with
            // one extra per type keyed SceneTicketInfo0, SceneTicketInfo1 and so on.
            intent.putExtra("count", mScenenTicketList.size());
            intent.putExtra("orderId", mSaveOrderMessage.getOrderId());
            intent.putExtra("avaBalance", mSaveOrderMessage.getAvaBalance());
            // A missing reseller is sent as null, while a missing department is sent as an empty
            // string.
            intent.putExtra("mStaResellerId", mNameInfo == null ? null : mNameInfo.getId());
            intent.putExtra("mSecResellerId", mDepartmentInfo == null ? "" : mDepartmentInfo.getId());

            for (int i = 0; i < mScenenTicketList.size(); i++) {
                intent.putExtra("SceneTicketInfo" + i, mScenenTicketList.get(i));
            }

            startActivity(intent);
            // Returns so that code 10000 shows no toast; code 10004 and every other code fall
            // through to the message toast below.
            return;

        } else if ("10004".equals(code)) {
            SharedPreferencesUtil.saveBoolean("loginFlag", false);
            Intent intent = new Intent(ShowTimeContentActivity.this, LoginActivity.class);
            startActivityForResult(intent, 14);

        }
        // Code 10004 also reaches this toast after starting login with request code 14.
        ToastUtil.showToast(mSaveOrderMessage.getMessage());

    }

    private void dealSearchText(RequestJob requestJob) {


        ChooseItemMessage mChooseItemMessage = (ChooseItemMessage) requestJob.getBaseType();
        String code = mChooseItemMessage.getCode();

        if ("10000".equals(code)) {
            String token = mChooseItemMessage.getToken();

            if (!TextUtils.isEmpty(token)) {
                SharedPreferencesUtil.saveString("token", token);
            }

            // The parsed result list becomes the shared dropdown data; the request id that comes
            // back with the reply picks which of the two list views is shown.
            mList.clear();
            mList = mChooseItemMessage.getInfos();

            if (mList.size() > 0) {
                mItemTypeAdapter.setList(mList);
                mItemTypeAdapter.notifyDataSetChanged();

                if (REQUEST_SEARCH_TOURIST_NAME_TEXT == requestJob.getRequestId()) {
                    mItemNameListView.setVisibility(View.VISIBLE);
                    mItemDepartmentListView.setVisibility(View.GONE);
                } else if (REQUEST_SEARCH_TOURIST_DEPARTMENT_TEXT == requestJob.getRequestId()) {
                    mItemNameListView.setVisibility(View.GONE);
                    mItemDepartmentListView.setVisibility(View.VISIBLE);
                }

            } else {
                // No matches shows a field-specific toast and hides both dropdowns, leaving any
                // earlier pick cleared by the text watcher.
                if (REQUEST_SEARCH_TOURIST_NAME_TEXT == requestJob.getRequestId()) {
                    ToastUtil.showToast("没有对应的旅行社，请重新输入");
                } else if (REQUEST_SEARCH_TOURIST_DEPARTMENT_TEXT == requestJob.getRequestId()) {
                    ToastUtil.showToast("没有对应的旅行社部门，请重新输入");
                }

                mItemNameListView.setVisibility(View.GONE);
                mItemDepartmentListView.setVisibility(View.GONE);
            }

        } else {
            if ("10004".equals(code)) {
                SharedPreferencesUtil.saveBoolean("loginFlag", false);
                Intent intent = new Intent(ShowTimeContentActivity.this, LoginActivity.class);
                // The search request id, 1 or 2, becomes the login request code; onActivityResult
                // has no branch for either, so nothing is retried after this login.
                startActivityForResult(intent, requestJob.getRequestId());

            }

            ToastUtil.showToast(mChooseItemMessage.getMessage());
        }


    }

    private void dealTicketContent(RequestJob requestJob) {
        mSceneInfo = (SceneInfo) requestJob.getBaseType();
        String code = mSceneInfo.getCode();

        if ("10000".equals(code)) {
            String token = mSceneInfo.getToken();

            if (!TextUtils.isEmpty(token)) {
                SharedPreferencesUtil.saveString("token", token);
            }

            // Long.parseLong runs outside the try block, so the response time must be a numeric
            // string; it becomes the lower bound for the date picker.
            mInitDate = Long.parseLong(mSceneInfo.getReSponseTime());

            mPlayTime.setText(DateUtil.longToDate(mSceneInfo.getReSponseTime()));
            mSceneName.setText(mSceneInfo.getSceneName());
            mSceneLevel.setText(mSceneInfo.getSceneLevel());

            try {

                mScenenTicketList.clear();
                // The ticket list arrives as a JSON array string and each element is parsed
                // separately. A failure stops the loop and keeps the types already added.
                JSONArray jArray = new JSONArray(mSceneInfo.getList());
                int size = jArray.length();

                for (int i = 0; i < size; i++) {

                    SceneTicketInfo mSceneTicketInfo = new SceneTicketInfoParser().parseInner(jArray.getString(i));

                    mScenenTicketList.add(mSceneTicketInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The adapter is only updated when at least one type was parsed; its show date starts
            // at the server response time.
            if (mScenenTicketList.size() > 0) {
                mTicketTypeAdapter.setList(mScenenTicketList);
                mTicketTypeAdapter.setmShowDate(Long.parseLong(mSceneInfo.getReSponseTime()));
                mTicketTypeAdapter.notifyDataSetChanged();
            }

        } else {
            if ("10004".equals(code)) {
                SharedPreferencesUtil.saveBoolean("loginFlag", false);
                Intent intent = new Intent(ShowTimeContentActivity.this, LoginActivity.class);
                startActivityForResult(intent, ShowTimeContentActivity.REQUEST_CHECK_ORDER);

            }
            ToastUtil.showToast(mSceneInfo.getMessage());
        }

    }

    @Override
    public void onFail(RequestJob requestJob) {
        ToastUtil.showToast(requestJob.getFailNotice());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 101 retries the step that needed login: request code 4 reloads the scene
        // after a failed scene query, and 14 resubmits the order after a save or check reply.
        if (resultCode == 101) {
            if (requestCode == REQUEST_CHECK_ORDER) {
                doQuerySceneContent();
            } else if (requestCode == 14) {
                saveOrderRequest();
            }

        }


        // A RESULT_OK reply to request code 1111 passes a row position and typed count to the
        // adapter, with position 0 if the extra is missing.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            mTicketTypeAdapter.dealEditTicketNum(data.getIntExtra("pos", 0),
                    data.getStringExtra("inputNum"));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_buy:
                // Switches to group purchase: highlights the tab, shows the reseller fields and
                // reloads the scene for product type "2".
                mProductType = "2";
                mTxtTitle.setText(R.string.group_buy);
                mGroupBuyText.setTextColor(Color.parseColor("#1db2f6"));
                mSingleBuyText.setTextColor(Color.parseColor("#979797"));

                mGroupBuyBottomLine.setVisibility(View.VISIBLE);
                mSingleBuyBottomLine.setVisibility(View.GONE);

                mTouristNameLayout.setVisibility(View.VISIBLE);
                mTouristDepartmentLayout.setVisibility(View.VISIBLE);

                doQuerySceneContent();
                break;
            case R.id.single_buy:
                // The single-purchase tab only shows a toast; mProductType and the views stay as
                // they are.
                Toast.makeText(this, "正在建设中...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.left_top_button:
                finish();
                break;
            case R.id.play_time_layout:
                // The picker opens on mCalendar's date, which starts as the device's current date
                // and later holds the last date picked.
                DatePickerDialog dialog = new DatePickerDialog(this

                        , listener, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                break;
            case R.id.bottom_button:

                if (mScenenTicketList.size() > 0) {

                    // The first ticket type's isUnique value decides the path for the whole list:
                    // "0" builds and submits the order here, and anything else opens the visitor
                    // entry screen with the chosen types.
                    if ("0".equals(mScenenTicketList.get(0).getIsUnique())) {


                        boolean isCan = false;
                        float totalPrice = 0;
                        String data = "";
                        List<SceneTicketInfo> mList = mTicketTypeAdapter.getList();
                        int size = mList.size();

                        for (int i = 0; i < size; i++) {
                            SceneTicketInfo mSceneTicketInfo = mList.get(i);

                            // Counts are strings; any count other than "0" is taken as selected
                            // and must parse as an integer, and its price as a float.
                            if (!"0".equals(mSceneTicketInfo.getCount())) {
                                isCan = true;
                                // For example, count 2 at retail price 35.5 adds 71.0, and a
                                // second type with count 1 at 20 brings the total to 91.0 before
                                // get2Double formats it.
                                totalPrice += Integer.parseInt(mSceneTicketInfo.getCount()) * Float.parseFloat(mSceneTicketInfo.getRetailPrice());

                                // Each entry is productId:count:price; for a type whose package
                                // and theatre flags are both "1", the show date is added as a
                                // fourth field. Entries are joined by commas.
                                data += mSceneTicketInfo.getProductId() + ":" + mSceneTicketInfo.getCount() + ":" + mSceneTicketInfo.getRetailPrice();
                                if ("1".equals(mSceneTicketInfo.getIsPackage()) && "1".equals(mSceneTicketInfo.getTheatre())) {
                                    data += ":" + DateUtil.longToDate(mSceneTicketInfo.getShowDate());
                                }
                                data += ",";
                            }
                        }
                        // drop the trailing separator
                        if (data.length() > 0) {
                            // With entries p1:2:35.5 and p2:1:20 the string is
                            // "p1:2:35.5,p2:1:20," before this cut and "p1:2:35.5,p2:1:20" after
                            // it.
                            data = data.substring(0, data.length() - 1);
                        }

                        // Totals and order data go into fields so saveOrderRequest, and any later
                        // retry after login or confirmation, sends the same values.
                        if (isCan) {
                            mTotalPrice = TextUtil.get2Double(totalPrice);
                            mData = data;

                            if ("1".equals(mProductType)) {
                                saveOrderRequest();
                            } else {
                                // Types other than "1" need a reseller picked from the dropdown;
                                // text typed without tapping a row leaves mNameInfo null and
                                // blocks the order.
                                if (TextUtils.isEmpty(mTouristName.getText().toString()) || mNameInfo == null) {
                                    ToastUtil.showToast("请输入旅行社信息");
                                } else {
                                    saveOrderRequest();
                                }
                            }
                        } else {
                            ToastUtil.showToast("请输入订票张数");
                        }
                    } else {
                        // Keeps only types whose count parses to more than zero; a non-numeric
                        // count throws here.
                        List<SceneTicketInfo> mList = new ArrayList<SceneTicketInfo>();

                        int size = mTicketTypeAdapter.getList().size();
                        for (int i = 0; i < size; i++) {
                            SceneTicketInfo mSceneTicketInfo = mTicketTypeAdapter.getList().get(i);
                            if (Integer.parseInt(mSceneTicketInfo.getCount()) > 0) {
                                mList.add(mSceneTicketInfo);
                            }
                        }

                        int listSize = mList.size();
                        if (listSize > 0) {
                            Intent intent = new Intent(ShowTimeContentActivity.this, TicketAddPeopleActivity.class);
                            intent.putExtra("SceneInfo", mSceneInfo);
                            intent.putExtra("ProductType", mProductType);
                            intent.putExtra("showTime", mPlayTime.getText().toString());

                            // Group purchase needs a picked reseller. The department is optional
                            // and is sent as an empty string when none is picked, and the check
                            // returns before the visitor screen starts.
                            if ("2".equals(mProductType)) {
                                if (mNameInfo == null) {
                                    ToastUtil.showToast("请输入选择旅行社");
                                    return;
                                } else {
                                    intent.putExtra("StaResellerId", mNameInfo.getId());
                                    if (mDepartmentInfo == null) {
                                        intent.putExtra("SecResellerId", "");
                                    } else {
                                        intent.putExtra("SecResellerId", mDepartmentInfo.getId());
                                    }
                                }
                            }

                            intent.putExtra("count", listSize);

                            for (int i = 0; i < listSize; i++) {
                                intent.putExtra("SceneTicketInfo" + i, mList.get(i));
                            }
                            // The chosen types go both as numbered extras and as one serializable
                            // list under "list".
                            intent.putExtra("list", (java.io.Serializable) mList);
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast("请输入订票张数");
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    //订单提交
    private void saveOrderRequest() {

        JSONObject json = new JSONObject();
        try {
            json.put("method", "saveGuideOrder");
            json.put("startTime", mPlayTime.getText().toString());
            json.put("cPaidAmount", mTotalPrice);
            json.put("sceneId", mSceneInfo.getSceneId());

            if ("2".equals(mProductType)) {
                // Product type "2" reads mNameInfo's id, so a reseller must have been picked
                // before any path reaches this call.
                json.put("staResellerId", mNameInfo.getId());
                json.put("secResellerId", mDepartmentInfo == null ? "" : mDepartmentInfo.getId());
            }

            // mData and mTotalPrice come from the last bottom-button press; startTime is whatever
            // the play-time view shows.
            json.put("data", mData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (json != null) {
            RequestJob request = new RequestJob("https://test.example/appapi/api", json.toString(), new SaveOrderMessageParser(),
                    1);

            request.setRequestListener(this);
            request.setRequestId(REQUEST_SAVE_ORDER);
            request.doRequest();
        }
    }


    /**
     * 出游日期选择
     */
    private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // Starts from the stored response time and replaces only year, month and day, keeping
            // its time of day. Picking that same day therefore compares equal and is accepted,
            // while any earlier day shows the error toast.
            mCalendar.setTimeInMillis(mInitDate);
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, monthOfYear);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // An accepted date updates the shown play time and the adapter's show date; a rejected
            // one leaves both as they were but keeps the rejected date in mCalendar for the next
            // time the picker opens.
            if (mCalendar.getTimeInMillis() >= mInitDate) {
                mPlayTime.setText(getDate());
                mTicketTypeAdapter.setmShowDate(mCalendar.getTimeInMillis());
                mTicketTypeAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToast("日期选择不正确");
            }


        }
    };

    private String getDate() {
        // Formats the picked date as yyyy-MM-dd; this text is later sent as the order start time
        // and passed on as showTime.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String result = sdf.format(mCalendar.getTime());
        return result;
    }

    /**
     * Non-cancelable confirmation used for check code 20000; confirming submits the order with the
     * stored fields, and cancelling just closes it.
     */
    private void dialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("继续下单？").setMessage(message)
                .setCancelable(false).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
                saveOrderRequest();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends the product ids under checkGuideOrder with request id 4, so the reply goes to
     * dealCheckOrder.
     */
    private void checkGuideOrderRequest(String productIds) {

        JSONObject json = new JSONObject();
        try {
            json.put("method", "checkGuideOrder");
            json.put("productIds", productIds);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (json != null) {
            RequestJob request = new RequestJob("https://test.example/appapi/api", json.toString(), new CheckGuideOrderMessageParser(),
                    1);

            request.setRequestListener(this);
            request.setRequestId(REQUEST_CHECK_ORDER);
            request.doRequest();
        }

    }

}
