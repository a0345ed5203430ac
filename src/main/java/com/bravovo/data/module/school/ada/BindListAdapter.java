/*
 * Binds each BindListInfo to a row of the bindlistadapter_item layout, showing its class name and
 * registering child clicks on the unbind and QR-code areas, which the owner then handles through
 * the adapter's item-child click listener. setTypetag switches every row into a mode where those
 * two areas are hidden.
 */
package com.bravovo.data.module.school.ada;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovo.data.R;
import com.bravovo.data.module.school.info.BindListInfo;

import java.util.List;

public class BindListAdapter extends BaseQuickAdapter<BindListInfo, BaseViewHolder> {
    /**
     * Read on every bind; only the value 1 changes the row, and any other value leaves the layout
     * as inflated.
     */
    private int typetag;

    public BindListAdapter(@Nullable List<BindListInfo> data) {
        super(R.layout.bindlistadapter_item, data);
    }

    //传 1 时隐藏二维码和解绑
    public void setTypetag(int typetag) {
        this.typetag = typetag;
    }

    @Override
    protected void convert(BaseViewHolder helper, BindListInfo item) {
        if (item != null) {
            if (item.getClassesName() != null) {
                helper.setText(R.id.bindlistadapter_item_name,item.getClassesName());
            }
            helper.addOnClickListener(R.id.bindlistadapter_item_unbindll).addOnClickListener(R.id.bindlistadapter_item_qrcodell);
        }
        if (typetag == 1) {
            helper.setGone(R.id.bindlistadapter_item_qrcodell,false);
            helper.setGone(R.id.bindlistadapter_item_unbindll,false);
        }
    }
}
