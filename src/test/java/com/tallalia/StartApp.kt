/*
 * Walks the app's first screens from the splash onward, one activity at a time, for a person to
 * look at rather than to assert on. run() launches each screen, settle() lets its timers and
 * background work play out, and show() records it. The intent that screen started then decides the
 * next screen. The only state carried between steps is the current activity, and the walk ends at
 * the screen limit or when a screen starts nothing.
 */
package com.tallalia

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tallalia.Views.Activities.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start in its host: launches SplashActivity under Robolectric and follows each screen it opens, printing the
 * activity and its visible texts and saving a screenshot under target/screens/. Run: see README.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun run() {
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().visible().get()
        // The limit comes from the system property "screens" and defaults to 4; with 0 or less the
        // body never runs and nothing is recorded.
        for (screen in 1..Integer.getInteger("screens", 4)) {
            // Settling before show() lets delayed starts and async loads reach the screenshot.
            settle(2000)
            show(screen, activity)
            // nextStartedActivity takes the recorded start off the queue, so only the first start
            // per screen is followed.
            val next = shadowOf(activity).nextStartedActivity ?: break
            // The started intent itself is passed to the new controller so its extras reach the
            // next screen.
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().visible().get()
        }
    }

    private fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            // Each pass moves the looper clock 100 ms but sleeps only about 20 ms of real time, so
            // scheduled work can run well ahead of wall time while background threads still get
            // real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20)
        }
    }

    private fun show(screen: Int, activity: Activity) {
        val root = activity.window.decorView
        val texts = ArrayList<String>()
        fun walk(v: View) {
            // Hidden views and their whole subtrees are skipped.
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) texts.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        // Screen 1 on SplashActivity, with no property set, goes to
        // target/screens/1-SplashActivity.png.
        val out = File(System.getProperty("proto.outputDir", "target"), "screens/$screen-${activity.javaClass.simpleName}.png")
        out.parentFile!!.mkdirs()
        // Bitmap.createBitmap rejects a zero width or height, which an unlaid-out root would give.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREEN $screen: ${activity.javaClass.name}\n  texts: $texts\n  screenshot: $out")
    }
}
