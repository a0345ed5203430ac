/*
 * Drives the notice list on the main screen against the server. Each test logs a phone in, opens
 * MainActivitys and reads rows of the RecyclerView by position through title and time. Notices are
 * added through the API. The list picks them up only after a pull-to-refresh or after the
 * "jason.broadcast.notice" broadcast, and the tests then check row 0. openNotices sets the shared
 * fields main and list, so it must run before title or time is used.
 */
package com.bravovo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.data.common.util.usertime.DateTransUtils;
import com.bravovo.data.module.school.ui.BindTable;
import com.bravovo.data.module.school.ui.HomeNoticeDetail;
import com.bravovo.data.module.school.ui.MyLogin;
import com.bravovo.data.module.school.ui.SendNoticeDetail;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The notices tab, deleting, the detail and sending a notice to a class. */
public class HomeTest extends AppTest {
    /**
     * Set by openNotices, or directly when a test needs to do something before the screen starts.
     */
    private MainActivitys main;
    private RecyclerView list;

    /**
     * Reads the title TextView of the row at the given position of the cached list, so it needs
     * list to be set.
     */
    private String title(int position) {
        return ((TextView) row(list, position).findViewById(R.id.homenoticeadapter_item_title)).getText().toString();
    }

    private String time(int position) {
        return ((TextView) row(list, position).findViewById(R.id.homenoticeadapter_item_time)).getText().toString();
    }

    /**
     * Returns the token of the logged-in phone so later API calls add notices as the same teacher
     * whose list is on screen.
     */
    private String openNotices(String phone) throws Exception {
        String token = loggedIn(phone);
        main = start(MainActivitys.class);
        list = main.findViewById(R.id.fragmenthome_rv);
        return token;
    }

    @Test
    public void pagesRefreshReloadAndTheHeader() throws Exception {
        String token = openNotices("13800000001");
        // The first page holds exactly 10 rows, and the paging checks below count from that size.
        waitFor(() -> rows(list) == 10);
        for (int i = 1; i < 10; i++) {
            // The divider line must be visible exactly when a row's week differs from the row
            // above. For example, two consecutive notices in the same week give false, so the line
            // must not be VISIBLE. Row 0 is skipped because it has no row above.
            boolean newWeek = DateTransUtils.getDateweek(time(i - 1)) != DateTransUtils.getDateweek(time(i));
            assertEquals(newWeek, row(list, i).findViewById(R.id.homenoticeadapter_item_line).getVisibility() == View.VISIBLE);
        }
        View refresh = main.findViewById(R.id.fragmenthome_refresh);
        // Reaches the tenth row, the end of the first page, before the pull with false, which
        // loads the next page and so raises the count above 10.
        row(list, 9);
        pull(refresh, false);
        waitFor(() -> rows(list) > 10);

        // The top button scrolls the list back until position 0 is the first visible item.
        main.findViewById(R.id.fragmenthome_top).performClick();
        waitFor(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 0);

        // Adding a notice on the server does not change the list by itself. The refreshing pull
        // with true at 65 brings it in, and the count of exactly 10 shows the refresh replaced the
        // paged rows rather than appending to them.
        api("https://api.school-app.example/notice/addClasses", token,
                new JSONObject().put("classesId", 102).put("title", "刷新的通知").put("content", "内容").toString());
        pull(refresh, true);
        waitFor(() -> rows(list) == 10 && "刷新的通知".equals(title(0)));

        api("https://api.school-app.example/notice/addClasses", token,
                new JSONObject().put("classesId", 102).put("title", "广播的通知").put("content", "内容").toString());
        // The broadcast alone makes the list reload, with no pull, so the new notice reaches row
        // 0.
        app().sendBroadcast(new Intent("jason.broadcast.notice"));
        waitFor(() -> "广播的通知".equals(title(0)));

        // Both the table view and the image in the header open BindTable.
        main.findViewById(R.id.homeheadview_table).performClick();
        assertEquals(BindTable.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.homeheadview_im).performClick();
        assertEquals(BindTable.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void aTeacherWithoutNoticesSeesTheEmptyView() throws Exception {
        // This phone has no notices. Its name and avatar are set through the API before the main
        // screen starts.
        String token = loggedIn("13900000031");
        api("https://api.app.example/usr/infoEdit", token, new JSONObject().put("name", "新老师").put("avatar", "http://resources.app.example/avatar/new.png").toString());
        main = start(MainActivitys.class);
        waitFor(() -> main.findViewById(R.id.ll_none).isShown());
        // When the list is empty, the ll_none view is shown and the RecyclerView is GONE rather
        // than empty and visible.
        assertEquals(View.GONE, main.findViewById(R.id.fragmenthome_rv).getVisibility());
    }

    @Test
    public void anExpiredLoginGoesToLogin() throws Exception {
        openNotices("13800000001");
        // A second server login for the same phone replaces the session the app holds. The reload
        // triggered by the broadcast is answered with the toast checked below and leads to
        // MyLogin.
        serverLogin("13800000001");
        app().sendBroadcast(new Intent("jason.broadcast.notice"));
        waitFor(() -> "该账号已在其他设备登陆".equals(toast()));
        // The login screen is started through the application, so its intent is read from the
        // application's shadow rather than from main.
        Intent login = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(MyLogin.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void longPressDeletesTheNotice() throws Exception {
        String token = openNotices("13800000001");
        api("https://api.school-app.example/notice/addClasses", token,
                new JSONObject().put("classesId", 101).put("title", "要删除的通知").put("content", "内容").toString());
        // The test waits for the first page before broadcasting, so the reload it triggers runs
        // after the initial load.
        waitFor(() -> rows(list) == 10);
        app().sendBroadcast(new Intent("jason.broadcast.notice"));
        waitFor(() -> "要删除的通知".equals(title(0)));
        // A long press on a row opens a PopupWindow; its second item, popuwindow_item_tvtwo,
        // deletes that notice.
        row(list, 0).performLongClick();
        PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.popuwindow_item_tvtwo).performClick();
        waitFor(() -> !"要删除的通知".equals(title(0)));
        // Checks the server as well: the first notice of page 1 of the teacher's list is no longer
        // the deleted one.
        JSONObject page = api("https://api.school-notice.example/notice/teacher", token, "{\"current\":1}");
        assertTrue(!page.getJSONArray("body").getJSONObject(0).getString("title").equals("要删除的通知"));
    }

    @Test
    public void detailShowsReadAndUnreadStudents() throws Exception {
        String token = openNotices("13800000001");
        // Sent to class 101, which gives a send count of 3, with 0 read and 3 unread right after
        // sending.
        api("https://api.school-app.example/notice/addClasses", token,
                new JSONObject().put("classesId", 101).put("title", "看详情").put("content", "详情内容").toString());
        app().sendBroadcast(new Intent("jason.broadcast.notice"));
        waitFor(() -> "看详情".equals(title(0)));
        row(list, 0).performClick();
        Intent open = nextStarted(main);
        HomeNoticeDetail detail = start(HomeNoticeDetail.class, open);
        assertEquals("详情内容", text(detail, R.id.homenotice_detail_tvtongzhi));
        waitFor(() -> text(detail, R.id.homenotice_detail_num).equals("发送数量: 3"));
        assertEquals("已读(0)", text(detail, R.id.homenotice_detail_readtv));
        assertEquals("未读(3)", text(detail, R.id.homenotice_detail_readtvno));
        // Tapping the unread label switches lists: mlvtwo becomes VISIBLE and mlvone GONE.
        detail.findViewById(R.id.homenotice_detail_readtvno).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.homenotice_detail_mlvtwo).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.homenotice_detail_mlvone).getVisibility());
    }

