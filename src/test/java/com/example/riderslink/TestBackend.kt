package com.example.riderslink

import android.os.Looper
import com.example.riderslink.base.Api
import com.example.riderslink.stubserver.StubServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Tests' access to the stand-in backend (stubs/server), started in-process once per JVM. */
object TestBackend {
    /** Starts the server (once), points the app's setting and Api.BASE_URL at it; returns the host. */
    fun start(): String {
        val host = StubServer.start()
        System.setProperty("riderslink.host", host)
        Api.BASE_URL = "$host/api/v1/"
        return host
    }

    /** Lets the network threads answer: sleeps 20 ms and idles the main looper until [cond] holds. */
    fun idleUntil(timeoutMs: Long = 10000, cond: () -> Boolean) {
        val end = System.nanoTime() + timeoutMs * 1_000_000
        while (!cond()) {
            check(System.nanoTime() < end) { "timed out after $timeoutMs ms" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Runs [tap] and waits until the server has answered the request that it sends, the answer left unhandled on the main looper. */
    fun answerLeftPending(tap: () -> Unit) {
        val n = StubServer.logLines.size
        tap()
        val end = System.nanoTime() + 10_000_000_000
        while (StubServer.logLines.size == n) {
            check(System.nanoTime() < end) { "no request" }
            Thread.sleep(20)
        }
        Thread.sleep(300)  // the answer crosses to the app's queue
    }

    /** The last SMS code that the server "sent" to [mobile] (from its log), with its code_id. */
    fun smsCode(mobile: String): String =
        StubServer.logLines.toList().last { it.contains("SMS to $mobile:") }.let { Regex("验证码是 (\\d+)").find(it)!!.groupValues[1] }

    /** Screens with a code countdown, whose Timer thread posts a tick each second; [closeCountdowns] destroys them after a test (which cancels the timer), so no tick lands in the next test's start. */
    val countdowns = mutableListOf<ActivityController<*>>()

    fun closeCountdowns() {
        countdowns.forEach { it.destroy() }
        countdowns.clear()
    }
}
