package stubs.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

/*
 * Stand-in for the app's own HTTP server (URLUtils.URLHeader) and for the Aliyun OSS bucket the
 * app uploads to: one port, data in memory (Store) while it runs. It is a small HTTP/1.1 loop
 * rather than com.sun.net.httpserver because the OSS SDK reads the "ETag" reply header by its
 * exact case and the JDK server writes it as "Etag".
 *
 * Requests: params from the form-encoded body and the query string (UTF-8), merged, the query's
 * winning. Replies are JSON objects: query endpoints succeed with a body without "errcode", action
 * endpoints with "errcode":0; failures carry "errcode" and "errmsg". Routes added with tokenRoute
 * answer 40001 for a token that login or registration did not issue. Endpoint groups add their
 * routes in their routes(StubServer) method, called from the constructor.
 *
 * Start: java -cp <test class path> stubs.server.StubServer 8080
 */
public class StubServer {
    public static final int TOKEN_INVALID = 40001;
    public static final int DECRYPT_FAILED = 40002;

    /** Answers one request: a JsonObject (or anything Gson writes) for a JSON reply, or a Reply. */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** Thrown by a handler to answer {"errcode":code,"errmsg":message}. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A raw reply: status, headers written exactly as given, body. */
    public static class Reply {
        final int status;
        final List<String[]> headers = new ArrayList<>();
        final byte[] body;

        public Reply(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        public Reply header(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;
        final Map<String, String> headers;
        final Store store;

        Request(String method, String path, Map<String, String> params, Map<String, String> headers,
                byte[] body, Store store) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
            this.store = store;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return headers.get(name);
        }

        /** A param as the app's EncryptDecode encrypted it (VolleryHeaderRequest), decrypted; null if absent. */
        public String secret(String name) {
            String value = params.get(name);
            if (value == null) {
                return null;
            }
            String tokenData = header("tokenData");
            return decrypt(value, tokenData == null ? keyOne() : Crypto.secretKey(decrypt(tokenData, keyOne())));
        }

        /** The token of the ?token= param, or else of the tokenData header. */
        public String token() {
            String token = params.get("token");
            if ((token == null || token.isEmpty()) && header("tokenData") != null) {
                token = decrypt(header("tokenData"), keyOne());
            }
            return token;
        }

        /** The _id of the user the request's token was issued to, or null. */
        public String userId() {
            return store.userIdOf(token());
        }

        public JsonObject user() {
            return store.user(userId());
        }

        private String keyOne() {
            String key = header("key");
            if (key == null) {
                throw new Fail(DECRYPT_FAILED, "缺少请求秘钥！");
            }
            return Crypto.secretKey(key);
        }

        private static String decrypt(String value, String key) {
            try {
                return Crypto.decryptDES(value, key);
            } catch (Exception e) {
                throw new Fail(DECRYPT_FAILED, "参数解密失败！");
            }
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final OssApi oss;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private ServerSocket serverSocket;
    private Thread acceptThread;

    public StubServer(Store store) {
        this.store = store;
        new UserApi(store).routes(this);
        new RegionApi().routes(this);
        new NearbyApi(store).routes(this);
        new ReleaseApi(store).routes(this);
        new ChatApi(store).routes(this);
        new DynamicApi(store).routes(this);
        new RihuiApi(store).routes(this);
        new MeApi(store).routes(this);
        oss = new OssApi(store);
    }

    /** Starts a server with an empty store on the port (0: a free one) of 127.0.0.1. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(new Store());
        server.listen(port);
        return server;
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stub server] listening on http://127.0.0.1:" + server.port());
        server.acceptThread.join();
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** A route whose requests must carry a token that login or registration issued. */
    public void tokenRoute(String path, final Handler handler) {
        routes.put(path, new Handler() {
            @Override
            public Object handle(Request req) throws Exception {
                if (req.userId() == null) {
                    throw new Fail(TOKEN_INVALID, "登录已过期，请重新登录！");
                }
                return handler.handle(req);
            }
        });
    }

    public static JsonObject ok(String message) {
        return failure(0, message);
    }

    public static JsonObject failure(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", code);
        reply.addProperty("errmsg", message);
        return reply;
    }

    public Store store() {
        return store;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Socket client : clients) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void listen(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket client = serverSocket.accept();
                        clients.add(client);
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }, "stub-server-connection");
                        thread.setDaemon(true);
                        thread.start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }, "stub-server");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    private void serve(Socket client) {
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = new BufferedOutputStream(client.getOutputStream());
            String requestLine;
            while ((requestLine = readLine(in)) != null) {
                if (requestLine.isEmpty()) {
                    continue;
                }
                String[] parts = requestLine.split(" ");
                Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
                if ("100-continue".equalsIgnoreCase(headers.get("Expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                String length = headers.get("Content-Length");
                // Only a Content-Length body is read. A request sent with Transfer-Encoding:
                // chunked, which HTTP/1.1 servers must accept, gets an empty body here, and its
                // chunk lines are then read as the next request.
                byte[] body = readFully(in, length == null ? 0 : Integer.parseInt(length));
                boolean close = "close".equalsIgnoreCase(headers.get("Connection")) || !"HTTP/1.1".equals(parts[2]);

                String target = parts[1];
                int question = target.indexOf('?');
                String path = question < 0 ? target : target.substring(0, question);
                Map<String, String> params = new LinkedHashMap<>();
                if (!"PUT".equals(parts[0])) {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                }
                if (question >= 0) {
                    parseForm(target.substring(question + 1), params);
                }
                Reply reply = dispatch(new Request(parts[0], path, params, headers, body, store));
                System.out.println("[stub server] " + parts[0] + " " + path + " -> " + reply.status);
                write(out, reply, close);
                if (close) {
                    break;
                }
            }
        } catch (IOException e) {
            // connection closed
        } finally {
            clients.remove(client);
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private Reply dispatch(Request req) {
        Object result;
        synchronized (store) {
            try {
                Handler handler = routes.get(req.path);
                if (handler != null) {
                    result = handler.handle(req);
                } else if ("PUT".equals(req.method) || "GET".equals(req.method)) {
                    result = oss.handle(req);
                } else {
                    System.out.println("[stub server] no endpoint " + req.path);
                    result = new Reply(404, GSON.toJson(failure(404, "no endpoint " + req.path))
                            .getBytes(StandardCharsets.UTF_8)).header("Content-Type", "application/json;charset=UTF-8");
                }
            } catch (Fail fail) {
                result = failure(fail.code, fail.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                result = new Reply(500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        }
        if (result instanceof Reply) {
            return (Reply) result;
        }
        return new Reply(200, GSON.toJson(result).getBytes(StandardCharsets.UTF_8))
                .header("Content-Type", "application/json;charset=UTF-8");
    }

    private static void write(OutputStream out, Reply reply, boolean close) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(reply.status)
                .append(reply.status < 300 ? " OK" : reply.status == 404 ? " Not Found" : " Error").append("\r\n");
        for (String[] header : reply.headers) {
            head.append(header[0]).append(": ").append(header[1]).append("\r\n");
        }
        head.append("Content-Length: ").append(reply.body.length).append("\r\n");
        if (close) {
            head.append("Connection: close\r\n");
        }
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(reply.body);
        out.flush();
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(data, read, length - read);
            if (n < 0) {
                throw new EOFException();
            }
            read += n;
        }
        return data;
    }
}
