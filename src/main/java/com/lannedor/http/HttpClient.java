/*
 * Runs HTTP requests built by Request.Builder on a shared thread pool. execute records each
 * request in mRunning under its id and hands it to perform. perform turns the body map into a
 * query string, a form body or a multipart body, sends it, and then either keeps a 2xx body as
 * UTF-8 text or writes it to the save path. perform and cancel race to remove the same mRunning
 * entry, and only a removal by perform leads to a callback. The request's connection field lets
 * cancel disconnect a transfer already in progress.
 */
package com.lannedor.http;

import android.content.Context;

import com.lannedor.common.util.LogUtil;
import com.lannedor.http.annotation.Format;
import com.lannedor.http.annotation.Method;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on HttpURLConnection in a background executor. Proxies are whatever the
 * JVM/system properties say; the client has no settings of its own.
 */
public class HttpClient {

    private static final String TAG = "HttpClient";
    /** Failure code for a transport error (connect, I/O, bad url, unreadable file). */
    private static final int ERROR_TRANSPORT = -1;
    /**
     * Static, so every client shares it; a cached pool reuses idle threads and starts new ones as
     * needed, so requests do not queue behind each other.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    /** Executed requests not yet called back or cancelled. */
    private final Map<Long, Request> mRunning = new ConcurrentHashMap<>();

    public HttpClient(Context context, HttpConfig config) {
    }

    public Request.Builder newRequestBuilder() {
        return new Request.Builder(null, null, null);
    }

    public Request.Builder newRequestBuilder(Object entity) {
        return new Request.Builder(entity, null, null);
    }

    public Request.Builder newUploadRequestBuilder() {
        return new Request.Builder(null, Method.POST, Format.MULTIPART);
    }

    public Request.Builder newUploadRequestBuilder(Object entity) {
        return new Request.Builder(entity, Method.POST, Format.MULTIPART);
    }

    /**
     * GET overrides the entity's method; the format is kept, but perform ignores it for GET.
     */
    public Request.Builder newDownloadRequestBuilder() {
        return new Request.Builder(null, Method.GET, null);
    }

    public Request.Builder newDownloadRequestBuilder(Object entity) {
        return new Request.Builder(entity, Method.GET, null);
    }

    public void execute(final Request request) {
        // Registered before the task is queued, so a cancel made right after execute already finds
        // and removes the entry.
        mRunning.put(request.getId(), request);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
    }

    /**
     * The request's callback is not called after this; a running connection is disconnected.
     */
    public void cancel(long id) {
        // Removing the entry is what stops the callback. If perform has not opened its connection
        // yet, connection is null here, and perform's own check after opening finds the entry
        // gone.
        Request request = mRunning.remove(id);
        HttpURLConnection connection = request == null ? null : request.connection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    private void perform(Request r) {
        Response response = null;
        int code = ERROR_TRANSPORT;
        String message = null;
        HttpURLConnection conn = null;
        try {
            String params = encode(r.body);
            boolean get = r.method == Method.GET;
            String url = get && !params.isEmpty() ? r.url + (r.url.contains("?") ? "&" : "?") + params : r.url;
            conn = (HttpURLConnection) new URL(url).openConnection();
            r.connection = conn;
            // Set before this check, so a cancel either is seen here or finds the connection.
            if (mRunning.get(r.getId()) != r) {
                return;
            }
            conn.setRequestMethod(r.method.name());
            if (!get) {
                byte[] body;
                if (r.format == Format.MULTIPART) {
                    String boundary = UUID.randomUUID().toString();
                    body = multipart(r, boundary);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                } else {
                    body = params.getBytes("UTF-8");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                }
                conn.setDoOutput(true);
                // The whole body is built in memory first, so its length is known and it is sent
                // with a Content-Length rather than chunked.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = conn.getResponseCode();
            // Integer division keeps the hundreds digit: 204 gives 2 and succeeds, while 304 or
            // 404 go to the failure branch with their status as code.
            if (status / 100 == 2) {
                InputStream in = conn.getInputStream();
                if (r.savePath != null) {
                    try (OutputStream out = new FileOutputStream(r.savePath)) {
                        copy(in, out);
                    }
                    // A download's body is already on disk, so its Response carries no text.
                    response = new Response(null);
                } else {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    copy(in, out);
                    response = new Response(out.toString("UTF-8"));
                }
                in.close();
            } else {
                code = status;
                message = "HTTP " + status + " " + conn.getResponseMessage();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "request " + r.getId() + " " + r.url + " failed", e);
            // code is still ERROR_TRANSPORT here, because it is only replaced after a non-2xx
            // status has been read.
            message = e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Whoever removes the entry first wins: after a cancel no callback is made.
        if (mRunning.remove(r.getId(), r)) {
            if (response != null) {
                r.callback.onSuccess(r, response);
            } else {
                r.callback.onFailure(r, code, message);
            }
        }
    }

    /** key=value pairs joined by '&', UTF-8 url-encoded; null values are left out. */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                // A separator goes only between kept entries: {"q":"a b","x":null,"n":"1"} gives
                // "q=a+b&n=1", with URLEncoder writing the space as '+'.
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /** A multipart/form-data body: a text part per parameter, then the file part if any. */
    private static byte[] multipart(Request r, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : r.body.entrySet()) {
            if (e.getValue() != null) {
                // Each text part is "--" plus the boundary, a Content-Disposition header, a blank
                // line, the value as UTF-8 text and a CRLF.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
            }
        }
        HttpFile file = r.file;
        if (file != null) {
            String fileName = file.fileName != null ? file.fileName : new File(file.path).getName();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.partName
                    + "\"; filename=\"" + fileName + "\"\r\nContent-Type: " + file.mimeType + "\r\n\r\n").getBytes("UTF-8"));
            // The file is read fully into the in-memory body.
            try (InputStream in = new FileInputStream(file.path)) {
                copy(in, out);
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        // read returns -1 only at the end of the stream; each chunk is written with the count
        // actually read.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
    }
}
