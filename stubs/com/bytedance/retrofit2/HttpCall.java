/*
 * Stand-in for the forked Retrofit HTTP client's call (outside code): one request over
 * HttpURLConnection, a JSON body decoded with Gson (a TypedInput body is handed over unread).
 * enqueue runs it on a background thread and answers on the main thread.
 */
package com.bytedance.retrofit2;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedInput;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpCall<T> implements Call<T> {
    private static final int TIMEOUT_MILLIS = 10_000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "http-call");
        thread.setDaemon(true);
        return thread;
    });

    private final String url;
    private final String form;
    private final List<Header> headers;
    private final Type bodyType;
    private volatile HttpURLConnection connection;
    private volatile boolean canceled;

    HttpCall(String url, String form, List<Header> headers, Type bodyType) {
        this.url = url;
        this.form = form;
        this.headers = headers;
        this.bodyType = bodyType;
    }

    @Override
    @SuppressWarnings("unchecked")
    public SsResponse<T> execute() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        connection = c;
        c.setConnectTimeout(TIMEOUT_MILLIS);
        c.setReadTimeout(TIMEOUT_MILLIS);
        for (Header header : headers) {
            c.addRequestProperty(header.getName(), header.getValue());
        }
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        String reason = c.getResponseMessage();
        List<Header> responseHeaders = new ArrayList<>();
        c.getHeaderFields().forEach((name, values) -> {
            if (name != null) {
                values.forEach(value -> responseHeaders.add(new Header(name, value)));
            }
        });
        T body = null;
        if (code / 100 != 2) {
            c.disconnect();
        } else if (bodyType == TypedInput.class) {
            InputStream in = c.getInputStream();
            body = (T) (TypedInput) () -> in;
        } else {
            try (Reader reader = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                body = new Gson().fromJson(reader, bodyType);
            }
        }
        return new SsResponse<>(code, reason, responseHeaders, body);
    }

    @Override
    public void enqueue(Callback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                SsResponse<T> response = execute();
                main.post(() -> callback.onResponse(this, response));
            } catch (Exception e) {
                main.post(() -> callback.onFailure(this, e));
            }
        });
    }

    @Override
    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }
}
