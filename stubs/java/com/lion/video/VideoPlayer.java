// Stand-in for the in-house video player view: a FrameLayout showing its controller; a tap "starts" the set URL (printed, not decoded).
package com.lion.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public class VideoPlayer extends FrameLayout {
    private int mPlayerType;
    private String mUrl;
    private OnPlayListener mOnPlayListener;

    public interface OnPlayListener {
        void onStart();
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            System.out.println("VideoPlayer(type " + mPlayerType + ") plays " + mUrl);
            if (mOnPlayListener != null) {
                mOnPlayListener.onStart();
            }
        });
    }

    public void setPlayerType(int playerType) {
        mPlayerType = playerType;
    }

    public void setController(VideoPlayerController controller) {
        removeAllViews();
        addView(controller);
    }

    public void setOnPlayListener(OnPlayListener listener) {
        mOnPlayListener = listener;
    }

    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
    }
}
