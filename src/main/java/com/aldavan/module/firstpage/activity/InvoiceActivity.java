/*
 * Lets the user choose one of three invoice holder kinds (type 1, 2 or 3), enter a title and
 * address, and hands them back to the caller as "head" and "address" extras with RESULT_OK.
 * initData reads two reseller ids from the launching intent, selects type 1 and asks the
 * getAddress API for its details; the request tag tells onSuccess which fields to fill. Picking a
 * type clears and disables all six fields through dataClear, then enables that type's pair,
 * prefilled from the second reseller id for type 2 or from values saved on an earlier type-3
 * confirm.
 */
package com.aldavan.module.firstpage.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.MyBaseActivity;
import com.aldavan.module.firstpage.model.AgentInfo;
import com.aldavan.util.GsonUtil;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;

/**
 * (手机端)发票信息
 */

public class InvoiceActivity extends MyBaseActivity implements View.OnClickListener{

    /**
     * Both ids come from the launching intent in initData; getStringExtra gives null when an extra
     * is absent.
     */
    private String mStaResellerId;//订单中的供应商ID
    private String mSecResellerId;//订单中的二级供应商id

    private TextView mTxtTitle;
    private RelativeLayout mBtnBack;//返回按钮
    private Button mConfirm;
    private ImageView agency_icon;//选中状态
    private ImageView department_icon;
    private ImageView guide_icon;
    private EditText agency_head;
    private EditText agency_address;
    private EditText department_head;
    private EditText department_address;
    private EditText guide_head;
    private EditText guide_address;

    // 1 旅行社  2 部门  3 导游
    private int type =1;
    /**
     * Filled from the selected type's pair only when confirm is pressed.
     */
    private String invoice_head;
    private String invoice_address;

    /**
     * Parallel key and value arrays passed to getjson; valus[1] starts null because field
     * initialisers run before initData, which overwrites it with the reseller id to query.
     */
    private String[] keys ={"method","resellerId"};
    private String[] valus = {"getAddress",mStaResellerId};

    @Override
    public void initview() {
        setContentView(R.layout.activity_invoice);
        mTxtTitle = (TextView) findViewById(R.id.top_title);
        Log.i("testweb", "--------------------------");
        mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
        mConfirm = (Button) findViewById(R.id.confirm_button);

        agency_icon = (ImageView) findViewById(R.id.choose_travel_agency);
        department_icon =(ImageView) findViewById(R.id.choose_travel_department);
        guide_icon = (ImageView) findViewById(R.id.choose_travel_guide);
        agency_head =(EditText) findViewById(R.id.input_agency_invoice_head);
        agency_address =(EditText) findViewById(R.id.input_agency_invoice_address);
        department_head =(EditText) findViewById(R.id.input_department_invoice_head);
        department_address =(EditText) findViewById(R.id.input_department_invoice_address);
        guide_head =(EditText) findViewById(R.id.input_guide_invoice_head);
        guide_address =(EditText) findViewById(R.id.input_guide_invoice_address);
        
    }

    @Override
    public void initListener() {
        mBtnBack.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        agency_icon.setOnClickListener(this);
        department_icon.setOnClickListener(this);
        guide_icon.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTxtTitle.setText("发票信息");
        Intent data =getIntent();
        mStaResellerId =data.getStringExtra("mStaResellerId");
        mSecResellerId =data.getStringExtra("mSecResellerId");
        Log.i("testweb", "----------------" + mStaResellerId+"---------"+mSecResellerId);
        valus[1]=mStaResellerId;
        // Starts in the type-1 state, the same as tapping the agency row except that no focus is
        // requested.
        dataClear();
        agency_icon.setBackgroundResource(R.drawable.selected);
        agency_head.setEnabled(true);
        agency_address.setEnabled(true);
        // Tag 1 makes onSuccess fill the agency pair.
        requestData(getjson(keys,valus),1,false);
    }

