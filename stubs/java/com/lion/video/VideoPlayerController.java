// Stand-in for the in-house video library's controller base: a plain FrameLayout that VideoPlayer shows.
package com.lion.video;

import android.content.Context;
import android.widget.FrameLayout;

public class VideoPlayerController extends FrameLayout {

    public VideoPlayerController(Context context) {
        super(context);
    }
}
