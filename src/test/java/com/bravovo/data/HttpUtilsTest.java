/*
 * Tests the three form-post helpers of MyFragment against a local HttpServer that builds its JSON
 * reply from the posted form fields. FormFragment overrides each callback to append a line to the
 * static calls list, and answer waits until enough lines have arrived. A form with a "raw" field
 * is sent back word for word. Otherwise "success" and "message" are spliced into a msg object,
 * with the message inserted as raw JSON, so a test can make it an object, an array or a string.
 */
package com.bravovo.data;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.bravovo.data.common.base.MyFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The form-post helpers and the msg / SUCCESS answers they parse. */
public class HttpUtilsTest extends AppTest {
    private HttpServer server;
    private String url;
    /**
     * Static because the static nested FormFragment has no reference to the test instance.
     * formServer clears it so calls from one test do not carry into the next.
     */
    private static final List<String> calls = new ArrayList<>();
    private MyFragment fragment;

    /** Records what the helpers hand back. */
    public static class FormFragment extends MyFragment {
        @Override
        public void getMapDataBack(HashMap<String, Object> map, Integer viewId) {
            calls.add("map " + viewId + " " + map);
        }

        @Override
        public void getListDataBack(List<HashMap<String, Object>> list, Integer viewId) {
            calls.add("list " + viewId + " " + list);
        }

        @Override
        public void getMapOriginalDataBack(HashMap<String, Object> map, Integer viewId) {
            calls.add("original " + viewId + " " + map);
        }
    }

    /** Answers {"msg": {"SUCCESS": <success field>, "message": <message field>}} to the posted form. */
    @Before
    public void formServer() throws Exception {
        calls.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            // Decodes the URL-encoded body. A limit of 2 on the split keeps any "=" inside a
            // value, such as one in a raw JSON reply.
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            // SUCCESS is quoted but message is not. For example, form("T", "[1]") yields
            // {"msg":{"SUCCESS":"T","message":[1]}}.
            String reply = form.containsKey("raw") ? form.get("raw")
                    : "{\"msg\":{\"SUCCESS\":\"" + form.get("success") + "\",\"message\":" + form.get("message") + "}}";
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/form";
        fragment = new FormFragment();
        // The fragment is attached to a set-up FragmentActivity with commitNow, so it has a host
        // before any helper posts to it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "form").commitNow();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(String success, String message) {
        Map<String, String> form = new HashMap<>();
        form.put("success", success);
        form.put("message", message);
        return form;
    }

    /**
     * Returns the shared list itself, so each assertion compares everything collected since the
     * last clear; each test clears it between requests.
     */
    private List<String> answer(int count) {
        waitFor(() -> calls.size() >= count);
        return calls;
    }

    @Test
    public void successDeliversTheMessageAsMapListOrWholeAnswer() {
        fragment.getMapData(url, form("T", "{\"name\":\"张小明\"}"), 1);
        assertEquals(Collections.singletonList("map 1 {name=张小明}"), answer(1));
        calls.clear();
        fragment.getListData(url, form("T", "[{\"id\":3}]"), 2);
        assertEquals(Collections.singletonList("list 2 [{id=3}]"), answer(1));
        calls.clear();
        // getMapOriginalData hands over the whole msg object, SUCCESS included, even when SUCCESS
        // is F.
        fragment.getMapOriginalData(url, form("F", "\"没有数据\""), 3);
        assertEquals(Collections.singletonList("original 3 {SUCCESS=F, message=没有数据}"), answer(1));
        calls.clear();
        // With T but an array as the message, getMapData delivers null, because the message is not
        // an object.
        fragment.getMapData(url, form("T", "[1]"), 4);
        assertEquals(Collections.singletonList("map 4 null"), answer(1));
    }

    @Test
    public void failuresAndBadAnswersGiveNullToBoth() {
        // A failure reaches both callbacks with null and the same viewId, so the order of the two
        // lines is part of the expectation.
        fragment.getMapData(url, form("F", "\"没有数据\""), 5);
        assertEquals(List.of("map 5 null", "list 5 null"), answer(2));
        calls.clear();
        // N also shows its message as a toast, besides the two null callbacks.
        fragment.getListData(url, form("N", "\"请先登录\""), 6);
        assertEquals(List.of("map 6 null", "list 6 null"), answer(2));
        assertEquals("请先登录", toast());
        calls.clear();
        fragment.getListData(url, Collections.singletonMap("raw", "not json"), 7);
        assertEquals(List.of("map 7 null", "list 7 null"), answer(2));
    }

    @Test
    public void anUnknownOrMissingSuccessValueOnlyWarns() {
        // A missing SUCCESS, and the unknown value X at 288, only toast "服务器返回数据异常" and reach no
        // callback, as the final check on calls shows.
        fragment.getMapData(url, Collections.singletonMap("raw", "{\"msg\":{\"message\":\"无\"}}"), 9);
        waitFor(() -> "服务器返回数据异常".equals(ShadowToast.getTextOfLatestToast()));
        // The reset clears the first toast, so the second wait can only be met by a new one.
        ShadowToast.reset();
        fragment.getMapData(url, form("X", "{}"), 8);
        waitFor(() -> "服务器返回数据异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, calls.size());
    }
}
