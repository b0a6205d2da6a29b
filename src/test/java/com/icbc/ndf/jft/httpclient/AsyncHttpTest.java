/*
 * Checks AsyncHttp.post against a local JDK HttpServer that echoes the request method and raw
 * query, followed by 好. The server sends no body on "/empty" and a 404 on "/missing". Each call to
 * post blocks by polling the Robolectric main looper until its callback has added one entry to the
 * shared answers list. The calls therefore run one after another, and one assertion compares the
 * whole list. The synchronous HttpAPIImpl.requstPost is also checked against the same server.
 */
package com.icbc.ndf.jft.httpclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.httpclient.impl.HttpAPIImpl;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpTest {
    private HttpServer server;
    private String base;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so base is built from the address the server
        // reports after binding.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // answers with the method and query it got; "/empty" answers nothing, "/missing" a 404
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body = exchange.getRequestURI().getPath().equals("/empty") ? new byte[0]
                    : (exchange.getRequestMethod() + " " + query + " 好").getBytes(StandardCharsets.UTF_8);
            int status = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
            // A length of -1 tells HttpServer that no body follows, which gives "/empty" a
            // header-only response; 0 would instead mean a chunked body of unknown length.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void post(String url, Map<String, String> params) throws InterruptedException {
        // The list size before the call is the mark that tells the loop below when the callback
        // has fired.
        int before = answers.size();
        new AsyncHttp().post(url, params, new AsyncHttp.HttpHandler() {
            @Override
            public void success(String response) {
                answers.add("success " + response);
            }

            @Override
            public void fail(String errorMsg) {
                answers.add("fail " + errorMsg);
            }
        });
        // Polls at most 200 times 25 ms, about five seconds, idling the main looper so any
        // callback posted to it runs; if none arrives the loop just ends and the assertion fails.
        for (int i = 0; i < 200 && answers.size() == before; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void postReachesTheServerAndHandsOnItsAnswer() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appId", "A1");
        params.put("msgId", "M1 & 2=好");
        post(base + "/pay", params);
        post(base + "/empty", null);
        post(base + "/missing", null);
        // Params go out in LinkedHashMap order and percent-encoded: space as %20, & as %26, = as
        // %3D and 好 as its UTF-8 bytes; both the empty body and the 404 end in fail with
        // JFT_PAY_ERROR_02.
        assertEquals("[success POST appId=A1&msgId=M1%20%26%202%3D%E5%A5%BD 好, fail " + Constants.JFT_PAY_ERROR_02
                + ", fail " + Constants.JFT_PAY_ERROR_02 + "]", answers.toString());
        // With no parameters the server sees a null raw query, so the echo reads "POST null 好".
        assertEquals("POST null 好", HttpAPIImpl.getInstans().requstPost(base + "/pay"));
    }
}
