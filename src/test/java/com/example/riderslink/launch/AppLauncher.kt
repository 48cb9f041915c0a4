package com.example.riderslink.launch

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.text.Html
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.example.riderslink.stubserver.StubServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The start: runs the app's launcher activity (from the manifest) under Robolectric, like a tap on
 * its icon, against the backend stand-in that [main] starts on this machine, then runs commands:
 * from -Dapp.commands="type et_name Ann; click btn_go; shot" and, with -Dapp.interactive=true, from
 * standard input. It prints the activity shown, its views (ids and texts, its dialogs and popups too,
 * a WebView's page as text) and each toast, and writes PNG screenshots. It plays the device's part: a
 * tap or a swipe is a touch into the window that shows the view, Back is the Back key, the clock runs,
 * and screens start, come back and end as the intent's flags and the manifest's launch modes say.
 * Not a test: surefire does not pick this class.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [AppLauncher.ShownPopupWindow::class])
class AppLauncher {
    /** An open screen; [caller] started it for a result. */
    private class Screen(val controller: ActivityController<out Activity>, val intent: Intent, val caller: Activity?)

    private val out = File(System.getProperty("app.out", "target/app"))
    private var shots = 0
    private var toasts = 0
    private var picker: Pair<Activity, Intent>? = null
    private val stack = ArrayList<Screen>()
    private val input by lazy { System.`in`.bufferedReader() }
    private val current get() = stack.last().controller.get()
    private var clock = System.nanoTime()

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(main, 0).firstOrNull()?.activityInfo
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        println("app ${app.javaClass.name} started; launching ${info.name}")
        open(main.setClassName(info.packageName, info.name), null)
        val commands = System.getProperty("app.commands", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }
        for (c in commands) if (!exec(c)) return
        if (commands.isEmpty() || commands.last() != "shot") exec("shot")
        if (System.getProperty("app.interactive") == "true") {
            println("commands: dump | shot | click ID|text:LABEL [N] | type ID TEXT | select ID POS | swipe ID [N] down|up | send ID | back | wait MS | pick FILE | quit")
            while (true) {
                print("> "); System.out.flush()
                val line = input.readLine() ?: break
                if (!exec(line.trim())) break
            }
        }
    }

    private fun open(intent: Intent, caller: Activity?) {
        val name = intent.component!!.className
        val flags = intent.flags
        if (flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0 && flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) closeAbove(0)
        // a screen already open is brought back (singleTask, CLEAR_TOP; singleTop when it is on top)
        val mode = RuntimeEnvironment.getApplication().packageManager.getActivityInfo(intent.component!!, 0).launchMode
        val old = stack.indexOfLast { it.controller.get().javaClass.name == name }.takeIf {
            it >= 0 && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 ||
                it == stack.size - 1 && (mode == ActivityInfo.LAUNCH_SINGLE_TOP || flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0))
        } ?: -1
        if (old >= 0) {
            closeAbove(old + 1)
            stack[old].controller.newIntent(intent).resume()
        } else {
            @Suppress("UNCHECKED_CAST")
            val cls = try { Class.forName(name) } catch (e: ClassNotFoundException) {
                error("$name is not in the build (see tools/excluded-sources.txt)")
            } as Class<out Activity>
            stack.lastOrNull()?.controller?.pause()
            stack.add(Screen(Robolectric.buildActivity(cls, intent).setup(), intent, caller))
        }
        idle()
        println("now showing ${current.javaClass.simpleName}")
        dump()
    }

    /** Ends the screens above the first [count], from the top down. */
    private fun closeAbove(count: Int) {
        while (stack.size > count) stack.removeAt(stack.size - 1).controller.pause().stop().destroy()
    }

    /** The top screen's dialog on top: the last one shown that is still showing. */
    private fun shownDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && owner(it.context) === current }

    /** The top screen's popup on top: a PopupWindow's window (a sub-window: a panel, a Spinner's list). */
    private fun shownPopup(): View? = Shadow.extract<ShadowWindowManagerImpl>(current.windowManager).views.lastOrNull {
        (it.layoutParams as? WindowManager.LayoutParams)?.type in WindowManager.LayoutParams.FIRST_SUB_WINDOW..WindowManager.LayoutParams.LAST_SUB_WINDOW &&
            it.isShown && owner(it.context) === current
    }

    /** The top screen's windows, from the bottom: the screen, its dialog, its popup. */
    private fun windows(): List<View> = listOfNotNull(current.window.decorView, shownDialog()?.window?.decorView, shownPopup())

    private fun owner(context: Context?): Activity? = context as? Activity ?: (context as? ContextWrapper)?.let { owner(it.baseContext) }

    /** Runs the main looper, with the app's clock moved on as much as real time has passed, then a frame. */
    private fun idle() {
        val ms = (System.nanoTime() - clock) / 1_000_000
        clock += ms * 1_000_000
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        frame()
        val count = ShadowToast.shownToastCount()
        if (count > toasts) { toasts = count; println("toast: ${ShadowToast.getTextOfLatestToast()}") }
    }

    /** The shown views with an id, or with a text (`text:LABEL`). */
    private fun views(id: String): List<View> {
        val label = if (id.startsWith("text:")) id.removePrefix("text:") else null
        val res = if (label != null) 0 else current.resources.getIdentifier(id, "id", current.packageName)
        require(label != null || res != 0) { "no id $id" }
        val found = ArrayList<View>()
        fun walk(v: View) {
            if (v.isShown && (if (label != null) (v as? TextView)?.text?.toString() == label else v.id == res)) found.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        windows().reversed().forEach { walk(it) }
        return found
    }

    private fun view(id: String, n: Int = 1): View = views(id).getOrNull(n - 1) ?: error("$id${if (n > 1) " #$n" else ""} not on screen")

    private fun exec(line: String): Boolean {
        val parts = line.split(' ', limit = 3)
        try {
            idle(); follow()   // what came back meanwhile (answers, screens that closed) first, as on a device
            if (stack.isEmpty()) return false
            when (parts[0]) {
                "" -> {}
                "dump" -> dump()
                "shot" -> shot()
                "click" -> {   // ID [N] or text:LABEL [N]
                    val (id, n) = Regex("(.*?)(?: (\\d+))?").matchEntire(line.substringAfter(' ', "").trim())!!.destructured
                    tap(view(id, n.toIntOrNull() ?: 1)); idle(); follow()
                }
                "type" -> { (view(parts[1]) as EditText).setText(parts.getOrElse(2) { "" }); idle() }
                "select" -> { (view(parts[1]) as AdapterView<*>).setSelection(parts[2].toInt()); idle(); follow() }
                "swipe" -> {
                    val (id, n) = Regex("(\\S+)(?: (\\d+))? (down|up)").matchEntire(parts.drop(1).joinToString(" "))!!.destructured
                    swipe(view(id, n.toIntOrNull() ?: 1), line.endsWith("down")); idle(); follow()
                }
                "send" -> { (view(parts[1]) as EditText).let { it.onEditorAction(it.imeOptions and EditorInfo.IME_MASK_ACTION) }; idle(); follow() }
                "wait" -> { val end = System.currentTimeMillis() + parts[1].toLong(); while (System.currentTimeMillis() < end) { Thread.sleep(20); idle() }; follow() }
                "back" -> { back(); idle(); follow(); if (stack.isNotEmpty()) dump() }
                "pick" -> pick(line.substringAfter(' ').trim())
                "quit" -> return false
                else -> println("unknown command: $line")
            }
        } catch (e: Exception) {
            println("! $e")
        }
        return stack.isNotEmpty()
    }

    /** A finger on the window of [v] through [points]: down at the first, moving, up at the last. */
    private fun touch(v: View, points: List<PointF>) {
        val root = v.rootView
        val down = SystemClock.uptimeMillis()
        points.forEachIndexed { i, p ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == points.size - 1) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            val event = MotionEvent.obtain(down, down + 10L * i, action, p.x, p.y, 0)
            event.source = InputDevice.SOURCE_TOUCHSCREEN
            root.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    /** A frame, as a device draws one: what scrolls moves on (computeScroll is what drawing calls). */
    private fun frame() {
        fun walk(v: View) { v.computeScroll(); if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        if (stack.isNotEmpty()) windows().forEach { walk(it) }
    }

    /**
     * Waits while the screen animates (a page scrolling into place) or acts within a tap's time (a list
     * row clicks once its pressed state has shown), at most 1 s, as a user does around a touch.
     */
    private fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        for (i in 0 until 60) {
            val next = looper.nextScheduledTaskTime.toMillis()
            if (next == 0L || next > SystemClock.uptimeMillis() + ViewConfiguration.getTapTimeout()) break
            looper.idleFor(Duration.ofMillis(16))
            frame()
        }
    }

    /** A tap at the view's centre (scrolled into sight first, as a user would). */
    private fun tap(v: View) {
        settle()
        v.requestRectangleOnScreen(Rect(0, 0, v.width, v.height), true)
        idle()
        settle()
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val centre = PointF(at[0] + v.width / 2f, at[1] + v.height / 2f)
        touch(v, listOf(centre, centre))
        settle()
    }

    /** A drag over the view, down (to pull a list's top) or up, across 40% of the window's height. */
    private fun swipe(v: View, down: Boolean) {
        settle()
        val r = Rect().also { v.getGlobalVisibleRect(it) }
        val length = v.rootView.height * 0.4f * (if (down) 1 else -1)
        val start = if (down) r.top + r.height() * 0.1f else r.bottom - r.height() * 0.1f
        touch(v, (0..10).map { PointF(r.exactCenterX(), start + length * it / 10) })
    }

    /**
     * The Back key, down then up, into the top window: the top screen's popup or dialog when one shows,
     * else the screen (a window's decor view hands the key to its dialog or activity).
     */
    private fun back() {
        val t = SystemClock.uptimeMillis()
        val window = windows().last()
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) window.dispatchKeyEvent(KeyEvent(t, t, action, KeyEvent.KEYCODE_BACK, 0))
    }

    /** Answers the pending system picker with a file, as the device's picker would. */
    private fun pick(path: String) {
        val (activity, intent) = picker ?: return println("no picker is open")
        val file = File(path).absoluteFile
        require(file.isFile) { "no file $file" }
        picker = null
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle(); follow()
    }

    /**
     * Follows what the last command started or finished. Robolectric keeps one list of started
     * intents for all activities: what the command started, the screen on top started.
     */
    private fun follow() {
        while (stack.isNotEmpty()) {
            val activity = current
            val next = shadowOf(activity).nextStartedActivity ?: break
            val caller = activity.takeIf { shadowOf(it).nextStartedActivityForResult.requestCode >= 0 }
            if (next.component != null) open(next, caller)
            else if (next.action == Intent.ACTION_GET_CONTENT || next.action == Intent.ACTION_PICK) {
                picker = activity to next
                println("system picker opened: answer with 'pick FILE'")
            } else println("started (not an app activity): $next")
        }
        var closed = false
        while (true) {   // a result can finish the screen that gets it
            val screen = stack.lastOrNull { it.controller.get().isFinishing } ?: break
            val shadow = shadowOf(screen.controller.get())
            stack.remove(screen)
            screen.controller.pause().stop().destroy()
            screen.caller?.takeIf { c -> stack.any { it.controller.get() === c } }
                ?.let { shadowOf(it).receiveResult(screen.intent, shadow.resultCode, shadow.resultIntent) }
            closed = true
        }
        if (stack.isEmpty()) println("the app has closed its last screen")
        else if (closed) { stack.last().controller.resume(); idle(); println("now showing ${current.javaClass.simpleName}"); dump() }
    }

    private fun shot() {
        val root = current.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        val dialog: Dialog? = shownDialog()
        if (dialog != null) {
            val d = dialog.window!!.decorView
            canvas.drawColor(Color.argb(120, 0, 0, 0))
            canvas.save(); canvas.translate((root.width - d.width) / 2f, (root.height - d.height) / 2f); d.draw(canvas); canvas.restore()
        }
        shownPopup()?.let { p ->   // where the popup's window stands on the screen
            val at = p.layoutParams as WindowManager.LayoutParams
            canvas.save(); canvas.translate(at.x.toFloat(), at.y.toFloat()); p.draw(canvas); canvas.restore()
        }
        out.mkdirs()
        val file = File(out, "screen-%02d-%s.png".format(++shots, current.javaClass.simpleName))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.path} (${bitmap.width}x${bitmap.height})")
    }

    private fun dump() {
        val dialog = shownDialog()
        dumpView(current.window.decorView, 0)
        if (dialog != null) { println("-- dialog ${dialog.javaClass.simpleName}"); dumpView(dialog.window!!.decorView, 0) }
        shownPopup()?.let { println("-- popup"); dumpView(it, 0) }
    }

    private fun dumpView(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id > 0) try { "#" + v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" } else ""
        val text = (v as? TextView)?.let { it.text?.takeIf { t -> t.isNotEmpty() } ?: it.hint?.let { h -> "($h)" } }?.let { " \"$it\"" } ?: ""
        if (id.isNotEmpty() || text.isNotEmpty()) println("  ".repeat(depth) + v.javaClass.simpleName + id + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dumpView(v.getChildAt(i), if (id.isNotEmpty() || text.isNotEmpty()) depth + 1 else depth)
        // a WebView draws nothing here: the text of the page that it last loaded (head, scripts and tags left out)
        val page = (v as? WebView)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data } ?: return
        Html.fromHtml(page.replace(Regex("(?is)<(head|script|style)\\b.*?</\\1>"), ""), Html.FROM_HTML_MODE_LEGACY).toString()
            .replace("\uFFFC", "").lines().filter { it.isNotBlank() }.forEach { println("  ".repeat(depth + 1) + it.trim()) }
    }

    /** A popup's window is added to the window manager, as on a device (Robolectric's own shadow only notes the popup). */
    @Implements(PopupWindow::class)
    class ShownPopupWindow {
        @RealObject private lateinit var popup: PopupWindow

        @Implementation
        protected fun invokePopup(p: WindowManager.LayoutParams) = reflector(PopupWindowReflector::class.java, popup).invokePopup(p)
    }

    @ForType(PopupWindow::class)
    interface PopupWindowReflector {
        @Direct fun invokePopup(p: WindowManager.LayoutParams)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val host = StubServer.start(System.getProperty("app.port", "0").toInt())
            System.setProperty("riderslink.host", host)
            println("backend stand-in at $host")
            val result = JUnitCore().run(AppLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            StubServer.stop()
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
