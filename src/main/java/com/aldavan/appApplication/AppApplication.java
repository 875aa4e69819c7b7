/*
 * Keeps a process-wide application context, set in onCreate, and one shared list of read message
 * positions that getYiDianWeiDuDePosition adds to and hands back.
 */
package com.aldavan.appApplication;

import java.util.ArrayList;
import java.util.List;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口：保存全局的 Context，以及系统消息中已读条目的位置
 */
public class AppApplication extends Application {

	private static Context sContext;

	/** 已点击（已读）的系统消息在列表中的位置，从 1 开始 */
	private static final List<Integer> sReadPositions = new ArrayList<Integer>();

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();
	}

	public static Context getContext() {
		return sContext;
	}

	/**
	 * 记下已读的位置并返回记录全部已读位置的列表（始终是同一个列表）
	 */
	public static List<Integer> getYiDianWeiDuDePosition(int pos) {
		synchronized (sReadPositions) {
			// contains compares Integer values, so recording the same position twice leaves a
			// single entry.
			if (!sReadPositions.contains(pos)) {
				sReadPositions.add(pos);
			}
		}
		return sReadPositions;
	}
}
