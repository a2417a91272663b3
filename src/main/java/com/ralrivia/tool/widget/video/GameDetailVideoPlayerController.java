/*
 * Extends the library's player controller with an inflated cover image and a bottom control bar.
 * Screens give it a cover, a minimum height and bar padding, and the mode setters they also call
 * are accepted and ignored.
 */
package com.ralrivia.tool.widget.video;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lion.video.VideoPlayerController;
import com.ralrivia.base.glide.GlideDisplayImageOptionsUtils;
import com.ralrivia.tool.R;

/**
 * Controller of the detail and upload videos: the cover picture over the player and a control bar
 * at the bottom.
 */
public class GameDetailVideoPlayerController extends VideoPlayerController {
    private final ImageView mCoverView;
    private final View mControlBar;

    public GameDetailVideoPlayerController(Context context) {
        super(context);
        inflate(context, R.layout.layout_video_controller, this);
        mCoverView = findViewById(R.id.layout_video_controller_cover);
        mControlBar = findViewById(R.id.layout_video_controller_bar);
    }

    /**
     * The cover: a URL or a local file path.
     */
    public void setImage(String image) {
        GlideDisplayImageOptionsUtils.displayImage(image, mCoverView, null, null);
    }

    /**
     * The controller, and so the player that holds it, is at least this many px high.
     */
    public void setVideoForceHeight(int height) {
        // A minimum height only sets a floor; content that needs more height still gets it.
        setMinimumHeight(height);
    }

    public void setControlBarPaddingBottom(int paddingBottom) {
        // Only the bottom padding changes; the other three sides are read back so they keep their
        // inflated values.
        mControlBar.setPadding(mControlBar.getPaddingLeft(), mControlBar.getPaddingTop(), mControlBar.getPaddingRight(), paddingBottom);
    }

    // The four settings below choose player modes this controller does not have (full screen,
    // the mini window, the app card), so the screens' calls change nothing.

    public void setFullScreen(boolean fullScreen) {
    }

    public void setShowInMini(boolean showInMini) {
    }

    public void setUnFullScreenHide(boolean unFullScreenHide) {
    }

    public void setEntitySimpleAppInfoBean(Object appInfoBean) {
    }
}
