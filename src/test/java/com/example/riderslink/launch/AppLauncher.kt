package com.example.riderslink.launch

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import kotlin.system.exitProcess

/**
 * The start: runs the app's launcher activity (from the manifest) under Robolectric, like a tap on
 * its icon, against the backend stand-in that [main] starts on this machine, then runs commands:
 * from -Dapp.commands="type et_name Ann; click btn_go; shot" and, with -Dapp.interactive=true, from
 * standard input. It prints the activity shown, its views (ids and texts, dialogs too) and each
 * toast, and writes PNG screenshots. Not a test: surefire does not pick this class.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    private class Screen(val controller: ActivityController<out Activity>, val intent: Intent, val forResult: Boolean)

    private val out = File(System.getProperty("app.out", "target/app"))
    private var shots = 0
    private var toasts = 0
    private var picker: Pair<Activity, Intent>? = null
    private val stack = ArrayList<Screen>()
    private val input by lazy { System.`in`.bufferedReader() }
    private val current get() = stack.last().controller.get()

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(main, 0).firstOrNull()?.activityInfo
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        println("app ${app.javaClass.name} started; launching ${info.name}")
        open(main.setClassName(info.packageName, info.name), false)
        val commands = System.getProperty("app.commands", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }
        for (c in commands) if (!exec(c)) return
        if (commands.isEmpty() || commands.last() != "shot") exec("shot")
        if (System.getProperty("app.interactive") == "true") {
            println("commands: dump | shot | click ID [N] | type ID TEXT | back | wait MS | pick FILE | quit")
            while (true) {
                print("> "); System.out.flush()
                val line = input.readLine() ?: break
                if (!exec(line.trim())) break
            }
        }
    }

    private fun open(intent: Intent, forResult: Boolean) {
        val name = intent.component!!.className
        // a screen already open is brought back (singleTask / singleTop / CLEAR_TOP)
        val old = stack.indexOfFirst { it.controller.get().javaClass.name == name }
        if (old >= 0) {
            while (stack.size > old + 1) stack.removeAt(stack.size - 1).controller.pause().stop().destroy()
            stack[old].controller.newIntent(intent).resume()
        } else {
            @Suppress("UNCHECKED_CAST")
            val cls = try { Class.forName(name) } catch (e: ClassNotFoundException) {
                error("$name is not in the build (see tools/excluded-sources.txt)")
            } as Class<out Activity>
            stack.lastOrNull()?.controller?.pause()
            stack.add(Screen(Robolectric.buildActivity(cls, intent).setup(), intent, forResult))
        }
        idle()
        println("now showing ${current.javaClass.simpleName}")
        dump()
    }

    /** The dialog on top: the last one shown that is still showing. */
    private fun shownDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        val count = ShadowToast.shownToastCount()
        if (count > toasts) { toasts = count; println("toast: ${ShadowToast.getTextOfLatestToast()}") }
    }

    private fun views(id: String): List<View> {
        val res = current.resources.getIdentifier(id, "id", current.packageName)
        require(res != 0) { "no id $id" }
        val found = ArrayList<View>()
        fun walk(v: View) {
            if (v.id == res && v.isShown) found.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        shownDialog()?.let { walk(it.window!!.decorView) }
        walk(current.window.decorView)
        return found
    }

    private fun view(id: String, n: Int = 1): View = views(id).getOrNull(n - 1) ?: error("$id${if (n > 1) " #$n" else ""} not on screen")

    private fun exec(line: String): Boolean {
        val parts = line.split(' ', limit = 3)
        try {
            when (parts[0]) {
                "" -> {}
                "dump" -> dump()
                "shot" -> shot()
                "click" -> { view(parts[1], parts.getOrNull(2)?.toInt() ?: 1).performClick(); idle(); follow() }
                "type" -> { (view(parts[1]) as EditText).setText(parts.getOrElse(2) { "" }); idle() }
                "wait" -> { val end = System.currentTimeMillis() + parts[1].toLong(); while (System.currentTimeMillis() < end) { Thread.sleep(20); idle() }; follow() }
                "back" -> { current.onBackPressed(); idle(); follow(); dump() }
                "pick" -> pick(line.substringAfter(' ').trim())
                "quit" -> return false
                else -> println("unknown command: $line")
            }
        } catch (e: Exception) {
            println("! $e")
        }
        return true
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

    /** Follows what the last command started or finished. */
    private fun follow() {
        for (screen in stack.toList()) {
            val activity = screen.controller.get()
            val next = shadowOf(activity).nextStartedActivity ?: continue
            if (next.component != null) { open(next, shadowOf(activity).nextStartedActivityForResult != null); return }
            if (next.action == Intent.ACTION_GET_CONTENT || next.action == Intent.ACTION_PICK) {
                picker = activity to next
                println("system picker opened: answer with 'pick FILE'")
            } else println("started (not an app activity): $next")
        }
        var closed = false
        while (stack.size > 1 && current.isFinishing) {
            val top = stack.removeAt(stack.size - 1)
            val shadow = shadowOf(top.controller.get())
            top.controller.pause().stop().destroy()
            if (top.forResult) shadowOf(current).receiveResult(top.intent, shadow.resultCode, shadow.resultIntent)
            stack.last().controller.resume()
            closed = true
        }
        if (closed) { idle(); println("now showing ${current.javaClass.simpleName}"); dump() }
        if (stack.size == 1 && current.isFinishing) println("the app has closed its last screen")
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
        out.mkdirs()
        val file = File(out, "screen-%02d-%s.png".format(++shots, current.javaClass.simpleName))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.path} (${bitmap.width}x${bitmap.height})")
    }

    private fun dump() {
        val dialog = shownDialog()
        dumpView(current.window.decorView, 0)
        if (dialog != null) { println("-- dialog ${dialog.javaClass.simpleName}"); dumpView(dialog.window!!.decorView, 0) }
    }

    private fun dumpView(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id > 0) try { "#" + v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" } else ""
        val text = (v as? TextView)?.let { it.text?.takeIf { t -> t.isNotEmpty() } ?: it.hint?.let { h -> "($h)" } }?.let { " \"$it\"" } ?: ""
        if (id.isNotEmpty() || text.isNotEmpty()) println("  ".repeat(depth) + v.javaClass.simpleName + id + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dumpView(v.getChildAt(i), if (id.isNotEmpty() || text.isNotEmpty()) depth + 1 else depth)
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
