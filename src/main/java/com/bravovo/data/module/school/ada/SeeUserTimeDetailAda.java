/*
 * Binds per-session usage detail rows: an app icon loaded through LoadImage, the begin and end
 * times, and a duration in seconds.
 */
package com.bravovo.data.module.school.ada;

import android.content.pm.PackageManager;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovo.data.R;
import com.bravovo.data.common.util.LoadImage;
import com.bravovo.data.module.school.info.SeeUserTimeDetailInfo;

import java.util.List;

public class SeeUserTimeDetailAda extends BaseQuickAdapter<SeeUserTimeDetailInfo, BaseViewHolder> {

    private PackageManager packageManager;

    public SeeUserTimeDetailAda(@Nullable List<SeeUserTimeDetailInfo> data, PackageManager packageManager) {
        super(R.layout.usertimedetail_adapter, data);
        this.packageManager = packageManager;
    }

    @Override
    protected void convert(BaseViewHolder helper, SeeUserTimeDetailInfo item) {
        if (item != null) {
            // The icon loads only when non-null, through the shared LoadImage instance, into the
            // row's image view.
            if (item.getPackageIcon() != null) {
                LoadImage.getLoadImage().li(item.getPackageIcon(), helper.getView(R.id.usertimedetail_adapter_img));
            }
            // Begin and end times are shown exactly as delivered, with no
            // reformatting.
            if (item.getBeginTime() != null) {
                helper.setText(R.id.usertimedetail_adapter_start,item.getBeginTime());
            }
            if (item.getEndTime() != null) {
                helper.setText(R.id.usertimedetail_adapter_end,item.getEndTime());
            }
            // A zero duration leaves the field untouched; otherwise the number gets an "s" suffix
            // with no conversion to minutes, so 42 shows as "42s".
            if (item.getDurationSeconds() != 0) {
                helper.setText(R.id.usertimedetail_adapter_use,item.getDurationSeconds()+"s");
            }

        }
    }
}
