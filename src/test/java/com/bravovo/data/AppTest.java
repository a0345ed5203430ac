package com.bravovo.data;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.bravovo.data.common.util.CustomToast;
import com.bravovo.data.common.util.MyDeviceId;
import com.bravovo.data.common.util.ShouDialog;

import org.angmarch.views.NiceSpinner;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * What the tests share: a fresh process's statics, the main looper idled until the stand-in
 * server's answers arrive, the SMS code from the server's log, and a stored login.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final OkHttpClient HTTP = new OkHttpClient();

    /** Robolectric keeps the app's classes across tests; a new process starts without their statics. */
    @Before
    public void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{MyDeviceId.class, ShouDialog.class, CustomToast.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()
                        && !f.getName().equals("handler") && !f.getName().equals("runnable")) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper, with the clock running, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }

    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(R.id.customtoast_item_name)).getText().toString();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    /** The code the server's stand-in SMS gateway logged last for the phone. */
    protected static String smsCode(String phone) throws Exception {
        String code = null;
        for (String line : Files.readAllLines(Paths.get("target/stubserver/server.log"), StandardCharsets.UTF_8)) {
            if (line.startsWith("SMS to " + phone + ": verify code ")) {
                code = line.substring(line.length() - 6);
            }
        }
        return code;
    }

    protected static JSONObject api(String url, String token, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(url);
        if (token != null) {
            request.header("Authorization", token);
        }
        if (json != null) {
            request.post(RequestBody.create(MediaType.parse("application/json"), json));
        }
        try (okhttp3.Response response = HTTP.newCall(request.build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** Logs the phone in at the server; returns the login answer's body. */
    protected static JSONObject serverLogin(String phone) throws Exception {
        api("https://api.appserver.example/usr/loginVerifyCode/" + phone, null, null);
        return api("https://api.appserver.example/usr/login", null,
                new JSONObject().put("phoneNumber", phone).put("verifyCode", smsCode(phone)).toString()).getJSONObject("body");
    }

    /** Logs the phone in and stores the login as the login screen does; returns the stored token. */
    protected static String loggedIn(String phone) throws Exception {
        JSONObject body = serverLogin(phone);
        String token = "Bearer " + body.getString("token");
        JSONObject me = body.getJSONObject("me");
        app().getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putString("userphone", phone).putString("token", token)
                .putString("avatar", me.optString("avatar")).putString("username", me.optString("name")).commit();
        return token;
    }

    /** Taps the spinner and chooses the entry at position in the list it opens. */
    protected static void choose(NiceSpinner spinner, int position) {
        spinner.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, position, position);
        idle();
    }

    /** The row at position of a laid-out list. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** A finger pulls the layout down (or up) by 300 px. */
    protected static void pull(View layout, boolean down) {
        float from = down ? 100 : 400, to = down ? 400 : 100;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, (from + to) / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, to, 0));
    }

    /** A finger taps the middle of the dialog's laid-out view with the id: a view of no width can't be hit. */
    protected static void tap(Dialog dialog, int id) {
        idle();
        View view = dialog.findViewById(id), root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
