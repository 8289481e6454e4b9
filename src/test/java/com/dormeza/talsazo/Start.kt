/*
 * A command-line entry that starts a loopback backend, then runs the single Robolectric test
 * AppRun through JUnitCore. The app boots as it does in tests, and the texts of its launcher
 * screen, plus those of any open dialog, are printed. launchApp and texts are shared with this
 * package's other tests.
 */
package com.dormeza.talsazo

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import kotlin.system.exitProcess

/**
 * The start command: runs the app under Robolectric through the real manifest and MyApplication,
 * starts the manifest's launcher activity and prints the texts its screen shows.
 */
object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        // the app's backend replacement, on loopback; the app is pointed at it
        app.backend.BackendServer.startForApp()
        // Robolectric sets up the Android environment only inside its test runner, which is why
        // the app is driven as a test.
        val result = JUnitCore.runClasses(AppRun::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
class AppRun {
    @Test
    fun run() {
        val activity = launchApp()
        println("== ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { println(it) }
        // A dismissed latest dialog is skipped; only a dialog still showing is printed.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            println("== dialog")
            texts(dialog.window!!.decorView).forEach { println(it) }
        }
    }
}

/** Starts the activity that the manifest names as the launcher. */
fun launchApp(): Activity {
    val context = ApplicationProvider.getApplicationContext<MyApplication>()
    val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
    // The !! fails at once when no activity answers the launcher intent for this package.
    val name = context.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(name) as Class<Activity>
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** The texts of the shown text views under a view, in layout order. */
fun texts(view: View): List<String> = when {
    // A hidden view, INVISIBLE or GONE, drops its whole subtree from the list.
    view.visibility != View.VISIBLE -> emptyList()
    // Any TextView subclass counts, a Button included; null or blank text adds nothing.
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

