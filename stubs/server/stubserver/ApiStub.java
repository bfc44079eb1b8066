/* Stand-in for the app's server: the HTTP server that the app reaches as its HTTP proxy. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * A small HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy
 * (http.proxyHost/http.proxyPort); it ignores the host and routes by path. State lives in
 * {@link Store}, seeded from seed.json.
 * <p>
 * Seeded accounts: customer 13800000001 / 123456; courier 13900000001 / 123456 (approved).
 * SMS codes are printed to System.out and kept per mobile ({@link #lastSmsCode}).
 */
public class ApiStub {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static ApiStub sInstance;

    private final Store mStore = Store.seed();
    private final HttpServer mServer;

    /** Starts the stand-in once, on a free port with daemon threads, and returns it. */
    public static synchronized ApiStub get() {
        if (sInstance == null) {
            sInstance = new ApiStub();
        }
        return sInstance;
    }

    private ApiStub() {
        try {
            mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        mServer.createContext("/", this::handle);
        mServer.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "api-stub");
            thread.setDaemon(true);
            return thread;
        }));
        // The server's dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(mServer::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public Store store() {
        return mStore;
    }

    /** The code last sent to the mobile and not yet used, or null. */
    public String lastSmsCode(String mobile) {
        synchronized (mStore) {
            return mStore.smsCodes.get(mobile);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/qifu-api/v1/customer/version/permission")) {
                // The licence check: always refused, whatever the request holds.
                send(ex, 200, "application/json; charset=utf-8", "{\"data\":1}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new HashMap<>();
            Map<String, Store.FileData> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, params, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
            } else if (path.equals("/api/file") && "GET".equals(ex.getRequestMethod())) {
                Store.FileData file;
                synchronized (mStore) {
                    file = mStore.files.get(params.get("id"));
                }
                if (file == null) {
                    send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, file.type == null ? "application/octet-stream" : file.type, file.bytes);
                }
            } else {
                answer(ex, path, params, files);
            }
        } catch (RuntimeException exception) {
            exception.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(exception).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void answer(HttpExchange ex, String path, Map<String, String> params, Map<String, Store.FileData> files)
            throws IOException {
        Routes.Route route = Routes.ROUTES.get(path);
        Map<String, Object> json = Routes.map("status", 200, "message", "ok");
        if (route == null) {
            json = Routes.map("status", 404, "message", "no route " + path);
        } else {
            try {
                Map<String, Object> result;
                synchronized (mStore) {
                    result = route.answer(new Routes.Request(params, files, mStore));
                }
                if (result != null) {
                    json.putAll(result);
                }
            } catch (Routes.Refusal refusal) {
                json = Routes.map("status", refusal.status, "message", refusal.getMessage());
            }
        }
        send(ex, route == null ? 404 : 200, "application/json; charset=utf-8",
                GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    /** A 64x64 PNG in one colour taken from the image name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Adds the pairs of an urlencoded query or form body (UTF-8). */
    private static void parseForm(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?i)content-type:\\s*(\\S+)");

    /** Text parts go to params, file parts to files, both by part name. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> params,
                                       Map<String, Store.FileData> files) {
        String boundary = contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String data = part.substring(split + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = NAME.matcher(head);
            if (!name.find()) {
                continue;
            }
            if (FILENAME.matcher(head).find()) {
                Store.FileData file = new Store.FileData();
                Matcher type = TYPE.matcher(head);
                file.type = type.find() ? type.group(1) : null;
                file.bytes = bytes;
                files.put(name.group(1), file);
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
