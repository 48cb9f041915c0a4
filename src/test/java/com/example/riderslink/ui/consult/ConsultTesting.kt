package com.example.riderslink.ui.consult

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.example.riderslink.stubserver.Tokens
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Shared steps of the news-tab tests. */
object ConsultTesting {
    /** Logs user [uid] in as LoginActivity would (the stored LoginBean); null logs out. */
    fun login(uid: Int?) = SharedPreferencesUtil.setLoginInfo(ApplicationProvider.getApplicationContext(),
        if (uid == null) "" else Gson().toJson(Tokens.issue(uid)))

    /** The activity that [from] started last, started as the system would. */
    fun <T : Activity> started(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Lays [rv] out (the lists sit in scroll views) and gives the row at [pos]. */
    fun row(rv: RecyclerView, pos: Int): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        rv.layout(0, 0, 720, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** A finger drag of [dy] px on [v] (down, move, up). */
    fun drag(v: View, dy: Float) {
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 400f + dy, MotionEvent.ACTION_UP to 400f + dy)) {
            val e = MotionEvent.obtain(t, t, action, 100f, y, 0)
            v.onTouchEvent(e)
            e.recycle()
        }
    }
}
