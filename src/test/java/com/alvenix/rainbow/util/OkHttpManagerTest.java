/*
 * Checks OkHttpManager's post helpers against a local HttpServer that records each request body
 * and token header and answers with the JSON in reply. Each test sets reply, posts, and then waits
 * until the ResultCallback fills an AtomicReference. It then asserts on the parsed RBResultBean
 * and on what the server saw. The last test stops the server first, so that the post fails and the
 * error path is what gets filled.
 */
package com.alvenix.rainbow.util;

import static org.junit.Assert.assertEquals;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBUser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class OkHttpManagerTest {

    private HttpServer server;
    /**
     * AtomicReferences, because the handler writes them on the server's dispatcher thread and the
     * test reads them on its own.
     */
    private final AtomicReference<String> seenBody = new AtomicReference<>();
    private final AtomicReference<String> seenToken = new AtomicReference<>();
    /**
     * Read by the handler when a request arrives, so it must be set before the post.
     */
    private String reply;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; url() reads the chosen one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            seenBody.set(body.toString("UTF-8"));
            seenToken.set(exchange.getRequestHeaders().getFirst("token"));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, because replies such as
            // the 437 message hold multi-byte Chinese text.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/user/appLogin.shtml";
    }

    /** Runs the main looper until the callback has been delivered. */
    private static void await(AtomicReference<?> result) throws Exception {
        // waitFor runs until the supplier gives non-null, which here is the moment the callback
        // has stored its value.
        AppRun.waitFor(result::get);
    }

    private static OkHttpManager.ResultCallback<RBResultBean<RBUser>> callback(
            AtomicReference<RBResultBean<RBUser>> ok, AtomicReference<Exception> error) {
        return new OkHttpManager.ResultCallback<RBResultBean<RBUser>>() {
            @Override
            public void onError(Exception e) {
                error.set(e);
            }

            @Override
            public void onSuccess(RBResultBean<RBUser> response) {
                ok.set(response);
            }
        };
    }

    @Test
    public void replyIsParsedIntoTheCallersBeanAndTheTokenTravelsInItsHeader() throws Exception {
        reply = "{\"retCode\":200,\"retMessage\":\"ok\",\"result\":{\"loginPhone\":\"13800000000\",\"token\":\"t1\"}}";
        AtomicReference<RBResultBean<RBUser>> ok = new AtomicReference<>();
        OkHttpManager.postWithToken(url(), "abc", "{\"phone\":\"13800000000\"}", callback(ok, new AtomicReference<>()));
        await(ok);
        assertEquals(200, ok.get().getRetCode());
        assertEquals("13800000000", ok.get().getResult().getLoginPhone());
        assertEquals("{\"phone\":\"13800000000\"}", seenBody.get());
        assertEquals("abc", seenToken.get());
    }

    @Test
    public void otherRetCodeReachesTheCallerWithItsMessage() throws Exception {
        reply = "{\"retCode\":437,\"retMessage\":\"距上次获取时间小于60s\",\"result\":null}";
        AtomicReference<RBResultBean<RBUser>> ok = new AtomicReference<>();
        OkHttpManager.postJson(url(), "{}", callback(ok, new AtomicReference<>()));
        await(ok);
        // A retCode other than 200 still comes through onSuccess, with the message intact, not
        // through onError.
        assertEquals(437, ok.get().getRetCode());
        assertEquals("距上次获取时间小于60s", ok.get().getRetMessage());
        // postJson sends no token header, so getFirst in the handler gives null.
        assertEquals(null, seenToken.get());
    }

    @Test
    public void connectionFailureReachesOnError() throws Exception {
        // Taken while the server still runs, so the URL names the port that is closed on the next
        // line.
        String closed = url();
        server.stop(0);
        AtomicReference<Exception> error = new AtomicReference<>();
        OkHttpManager.postRequest("tag", closed, "{}", callback(new AtomicReference<>(), error));
        // Only the error reference is awaited; the test passes once onError has been called.
        await(error);
    }
}
