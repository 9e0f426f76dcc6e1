/*
 * Tests how CommonPresenter routes the server's JSON reply, using a local HTTP server whose status
 * and body each test sets beforehand. startReplyServer starts that server on a free loopback port
 * before every test and puts its address in the "shop.base_url" system property. request() stores
 * the reply, then has a fresh presenter fetch "update" with a message view that records each
 * callback's type and JSON. It waits until the server has answered and then lets the app settle.
 * The tests then check which callbacks arrived and which toast was shown, if any.
 */
package com.lanrenia.drugstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lanrenia.drugstore.https.CommonPresenter;
import com.lanrenia.drugstore.https.GetDataFromServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** CommonPresenter's dispatch of the server's envelope, against a server that answers what a test sets. */
public class PresenterTest extends AppTest {

    /**
     * A new server is started for each test and stopped in stopReplyServer.
     */
    private HttpServer http;
    /**
     * The handler reads status and body on every exchange, so request() sets both before it makes
     * the call.
     */
    private int status;
    private String body;
    /**
     * Volatile because the server's handler thread increments it while the test thread polls it
     * inside waitFor.
     */
    private volatile int answered;
    /**
     * Filled in callback order by the message view set in request(); types and replies stay
     * index-aligned.
     */
    private final List<String> types = new ArrayList<>();
    private final List<JSONObject> replies = new ArrayList<>();

    @Before
    public void startReplyServer() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 means the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            // Incremented only after the body has been written, so a wait on this counter ends
            // once the full reply is out.
            answered++;
        });
        http.start();
        System.setProperty("shop.base_url", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
    }

    @After
    public void stopReplyServer() {
        http.stop(0);
    }

    private void request(int httpStatus, String reply) {
        status = httpStatus;
        body = reply;
        Context context = RuntimeEnvironment.getApplication();
        CommonPresenter presenter = new CommonPresenter();
        presenter.setMessageView(context, (type, respon) -> {
            types.add(type);
            replies.add(respon);
        });
        // Snapshot taken so the wait is for this request's reply, not an earlier one;
        // codes401And500 calls request() twice.
        int before = answered;
        presenter.getData("update", GetDataFromServer.getInstance(context).getService().getUpdate("1.0.1"));
        waitFor(() -> answered > before);
        // The reply has been sent, but the presenter's callback or toast still has to be
        // delivered, so the app is settled.
        settle();
    }

    @Test
    public void codeOneReachesTheCallerWithItsType() {
        request(200, "{\"code\":1,\"msg\":\"ok\",\"data\":{\"newversion\":\"2\"}}");
        assertEquals(List.of("update"), types);
        assertEquals("2", replies.get(0).getJSONObject("data").getString("newversion"));
    }

    @Test
    public void codes401And500ArriveUnderTheirOwnNames() {
        request(200, "{\"code\":401,\"msg\":\"login\"}");
        request(200, "{\"code\":500,\"msg\":\"fault\"}");
        assertEquals(List.of("401", "500"), types);
    }

    @Test
    public void codeZeroShowsTheServersMessage() {
        request(200, "{\"code\":0,\"msg\":\"密码错误\"}");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // Code 0 shows the server's msg as a toast and reaches no callback.
        assertEquals(List.of(), types);
    }

    @Test
    public void anUploadThatCannotReachTheServerIsToldToTheUser() {
        // Stopped before the upload starts, so the upload can't connect and must end in the
        // failure toast.
        http.stop(0);
        new CommonPresenter().getupload(RuntimeEnvironment.getApplication(), "uploads", "none.jpg");
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNon2xxReplyReachesNothing() {
        // The body says code 1, but the 502 status alone stops both the callback and the toast.
        request(502, "{\"code\":1,\"msg\":\"ok\"}");
        assertEquals(List.of(), types);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
