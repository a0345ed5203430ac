/*
 * Walks one logged-in MainActivitys through its two tabs, the update dialog, a turn to landscape
 * and leaving by back. The ActivityController is kept in screen so configurationChange can
 * recreate the activity. main is reassigned afterwards and views are looked up again. The second
 * back press exits the process, so a temporary SecurityManager turns that exit into an exception
 * the test can catch.
 */
package com.bravovo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.data.content.HomeFragment;
import com.bravovo.data.content.TwoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The main screen, its two tabs (also after turning the phone), the update check and leaving by back. */
public class MainTest extends AppTest {

    @Test
    public void tabsUpdateCheckAndBackTwiceExits() throws Exception {
        loggedIn("13800000001");
        ActivityController<MainActivitys> screen = Robolectric.buildActivity(MainActivitys.class).setup();
        MainActivitys main = screen.get();
        RecyclerView notices = main.findViewById(R.id.fragmenthome_rv);
        // The first page of notices and the update dialog arrive separately, so the test waits for
        // both before reading the dialog.
        waitFor(() -> rows(notices) == 10 && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新1.1", shadowOf(update).getTitle().toString());
        // The negative button dismisses the update and leaves the notice list on screen.
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(notices.isShown());

        main.findViewById(R.id.main_tab_me).performClick();
        idle();
        TextView name = main.findViewById(R.id.fragmenttwo_name);
        waitFor(() -> "陈老师".equals(name.getText().toString()));
        assertTrue(name.isShown());
        assertFalse(notices.isShown());
        // Clearing the name and tapping the tab again shows the name is reloaded each time the tab
        // is selected.
        name.setText("");
        main.findViewById(R.id.main_tab_me).performClick();
        waitFor(() -> "陈老师".equals(name.getText().toString()));

        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change builds a new activity, so views from the old instance no longer
        // apply.
        main = screen.configurationChange(landscape).visible().get();
        idle();
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        assertEquals(2, tabs.size());
        assertTrue(tabs.get(0) instanceof HomeFragment && tabs.get(1) instanceof TwoFragment);
        // After the rebuild there are exactly two fragments, and the me tab stays selected: home
        // is hidden and the second fragment shown.
        assertTrue(tabs.get(0).isHidden() && !tabs.get(1).isHidden());
        main.findViewById(R.id.main_tab_notice).performClick();
        idle();
        assertTrue(main.findViewById(R.id.fragmenthome_rv).isShown());
        assertFalse(main.findViewById(R.id.fragmenttwo_name).isShown());

        main.onBackPressed();
        // The first back press only toasts and keeps the activity.
        assertEquals("再按一次退出", toast());
        assertFalse(main.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // checkExit throws with the status so the exit is caught below, and the empty
        // checkPermission lets every other call through.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            // The second back press exits with status 0; finally restores the previous manager
            // even if no exception came.
            main.onBackPressed();
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
    }
}
