package com.bravovo.data;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bravovo.data.module.page.Init;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start (README): plays the host's part for the launcher activity, lets the splash run out,
 * opens the screen it hands on to and prints it with its title.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {
    @Test
    public void launch() throws Exception {
        Init splash = Robolectric.buildActivity(Init.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        TextView title = screen.findViewById(R.id.tv_title);
        System.out.println("Landed on " + screen.getClass().getSimpleName() + (title == null ? "" : ": " + title.getText()));
    }
}
