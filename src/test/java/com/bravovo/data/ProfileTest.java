/*
 * Tests MyData, both the first setup with an avatar upload and later editing, and MyFeedBack.
 * pickAvatar plays the image picker. It puts one PNG in the Pictures folder and opens
 * PictureSelectorActivity with the intent MyData started for a result. It then taps the first
 * image and hands the picker's result back to MyData. Server state is checked through usr/info and
 * through the stub server's log file.
 */
package com.bravovo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravovo.data.common.util.MyDeviceId;
import com.bravovo.data.module.page.Hfive;
import com.bravovo.data.module.school.ui.MyData;
import com.bravovo.data.module.school.ui.MyFeedBack;
import com.bravovo.data.module.school.ui.MyLogin;
import com.luck.picture.lib.PictureSelectorActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import okhttp3.Request;
import okhttp3.Response;

/** My data with the avatar upload, and the feedback. */
public class ProfileTest extends AppTest {

    /** Picks the one image of the Pictures folder in the picker MyData opens and hands the result back. */
    private void pickAvatar(MyData data) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The folder may not exist yet, so it is created before the image is copied in.
        pictures.mkdirs();
        Files.copy(new File("src/main/res/mipmap/shanping.png").toPath(), new File(pictures, "me.png").toPath());
        data.findViewById(R.id.mydata_img).performClick();
        // The picker is started for a result, and the same intent is also the next started
        // activity.
        Intent open = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(open, nextStarted(data));
        PictureSelectorActivity picker = start(PictureSelectorActivity.class, open);
        // The picker's image list is the first child of the content view; position 0 is the one
        // copied image.
        ListView images = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        images.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        // Delivers the picker's result code and intent to MyData as the result of its request.
        shadowOf(data).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void firstSetupNeedsAnAvatarAndANameThenOpensTheMainScreen() throws Exception {
        String token = loggedIn("13900000071");
        // typeTag 1 is the first setup: avatar first, then name, then the main screen.
        MyData data = start(MyData.class, new Intent(app(), MyData.class).putExtra("typeTag", 1));
        data.findViewById(R.id.mylogin_true).performClick();
        assertEquals("请设置头像", toast());
        pickAvatar(data);
        data.findViewById(R.id.mylogin_true).performClick();
        assertEquals("请设置名字", toast());
        ((EditText) data.findViewById(R.id.mydata_name)).setText("王老师");
        data.findViewById(R.id.mylogin_true).performClick();
        // The save runs asynchronously, so the test waits until MyData has started the next
        // screen.
        waitFor(() -> shadowOf(data).peekNextStartedActivity() != null);
        assertEquals(MainActivitys.class.getName(), nextStarted(data).getComponent().getClassName());
        assertEquals("王老师", MyDeviceId.haveName());
        JSONObject me = api("https://api.app.example/usr/info", token, null).getJSONObject("body").getJSONObject("me");
        assertEquals("王老师", me.getString("name"));
        assertEquals(MyDeviceId.haveAvatar(), me.getString("avatar"));
        // The stored avatar name is a run of digits, then the phone number, then avatar.png. The
        // test then polls until that file answers 200.
        assertTrue(me.getString("avatar").matches("http://resources.app.example/avatar/\\d+13900000071avatar.png"));
        waitFor(() -> {
            try (Response avatar = HTTP.newCall(new Request.Builder().url(me.getString("avatar")).build()).execute()) {
                return avatar.code() == 200;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void loadsTheProfileSavesANewNameAndLinksOn() throws Exception {
        String token = loggedIn("13800000002");
        // Without typeTag the screen loads the existing profile and, on save, finishes with
        // RESULT_OK instead of opening the main screen.
        MyData data = start(MyData.class);
        EditText name = data.findViewById(R.id.mydata_name);
        waitFor(() -> "林老师".equals(name.getText().toString()));
        data.findViewById(R.id.my_feedback).performClick();
        assertEquals(MyFeedBack.class.getName(), nextStarted(data).getComponent().getClassName());
        data.findViewById(R.id.ysbhsm_tv).performClick();
        assertEquals(Hfive.class.getName(), nextStarted(data).getComponent().getClassName());
        name.setText("林小老师");
        data.findViewById(R.id.mylogin_true).performClick();
        waitFor(data::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(data).getResultCode());
        assertEquals("林小老师", MyDeviceId.haveName());
        assertEquals("林小老师", api("https://api.app.example/usr/info", token, null).getJSONObject("body").getJSONObject("me").getString("name"));
        // Puts the original name back on the server, since other tests use this phone and expect
        // it.
        api("https://api.app.example/usr/infoEdit", token, new JSONObject().put("name", "林老师").put("avatar", MyDeviceId.haveAvatar()).toString());
    }

    @Test
    public void logOutOpensTheLogin() throws Exception {
        loggedIn("13800000002");
        MyData data = start(MyData.class);
        // The exit item opens MyLogin and finishes MyData.
        data.findViewById(R.id.my_exit).performClick();
        assertEquals(MyLogin.class.getName(), nextStarted(data).getComponent().getClassName());
        assertTrue(data.isFinishing());
    }

    @Test
    public void feedbackTogglesOptionsCountsTextAndSubmits() throws Exception {
        loggedIn("13800000001");
        MyFeedBack feedback = start(MyFeedBack.class);
        ListView options = feedback.findViewById(R.id.my_feedback_mylv);
        // The options come from the server, and the test waits for exactly 4.
        waitFor(() -> options.getAdapter() != null && options.getAdapter().getCount() == 4);
        assertEquals("0/200", text(feedback, R.id.my_feedback_et_length));
        options.performItemClick(null, 1, 1);
        options.performItemClick(null, 3, 3);
        options.performItemClick(null, 3, 3);
        ImageView second = options.getAdapter().getView(1, null, options).findViewById(R.id.myfeedbackadapter_img);
        assertEquals(R.drawable.check_true, shadowOf(second.getDrawable()).getCreatedFromResId());
        EditText advice = feedback.findViewById(R.id.my_feedback_et);
        // The counter shows length over 200: two characters give "2/200". Submitting fewer than 5
        // is refused and the screen stays open.
        advice.setText("太短");
        assertEquals("2/200", text(feedback, R.id.my_feedback_et_length));
        feedback.findViewById(R.id.myfeedback_submit).performClick();
        waitForToast("反馈内容需在5到200字之间");
        assertFalse(feedback.isFinishing());
        advice.setText("通知发送后希望能看到家长回复");
        feedback.findViewById(R.id.myfeedback_submit).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", toast());
        // The stub server writes each request body to its log file, so the sent choice and advice
        // can be checked there.
        assertTrue(new String(Files.readAllBytes(new File("target/stubserver/server.log").toPath()), "UTF-8")
                .contains("\"choice\":\"2\",\"advice\":\"通知发送后希望能看到家长回复\""));
    }

    @Test
    public void feedbackTextIsCutAtTheLimit() throws Exception {
        loggedIn("13800000001");
        MyFeedBack feedback = start(MyFeedBack.class);
        ListView options = feedback.findViewById(R.id.my_feedback_mylv);
        waitFor(() -> options.getAdapter() != null);
        EditText advice = feedback.findViewById(R.id.my_feedback_et);
        // Setting 5000 characters leaves exactly 200 in the field, and the limit toast is shown.
        advice.setText(new String(new char[5000]).replace('\0', '字'));
        assertEquals(200, advice.getText().length());
        assertEquals("请不要超过限定字数", toast());
    }
}
