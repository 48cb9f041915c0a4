/*
 * Stand-in for GSYVideoPlayer's GSYVideoManager (the player's native engine can't run here). Plain:
 * nothing ever plays, so there is nothing to pause or release.
 */
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager {
    public static void onPause() {
    }

    public static void releaseAllVideos() {
    }
}
