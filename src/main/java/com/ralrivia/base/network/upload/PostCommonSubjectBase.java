/*
 * Runs an upload-then-submit sequence. upload() hands the whole loop to CachedThreadPool, which
 * sends the files one at a time through HttpClientInst and fills mUploadedUrls. The next step is
 * posted to the main thread, where the subclass builds its result from those URLs. The first
 * failing file stops the loop, so submitBaseInfo is not called for that run. Set the list,
 * listener and context before calling upload.
 */
package com.ralrivia.base.network.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralrivia.base.bean.request.HttpClientInst;
import com.ralrivia.base.bean.request.HttpConstants;
import com.ralrivia.base.utils.thread.CachedThreadPool;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads every local file of mBitmapList, one after another, and records local path -> URL in
 * mUploadedUrls. When all are up, submitBaseInfo runs on the main thread; it ends with
 * notifyPostDone. Any failure goes to onPostFailed instead.
 */
public abstract class PostCommonSubjectBase<T> {
    /**
     * setBitmapList replaces this field with the caller's own list, and that list is iterated
     * later on the worker thread.
     */
    protected List<String> mBitmapList = new ArrayList<>();
    /**
     * Written on the worker thread and read in submitBaseInfo once the loop is done. It is never
     * cleared, so a second upload() adds to or overwrites earlier entries.
     */
    protected Map<String, String> mUploadedUrls = new HashMap<>();
    protected Context mContext;
    private IPostCommonListener<T> mListener;

    public abstract void submitBaseInfo();

    /**
     * true: any file, sent as octet-stream; false: images, sent with their image type.
     */
    protected abstract boolean isUploadTypeFile();

    public void setContext(Context context) {
        mContext = context;
    }

    public void setBitmapList(List<String> bitmapList) {
        mBitmapList = bitmapList;
    }

    public void setListener(IPostCommonListener<T> listener) {
        mListener = listener;
    }

    protected void notifyPostDone(T result) {
        if (mListener != null) {
            mListener.onPostDone(result);
        }
    }

    public void upload() {
        CachedThreadPool.getIns().executeCached(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty list uploads nothing and goes straight to submitBaseInfo.
                    for (String path : mBitmapList) {
                        // A duplicate path is uploaded again and keeps the later URL.
                        mUploadedUrls.put(path, uploadFile(new File(path)));
                    }
                } catch (Exception e) {
                    // Any exception ends the loop, including a reply that cannot be parsed; files
                    // sent before the failure stay in mUploadedUrls.
                    final String msg = "上传失败: " + e.getMessage();
                    // The listener is checked when the posted runnable runs, not when the failure
                    // happens.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (mListener != null) {
                            mListener.onPostFailed(msg);
                        }
                    });
                    return;
                }
                // Reached only after every file succeeded; the listener hears of success only if
                // submitBaseInfo calls notifyPostDone.
                new Handler(Looper.getMainLooper()).post(() -> submitBaseInfo());
            }
        });
    }

    /**
     * Returns data.url of the reply envelope.
     */
    private String uploadFile(File file) throws IOException {
        // File mode forces null, so the type falls back to octet-stream. Image mode guesses from
        // the extension, for example a.jpg gives image/jpeg, and an unknown extension also falls
        // back to octet-stream.
        String mimeType = isUploadTypeFile() ? null : URLConnection.guessContentTypeFromName(file.getName());
        String text = HttpClientInst.getIns().upload(HttpConstants.getUploadUrl(), file,
                mimeType != null ? mimeType : "application/octet-stream");
        JSONObject body = JSON.parseObject(text);
        // A non-zero code turns the server's msg into an IOException, which upload reports through
        // onPostFailed.
        if (body.getIntValue("code") != 0) {
            throw new IOException(body.getString("msg"));
        }
        // This URL is what upload stores against the local path.
        return body.getJSONObject("data").getString("url");
    }
}
