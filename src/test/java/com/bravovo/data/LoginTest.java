/*
 * Covers MyLogin: the agreement dialog shown on start, the SMS code button, the input checks and
 * the screen a successful login opens. Agreeing leaves the guide state false and refusing leaves
 * it true. loginScreen sets it to false before starting, so the form tests begin without the
 * dialog. Codes are read with smsCode after being requested, either from the button or from the
 * API.
 */
package com.bravovo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovo.data.common.util.MyDeviceId;
import com.bravovo.data.common.util.SharedPreferenceUtils;
import com.bravovo.data.module.page.Hfive;
import com.bravovo.data.module.school.ui.MyData;
import com.bravovo.data.module.school.ui.MyLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The agreement, the SMS code and the login. */
public class LoginTest extends AppTest {

    private MyLogin loginScreen() {
        // Must run before start, because the screen reads the guide state when it opens.
        SharedPreferenceUtils.getInstance().setGuideState(false);
        return start(MyLogin.class);
    }

    private void type(MyLogin login, String phone, String code) {
        ((EditText) login.findViewById(R.id.mylogin_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.mylogin_code)).setText(code);
    }

    @Test
    public void agreementShowsUntilAgreedAndLinksThePrivacyPage() {
        MyLogin login = start(MyLogin.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The link in the dialog opens Hfive. Only dialog_true then closes the dialog.
        dialog.findViewById(R.id.dialog_tv).performClick();
        assertEquals(Hfive.class.getName(), nextStarted(login).getComponent().getClassName());
        tap(dialog, R.id.dialog_true);
        assertFalse(dialog.isShowing());
        assertFalse(SharedPreferenceUtils.getInstance().getGuideState());
        // The agreement link on the form opens Hfive as well.
        login.findViewById(R.id.ysbhsm_tv).performClick();
        assertEquals(Hfive.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void refusingTheAgreementLeaves() {
        MyLogin login = start(MyLogin.class);
        // Cancelling the dialog finishes the login screen and leaves the guide state true.
        tap(ShadowDialog.getLatestDialog(), R.id.dialog_cancel);
        assertTrue(login.isFinishing());
        assertTrue(SharedPreferenceUtils.getInstance().getGuideState());
    }

    @Test
    public void codeThenLoginStoresTokenAndOpensSetupForNewTeacher() throws Exception {
        MyLogin login = loginScreen();
        // A phone with no profile yet, so a successful login leads to MyData rather than the main
        // screen.
        String phone = "13900000011";
        type(login, phone, "");
        TextView getCode = login.findViewById(R.id.mylogin_havecode);
        getCode.performClick();
        // After a code is requested, the button counts down with text ending in "s" and stays
        // disabled.
        waitFor(() -> getCode.getText().toString().endsWith("s"));
        assertFalse(getCode.isEnabled());
        type(login, phone, smsCode(phone));
        login.findViewById(R.id.ysbhsm).performClick();
        login.findViewById(R.id.mylogin_true).performClick();
        waitFor(login::isFinishing);
        assertEquals(MyData.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals(phone, MyDeviceId.haveLogin());
        // The stored token carries the "Bearer " prefix. The name stays null because this teacher
        // has none.
        assertTrue(MyDeviceId.haveToken().startsWith("Bearer "));
        assertNull(MyDeviceId.haveName());
    }

    @Test
    public void teacherWithProfileGoesToMainScreen() throws Exception {
        MyLogin login = loginScreen();
        // Requests the code through the API instead of the button, so smsCode can read it without
        // the countdown.
        api("https://api.appserver.example/usr/loginVerifyCode/13800000002", null, null);
        type(login, "13800000002", smsCode("13800000002"));
        login.findViewById(R.id.ysbhsm).performClick();
        login.findViewById(R.id.mylogin_true).performClick();
        waitFor(login::isFinishing);
        // A teacher with a profile goes straight to MainActivitys, and the profile name is stored.
        assertEquals(MainActivitys.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("林老师", MyDeviceId.haveName());
    }

    @Test
    public void phoneCodeAndAgreementAreCheckedBeforeAsking() throws Exception {
        // Checks in order: empty phone, a 7-digit phone, empty code, unticked agreement, and
        // finally the server's "验证码错误". The screen stays open after that rejection and no token is
        // stored.
        MyLogin login = loginScreen();
        login.findViewById(R.id.mylogin_havecode).performClick();
        assertEquals("请输入您的手机号", toast());
        type(login, "1380000", "");
        login.findViewById(R.id.mylogin_havecode).performClick();
        assertEquals("请输入正确的手机号", toast());
        type(login, "13800000003", "");
        login.findViewById(R.id.mylogin_true).performClick();
        assertEquals("请输入验证码", toast());
        type(login, "13800000003", "123456");
        login.findViewById(R.id.mylogin_true).performClick();
        assertEquals("请先阅读用户协议与隐私保护声明", toast());
        login.findViewById(R.id.ysbhsm).performClick();
        login.findViewById(R.id.mylogin_true).performClick();
        waitForToast("验证码错误");
        assertFalse(login.isFinishing());
        assertNull(MyDeviceId.haveToken());
    }
}
