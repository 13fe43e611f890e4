/*
 * Runs the app end to end inside Robolectric and prints what ends up on screen. The start method
 * brings up TestServer, works out the launcher activity from the package manager, and then
 * advances the main looper in one-second steps. In each step it follows any activity the current
 * screen started and taps the welcome screen's start button when it is showing. Finally, texts
 * walks the last screen's view tree and prints every visible non-blank text.
 */
package com.vellevex.user

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start command (README), not a test: the build's test run leaves it out. It runs the
 * replacement server on 127.0.0.1, starts the app as Android does (the manifest's application,
 * then its launcher activity), lets the main looper run through the welcome screen and on to the
 * screen it leads to, and prints the texts on the screen the app is showing.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        // Touching the lazy property starts the server and, when no port was given, publishes its
        // URL before any app code reads it.
        TestServer.api
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() throws unless exactly one activity answers the launcher intent.
        val name = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo.name
        var screen: Activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), launcher)
            .setup().get()
        println("[start] ${app.javaClass.name} → ${screen.javaClass.simpleName}")
        // The loop always runs 30 steps and does not stop early once the screens settle. That
        // gives about 30 seconds of app time.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(100) // the app's calls to the server run on their own threads
            // Reading the next started activity also removes it from the shadow's queue. Each
            // started activity is therefore built only once.
            val next = shadowOf(screen).nextStartedActivity
            if (next != null) {
                // Only the newest activity is tracked. Earlier screens stay alive but are no
                // longer inspected.
                screen = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next)
                    .setup().get()
                println("[start] → ${screen.javaClass.simpleName}")
            } else {
                // The welcome screen waits for its start button once it has typed its texts.
                screen.findViewById<View?>(R.id.btnStart)?.takeIf { it.isShown && it.alpha == 1f }?.performClick()
            }
        }
        println("[start] ${screen.javaClass.simpleName} shows:")
        texts(screen.window.decorView).forEach { println("  $it") }
    }

    /**
     * Goes through children in order, so texts come out in layout order. Hidden views and
     * everything under them are left out.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        // A TextView is treated as a leaf. Blank texts are dropped so that empty labels do not
        // show up in the output.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
