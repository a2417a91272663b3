/*
 * Wraps a single OkHttpClient that every request shares, so connections and threads are pooled.
 * post builds a JSON POST, lets the optional header hook add headers, enqueues the call and hands
 * the result to OnRequestAction on the main thread. upload sends one multipart file synchronously.
 * build reads the hook on each request, so it applies only to requests built after
 * setOnAddHeaderAction. Every failure in post, including a request that cannot be built, goes
 * through fail.
 */
package com.ralrivia.base.bean.request;

import android.os.Handler;
import android.os.Looper;

import com.ralrivia.base.bean.OnRequestAction;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The one HTTP client. Posts JSON text asynchronously and reports on the main thread.
 */
public class HttpClientInst {
    private static final HttpClientInst ins = new HttpClientInst();
    /**
     * The charset is part of the media type, so the body string is encoded as UTF-8.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Optional; while it is null, requests carry only OkHttp's own headers.
     */
    private OnAddHeaderAction mOnAddHeaderAction;

    public static HttpClientInst getIns() {
        return ins;
    }

    public void setOnAddHeaderAction(OnAddHeaderAction action) {
        mOnAddHeaderAction = action;
    }

    public void post(String url, String body, final OnRequestAction action) {
        Request request;
        // Building throws for a malformed URL, for example one without an http or https scheme.
        // That error is reported like a network failure, with code -1.
        try {
            request = build(url, RequestBody.create(JSON_TYPE, body));
        } catch (Exception e) {
            fail(action, -1, String.valueOf(e.getMessage()));
            return;
        }
        // enqueue runs the call on OkHttp's dispatcher thread, and both callbacks below run there
        // rather than on the main thread.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(action, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // string() reads the whole body into memory on the background thread. The text
                    // is captured before posting so the main thread never touches the response.
                    final String text = response.body().string();
                    if (response.isSuccessful()) {
                        new Handler(Looper.getMainLooper()).post(() -> action.onRequestSuccess(text));
                    } else {
                        // The HTTP status, for example 404 or 500, becomes httpResultCode and the
                        // status line's reason text becomes errMsg; the body that was read is
                        // dropped.
                        fail(action, response.code(), response.message());
                    }
                } catch (IOException e) {
                    fail(action, -1, String.valueOf(e.getMessage()));
                } finally {
                    // Runs on every path, success, HTTP error or read failure, and releases the
                    // connection.
                    response.close();
                }
            }
        });
    }

    /**
     * Same call as post.
     */
    public void postForSpec(String url, String body, OnRequestAction action) {
        post(url, body, action);
    }

    /**
     * Sends one file as the multipart part "file" and returns the reply body. Blocks the caller.
     */
    public String upload(String url, File file, String mimeType) throws IOException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mimeType), file))
                .build();
        // try-with-resources closes the response whether the method returns or throws.
        try (Response response = mClient.newCall(build(url, body)).execute()) {
            if (!response.isSuccessful()) {
                // Non-2xx replies become an IOException whose message holds the status and reason,
                // for example "500 Internal Server Error".
                throw new IOException(response.code() + " " + response.message());
            }
            return response.body().string();
        }
    }

    private Request build(String url, RequestBody body) {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        if (mOnAddHeaderAction != null) {
            // The hook receives the builder itself, so it can add or replace any header before the
            // request is built.
            mOnAddHeaderAction.addHeaderMap(builder);
        }
        return builder.build();
    }

    private static void fail(final OnRequestAction action, final int code, final String msg) {
        // Posting keeps the callback on the main thread. It also means a failure found inside post
        // is reported later and never from within the post call itself.
        new Handler(Looper.getMainLooper()).post(() -> action.onRequestFail(code, msg));
    }

    public interface OnAddHeaderAction {
        void addHeaderMap(Request.Builder builder);
    }
}
