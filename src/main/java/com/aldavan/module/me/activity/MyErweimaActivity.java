package com.aldavan.module.me.activity;

import com.aldavan.framework.BaseActivity;

// 我的二维码activity
public class MyErweimaActivity extends BaseActivity {
}
