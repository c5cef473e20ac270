package com.tallalia

import android.os.Looper
import com.tallalia.Views.Activities.SplashActivity
import com.tallalia.Views.Activities.login.ChooseProfileToLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun withNoStoredUserTheSplashOpensTheLoginChooser() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = waitForStartedActivity(splash)
        assertEquals(ChooseProfileToLoginActivity::class.java.name, next.component!!.className)
        assertEquals("Login", next.type)
    }
}

/** Runs the main looper (and real time, for Room's background queries) until the activity starts another one. */
fun waitForStartedActivity(activity: android.app.Activity, millis: Long = 10000): android.content.Intent {
    val deadline = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        shadowOf(activity).nextStartedActivity?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("${activity.javaClass.simpleName} started no activity")
}
