package com.aldavan.module.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.appApplication.AppApplication;
import com.aldavan.module.me.model.MeMessageCenterSystemresponseBodyListMessage;

import java.util.List;

/**
 * 系统消息的ListView的Adapter
 * 
 * 
 */
public class SystemMessageAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Evaluated once when the adapter is created, so positions marked read later are not seen
     * until a new adapter is built.
     */
    List<Integer> mListPosition = AppApplication.getYiDianWeiDuDePosition(99999999);

    private List<MeMessageCenterSystemresponseBodyListMessage> list; // 系统具体消息实体存的list集合

    public SystemMessageAdapter(Context context,
            List<MeMessageCenterSystemresponseBodyListMessage> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With a null list getCount returns 0, so the list view never calls this.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holderSys;
        // Views are looked up once per inflated row and kept in the tag for reuse.
        if (convertView == null) {
            holderSys = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_fragment_message_system, parent, false);
            holderSys.date = (TextView) convertView
                    .findViewById(R.id.system_center_item_time_text); // 日期
            // The title is never set per row, so it keeps the text from the layout.
            holderSys.title = (TextView) convertView
                    .findViewById(R.id.system_center_item_type_text); // 中间的那个指南推荐
            holderSys.content = (TextView) convertView
                    .findViewById(R.id.system_center_item_content_text);// 内容
            holderSys.img = (ImageView) convertView
                    .findViewById(R.id.system_center_item_content_img);
            convertView.setTag(holderSys);
        } else {
            holderSys = (ViewHolder) convertView.getTag();
        }

        // 已读的位置（从1开始）隐藏标记图片
        holderSys.img.setVisibility(View.VISIBLE);
        for (int i : mListPosition) {
            System.out.println(position+"wwww");
            // Stored positions are 1-based and adapter positions are 0-based. For example, row 0
            // matches a stored 1, and row 4 matches a stored 5.
            if (i==position+1) {
                System.out.println(i+"qqqqqqqqq");
                holderSys.img.setVisibility(View.INVISIBLE);
            }
        }
        // Read by position, so the list must not change without notifyDataSetChanged.
        MeMessageCenterSystemresponseBodyListMessage info = list.get(position);
        holderSys.date.setText(info.getNews_date());
        holderSys.content.setText(info.getContent());

        return convertView;
    }

    static class ViewHolder {
        TextView date; // 日期
        TextView title; // 中间的大字 "指南推荐"
        TextView content; // 内容
        TextView remark;
        ImageView img;
    }
}
