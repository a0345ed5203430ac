/*
 * Walks the teacher's student screens: the student list filtered by school and class pickers, and
 * the detail screen opened by tapping a row. From that detail it reaches the notice sender, the
 * unbind action and the usage screen. Helpers open each screen as the app does, by clicking and
 * then starting the activity from the intent that click fired, so the extras under test are the
 * ones the app really passes. Server state is checked by direct API calls with the login's token.
 * The usage screen is started directly with a student and class id to test its day arrows and its
 * paged record list.
 */
package com.bravovo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.data.common.util.usertime.DateTransUtils;
import com.bravovo.data.module.school.ui.MyStudent;
import com.bravovo.data.module.school.ui.MyStudentDetail;
import com.bravovo.data.module.school.ui.SeeData;
import com.bravovo.data.module.school.ui.SeeUserTimeDetail;
import com.bravovo.data.module.school.ui.SendNoticeDetail;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** My students, a student's detail, their app usage and one app's records. */
public class StudentTest extends AppTest {

    /**
     * The view with the given id in that row must be a TextView, or the cast throws.
     */
    private static String rowText(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }

    private MyStudent students() throws Exception {
        MyStudent screen = start(MyStudent.class);
        RecyclerView rv = screen.findViewById(R.id.schoolmy_student_rv);
        // The screen counts as ready only when the default class of this login lists its three
        // students.
        waitFor(() -> rows(rv) == 3);
        return screen;
    }

    /** The detail screen of the student at position of the class at classPosition, opened as the list opens it. */
    private MyStudentDetail detail(int classPosition, int position) throws Exception {
        MyStudent screen = students();
        // The class is chosen before the row click, so position counts rows of that class.
        choose(screen.findViewById(R.id.schoolmy_student_niceclss), classPosition);
        RecyclerView rv = screen.findViewById(R.id.schoolmy_student_rv);
        row(rv, position).performClick();
        return start(MyStudentDetail.class, nextStarted(screen));
    }

    @Test
    public void studentsOfTheChosenClass() throws Exception {
        loggedIn("13800000001");
        MyStudent screen = students();
        RecyclerView rv = screen.findViewById(R.id.schoolmy_student_rv);
        assertEquals("张小明", rowText(rv, 0, R.id.mystudentadapter_item_name));
        assertEquals("一年级1班", rowText(rv, 0, R.id.mystudentadapter_item_classname));
        // Choosing school 1 switches the class picker to that school's first class, which holds a
        // single student.
        choose(screen.findViewById(R.id.schoolmy_student_niceschool), 1);
        assertTrue(text(screen, R.id.schoolmy_student_niceclss).startsWith("二年级1班"));
        assertEquals(1, rows(rv));
        assertEquals("周小雨", rowText(rv, 0, R.id.mystudentadapter_item_name));
    }

