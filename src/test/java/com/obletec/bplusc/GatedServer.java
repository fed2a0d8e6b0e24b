/*
 * Serves the same random bytes for every path. A request that starts before the midpoint gets the
 * first half, then its handler thread blocks on a one-shot latch until open() or stop(). Every
 * Range header received is recorded in order, so tests can check how a client resumed.
 */
package com.obletec.bplusc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * A download server on 127.0.0.1 that honours Range and holds back the second half of its data
 * until open() is called, so that a test can stop a transfer in its middle.
 */
public class GatedServer implements HttpHandler {
    /**
     * Seeded with 7, so the 204800 bytes are identical on every run.
     */
    public final byte[] data = new byte[200 * 1024];
    public final List<String> ranges = new CopyOnWriteArrayList<String>();
    private final CountDownLatch gate = new CountDownLatch(1);
    private final HttpServer server;

    public GatedServer() throws IOException {
        new java.util.Random(7).nextBytes(data);
        // Port 0 lets the system choose a free port; url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    public void open() {
        gate.countDown();
    }

    public void stop() {
        // Releasing the latch first lets blocked handlers finish instead of being left waiting.
        open();
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        ranges.add(range);
        // Keeps only the digits, so "bytes=102400-" gives 102400; only the open-ended "bytes=N-"
        // form is read as intended.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
        OutputStream out = exchange.getResponseBody();
        int half = data.length / 2;
        // From 0, bytes 0 to 102399 are sent and flushed, then the handler waits. A resume at
        // 102400 or later skips the gate.
        if (from < half) {
            out.write(data, from, half - from);
            out.flush();
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            from = half;
        }
        out.write(data, from, data.length - from);
        out.close();
    }
}
