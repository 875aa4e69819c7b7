/*
 * Presents a menu of feedback topics. Each of the seven topic rows opens the feedback page with a
 * fixed scene label, a button opens the list of past feedback, and the back area closes the
 * screen. onCreate binds the views, registers this activity as the click listener for all nine,
 * and sets the title. onClick dispatches on the clicked view's id.
 */
package com.aldavan.module.me.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.BaseActivity;

@SuppressLint("CutPasteId")
public class QuestionSceneActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mTxtTitle;

	private RelativeLayout mBtnBack;

	private RelativeLayout mStore_management_layout;// 店铺管理

	private RelativeLayout mOrder_information_layout;// 订单信息

	private RelativeLayout mCustomer_management_layout;// 客户管理

	private RelativeLayout mSale_management_layout;// 销售管理

	private RelativeLayout mShare_layout;// 分享

	private RelativeLayout mPreview_store_layout;// 预览店铺

	private RelativeLayout mOther_layout;// 其他

	private Button mCheck_me_feedback;// 查看我的反馈 Button

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_scene);

		// initView must run before initListener, which calls setOnClickListener on the fields
		// initView fills. Reversing the order throws a NullPointerException.
		initView();
		initListener();
		initData();
	}

	public void initView() {
		mTxtTitle = (TextView) findViewById(R.id.top_title);
		mBtnBack = (RelativeLayout) findViewById(R.id.left_top_button);
		mStore_management_layout = (RelativeLayout) findViewById(R.id.question_scene_store_management_layout);
		mOrder_information_layout = (RelativeLayout) findViewById(R.id.question_scene_order_information_layout);
		mCustomer_management_layout = (RelativeLayout) findViewById(R.id.question_scene_customer_management_layout);
		mSale_management_layout = (RelativeLayout) findViewById(R.id.question_scene_sale_management_layout);
		mShare_layout = (RelativeLayout) findViewById(R.id.question_scene_share_layout);
		mPreview_store_layout = (RelativeLayout) findViewById(R.id.question_scene_preview_store_layout);
		mOther_layout = (RelativeLayout) findViewById(R.id.question_scene_other_layout);
		mCheck_me_feedback = (Button) findViewById(R.id.check_me_feedback_btn);

	}

	public void initListener() {
		mBtnBack.setOnClickListener(this);
		mStore_management_layout.setOnClickListener(this);
		mOrder_information_layout.setOnClickListener(this);
		mCustomer_management_layout.setOnClickListener(this);
		mSale_management_layout.setOnClickListener(this);
		mShare_layout.setOnClickListener(this);
		mPreview_store_layout.setOnClickListener(this);
		mOther_layout.setOnClickListener(this);
		mCheck_me_feedback.setOnClickListener(this);
	}

	public void initData() {
		mTxtTitle.setText("意见反馈");
	}

	@Override
	public void onClick(View v) {
		// Maps each row id to the scene string handed to the feedback page; that string matches
		// the row's label comment. For example, tapping the share row sends "分享". The switch has
		// no default, so an unlisted id does nothing.
		switch (v.getId()) {
		case R.id.question_scene_store_management_layout:// 店铺管理
			intentFeedbackPage("店铺管理");
			break;
		case R.id.question_scene_order_information_layout:// 订单信息
			// Logs the clicked row to standard output before opening the page.
			System.out.println("question_scene_order_information_layout");
			intentFeedbackPage("订单信息");
			break;
		case R.id.question_scene_customer_management_layout:// 客户管理
			System.out.println("question_scene_customer_management_layout");
			intentFeedbackPage("客户管理");
			break;
		case R.id.question_scene_sale_management_layout:// 销售管理
			intentFeedbackPage("销售管理");
			break;
		case R.id.question_scene_share_layout:// 分享
			intentFeedbackPage("分享");
			break;
		case R.id.question_scene_preview_store_layout:// 预览店铺
			intentFeedbackPage("预览店铺");
			break;
		case R.id.question_scene_other_layout:// 其他
			intentFeedbackPage("其他");
			break;
		case R.id.check_me_feedback_btn:// 查看我的反馈
			// Opens the feedback history on top of this screen, which stays on the back stack.
			startActivity(new Intent(this, HistoricalFeedbackActivity.class));
			break;
		case R.id.left_top_button:// 返回前一页面
			// Closes only this screen and returns to the previous one.
			finish();
			break;
		}

	}

	/**
	 * 跳转意见反馈页
	 * 
	 * @param feedbackScene
	 *            场景
	 */
	public void intentFeedbackPage(String feedbackScene) {
		// Delegates to FeedbackActivity.actionStart with this activity as the context, so the
		// scene string is the only data passed along.
		FeedbackActivity.actionStart(this, feedbackScene);
	}
}