    @Test
    public void detailSendsANoticeToTheStudentAndShowsTheirData() throws Exception {
        String token = loggedIn("13800000001");
        MyStudentDetail detail = detail(0, 1);
        assertEquals("李小红", text(detail, R.id.tv_title));
        // This login sees the data button; the unbind test checks that it is GONE for another
        // login.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mystudent_detail_seedetail).getVisibility());
        detail.findViewById(R.id.mystudent_detail_seedetail).performClick();
        assertEquals(SeeData.class.getName(), nextStarted(detail).getComponent().getClassName());
        detail.findViewById(R.id.mystudent_detail_send).performClick();
        SendNoticeDetail send = start(SendNoticeDetail.class, nextStarted(detail));
        assertTrue(text(send, R.id.sendnoticedetail_object).startsWith("李小红"));
        choose(send.findViewById(R.id.sendnoticedetail_object), 0);
        ((EditText) send.findViewById(R.id.sendnoticedetail_title)).setText("单独通知");
        ((EditText) send.findViewById(R.id.sendnoticedetail_content)).setText("请交作业");
        // Sending goes through a confirm dialog, and the screen finishes once the send has gone
        // through.
        send.findViewById(R.id.sendnoticedetail_true).performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.dialog_true);
        waitFor(send::isFinishing);
        // The newest notice on page 1 of the teacher's notices must be the one just sent, with the
        // class and the student's name joined by a space as its recipient.
        JSONObject newest = api("https://api.school-notice.example/notice/teacher", token, "{\"current\":1}").getJSONArray("body").getJSONObject(0);
        assertEquals("单独通知", newest.getString("title"));
        assertEquals("一年级1班 李小红", newest.getString("classesName"));
    }

    @Test
    public void dataIsHiddenForOtherLoginsAndUnbindRemovesTheStudent() throws Exception {
        String token = loggedIn("13900000051");
        // The fresh login is bound as a teacher to classes 101 and 102 through the API before the
        // list is opened, so the pickers have these classes to offer.
        api("https://api.school-bind.example/usr/bindTeacherClasses", token, new JSONObject().put("classesId", 101).put("teacherDuty", "老师").toString());
        api("https://api.school-bind.example/usr/bindTeacherClasses", token, new JSONObject().put("classesId", 102).put("teacherDuty", "老师").toString());
        // Class entry 1 here is class 102, the class the server list is queried for after the
        // unbind.
        MyStudentDetail detail = detail(1, 1);
        assertEquals("孙小龙", text(detail, R.id.tv_title));
        assertEquals(View.GONE, detail.findViewById(R.id.mystudent_detail_seedetail).getVisibility());
        detail.findViewById(R.id.mystudent_detail_unbind).performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.dialog_true);
        waitFor(detail::isFinishing);
        // Unbinding ends the detail screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Afterwards the server list of class 102 keeps the other student and no longer holds the
        // unbound one.
        String list = api("https://api.school.example/usr/myStudentList", token, "{\"cId\":102}").getJSONArray("body").toString();
        assertTrue(list.contains("赵小燕"));
        assertFalse(list.contains("孙小龙"));
    }

    private SeeData usage() throws Exception {
        loggedIn("13800000001");
        // Opens usage directly with the ids that a detail screen would pass, for student 1001 in
        // class 101.
        return start(SeeData.class, new Intent(app(), SeeData.class).putExtra("studentId", 1001).putExtra("classesId", 101));
    }

    @Test
    public void theDaysAppsOpenTheirRecords() throws Exception {
        SeeData see = usage();
        RecyclerView rv = see.findViewById(R.id.see_data_rv);
        waitFor(() -> rows(rv) == 3);
        assertEquals("口算", rowText(rv, 1, R.id.seedata_adapter_start));
        assertEquals("3小时20分", rowText(rv, 1, R.id.seedata_adapter_use));
        row(rv, 1).performClick();
        Intent open = nextStarted(see);
        // The records open for today, the first of the search days, and for the tapped app's
        // package.
        assertEquals(DateTransUtils.getSearchDays().get(0), open.getStringExtra("dayString"));
        assertEquals("com.example.math", open.getStringExtra("packageName"));

        SeeUserTimeDetail records = start(SeeUserTimeDetail.class, open);
        // The records screen repeats that app's total for the day as its header.
        assertEquals("3小时20分", text(records, R.id.usertime_detail_timedetail));
        RecyclerView list = records.findViewById(R.id.usertime_detail_rv);
        // The first page holds ten records. Pulling up loads the four that remain, giving 14.
        // Pulling down reloads from the first page, back to ten.
        waitFor(() -> rows(list) == 10);
        assertEquals("900s", rowText(list, 0, R.id.usertimedetail_adapter_use));
        View refresh = records.findViewById(R.id.usertime_detail_refresh);
        row(list, 9);
        pull(refresh, false);
        waitFor(() -> rows(list) == 14);
        assertEquals("300s", rowText(list, 13, R.id.usertimedetail_adapter_use));
        row(list, 0);
        pull(refresh, true);
        waitFor(() -> rows(list) == 10);
    }

    @Test
    public void dayArrowsStayWithinTheLastSevenDays() throws Exception {
        SeeData see = usage();
        RecyclerView rv = see.findViewById(R.id.see_data_rv);
        View older = see.findViewById(R.id.see_data_left), newer = see.findViewById(R.id.see_data_right);
        waitFor(() -> rows(rv) == 3);
        // On today, the newest day offered, the newer arrow is invisible.
        assertEquals(View.INVISIBLE, newer.getVisibility());
        older.performClick();
        waitFor(() -> rows(rv) == 2);
        assertEquals(View.VISIBLE, newer.getVisibility());
        // One click plus these six makes seven clicks from today, one more than the oldest of the
        // seven days needs, so the screen must stop at the oldest day and hide the older arrow.
        for (int i = 0; i < 6; i++) {
            older.performClick();
        }
        assertEquals(View.INVISIBLE, older.getVisibility());
        // On the oldest day, three apps are listed and the first shows 25 minutes. One step newer,
        // the first app shows 15 minutes. A pull-to-refresh then reloads that same day rather than
        // going back to today.
        waitFor(() -> rows(rv) == 3 && "25分".equals(rowText(rv, 0, R.id.seedata_adapter_use)));
        newer.performClick();
        waitFor(() -> "15分".equals(rowText(rv, 0, R.id.seedata_adapter_use)));
        pull(see.findViewById(R.id.see_data_refresh), true);
        waitFor(() -> "15分".equals(rowText(rv, 0, R.id.seedata_adapter_use)));
    }
}
