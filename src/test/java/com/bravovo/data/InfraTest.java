/*
 * Exercises app-wide helpers directly, one concern per test: the activity list and screen size of
 * MyApplication, the three CustomToast methods, the loading dialog of ShouDialog, LoadImage,
 * MyDeviceId and SharedPreferenceUtils. Results are read through Robolectric shadows, such as the
 * latest dialog and the next started activity, or from the stored preferences.
 */
package com.bravovo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovo.data.common.base.MyApplication;
import com.bravovo.data.common.util.CustomToast;
import com.bravovo.data.common.util.LoadImage;
import com.bravovo.data.common.util.MyDeviceId;
import com.bravovo.data.common.util.SharedPreferenceUtils;
import com.bravovo.data.common.util.ShouDialog;
import com.bravovo.data.module.page.Hfive;
import com.bravovo.data.module.school.ui.BindTable;
import com.bravovo.data.module.school.ui.MyFeedBack;
import com.bravovo.data.module.school.ui.MyLogin;
import com.bravovo.data.module.school.ui.MyStudentDetail;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The application's activity stack and screen size, toasts, the loading dialog, images, the device id and the stored settings. */
public class InfraTest extends AppTest {

    @Test
    public void activityStackFinishesOneClassOrAll() {
        MyApplication application = MyApplication.getInstance();
        Hfive one = start(Hfive.class, new Intent(app(), Hfive.class).putExtra("urls", "http://www.app.example/privacy_policy.html"));
        MyFeedBack two = start(MyFeedBack.class);
        // finishActivity with a class finishes only activities of that class; the MyFeedBack
        // screen stays open until finishAllActivity.
        application.finishActivity(Hfive.class);
        assertTrue(one.isFinishing());
        assertFalse(two.isFinishing());
        application.finishAllActivity();
        assertTrue(two.isFinishing());
        // getScreenSize fills the static SCREEN_WIDTH and SCREEN_HEIGHT; the check expects a
        // positive width no larger than the height.
        application.getScreenSize();
        assertTrue(MyApplication.SCREEN_HEIGHT >= MyApplication.SCREEN_WIDTH && MyApplication.SCREEN_WIDTH > 0);
    }

    @Test
    public void threeKindsOfToast() {
        CustomToast.showToast(app(), "一", 1500);
        assertEquals("一", toast());
        CustomToast.showToastpt("二");
        assertEquals("二", toast());
        CustomToast.showToasts(app(), "三", 1500);
        assertEquals("三", toast());
    }

    @Test
    public void loadingDialogShowsItsTextUntilDismissed() {
        MyLogin screen = start(MyLogin.class);
        // Given null as the text, the dialog shows its default text "请稍后".
        ShouDialog.getInstance().showLoadingDialog(screen, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("请稍后", ((TextView) loading.findViewById(R.id.tipTextView)).getText().toString());
        assertTrue(loading.isShowing());
        ShouDialog.getInstance().dismissLoadingDialog();
        assertFalse(loading.isShowing());
    }

    @Test
    public void imagesLoadFromTheFileHost() {
        ImageView view = new ImageView(app());
        // Gives the view a 64 by 64 size. An empty url and a null url both leave it without a
        // drawable, while li loads later, hence the wait.
        view.layout(0, 0, 64, 64);
        LoadImage.getLoadImage().loadImage("", view);
        LoadImage.getLoadImage().loadImage(null, view);
        assertNull(view.getDrawable());
        LoadImage.getLoadImage().li("http://resources.app.example/avatar/chen.png", view);
        waitFor(() -> view.getDrawable() != null);
        Drawable loaded = view.getDrawable();
        assertTrue(loaded.getIntrinsicWidth() > 0);
    }

    @Test
    public void deviceIdAndLoginHeaders() throws Exception {
        // The id is 1 to 32 lowercase hex characters. It stays the same across calls and is saved
        // under the key mydevideId in the deviceId preferences.
        String id = MyDeviceId.haveId();
        assertTrue(id.matches("[0-9a-f]{1,32}"));
        assertEquals(id, MyDeviceId.haveId());
        assertEquals(id, SharedPreferenceUtils.getInstance().getSharePreference(app(), "deviceId").get("mydevideId"));
        // No Authorization header before login. After loggedIn, the header equals the returned
        // token.
        assertNull(MyDeviceId.getHeadertoken().get("Authorization"));
        String token = loggedIn("13800000003");
        assertEquals(token, MyDeviceId.getHeadertoken().get("Authorization"));
        MyDeviceId.toLogin();
        Intent login = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(MyLogin.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void screensOpenedWithoutALoginOnlyOpenTheLogin() {
        // With no login, each of these screens finishes itself and opens MyLogin, and no dialog is
        // shown along the way.
        for (Class<? extends Activity> type : List.of(MyStudentDetail.class, BindTable.class)) {
            Activity screen = start(type);
            assertTrue(screen.isFinishing());
            assertEquals(MyLogin.class.getName(), nextStarted(screen).getComponent().getClassName());
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void storedSettings() {
        SharedPreferenceUtils prefs = SharedPreferenceUtils.getInstance();
        // saveLoginMsg reports true and stores the user name in the Login preferences, read back
        // at 422.
        assertTrue(prefs.saveLoginMsg(app(), "u1", "n1"));
        // The guide value defaults to "0" until setGuideMsg writes one.
        assertEquals("0", prefs.getGuideMsg());
        prefs.setGuideMsg("3");
        prefs.setConfigMsg("7");
        assertEquals("3", prefs.getGuideMsg());
        assertEquals("7", prefs.getConfigMsg());
        Map<String, Object> values = new HashMap<>();
        values.put("flag", true);
        values.put("count", 2);
        // Of the boolean, int and double saved, only flag and count come back; no ratio key is
        // stored.
        values.put("ratio", 0.5d);
        prefs.saveSharePreference(app(), "test", values);
        Map<String, ?> stored = prefs.getSharePreference(app(), "test");
        assertEquals(true, stored.get("flag"));
        assertEquals(2, stored.get("count"));
        assertFalse(stored.containsKey("ratio"));
        assertEquals("u1", prefs.getSharePreference(app(), "Login").get("userName"));
    }
}
