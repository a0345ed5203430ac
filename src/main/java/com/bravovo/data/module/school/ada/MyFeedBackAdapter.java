/*
 * Shows feedback checkbox options in a ListView, each row holding a title and a checked or
 * unchecked icon taken from the bean's isCheck value. Views are inflated once per recycled row,
 * scaled by AutoUtils.autoSize and reused through a ViewHolder kept in the view's tag. getView
 * reads the beans again on every call, so a change to isCheck shows once the list is redrawn.
 */
package com.bravovo.data.module.school.ada;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovo.data.R;
import com.bravovo.data.module.school.info.MyFeedBackInfo;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class MyFeedBackAdapter extends BaseAdapter {
    private List<MyFeedBackInfo.BodyBean.CheckBoxBean> list;
    private Context context;
    private int tag;

    public MyFeedBackAdapter(List<MyFeedBackInfo.BodyBean.CheckBoxBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.myfeedbackadapter_item, viewGroup, false);
            viewHolder.myfeedbackadapter_img = convertView.findViewById(R.id.myfeedbackadapter_img);
            viewHolder.myfeedbackadapter_tv = convertView.findViewById(R.id.myfeedbackadapter_tv);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (list != null && list.get(i) != null) {
            if (list.get(i).getTitle() != null) {
                viewHolder.myfeedbackadapter_tv.setText(list.get(i).getTitle());
            } else {
                // A null title falls back to a prompt asking the user to enter a suggestion.
                viewHolder.myfeedbackadapter_tv.setText("请输入您的建议");
            }
            // Only 0 counts as unchecked; any other value, such as 1 or 2, shows the checked icon.
            if (list.get(i).getIsCheck() == 0) {
                viewHolder.myfeedbackadapter_img.setImageResource(R.drawable.check_none);
            } else {
                viewHolder.myfeedbackadapter_img.setImageResource(R.drawable.check_true);
            }
        }


        return convertView;
    }

    private static class ViewHolder {
        private ImageView myfeedbackadapter_img;
        private TextView myfeedbackadapter_tv;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