    @Override
    public void onSuccess(String result,int tag) {
        super.onSuccess(result, tag);
        Log.i("testweb", "----------------"+result);
        AgentInfo info = GsonUtil.json2Bean(result, AgentInfo.class);
        // Only the first entry is used; an empty list returns early and leaves the fields as
        // dataClear left them.
        if (info.getResponseBody().getList().isEmpty()) {
            return;
        }

        String head = info.getResponseBody().getList().get(0).getResellerName();
        String maddress = info.getResponseBody().getList().get(0).getAddress();
        info.getResponseBody().getList().get(0).getResellerId();
        // Tag 1 fills the agency pair and tag 2 the department pair; tag 3 fills nothing.
        switch (tag){
            case 1:
                agency_head.setText(head);
                // Moves the cursor to the end; guarded because length() on a null title would
                // throw.
                if(head !=null)
                    agency_head.setSelection(head.length());
                agency_address.setText(maddress);
                break;
            case 2:
                department_head.setText(head);
                if(head !=null)
                    department_head.setSelection(head.length());
                department_address.setText(maddress);
                break;
            case 3:

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.confirm_button:
                // type decides which pair is read; only type 3 saves its values, so they can be
                // prefilled on a later guide selection.
                if(type ==1){
                    invoice_head = agency_head.getText().toString();
                    invoice_address =agency_address.getText().toString();
                }else if(type ==2){
                    invoice_head = department_head.getText().toString();
                    invoice_address =department_address.getText().toString();
                }else if(type ==3){
                    invoice_head= guide_head.getText().toString();
                    invoice_address = guide_address.getText().toString();
                    SharedPreferencesUtil.saveString("guidhead",invoice_head);
                    SharedPreferencesUtil.saveString("guidaddress",invoice_address);
                }
                // Both values must be non-empty, otherwise a toast is shown and the screen stays
                // open.
                if(TextUtils.isEmpty(invoice_head) || TextUtils.isEmpty(invoice_address)){
                    ToastUtil.makeTextAndShow("请将发票信息录入完整！");
                }else{
                    Intent data = new Intent();
                    data.putExtra("head",invoice_head);
                    data.putExtra("address",invoice_address);
                    setResult(RESULT_OK,data);
                    finish();
                }
                break;
            case R.id.choose_travel_agency:
                type =1;
                dataClear();
                agency_icon.setBackgroundResource(R.drawable.selected);
                agency_head.setEnabled(true);
                agency_address.setEnabled(true);
                agency_head.requestFocus();
                // The first reseller id is restored because a department tap may have left the
                // second one in valus[1].
                valus[1]=mStaResellerId;
                requestData(getjson(keys,valus),1,false);
                break;
            case R.id.choose_travel_department:
                type =2;
                dataClear();
                department_icon.setBackgroundResource(R.drawable.selected);
                department_head.setEnabled(true);
                department_address.setEnabled(true);
                department_head.requestFocus();
                // Without a second reseller id nothing is requested and the department fields stay
                // empty for manual entry.
                if(!TextUtils.isEmpty(mSecResellerId)){
                    valus[1]=mSecResellerId;
                    requestData(getjson(keys,valus),2,false);
                }
                break;
            case R.id.choose_travel_guide:
                type =3;
                dataClear();
                guide_icon.setBackgroundResource(R.drawable.selected);
                guide_head.setEnabled(true);
                guide_address.setEnabled(true);
                // Reads back the values saved on an earlier guide confirm, empty by default, and
                // puts the cursor at the end of each.
                guide_head.setText(SharedPreferencesUtil.readString("guidhead", ""));
                guide_head.setSelection(SharedPreferencesUtil.readString("guidhead", "").length());//光标置尾
                guide_address.setText(SharedPreferencesUtil.readString("guidaddress", ""));
                guide_address.setSelection(SharedPreferencesUtil.readString("guidaddress", "").length());
                guide_head.requestFocus();
                break;
        }
    }

    /**
     * Resets all three icons and clears and disables all six fields; each caller then enables one
     * pair, so only the selected type stays editable.
     */
    public void dataClear(){
        agency_icon.setBackgroundResource(R.drawable.unselected);
        department_icon.setBackgroundResource(R.drawable.unselected);
        guide_icon.setBackgroundResource(R.drawable.unselected);
        agency_head.setText("");
        agency_head.setEnabled(false);
        agency_address.setText("");
        agency_address.setEnabled(false);
        department_head.setText("");
        department_head.setEnabled(false);
        department_address.setText("");
        department_address.setEnabled(false);
        guide_head.setText("");
        guide_head.setEnabled(false);
        guide_address.setText("");
        guide_address.setEnabled(false);
    }
}
