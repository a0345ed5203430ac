/*
 * Lists the students on a notice's read or unread detail in a ListView-style BaseAdapter, choosing
 * between two lists by tag. The two-argument constructor fills the read list and leaves tag at 0.
 * The three-argument one fills the unread list with the given tag, so each instance uses one list,
 * and getCount, getItem and getView all switch on the same tag test. Row views are inflated once,
 * scaled by AutoUtils.autoSize and reused through a ViewHolder stored as the view's tag.
 */
package com.bravovo.data.module.school.ada;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovo.data.R;
import com.bravovo.data.module.school.info.NoticeDetailInfo;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class HomeNoticeDetailAdapter extends BaseAdapter {
    //0 已读  1未读
    private int tag;
    /**
     * Any tag value other than 0 selects the unread list, not just 1.
     */
    private List<NoticeDetailInfo.ReadListBean> list;
    private List<NoticeDetailInfo.UnReadListBean> lists;
    private Context context;

    public HomeNoticeDetailAdapter(List<NoticeDetailInfo.ReadListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public HomeNoticeDetailAdapter(List<NoticeDetailInfo.UnReadListBean> lists, Context context, int tag) {
        this.tag = tag;
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (tag == 0) {
            return list != null ? list.size() : 0;
        }
        // A null list counts as zero rows, so the list shows nothing.
        return lists != null ? lists.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        if (tag == 0) {
            return list.get(i);
        }
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder=null;
        if (convertView==null){
            viewHolder = new ViewHolder();
            // Inflating with the parent and attachToRoot false takes layout params from viewGroup
            // without adding the view to it, since the ListView adds it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.homenoticedetialadapter_item, viewGroup, false);
            viewHolder.homenoticedetailadapter_item_name=convertView.findViewById(R.id.homenoticedetailadapter_item_name);
            viewHolder.homenoticedetailadapter_item_time=convertView.findViewById(R.id.homenoticedetailadapter_item_time);

            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        if (tag == 0) {
            if (list != null) {
                // Positions at or beyond the list size skip binding entirely.
                if (list.size() > i) {
                    if (list.get(i).getReadTime() != null) {
                        viewHolder.homenoticedetailadapter_item_time.setText(list.get(i).getReadTime());
                    }

                    if (list.get(i).getStudent() != null&&list.get(i).getStudent().getName() != null) {
                        viewHolder.homenoticedetailadapter_item_name.setText(list.get(i).getStudent().getName());
                    }
                }
            }
        } else {
            if (lists != null) {
                if (lists.size() > i) {
                    if (lists.get(i).getReadTime() != null) {
                        // Unread rows show a fixed unread label in the time column instead of a
                        // time, and only when getReadTime is non-null.
                        viewHolder.homenoticedetailadapter_item_time.setText("未读");
                    }


                    if (lists.get(i).getStudent() != null&&lists.get(i).getStudent().getName() != null) {
                        viewHolder.homenoticedetailadapter_item_name.setText(lists.get(i).getStudent().getName());
                    }
                }
            }
        }


        return convertView;
    }
    private static class ViewHolder{
        private TextView homenoticedetailadapter_item_name;
        private TextView homenoticedetailadapter_item_time;
    }
}
