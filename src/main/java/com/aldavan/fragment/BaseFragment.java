/*
 * Base for tab fragments; both hooks do nothing unless a subclass overrides them.
 */
package com.aldavan.fragment;

import android.support.v4.app.Fragment;

/**
 * 主界面各页签的基类：显示页签时 initFragment，隐藏时 resetFragment
 */
public class BaseFragment extends Fragment {

	public void initFragment() {
	}

	public void resetFragment() {
	}
}
