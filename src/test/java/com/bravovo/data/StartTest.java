/*
 * Checks where the splash screen leads once its delay has passed: to login when no one is logged
 * in, to first setup with typeTag 1 for a login without a name, and to the main screen for a
 * complete login.
 */
package com.bravovo.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bravovo.data.module.page.Init;
import com.bravovo.data.module.school.ui.MyData;
import com.bravovo.data.module.school.ui.MyLogin;

import org.junit.Test;

import java.time.Duration;

/** The splash and its three routes out. */
public class StartTest extends AppTest {

    private Intent afterSplash() {
        Init init = start(Init.class);
        // The main looper is advanced five seconds so that any start the splash has delayed has
        // run before the next started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return nextStarted(init);
    }

    @Test
    public void withoutLoginOpensLogin() {
        assertEquals(MyLogin.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void loginWithoutNameOpensFirstSetup() throws Exception {
        loggedIn("13900000021");
        Intent next = afterSplash();
        assertEquals(MyData.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("typeTag", 0));
    }

    @Test
    public void completeLoginOpensMainScreen() throws Exception {
        loggedIn("13800000001");
        assertEquals(MainActivitys.class.getName(), afterSplash().getComponent().getClassName());
    }
}
