package com.bravovo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import com.bravovo.data.common.util.MyDeviceId;
import com.bravovo.data.common.util.SharedPreferenceUtils;
import com.bravovo.data.module.school.ui.MyData;
import com.bravovo.data.module.school.ui.MyLogin;

import org.junit.Test;

public class LoginTest extends AppTest {

    private MyLogin loginScreen() {
        SharedPreferenceUtils.getInstance().setGuideState(false);
        return start(MyLogin.class);
    }

    @Test
    public void codeThenLoginStoresTokenAndOpensSetupForNewTeacher() throws Exception {
        MyLogin login = loginScreen();
        String phone = "13900000011";
        ((EditText) login.findViewById(R.id.mylogin_phone)).setText(phone);
        TextView getCode = login.findViewById(R.id.mylogin_havecode);
        getCode.performClick();
        waitFor(() -> getCode.getText().toString().endsWith("s"));
        assertFalse(getCode.isEnabled());
        ((EditText) login.findViewById(R.id.mylogin_code)).setText(smsCode(phone));
        login.findViewById(R.id.ysbhsm).performClick();
        login.findViewById(R.id.mylogin_true).performClick();
        waitFor(() -> login.isFinishing());
        assertEquals(MyData.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals(phone, MyDeviceId.haveLogin());
        assertEquals("Bearer ", MyDeviceId.haveToken().substring(0, 7));
        assertNull(MyDeviceId.haveName());
    }
}
