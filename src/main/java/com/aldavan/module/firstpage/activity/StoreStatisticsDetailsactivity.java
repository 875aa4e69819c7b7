/*
 * Shows one sales statistic, chosen by the "ids" intent extra, as a line chart and as a reversed
 * list for a selectable span of days. onCreate binds the views and reads the extra, then initdata
 * sets the titles and requests the 30-day span. The parsed reply arrives in onSuccess, which
 * splits each day's record into six float series and passes the one matching mId to set. set draws
 * the chart from that series in server order, then reverses the same lists for the list adapter.
 * Tapping the day selector opens a popup whose four entries rerun the request with a new span.
 */
package com.aldavan.module.firstpage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.aldavan.R;
import com.aldavan.framework.pullrefrash.PullToRefreshBase;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.buyticket.adapter.MyBaseAdapter;
import com.aldavan.module.buyticket.parser.SalesStatisticsDetailsParser;
import com.aldavan.module.firstpage.model.SalesStatisticsDetailsInfo;
import com.aldavan.module.firstpage.model.infos;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreStatisticsDetailsactivity extends Activity implements RequestListener, View.OnClickListener {
    private RelativeLayout left_top_button;
    private TextView top_title;
    private RelativeLayout rl_pop;
    private TextView tv_tianshu;
    private ImageView iv_tianshu;
    private LineChart mChart;
    private PullToRefreshListView statistics_list;
    private TextView tv_statistics_details;
    /**
     * Dates of the last reply, also read by Myadapter by position; after set it holds them in
     * reversed order.
     */
    private List<String> data;
    /**
     * One series per statistic, rebuilt on every successful reply; only the series chosen by mId
     * is drawn and listed.
     */
    private ArrayList<Float> checkamount;
    private ArrayList<Float> checkanum;
    private ArrayList<Float> checktotal;
    private ArrayList<Float> custom_price;
    private ArrayList<Float> amount;
    private ArrayList<Float> total;
    /**
     * Values sent as num for the 30, 1, 7 and 10 day choices; each is one less than its label.
     */
    private int RIQI30 = 29;
    private int RIQI1 = 0;
    private int RIQI7 = 6;
    private int RIQI10 = 9;
    private int tag = 30;
    /**
     * Legend labels for the chart's data set, one per statistic.
     */
    private String CHECKAMOUNT = "成交金额：在线支付及货到付款成功交易的订单金额";
    private String CHECKANUM = "成交人数：通过在线支付及货到付款成功交易的人";
    private String CHECKTOTAL = "成交笔数：在线支付及货到付款成功交易的订单笔数";
    private String PRICE = "客单价：客单价=成交金额/成交笔数";
    private String AMOUNT = "下单金额：成功生成的订单金额";
    private String TOTAL = "下单笔数：成功生成的订单数";
    private List<infos> infos;
    private PopupWindow mPopupWindow;
    AnimationSet mPopupAnimSet;
    View mPopupView;
    /**
     * Statistic id read from the "ids" extra; initdata and onSuccess both compare against "01" to
     * "06", so it must be set before either runs.
     */
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_statistics_details);
        // initview must run first: it finds the views the later calls use and reads mId, which
        // initdata compares straight away.
        initview();
        initlistener();
        initdata();
    }

    private void initdata() {
        // Each id sets the screen title and the list column header; an id outside "01" to "06"
        // changes neither but the request is still sent.
        if (mId.equals("01")) {
            top_title.setText("成交金额");
            tv_statistics_details.setText("成交金额");
        }
        if (mId.equals("02")) {
            top_title.setText("成交人数");
            tv_statistics_details.setText("人数");
        }
        if (mId.equals("03")) {
            top_title.setText("成交笔数");
            tv_statistics_details.setText("成交数");
        }
        if (mId.equals("04")) {
            top_title.setText("客单价");
            tv_statistics_details.setText("客单价");
        }
        if (mId.equals("05")) {
            top_title.setText("下单金额");
            tv_statistics_details.setText("金额");
        }
        if (mId.equals("06")) {
            top_title.setText("下单笔数");
            tv_statistics_details.setText("下单数");
        }
        // The first load always asks for the 30-day span, matching the starting value of tag.
        getResellerRequest(RIQI30);
    }

    // requests the sales statistics for the given number of days
    private void getResellerRequest(int num) {
        // The body carries the method name and the day count; a put failure is only logged, so the
        // request still goes out with whatever was added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "getSaleStatistics");
            jsonObject.put("num", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestJob job = new RequestJob("https://test.server.example/appapi/api", jsonObject.toString(), new SalesStatisticsDetailsParser(), 1);
        // Registers this activity so the outcome comes back through onStartRequest, onSuccess or
        // onFail.
        job.setRequestListener(this);
        job.doRequest();
    }

    private void initlistener() {
        left_top_button.setOnClickListener(this);
        rl_pop.setOnClickListener(this);
    }

    private void initview() {
        left_top_button = (RelativeLayout) findViewById(R.id.left_top_button);
        top_title = (TextView) findViewById(R.id.top_title);
        rl_pop = (RelativeLayout) findViewById(R.id.rl_pop);
        tv_tianshu = (TextView) findViewById(R.id.tv_tianshu);
        iv_tianshu = (ImageView) findViewById(R.id.iv_tianshu);
        mChart = (LineChart) findViewById(R.id.chart1);
        tv_statistics_details = (TextView) findViewById(R.id.tv_statistics_details);
        statistics_list = (PullToRefreshListView) findViewById(R.id.statistics_list);
        // Pull-to-refresh is turned off; the list only changes when a new span is requested.
        statistics_list.setMode(PullToRefreshBase.Mode.DISABLED);
        mId = getIntent().getStringExtra("ids");
    }

    @Override
    public void onStartRequest(RequestJob job) {
    }

    @Override
    public void onSuccess(RequestJob job) {
        SalesStatisticsDetailsInfo ssinfo = (SalesStatisticsDetailsInfo) job.getBaseType();
        String code = ssinfo.getCode();
        // Only code "10000" fills the chart; a non-empty token in that reply replaces the stored
        // one.
        if ("10000".equals(code)) {
            String token = ssinfo.getToken();
            if (!TextUtils.isEmpty(token)) {
                SharedPreferencesUtil.saveString("token", token);
            }
            // New lists for each reply, so switching spans never mixes days from two replies.
            data = new ArrayList<>();
            checkamount = new ArrayList<>();
            checkanum = new ArrayList<>();
            checktotal = new ArrayList<>();
            custom_price = new ArrayList<>();
            amount = new ArrayList<>();
            total = new ArrayList<>();
            infos = ssinfo.getInfos();
            for (infos info : infos) {
                data.add(info.getDate());
                // An empty string counts as zero, e.g. a day with checkamount "" is stored as 0.0;
                // any other non-numeric text makes parseFloat throw.
                checkamount.add(Float.parseFloat(info.getCheckamount().equals("") ? "0" : info.getCheckamount()));
                checkanum.add(Float.parseFloat(info.getCheckednum().equals("") ? "0" : info.getCheckednum()));
                checktotal.add(Float.parseFloat(info.getChecktotal().equals("") ? "0" : info.getChecktotal()));
                custom_price.add(Float.parseFloat(info.getPrice().equals("") ? "0" : info.getPrice()));
                amount.add(Float.parseFloat(info.getAmount().equals("") ? "0" : info.getAmount()));
                total.add(Float.parseFloat(info.getTotal().equals("") ? "0" : info.getTotal()));
            }
            // Ids "01", "04" and "05" pass "001" and ids "02", "03" and "06" pass "002", which
            // makes Myadapter cut the trailing ".0" from the list text.
            if (mId.equals("01")) {
                set(data.size(), data, checkamount, CHECKAMOUNT, "001");
            } else if (mId.equals("02")) {
                set(data.size(), data, checkanum, CHECKANUM, "002");
            } else if (mId.equals("03")) {
                set(data.size(), data, checktotal, CHECKTOTAL, "002");
            } else if (mId.equals("04")) {
                set(data.size(), data, custom_price, PRICE, "001");
            } else if (mId.equals("05")) {
                set(data.size(), data, amount, AMOUNT, "001");
            } else if (mId.equals("06")) {
                set(data.size(), data, total, TOTAL, "002");
            }
        } else {
            // Code "10004" clears loginFlag and opens LoginActivity with request code 23; the
            // server message is shown for every code other than "10000".
            if ("10004".equals(code)) {
                SharedPreferencesUtil.saveBoolean("loginFlag", false);
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 23);
            }
            ToastUtil.showToast(ssinfo.getMessage());
        }
    }

    /**
     * Order matters: setData copies the values into chart entries first, then the lists are
     * reversed in place for the list, so with days d1, d2, d3 the chart runs d1 to d3 and the list
     * d3 to d1.
     */
    private void set(int count, List<String> data, ArrayList<Float> checkamount, String xin, String id) {
        setData(count, data, checkamount, xin);
        change();
        Collections.reverse(checkamount);
        Collections.reverse(data);
        Myadapter adapter = new Myadapter(data, checkamount, this, id);
        statistics_list.setAdapter(adapter);
    }

    @Override
    public void onFail(RequestJob job) {
        ToastUtil.showToast(job.getFailNotice());
    }

    /**
     * Row adapter over the reversed lists; getView takes the value from the base adapter's mLists
     * and the date from the activity's data field at the same position.
     */
    public class Myadapter extends MyBaseAdapter {
        private ViewHolder holder;

        public <T> Myadapter(List<String> data, ArrayList<Float> yvalue, StoreStatisticsDetailsactivity storeStatistics, String id) {
            super(data, yvalue, storeStatistics, id);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Views are inflated and looked up only when no recycled row is passed in; a
                // recycled row reuses the holder stored in its tag.
                holder = new ViewHolder();
                convertView = View.inflate(StoreStatisticsDetailsactivity.this, R.layout.list_item_statistics_details, null);
                holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
                holder.tv_other_details = (TextView) convertView.findViewById(R.id.tv_other_details);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if ("002".equals(id)) {
                // For "002" the last two characters of the float's text are cut, e.g. 12.0 shows
                // as "12"; otherwise the text is shown as is, e.g. 12.5.
                holder.tv_other_details.setText(("" + mLists.get(position)).substring(0, ("" + mLists.get(position)).length() - 2));
            } else {
                holder.tv_other_details.setText("" + mLists.get(position));
            }
            holder.tv_data.setText(StoreStatisticsDetailsactivity.this.data.get(position));
            return convertView;
        }
    }

    /**
     * Keeps a row's two text views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView tv_data;
        TextView tv_other_details;
    }

    @Override
    public void onClick(View v) {
        // The four tv_day ids exist only inside the popup, so they fire only after showPopup has
        // created mPopupWindow; each closes it, updates the span label and requests the new span.
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.rl_pop:
                showPopup(rl_pop);
                break;
            case R.id.tv_day01:
                mPopupWindow.dismiss();
                tv_tianshu.setText("1天");
                tag = 1;
                getResellerRequest(RIQI1);
                break;
            case R.id.tv_day07:
                mPopupWindow.dismiss();
                tv_tianshu.setText("7天");
                tag = 7;
                getResellerRequest(RIQI7);
                break;
            case R.id.tv_day10:
                mPopupWindow.dismiss();
                tv_tianshu.setText("10天");
                tag = 10;
                getResellerRequest(RIQI10);
                break;
            case R.id.tv_day30:
                mPopupWindow.dismiss();
                tv_tianshu.setText("30天");
                tag = 30;
                getResellerRequest(RIQI30);
                break;
        }
    }

    private void showPopup(RelativeLayout anchor) {
        // The popup and its animation are built once on first use and reused on every later tap.
        if (mPopupWindow == null) {
            mPopupView = View.inflate(this, R.layout.popwindow_tianshu, null);
            TextView tv_day01 = (TextView) mPopupView.findViewById(R.id.tv_day01);
            TextView tv_day07 = (TextView) mPopupView.findViewById(R.id.tv_day07);
            TextView tv_day10 = (TextView) mPopupView.findViewById(R.id.tv_day10);
            TextView tv_day30 = (TextView) mPopupView.findViewById(R.id.tv_day30);
            tv_day01.setOnClickListener(this);
            tv_day07.setOnClickListener(this);
            tv_day10.setOnClickListener(this);
            tv_day30.setOnClickListener(this);
            mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A background drawable is set so the focusable popup can be dismissed by touching
            // outside it.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());

            // Grows from nothing to full size around its centre while fading in, both over 500 ms;
            // setFillAfter keeps the end state after the run.
            ScaleAnimation scaleAnim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnim.setDuration(500);
            AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
            alphaAnim.setDuration(500);
            mPopupAnimSet = new AnimationSet(false);
            mPopupAnimSet.setFillAfter(true);
            mPopupAnimSet.addAnimation(scaleAnim);
            mPopupAnimSet.addAnimation(alphaAnim);
        }

        mPopupView.startAnimation(mPopupAnimSet);
        // Shown 60 px right of the anchor and lifted by a third of its height, e.g. a 90 px anchor
        // gives a y offset of -30 px, so the popup overlaps it.
        mPopupWindow.showAsDropDown(anchor, 60, (-anchor.getHeight()) / 3);
    }

    /**
     * Styles the chart after setData has given it data; animateX replays the line over 1.5 s on
     * every reply, and the later setHighlightEnabled(false) leaves highlighting off.
     */
    private void change() {
        mChart.setDrawGridBackground(false);
        mChart.setDescription("");
        mChart.setHighlightEnabled(true);
        // enable touch gestures
        mChart.setTouchEnabled(true);
        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(true);
        mChart.setHighlightEnabled(false);
        XAxis xl = mChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setAvoidFirstLastClipping(true);

        // The right Y axis is hidden, leaving only the left one.
        YAxis leftAxis = mChart.getAxisRight();
        leftAxis.setEnabled(false);

        mChart.setGridBackgroundColor(0x70FFFFFF);

        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.CIRCLE);
        mChart.animateX(1500);
        mChart.invalidate();
    }

    private void setData(int count, List<String> data, ArrayList<Float> checkamount, String xin) {
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            // Labels drop the first five characters of each date, so every date needs at least
            // five characters; a yyyy-MM-dd value shows as MM-dd.
            xVals.add((data.get(i).substring(5)));
        }
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {
            float val = checkamount.get(i);
            // The entry's x index is its list position, which ties each point to the label at the
            // same index.
            yVals1.add(new Entry(val, i));
        }
        LineDataSet set1;
        // xin becomes the legend text for the single line.
        set1 = new LineDataSet(yVals1, xin);// 设置名字
        set1.setLineWidth(1.5f);
        set1.setCircleSize(4f);

        // 画数据
        LineData data1 = new LineData(xVals, set1);
        mChart.setData(data1);
    }
}