    @Test
    public void sendingToAClassChecksTheFormThenReloadsTheList() throws Exception {
        openNotices("13800000001");
        waitFor(() -> rows(list) == 10);
        // A second page is loaded first, so the reload after sending can be shown to drop back to
        // 10 rows at 159.
        row(list, 9);
        pull(main.findViewById(R.id.fragmenthome_refresh), false);
        waitFor(() -> rows(list) > 10);
        main.findViewById(R.id.fragmenthome_sendnotice).performClick();
        Intent open = nextStarted(main);
        // The send button opens SendNoticeDetail with typetag 0.
        assertEquals(0, open.getIntExtra("typetag", -1));
        SendNoticeDetail send = start(SendNoticeDetail.class, open);
        waitFor(() -> text(send, R.id.sendnoticedetail_object).startsWith("西湖小学一年级1班"));
        // The class field starts on the first class; choose with index 1 picks the second, and the
        // confirm dialog at 154 names that class.
        choose(send.findViewById(R.id.sendnoticedetail_object), 1);
        // The form is checked in order: the title first, then the content, and only then does the
        // confirm dialog appear.
        send.findViewById(R.id.sendnoticedetail_true).performClick();
        assertEquals("请输入通知标题", toast());
        ((EditText) send.findViewById(R.id.sendnoticedetail_title)).setText("新通知");
        send.findViewById(R.id.sendnoticedetail_true).performClick();
        assertEquals("请输入通知内容", toast());
        ((EditText) send.findViewById(R.id.sendnoticedetail_content)).setText("明天放假");
        send.findViewById(R.id.sendnoticedetail_true).performClick();
        assertEquals("确定发送通知-西湖小学一年级2班", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_title)).getText().toString());
        tap(ShadowDialog.getLatestDialog(), R.id.dialog_true);
        // Confirming finishes SendNoticeDetail. The main list then reloads with the new notice at
        // the top and the list back to one page.
        waitFor(send::isFinishing);
        assertEquals("发送通知成功一年级2班", toast());
        waitFor(() -> "新通知".equals(title(0)));
        assertEquals(10, rows(list));
        assertEquals("西湖小学一年级2班", ((TextView) row(list, 0).findViewById(R.id.homenoticeadapter_item_classname)).getText().toString());
    }
}
