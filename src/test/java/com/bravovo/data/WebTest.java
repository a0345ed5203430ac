/*
 * Checks the web page screen opened with a URL extra. It titles the page, loads that URL and
 * closes on the back arrow. It never allows mixed content and asks the user before granting a
 * page's location. The page's script bridge, named Android, can close the screen through shareh5.
 */
package com.bravovo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bravovo.data.module.page.Hfive;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The web page screen. */
public class WebTest extends AppTest {
    private static final String PRIVACY = "http://www.appserver.example/privacy_policy.html";

    private Hfive page() {
        return start(Hfive.class, new Intent(app(), Hfive.class).putExtra("urls", PRIVACY));
    }

    @Test
    public void loadsTheUrlUnderItsTitleAndTheBackArrowCloses() {
        Hfive page = page();
        assertEquals("豆芽·花坛", text(page, R.id.tv_title));
        WebView web = page.findViewById(R.id.hhh_hthree_webview);
        assertEquals(PRIVACY, shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.img_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void locationNeedsTheUsersYesAndInsecureContentStaysOut() {
        WebView web = page().findViewById(R.id.hhh_hthree_webview);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        List<Boolean> granted = new ArrayList<>();
        // The callback only records the answer. Nothing may reach it before the dialog is
        // answered, and the negative button must pass false.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://map.example", (origin, allow, retain) -> granted.add(allow));
        assertTrue(granted.isEmpty());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(List.of(false), granted);
    }

    @Test
    public void thePagesShareCallCloses() throws Exception {
        Hfive page = page();
        Object android = shadowOf((WebView) page.findViewById(R.id.hhh_hthree_webview)).getJavascriptInterface("Android");
        // The bridge method is called by reflection, as a page script would call it, and the call
        // must finish the screen.
        java.lang.reflect.Method share = android.getClass().getMethod("shareh5");
        share.setAccessible(true);
        share.invoke(android);
        assertTrue(page.isFinishing());
    }
}
