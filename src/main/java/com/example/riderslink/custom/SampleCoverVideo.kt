package com.example.riderslink.custom

import android.content.Context
import android.util.AttributeSet
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/** The video player of the article list and detail: the standard player, with its cover image. */
class SampleCoverVideo(context: Context, attrs: AttributeSet) : StandardGSYVideoPlayer(context, attrs)
