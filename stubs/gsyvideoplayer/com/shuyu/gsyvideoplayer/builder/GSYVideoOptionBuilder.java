/* Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder: keeps the options; build hands url, cover and callback to the player. */
package com.shuyu.gsyvideoplayer.builder;

import android.view.View;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Every setter returns the same builder so that calls can be chained. build passes only the url,
 * the cover view and the callback to the player. The touch, cache, rotation, landscape-lock, tag,
 * full-screen-animation and full-screen-lock settings are stored but never reach the player,
 * whereas GSYVideoPlayer's builder applies them.
 */
public class GSYVideoOptionBuilder {
    private String url;
    private View thumbImageView;
    private VideoAllCallBack callBack;
    private boolean isTouchWiget, cacheWithPlay, rotateViewAuto, lockLand, showFullAnimation, needLockFull;
    private String playTag;

    public GSYVideoOptionBuilder setIsTouchWiget(boolean isTouchWiget) { this.isTouchWiget = isTouchWiget; return this; }
    public GSYVideoOptionBuilder setUrl(String url) { this.url = url; return this; }
    public GSYVideoOptionBuilder setThumbImageView(View view) { this.thumbImageView = view; return this; }
    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) { this.cacheWithPlay = cacheWithPlay; return this; }
    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) { this.rotateViewAuto = rotateViewAuto; return this; }
    public GSYVideoOptionBuilder setLockLand(boolean lockLand) { this.lockLand = lockLand; return this; }
    public GSYVideoOptionBuilder setPlayTag(String playTag) { this.playTag = playTag; return this; }
    public GSYVideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) { this.showFullAnimation = showFullAnimation; return this; }
    public GSYVideoOptionBuilder setNeedLockFull(boolean needLockFull) { this.needLockFull = needLockFull; return this; }
    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack callBack) { this.callBack = callBack; return this; }

    public void build(StandardGSYVideoPlayer player) {
        player.setUp(url, thumbImageView, callBack);
    }
}
