/*
 * A spinner adapter over strings that adds only a constructor to AbstractSpinerAdapter.
 */
package com.aldavan.module.firstpage.adapter;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {

	public NormalSpinerAdapter(Context context) {
		super(context);
	}

}
