/*
 * Binds each student bean's name to a row and writes one shared class name, given through
 * initName, into every row's class-name field.
 */
package com.bravovo.data.module.school.ada;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovo.data.R;
import com.bravovo.data.module.school.info.MyStudentInfo;

import java.util.List;

public class MyStudentAdapter extends BaseQuickAdapter<MyStudentInfo.StudentBean, BaseViewHolder> {
    /**
     * Rows bound before initName is called keep the text they had until they are bound again.
     */
    private String name;
    public MyStudentAdapter(@Nullable List<MyStudentInfo.StudentBean> data) {
        super(R.layout.mystudentadapter_item, data);
    }
    public void  initName(String name){
        this.name=name;
    }
    @Override
    protected void convert(BaseViewHolder helper, MyStudentInfo.StudentBean item) {
        if (item != null) {
            if (item.getName() != null) {
                helper.setText(R.id.mystudentadapter_item_name,item.getName());
            }
            if (name!=null){
                helper.setText(R.id.mystudentadapter_item_classname,name);
            }

        }
    }
}
