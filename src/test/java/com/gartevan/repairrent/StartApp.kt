/*
 * Drives the app from the splash through the guide into main, then taps the four tabs, showing
 * each screen along the way. open builds whichever activity an intent names, so the walk follows
 * the intents the app itself starts. show lets pending work settle, gathers visible texts through
 * the recursive texts, then draws the decor view into a bitmap.
 */
package com.gartevan.repairrent

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import com.gartevan.repairrent.feature.SalashActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start (not a test; run by name, see README): the server replacement, then the app as Android runs it:
 * the Application, the launcher activity, each screen it opens. Prints each screen's visible texts and saves
 * a PNG of it in app/target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        /**
         * Touching TestEnv.server starts it; its url is printed before any screen is built.
         */
        @JvmStatic @BeforeClass fun server() { println("API server replacement at " + TestEnv.server.url()) }
    }

    private fun texts(v: View, out: MutableList<String>) {
        // isShown is false when the view or any ancestor is hidden, so hidden subtrees add no
        // texts.
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString().replace('\n', ' '))
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
    }

    private fun show(screen: Activity, name: String) {
        // One idle of the main looper, then 1.5 s for io threads and image loads, then another
        // idle to run what they posted.
        TestEnv.waitUntil { true }
        Thread.sleep(1500)
        TestEnv.waitUntil { true }
        val root = screen.window.decorView
        val out = mutableListOf<String>()
        texts(root, out)
        println("== " + screen.javaClass.simpleName + (if (name.isEmpty()) "" else " ($name)") + ": " + out.joinToString(" | "))
        try {
            // createBitmap throws for a zero width or height, so any drawing failure is printed
            // and the walk goes on.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val dir = File("target/screens").apply { mkdirs() }
            val file = File(dir, screen.javaClass.simpleName + (if (name.isEmpty()) "" else "-$name") + ".png")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   screenshot " + file.absolutePath)
        } catch (e: Throwable) {
            println("   no screenshot: $e")
        }
    }

    private fun open(intent: Intent): Activity {
        // The activity class comes from the class name in the intent's component.
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        show(screen, "")
        return screen
    }

    @Test fun start() {
        val splash = Robolectric.buildActivity(SalashActivity::class.java).setup().get()
        show(splash, "")
        val guide = open(TestEnv.nextStarted(splash))
        guide.findViewById<View>(R.id.btn_experice).performClick()
        val main = open(TestEnv.nextStarted(guide))
        // Home comes last, so the walk ends on the tab main opens with.
        for ((id, name) in listOf(R.id.UIRadioMall to "mall", R.id.UIRadioSkill to "discover", R.id.UIRadioMe to "me", R.id.UIRadioHome to "home")) {
            main.findViewById<RadioButton>(id).performClick()
            show(main, name)
        }
    }
}
