/*
 * Fills notice rows with title, class name, creation time and content. For each row it also
 * decides whether a divider line appears, by comparing this row's creation time with the previous
 * row's through DateTransUtils.getDateweek. The previous row is read from the list passed to the
 * constructor, indexed by the holder's layout position, so that list must stay in the same order
 * as the displayed rows. A static helper turns a millisecond timestamp into a weekday name.
 */
package com.bravovo.data.module.school.ada;

import android.util.Log;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovo.data.R;
import com.bravovo.data.common.util.usertime.DateTransUtils;
import com.bravovo.data.module.school.info.NoticeInfo;

import java.sql.Date;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

public class HomeNoticeAdapter extends BaseQuickAdapter<NoticeInfo, BaseViewHolder> {
    /**
     * Kept so convert can look at the row before the one being bound; the base class receives the
     * same constructor argument.
     */
    private List<NoticeInfo> data;
    public HomeNoticeAdapter(@Nullable List<NoticeInfo> data) {
        super(R.layout.homenoticeadapter_item, data);
        this.data=data;
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeInfo item) {
        if (item != null) {
            if (item.getTitle() != null) {
                helper.setText(R.id.homenoticeadapter_item_title, item.getTitle());
            }
            if (item.getClassesName() != null) {
                helper.setText(R.id.homenoticeadapter_item_classname, item.getClassesName());
            }
            if (item.getCreateTime() != null) {
                helper.setText(R.id.homenoticeadapter_item_time, item.getCreateTime());
            }
            if (item.getContent() != null) {
                helper.setText(R.id.homenoticeadapter_item_content, item.getContent());
            }
            // The divider line starts hidden on every bind, since the view may be recycled from
            // another row. A ParseException from getDateweek only prints the stack trace.
            helper.setGone(R.id.homenoticeadapter_item_line, false);
            try {
                if (data != null) {
                    // Guards the get calls below: a layout position at or beyond the list size
                    // skips the divider logic and leaves the line hidden.
                    if (data.size()>helper.getLayoutPosition()) {
                        // Row 0 has no previous row, so its divider line stays hidden.
                        if (helper.getLayoutPosition()>0){
                            // The notices for this row and the previous row, and both their
                            // creation times, must be non-null; otherwise the line keeps the
                            // hidden state set above.
                            if (data.get(helper.getLayoutPosition())!=null&& data.get(helper.getLayoutPosition()).getCreateTime()!=null&&data.get(helper.getLayoutPosition()-1)!=null&& data.get(helper.getLayoutPosition()-1).getCreateTime()!=null) {
                                Log.e("ZKKKKKKK",item.getCreateTime());
                                // The line is shown only when the two getDateweek results differ,
                                // so it marks the point where consecutive notices give different
                                // results.
                                if (DateTransUtils.getDateweek(data.get(helper.getLayoutPosition()-1).getCreateTime())!=DateTransUtils.getDateweek(data.get(helper.getLayoutPosition()).getCreateTime())){
                                    helper.setGone(R.id.homenoticeadapter_item_line,true);
                                    Log.e("ZKKKKKKK",DateTransUtils.getDateweek(data.get(helper.getLayoutPosition()).getCreateTime())+"*********"+DateTransUtils.getDateweek(data.get(helper.getLayoutPosition()-1).getCreateTime()));
                                }else {
                                    helper.setGone(R.id.homenoticeadapter_item_line,false);
                                    Log.e("ZKKKKKKKBBB",DateTransUtils.getDateweek(data.get(helper.getLayoutPosition()).getCreateTime())+"*********"+DateTransUtils.getDateweek(data.get(helper.getLayoutPosition()-1).getCreateTime()));
                                }
                            }
                        }

                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a millisecond timestamp to a Chinese weekday name through Calendar.getInstance, so the
     * day follows the device's default time zone; for example, timestamp 0 is a Thursday in UTC
     * but a Wednesday in zones west of it.
     */
    public static String getWeekDay(long timeStamp){
        String weekDay = "";
        Date date= new Date(timeStamp);
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);
        // DAY_OF_WEEK is always one of the seven constants, so exactly one branch below appends a
        // name.
        int day=calendar.get(Calendar.DAY_OF_WEEK);
        if(day==Calendar.SUNDAY){
            weekDay += "星期日";
        }
        if(day==Calendar.MONDAY){
            weekDay += "星期一";
        }
        if(day==Calendar.TUESDAY){
            weekDay += "星期二";
        }
        if(day==Calendar.WEDNESDAY){
            weekDay += "星期三";
        }
        if(day==Calendar.THURSDAY){
            weekDay += "星期四";
        }
        if(day==Calendar.FRIDAY){
            weekDay += "星期五";
        }
        if(day==Calendar.SATURDAY){
            weekDay += "星期六";
        }
        return weekDay;
    }
}
