package com.duowan.minivideo.replacement;

import com.bratevik.base.HeaderMessage;
import com.garvato.core.ent.protos.PMobcli;
import com.google.gson.Gson;
import com.google.protobuf.nano.MessageNano;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.ByteStringable;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.zalsaza.StandInMedia;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The replacement server: on 127.0.0.1, free ports, an HTTP server for the app's HTTP endpoints
 * and the binary channel that ShadowYYSdk (the signalling library's stand-in) connects to. It keeps
 * its data in memory (ServerData, loaded from a JSON file).
 * <p>
 * Channel frames, both ways, little-endian: int module, int type, int length, then that many
 * bytes, which are the request or event as the signalling SDK's Java side writes and reads it
 * (10-byte header: int length, int uri, short result; then the body). Module -1 goes from the
 * server to the native stand-in only (type 1: the login data that YYSdk.queryInfo(0, 1, 0)
 * answers).
 * <p>
 * Handlers: http(path, route) by path (a path ending in '/' takes everything under it; "//host" takes
 * every request whose Host header names that host), channel(module,
 * type, route) by request, svc(max, min, route) by the max/min of the PMobcli.MobPacket in svc
 * data (module 4 type 1). A svc route returns the reply body; the reply goes back with the same
 * max, min + 1 and the request's AppData. Adding a job's handlers is one line in registerRoutes.
 * <p>
 * To point the app here: System property env.uri.host = host() (every URL, see EnvUriSetting) and
 * replacement.channel.port = channelPort() (the channel, see ShadowYYSdk), set before the app
 * starts.
 */
public class ReplacementServer {

    public static final String HOST_PROPERTY = "env.uri.host";
    public static final String CHANNEL_PORT_PROPERTY = "replacement.channel.port";
    public static final String HTTP_BASE_PROPERTY = "replacement.http.base";

    public interface HttpRoute {
        /**
         * The response: byte[] as is, a String as JSON text, anything else through Gson; null
         * when the route answered through call.exchange itself (404 if it didn't).
         */
        Object handle(HttpCall call) throws Exception;
    }

    public interface SvcRoute {
        /**
         * The reply body (see encode), or null for no reply.
         */
        Object handle(SvcCall call) throws Exception;
    }

    public interface ChannelRoute {
        /**
         * request has its header read; its body is read with the pop methods.
         */
        void handle(ChannelSession session, HeaderMessage request) throws Exception;
    }

    public final ServerData data;
    public final Gson gson = new Gson();
    // mobile -> last SMS code sent to it
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    // web ticket (the SHA-256 hex of a sign-in's auth data, see AuthSDK.getWebToken) -> uid
    public final Map<String, Long> tickets = new ConcurrentHashMap<>();
    private final Map<String, HttpRoute> httpRoutes = new ConcurrentHashMap<>();
    private final Map<Integer, SvcRoute> svcRoutes = new ConcurrentHashMap<>();
    private final Map<Integer, ChannelRoute> channelRoutes = new ConcurrentHashMap<>();
    private final List<ChannelSession> sessions = new CopyOnWriteArrayList<>();
    private HttpServer httpServer;
    private ExecutorService httpExecutor;
    private ServerSocket channelSocket;

    public ReplacementServer(ServerData data) {
        this.data = data;
        registerRoutes();
    }

    private void registerRoutes() {
        http("/files/", FILES);
        ChannelRoutes.register(this);
        HttpRoutes.register(this);
        FeedRoutes.register(this);
        SocialRoutes.register(this);
        RecordRoutes.register(this);
        PublishRoutes.register(this);
        LogRoutes.register(this);
    }

    public static ReplacementServer start(File dataJson) throws IOException {
        return start(ServerData.load(dataJson));
    }

    public static ReplacementServer start(ServerData data) throws IOException {
        ReplacementServer server = new ReplacementServer(data);
        server.mediaPlaceholders();
        server.open();
        return server;
    }

    private void open() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        httpServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        httpExecutor = Executors.newCachedThreadPool();
        httpServer.setExecutor(httpExecutor);
        httpServer.start();

        channelSocket = new ServerSocket(0, 50, loopback);
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "replacement-channel-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() {
        try {
            channelSocket.close();
        } catch (IOException e) {
            // closing anyway
        }
        for (ChannelSession session : sessions) {
            session.close();
        }
        httpServer.stop(0);
        httpExecutor.shutdownNow();
    }

    public int httpPort() {
        return httpServer.getAddress().getPort();
    }

    public int channelPort() {
        return channelSocket.getLocalPort();
    }

    /**
     * "127.0.0.1:port" of the HTTP server, the value of env.uri.host.
     */
    public String host() {
        return "127.0.0.1:" + httpPort();
    }

    public String url(String path) {
        return "http://" + host() + path;
    }

    /**
     * The URL this server serves a stored file at; "" for none.
     */
    public String fileUrl(String name) {
        return name == null || name.isEmpty() ? "" : url("/files/" + name);
    }

    /**
     * Sets System properties env.uri.host, replacement.channel.port and replacement.http.base to
     * this server.
     */
    public ReplacementServer publish() {
        System.setProperty(HOST_PROPERTY, host());
        System.setProperty(CHANNEL_PORT_PROPERTY, String.valueOf(channelPort()));
        System.setProperty(HTTP_BASE_PROPERTY, "http://" + host());
        return this;
    }

    public void http(String path, HttpRoute route) {
        httpRoutes.put(path, route);
    }

    public void svc(int max, int min, SvcRoute route) {
        svcRoutes.put((max << 16) | min, route);
    }

    public void channel(int module, int type, ChannelRoute route) {
        channelRoutes.put((module << 16) | type, route);
    }

    SvcRoute svcRoute(int max, int min) {
        return svcRoutes.get((max << 16) | min);
    }

    ChannelRoute channelRoute(int module, int type) {
        return channelRoutes.get((module << 16) | type);
    }

    /**
     * The channel connections now open, for pushing broadcasts.
     */
    public List<ChannelSession> sessions() {
        return sessions;
    }

    void closed(ChannelSession session) {
        sessions.remove(session);
    }

    static void log(String text) {
        System.out.println("[replacement] " + text);
    }

    /**
     * A reply or request body as bytes: byte[] as is, the app's protocol messages (ByteStringable,
     * Marshallable) as they marshall themselves, nano messages as protobuf.
     */
    public static byte[] encode(Object body) {
        if (body instanceof byte[]) {
            return (byte[]) body;
        }
        if (body instanceof ByteStringable) {
            ByteString out = new ByteString();
            ((ByteStringable) body).toString(out);
            return out.getBytes();
        }
        if (body instanceof Marshallable) {
            Pack pack = new Pack();
            ((Marshallable) body).marshall(pack);
            return pack.toBytes();
        }
        if (body instanceof MessageNano) {
            return MessageNano.toByteArray((MessageNano) body);
        }
        throw new IllegalArgumentException("can't encode " + body.getClass());
    }

    // ---------------------------------------------------------------- channel

    private void acceptLoop() {
        while (!channelSocket.isClosed()) {
            try {
                Socket socket = channelSocket.accept();
                ChannelSession session = new ChannelSession(this, socket);
                sessions.add(session);
                Thread thread = new Thread(session, "replacement-channel-" + socket.getPort());
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                if (!channelSocket.isClosed()) {
                    log("accept failed: " + e);
                }
            }
        }
    }

    /**
     * What a svc route gets: the decoded frame, the appId it came on and the connection (whose
     * uid is the signed-in user, 0 before sign-in).
     */
    public static class SvcCall {
        public final ReplacementServer server;
        public final ChannelSession session;
        public final int appId;
        public final PMobcli.MobPacket request;

        SvcCall(ReplacementServer server, ChannelSession session, int appId, PMobcli.MobPacket request) {
            this.server = server;
            this.session = session;
            this.appId = appId;
            this.request = request;
        }

        public ServerData data() {
            return server.data;
        }

        public long uid() {
            return session.uid;
        }

        /**
         * Reads the request body into the given message of the app's protocol classes.
         */
        public <T extends ByteStringable> T read(T message) {
            message.unString(new ByteString(request.body));
            return message;
        }
    }

    // ---------------------------------------------------------------- http

    /**
     * What an HTTP route gets: the path, the query and form fields, the raw body.
     */
    public static class HttpCall {
        public final ReplacementServer server;
        public final HttpExchange exchange;
        public final String path;
        public final Map<String, String> params = new TreeMap<>();
        public final byte[] body;

        HttpCall(ReplacementServer server, HttpExchange exchange, byte[] body) {
            this.server = server;
            this.exchange = exchange;
            this.path = exchange.getRequestURI().getPath();
            this.body = body;
            parseFields(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseFields(new String(body, java.nio.charset.Charset.forName("UTF-8")));
            }
        }

        private void parseFields(String fields) {
            if (fields == null || fields.isEmpty()) {
                return;
            }
            for (String field : fields.split("&")) {
                int eq = field.indexOf('=');
                try {
                    String name = URLDecoder.decode(eq < 0 ? field : field.substring(0, eq), "UTF-8");
                    String value = eq < 0 ? "" : URLDecoder.decode(field.substring(eq + 1), "UTF-8");
                    params.put(name, value);
                } catch (Exception e) {
                    // a field that doesn't decode is left out
                }
            }
        }

        public ServerData data() {
            return server.data;
        }

        public String param(String name) {
            return params.get(name);
        }

        public long longParam(String name, long fallback) {
            try {
                return Long.parseLong(params.get(name));
            } catch (Exception e) {
                return fallback;
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            HttpRoute route = httpRoutes.get("//" + exchange.getRequestHeaders().getFirst("Host"));
            route = route != null ? route : httpRoutes.get(path);
            if (route == null) {
                String best = null;
                for (String prefix : httpRoutes.keySet()) {
                    if (prefix.endsWith("/") && path.startsWith(prefix)
                            && (best == null || prefix.length() > best.length())) {
                        best = prefix;
                    }
                }
                route = best == null ? null : httpRoutes.get(best);
            }
            if (route == null) {
                log("no handler for " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
                respond(exchange, 404, "application/json", "{\"code\":404,\"message\":\"not found\"}".getBytes("UTF-8"));
                return;
            }
            Object result = route.handle(new HttpCall(this, exchange, readAll(exchange.getRequestBody())));
            if (exchange.getResponseCode() != -1) {
                return;
            }
            if (result == null) {
                respond(exchange, 404, "application/json", "{\"code\":404,\"message\":\"not found\"}".getBytes("UTF-8"));
            } else if (result instanceof byte[]) {
                respond(exchange, 200, contentType(path), (byte[]) result);
            } else {
                String text = result instanceof String ? (String) result : gson.toJson(result);
                respond(exchange, 200, "application/json; charset=utf-8", text.getBytes("UTF-8"));
            }
        } catch (Exception e) {
            log("error serving " + exchange.getRequestURI() + ": " + e);
            if (exchange.getResponseCode() == -1) {
                respond(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            }
        } finally {
            exchange.close();
        }
    }

    private static void respond(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (path.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * /files/name: GET gives the stored file, or for a .png/.jpg name not stored a plain image in
     * a colour of its own; PUT or POST stores the body under the name.
     */
    private static final HttpRoute FILES = new HttpRoute() {
        @Override
        public Object handle(HttpCall call) throws Exception {
            String name = call.path.substring("/files/".length());
            if (!"GET".equals(call.exchange.getRequestMethod())) {
                call.data().files.put(name, call.body);
                return "{\"code\":0,\"url\":\"" + call.server.fileUrl(name) + "\"}";
            }
            byte[] file = call.data().files.get(name);
            if (file == null && (name.endsWith(".png") || name.endsWith(".jpg"))) {
                file = png(180, 320, 0x404040 | (name.hashCode() & 0xBFBFBF));
            }
            return file;
        }
    };

    /**
     * Each video and music of the data whose file has no bytes gets the placeholder that the media
     * stand-ins read (StandInMedia: a small file noting its length and picture size), as a video
     * recorded and published here would be.
     */
    private void mediaPlaceholders() throws IOException {
        File file = File.createTempFile("placeholder", ".media");
        try {
            for (ServerData.Video v : data.videos) {
                if (v.video != null && !data.files.containsKey(v.video)) {
                    StandInMedia.writePlaceholder(file.getPath(), v.duration * 1000L, v.width, v.height, "video " + v.id);
                    data.files.put(v.video, Files.readAllBytes(file.toPath()));
                }
            }
            for (ServerData.Music m : data.music) {
                if (m.file != null && !data.files.containsKey(m.file)) {
                    StandInMedia.writePlaceholder(file.getPath(), m.duration * 1000L, 0, 0, "music " + m.id);
                    data.files.put(m.file, Files.readAllBytes(file.toPath()));
                }
            }
        } finally {
            file.delete();
        }
    }

    /**
     * A PNG of one colour (0xRRGGBB).
     */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(zipped);
        deflater.write(raw.toByteArray());
        deflater.close();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /**
     * Runs the server alone: args[0] the data file (default stubs/server/sample.json). Prints the
     * ports and runs until killed.
     */
    public static void main(String[] args) throws Exception {
        File file = new File(args.length > 0 ? args[0] : "stubs/server/sample.json");
        ReplacementServer server = start(file);
        System.out.println("http port " + server.httpPort() + ", channel port " + server.channelPort());
        System.out.println("-D" + HOST_PROPERTY + "=" + server.host() + " -D" + CHANNEL_PORT_PROPERTY + "="
                + server.channelPort());
        new CountDownLatch(1).await();
    }
}
