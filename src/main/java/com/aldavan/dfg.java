/*
 * Screen that shows the about layout, sends two requests when its data is set up, and prints and
 * toasts each response, told apart by its numeric tag.
 */
package com.aldavan;

import com.aldavan.framework.MyBaseActivity;

public class dfg extends MyBaseActivity {

    String[] keys = { "method", "currentPage", "pageSize" };
    int pagernum = 0;
    /**
     * The page value is the string of pagernum taken at construction, so it is "0" and changing
     * pagernum later does not change what is sent.
     */
    String[] values = { "queryOrderStatus", pagernum + "", "20" };
    String[] key = { "method" };
    String[] value = { "getWebsite" };

    @Override
    public void initview() {
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initData() {
        // Tag 2 marks the paged order-status query and tag 1 the getWebsite call, so onSuccess can
        // tell the replies apart.
        requestData(getjson(keys, values), 2, true);
        requestData(getjson(key, value), 1, true);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onSuccess(String result, int tag) {
        super.onSuccess(result, tag);
        System.out.println("result" + tag + result);
        showToast(result);
        switch (tag) {
        case 2:

            break;

        default:
            break;
        }

    }
}
