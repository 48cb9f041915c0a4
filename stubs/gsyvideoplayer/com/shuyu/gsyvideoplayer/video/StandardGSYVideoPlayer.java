/*
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (native video engine; can't play here). Plain:
 * a view that keeps what GSYVideoOptionBuilder.build gives it and shows the cover view; it plays nothing.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {
    protected String url;
    protected VideoAllCallBack videoAllCallBack;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called by GSYVideoOptionBuilder.build. */
    public void setUp(String url, View thumbImageView, VideoAllCallBack callBack) {
        this.url = url;
        this.videoAllCallBack = callBack;
        removeAllViews();
        if (thumbImageView != null) {
            if (thumbImageView.getParent() != null) ((ViewGroup) thumbImageView.getParent()).removeView(thumbImageView);
            addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
