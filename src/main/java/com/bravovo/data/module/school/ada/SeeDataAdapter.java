/*
 * Binds usage entries to rows: an icon loaded through LoadImage, a name, and a usage time
 * formatted by SecondsUtil.
 */
package com.bravovo.data.module.school.ada;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovo.data.R;
import com.bravovo.data.common.util.LoadImage;
import com.bravovo.data.common.util.SecondsUtil;
import com.bravovo.data.module.school.info.SeeDtaInfo;

import java.util.List;

public class SeeDataAdapter extends BaseQuickAdapter<SeeDtaInfo, BaseViewHolder> {

    public SeeDataAdapter(@Nullable List<SeeDtaInfo> data) {
        super(R.layout.seedata_adapter, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, SeeDtaInfo item) {
        if (item != null) {
            if (item.getIcon() != null) {
                // The icon loads only when non-null, through the shared LoadImage instance.
                LoadImage.getLoadImage().li(item.getIcon(), helper.getView(R.id.seedata_adapter_img));
            }
            if (item.getName() != null) {
                helper.setText(R.id.seedata_adapter_start,item.getName());
            }
            // A zero value leaves the field untouched; otherwise the value is divided by 1000
            // before secondToTime, so 90000 becomes 90.
            if (item.getTimeSecond() != 0) {
                helper.setText(R.id.seedata_adapter_use,SecondsUtil.secondToTime(item.getTimeSecond()/1000));
            }
        }
    }
}
