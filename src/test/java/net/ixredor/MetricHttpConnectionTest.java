/*
 * Tests MetricHttpConnection and MetricResponseHandler, which fill a MetricBuilder while a request
 * runs. One test drives a real POST to a loopback HttpServer and checks the built RequestMetric.
 * Another connects to a closed port and checks that a network error and both times are recorded.
 * The handler tests read the builder's fields from inside the delegate, to show what was recorded
 * before delegation.
 */
package net.ixredor;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.*;
import monitoring.MetricBuilder;
import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import proto.RequestMetric;
import timing.NetworkTimer;

@RunWith(RobolectricTestRunner.class)
public class MetricHttpConnectionTest {
    /**
     * Wraps a real HttpURLConnection with a fresh NetworkTimer and the given builder.
     */
    static MetricHttpConnection open(URL u, MetricBuilder mb) throws IOException {
        return new MetricHttpConnection((HttpURLConnection) u.openConnection(), new NetworkTimer(), mb);
    }

    @Test
    public void recordsRequestOverLoopback() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back for the URL.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            byte[] b = ("got " + new String(x.getRequestBody().readAllBytes())).getBytes();
            x.getResponseHeaders().add("Content-Type", "text/plain");
            x.sendResponseHeaders(201, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        s.start();
        try {
            URL u = new URL("http://127.0.0.1:" + s.getAddress().getPort() + "/p");
            MetricBuilder mb = new MetricBuilder();
            MetricHttpConnection c = open(u, mb);
            // Must be set before getOutputStream, and writing a body turns HttpURLConnection's
            // default GET into POST.
            c.connection.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write("abc".getBytes());
            out.close();
            assertEquals(201, c.getResponseCode());
            assertEquals("got abc", new String(c.getInputStream().readAllBytes()));
            RequestMetric r = mb.build();
            // "abc" gives a request size of 3 and "got abc" a response size of 7.
            assertEquals(u + " POST 201 text/plain 3 7 false", r.url + " " + r.httpMethod + " " + r.responseCode
                    + " " + r.contentType + " " + r.requestSize + " " + r.responseSize + " " + r.networkError);
            assertTrue(r.requestStartTime > 0 && r.responseEndTime >= r.responseStartTime);
        } finally {
            s.stop(0);
        }
    }

    @Test
    public void recordsFailedConnect() throws Exception {
        // Binds a free port and then closes it, so the connect is refused with ConnectException.
        ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        URL u = new URL("http://127.0.0.1:" + ss.getLocalPort() + "/");
        ss.close();
        MetricBuilder mb = new MetricBuilder();
        MetricHttpConnection c = open(u, mb);
        assertThrows(ConnectException.class, c::connect);
        RequestMetric r = mb.build();
        assertTrue(r.networkError && r.responseEndTime != null && r.requestStartTime != null);
        assertEquals(u.toString(), r.url);
    }

    /**
     * headers are alternating name and value pairs. The delegate builds its string from the
     * builder's fields at the moment it is called.
     */
    static String handle(BasicHttpResponse res, String... headers) throws IOException {
        for (int i = 0; i < headers.length; i += 2) res.addHeader(headers[i], headers[i + 1]);
        MetricBuilder mb = new MetricBuilder();
        RequestMetric.Builder p = mb.protoBuilder;
        return new MetricResponseHandler<String>(
                x -> p.responseCode + " " + p.responseSize + " " + p.contentType + " " + (p.responseEndTime != null),
                new NetworkTimer(), mb).handleResponse(res);
    }

    @Test
    public void responseHandlerRecordsBeforeDelegating() throws Exception {
        assertEquals("404 12 text/html true", handle(new BasicHttpResponse(HttpVersion.HTTP_1_1, 404, "nf"),
                "Content-Length", "12", "Content-Type", "text/html"));
        // A non-numeric Content-Length leaves responseSize null, and a missing Content-Type leaves
        // contentType null.
        assertEquals("200 null null true", handle(new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "ok"),
                "Content-Length", "x"));
    }
}
