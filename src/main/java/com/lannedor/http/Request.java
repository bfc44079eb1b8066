package com.lannedor.http;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.Format;
import com.lannedor.http.annotation.Method;
import com.lannedor.http.annotation.RequestEntity;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Request {

    private static final AtomicLong sNextId = new AtomicLong();

    private final long mId;
    final String url;
    final Method method;
    final Format format;
    /** Parameters in order; a null value is not sent. */
    final Map<String, String> body;
    final HttpFile file;
    /** Set for a download: the body is saved here. */
    final String savePath;
    final Callback callback;
    private final Object mExtData;
    /** The connection while the request runs, so a cancel can disconnect it. */
    volatile HttpURLConnection connection;

    private Request(Builder b) {
        mId = b.mId;
        url = b.mUrl;
        method = b.mMethod;
        format = b.mFormat;
        body = b.mBody;
        file = b.mFile;
        savePath = b.mSavePath;
        callback = b.mCallback;
        mExtData = b.mExtData;
    }

    public long getId() {
        return mId;
    }

    public String getUrl() {
        return url;
    }

    public Object getExtData() {
        return mExtData;
    }

    /**
     * Called on the client's background thread; never for a cancelled request.
     */
    public interface Callback {
        /** The HTTP status was 2xx. */
        void onSuccess(Request request, Response response);

        /** errcode is the non-2xx HTTP status, or HttpClient's negative code for a transport error. */
        void onFailure(Request request, int errcode, String message);
    }

    public static class Builder {
        private long mId = sNextId.incrementAndGet();
        private String mUrl;
        private Method mMethod;
        private Format mFormat;
        private final Map<String, String> mBody = new LinkedHashMap<>();
        private HttpFile mFile;
        private String mSavePath;
        private Callback mCallback;
        private Object mExtData;

        /**
         * Takes url, method, format and @BodyField values from the entity (if any); a non-null
         * method or format given here wins over the entity's.
         */
        Builder(Object entity, Method method, Format format) {
            RequestEntity re = entity == null ? null : entity.getClass().getAnnotation(RequestEntity.class);
            mUrl = re == null ? null : re.url();
            mMethod = method != null ? method : re != null ? re.method() : Method.POST;
            mFormat = format != null ? format : re != null ? re.format() : Format.FORM;
            if (entity != null) {
                try {
                    for (Field f : entity.getClass().getFields()) {
                        BodyField bf = f.getAnnotation(BodyField.class);
                        Object value = bf == null ? null : f.get(entity);
                        if (value != null) {
                            mBody.put(bf.name().isEmpty() ? f.getName() : bf.name(), String.valueOf(value));
                        }
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        public Builder setId(long id) {
            mId = id;
            return this;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder addBody(String key, String value) {
            mBody.put(key, value);
            return this;
        }

        /** The file part of a multipart upload. */
        public Builder setFile(HttpFile file) {
            mFile = file;
            return this;
        }

        /** The path a download saves the body to. */
        public Builder setFile(String path) {
            mSavePath = path;
            return this;
        }

        public Builder setCallback(Callback callback) {
            mCallback = callback;
            return this;
        }

        public Builder setExtData(Object extData) {
            mExtData = extData;
            return this;
        }

        public Request create() {
            return new Request(this);
        }
    }
}
