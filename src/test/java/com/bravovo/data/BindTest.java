/*
 * Robolectric tests of the me tab, the class-binding screen and the bound-class list, run against
 * a server that answers the app's calls. Each test logs a phone in through loggedIn and starts a
 * screen. It then idles the looper until the answer is shown and checks the views, the toasts, the
 * next started activity, or the server's own list of bound classes.
 */
package com.bravovo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.data.module.school.ui.BindList;
import com.bravovo.data.module.school.ui.BindSchool;
import com.bravovo.data.module.school.ui.MyData;
import com.bravovo.data.module.school.ui.MyStudent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The me tab, binding a class and the bound classes. */
public class BindTest extends AppTest {

    /**
     * Reads the bound classes straight from the server with the teacher's token and returns the
     * body array as JSON text. Tests can then check the server's state rather than what the screen
     * shows.
     */
    private static String bound(String token) throws Exception {
        return api("https://api.school-app.example/usr/teacherClassesList", token, null).getJSONArray("body").toString();
    }

    @Test
    public void meTabShowsTheProfileAndLinks() throws Exception {
        loggedIn("13800000001");
        MainActivitys main = start(MainActivitys.class);
        main.findViewById(R.id.main_tab_me).performClick();
        // The bound-class line is filled only after the profile request answers, so the test waits
        // for it before reading the name and ID.
        waitFor(() -> text(main, R.id.fragmenttwo_bindtv).startsWith("隶属于: 西湖小学一年级1班,西湖小学一年级2班"));
        assertEquals("陈老师", text(main, R.id.fragmenttwo_name));
        assertEquals("ID：10001", text(main, R.id.fragmenttwo_id));
        // The link at each index must start the activity at the same index of opens. The QR code
        // image opens BindList, just as the bound-list link does.
        int[][] links = {{R.id.fragmenttwo_bindschool}, {R.id.fragmenttwo_bindlist}, {R.id.fragmenttwo_ercodeimg}, {R.id.fragmenttwo_mystudent}, {R.id.fragmenttwo_myinfo}};
        Class<?>[] opens = {BindSchool.class, BindList.class, BindList.class, MyStudent.class, MyData.class};
        for (int i = 0; i < links.length; i++) {
            main.findViewById(links[i][0]).performClick();
            // nextStarted removes the recorded intent, so each check sees only the start caused by
            // the click just made.
            assertEquals(opens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void aProfileWithoutAvatarOrNameOpensTheSetupOnce() throws Exception {
        loggedIn("13900000043");
        MainActivitys main = start(MainActivitys.class);
        // This phone's profile lacks an avatar or a name, so the main screen is expected to start
        // MyData with typeTag 1 and finish itself.
        waitFor(main::isFinishing);
        Intent setup = nextStarted(main);
        assertEquals(MyData.class.getName(), setup.getComponent().getClassName());
        assertEquals(1, setup.getIntExtra("typeTag", 0));
        // After more idling no further start is recorded, so the setup screen opens only once.
        idle();
        assertNull(nextStarted(main));
    }

    @Test
    public void bindAClassThroughTheFiveSpinners() throws Exception {
        String token = loggedIn("13900000041");
        BindSchool bind = start(BindSchool.class);
        // Waiting until the grade spinner shows its first class makes sure the school tree has
        // loaded before any choice is made.
        waitFor(() -> text(bind, R.id.nice_spinner_grade).startsWith("一年级1班"));
        // Choosing the second province must move the city and school spinners to that province's
        // first entries.
        choose(bind.findViewById(R.id.nice_spinner_sheng), 1);
        assertTrue(text(bind, R.id.nice_spinner_shi).startsWith("南京市"));
        assertTrue(text(bind, R.id.nice_spinner_school).startsWith("鼓楼小学"));
        choose(bind.findViewById(R.id.nice_spinner_grade), 1);
        // Confirming before the duty field is filled only shows a toast asking for the duty.
        bind.findViewById(R.id.bindschool_true).performClick();
        assertEquals("请输入您的职位", toast());
        ((EditText) bind.findViewById(R.id.bindschool_zhiwei)).setText("班主任");
        bind.findViewById(R.id.bindschool_true).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation title names the class chosen in the grade spinner, which is the second
        // class of the school.
        assertEquals("确定绑定四年级2班", ((TextView) confirm.findViewById(R.id.dialog_tv_title)).getText().toString());
        // tap sends touch events at the button's laid-out centre instead of calling performClick,
        // so the button must really be laid out and hittable.
        tap(confirm, R.id.dialog_true);
        waitFor(bind::isFinishing);
        assertEquals("绑定成功四年级2班", toast());
        // The server now lists exactly one class, id 302, with the school name prepended to the
        // class name.
        assertEquals("[{\"classesId\":302,\"classesName\":\"鼓楼小学四年级2班\"}]", bound(token));
    }

    @Test
    public void aDistrictWithoutSchoolsOrASchoolWithoutClassesLeavesNothingToBind() throws Exception {
        loggedIn("13900000042");
        BindSchool bind = start(BindSchool.class);
        waitFor(() -> text(bind, R.id.nice_spinner_grade).startsWith("一年级1班"));
        ((EditText) bind.findViewById(R.id.bindschool_zhiwei)).setText("班主任");
        // The second district has no schools, so the school and grade spinners are both left
        // empty.
        choose(bind.findViewById(R.id.nice_spinner_xian), 1);
        assertEquals("", text(bind, R.id.nice_spinner_school) + text(bind, R.id.nice_spinner_grade));
        bind.findViewById(R.id.bindschool_true).performClick();
        assertEquals("请先选择所在学校", toast());
        // A new city and its second school lead to a school with no classes. The grade spinner
        // stays empty and binding shows the same toast.
        choose(bind.findViewById(R.id.nice_spinner_shi), 1);
        choose(bind.findViewById(R.id.nice_spinner_school), 1);
        assertTrue(text(bind, R.id.nice_spinner_school).startsWith("海曙中学"));
        assertEquals("", text(bind, R.id.nice_spinner_grade));
        bind.findViewById(R.id.bindschool_true).performClick();
        assertEquals("请先选择所在学校", toast());
    }

    @Test
    public void boundClassesShowTheirQrCodeAndUnbind() throws Exception {
        String token = loggedIn("13900000043");
        // Two classes are bound through the API directly, so the list opens with two rows.
        for (int id : new int[]{101, 201}) {
            api("https://api.school-bind.example/usr/bindTeacherClasses", token, new JSONObject().put("classesId", id).put("teacherDuty", "老师").toString());
        }
        BindList list = start(BindList.class);
        RecyclerView rv = list.findViewById(R.id.ui_bindlist_rv);
        waitFor(() -> rows(rv) == 2);
        row(rv, 0).findViewById(R.id.bindlistadapter_item_qrcodell).performClick();
        // The latest dialog is the QR dialog opened by the first row. Its name and a decoded
        // bitmap are checked before it is closed.
        Dialog qr = ShadowDialog.getLatestDialog();
        assertEquals("西湖小学一年级1班", ((TextView) qr.findViewById(R.id.dialog_qrcode_name)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.dialog_qrcode_img)).getDrawable()).getBitmap());
        qr.findViewById(R.id.dialog_qrcode_x).performClick();
        assertTrue(!qr.isShowing());
        // Unbinding the second row and confirming must remove it both from the list and from the
        // server.
        row(rv, 1).findViewById(R.id.bindlistadapter_item_unbindll).performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.dialog_true);
        waitFor(() -> rows(rv) == 1);
        assertEquals("[{\"classesId\":101,\"classesName\":\"西湖小学一年级1班\"}]", bound(token));
    }

    @Test
    public void noBoundClassShowsTheEmptyView() throws Exception {
        loggedIn("13900000044");
        BindList list = start(BindList.class);
        // isShown is true only when the view and all its ancestors are visible, so the wait ends
        // once the empty view is really on screen.
        waitFor(() -> list.findViewById(R.id.ll_none).isShown());
        assertEquals(View.GONE, list.findViewById(R.id.ui_bindlist_rv).getVisibility());
    }
}
