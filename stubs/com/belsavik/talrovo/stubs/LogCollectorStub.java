// Stand-in for the log (Faro) collector, for tests and examples only: an HTTP server on loopback
// that keeps every body posted to it and answers with a settable status (202 by default).
package com.belsavik.talrovo.stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LogCollectorStub implements AutoCloseable {
    private final HttpServer server;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private volatile int status = 202;

    /** Starts the stub on a free loopback port. */
    public LogCollectorStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/collect";
    }

    /** The bodies posted so far, oldest first. */
    public List<String> received() {
        return received;
    }

    /** The status given to later posts, e.g. 500 to make them fail. */
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
