package com.bravovo.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bravovo.data.module.page.Init;
import com.bravovo.data.module.school.ui.MyLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashOpensLoginWithoutStoredLogin() {
        Init init = Robolectric.buildActivity(Init.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(init).getNextStartedActivity();
        assertEquals(MyLogin.class.getName(), next.getComponent().getClassName());
    }
}
