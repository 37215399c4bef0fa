package com.dortefen.stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's HTTP servers (they are not reachable here): one small HTTP/1.1 server on
 * loopback, on a free port, for every HTTP path the app calls.
 *
 * Use:
 * - Start it and point the app at it through the saved host setting, before the app reads it
 *   (AppEnvironmentSetting.init, outside release builds):
 *   <pre>
 *   StubServer server = StubServer.start();
 *   SpHelper.getInstance(context).put(AppConstant.SPConfig.NET_HOST, server.url(), true);
 *   AppEnvironmentSetting.init(context);   // AppConstant.NetConfig.IP is now server.url()
 *   </pre>
 *   Never point the app at an address the code names.
 * - Server-side data lives in {@link #store()}: handlers keep what the app sends there and answer
 *   from what it holds; a test puts the server's own data there first (e.g. the config the server
 *   hands out). {@link StubStore#received()} lists every request that came in.
 * - Each part adds the paths its jobs call in a file of its own: a class implementing
 *   {@link StubHandler} in stubs/src/main/java (its package is the part's choice), plus one line with
 *   its full class name in
 *   stubs/src/main/resources/META-INF/services/com.dortefen.stubserver.StubHandler.
 *   Handlers are found with ServiceLoader when the server starts. A path ending in "*" matches
 *   every path that starts with the rest of it.
 * - {@link StubResponse#ok} and {@link StubResponse#fail} write the app's answer envelope
 *   ({"code":"1","msg":..,"data":..}); a path no handler knows gets HTTP 404.
 */
public final class StubServer {

    private static StubServer sInstance;

    private final ServerSocket serverSocket;
    private final StubStore store = new StubStore();
    private final Map<String, StubHandler> handlers = new ConcurrentHashMap<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "stub-server");
        thread.setDaemon(true);
        return thread;
    });

    private StubServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        for (StubHandler handler : ServiceLoader.load(StubHandler.class, StubServer.class.getClassLoader())) {
            for (String path : handler.paths()) {
                handlers.put(path, handler);
            }
        }
        Thread acceptor = new Thread(this::acceptLoop, "stub-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * The running server, started on first use.
     */
    public static synchronized StubServer start() {
        if (sInstance == null) {
            try {
                sInstance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException("stub server could not listen", e);
            }
        }
        return sInstance;
    }

    /**
     * The base address, e.g. "http://127.0.0.1:40123".
     */
    public String url() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort();
    }

    public StubStore store() {
        return store;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                workers.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            String[] parts = requestLine.split(" ");
            Map<String, String> headers = new LinkedHashMap<>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
            }
            int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
            byte[] body = new byte[length];
            int read = 0;
            while (read < length) {
                int n = in.read(body, read, length - read);
                if (n < 0) break;
                read += n;
            }
            StubRequest request = new StubRequest(parts[0], parts.length > 1 ? parts[1] : "/", headers,
                    java.util.Arrays.copyOf(body, read));
            store.record(request);
            StubHandler handler = findHandler(request.path);
            StubResponse response;
            try {
                response = handler == null ? new StubResponse(404, "no handler for " + request.path)
                        : handler.handle(request, store);
            } catch (RuntimeException e) {
                response = new StubResponse(500, String.valueOf(e));
            }
            write(s.getOutputStream(), response);
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /**
     * The handler of the exact path, else of the longest "prefix*" path the request starts with.
     */
    private StubHandler findHandler(String path) {
        StubHandler handler = handlers.get(path);
        int best = -1;
        for (Map.Entry<String, StubHandler> entry : handlers.entrySet()) {
            String key = entry.getKey();
            if (handler == null && key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
                    && key.length() > best) {
                best = key.length();
                handler = entry.getValue();
            }
        }
        return handler;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("UTF-8");
    }

    private static String extraHeaders(StubResponse response) {
        StringBuilder lines = new StringBuilder();
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            lines.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        return lines.toString();
    }

    private static void write(OutputStream out, StubResponse response) throws IOException {
        byte[] body = response.bytes;
        String head = "HTTP/1.1 " + response.status + (response.status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + extraHeaders(response)
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }
}
