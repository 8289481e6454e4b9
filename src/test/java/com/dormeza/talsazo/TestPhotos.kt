/*
 * Shared Robolectric helpers that drive the app the way a user would: real JPEGs are written to
 * the cache, a tool label on the home screen is tapped, the picker is answered with a result
 * intent, and the studio and preview are built from the intents the app queued. startNext pops the
 * oldest recorded start, so the helpers must be called in the order the app starts screens:
 * picker, then studio, then preview. idleUntil pumps the main looper while background work runs.
 */
package com.dormeza.talsazo

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.solraren.imagetool.picker.PicSelectActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** A real JPEG of the given size, made on the JVM, in the app's cache. */
fun makePhoto(name: String, width: Int, height: Int): File {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val file = File(app.cacheDir, name)
    val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
    // Red grows left to right and green top to bottom, so the picture is not flat; for width 40, x
    // = 20 gives red 20*255/40 = 127.
    for (x in 0 until width) for (y in 0 until height) image.setRGB(x, y, (x * 255 / width) shl 16 or (y * 255 / height shl 8))
    ImageIO.write(image, "jpg", file)
    return file
}

/** Runs the main looper until [done] holds, letting background work finish. */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    // Sleeps between idles so worker threads get time; on time-out it simply returns, and the
    // caller's next assertion is what fails.
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    // One last idle runs callbacks posted by work that finished during the final sleep.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Forgets the toast that ToastManager keeps between shows, so each test sees its own toasts. */
fun resetToasts() {
    // Reflection reaches the field on the ToastManager object; nulling it makes the next show
    // start afresh instead of reusing a toast from an earlier test.
    app.util.ToastManager::class.java.getDeclaredField("toast").apply { isAccessible = true }.set(app.util.ToastManager, null)
}

/** The activity that was started last, created and shown. */
fun <T : Activity> startNext(cls: Class<T>): T {
    val app = ApplicationProvider.getApplicationContext<Application>()
    // nextStartedActivity removes the intent from the queue, so each start is consumed exactly
    // once.
    val intent = shadowOf(app).nextStartedActivity
    require(intent?.component?.className == cls.name) { "expected ${cls.name}, started ${intent?.component}" }
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** Answers the photo picker that a tap started with these files, as the system would. */
fun pickPhotos(vararg files: File) {
    val picker = startNext(PicSelectActivity::class.java)
    val request = shadowOf(picker).nextStartedActivityForResult
    // Drops the application-wide record of the same picker request, so the next startNext sees the
    // activity started after the answer.
    shadowOf(picker.application).nextStartedActivity
    val result = Intent()
    // One file comes back as data and several as clip data with one item each; a call with no
    // files fails on files[0].
    if (files.size == 1) result.data = Uri.fromFile(files[0])
    else {
        result.clipData = android.content.ClipData.newRawUri("photos", Uri.fromFile(files[0]))
        files.drop(1).forEach { result.clipData!!.addItem(android.content.ClipData.Item(Uri.fromFile(it))) }
    }
    shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, result)
}

/** From the home screen: taps the tool [title], answers the picker with [photos], returns the studio. */
fun <T : Activity> openStudio(title: String, cls: Class<T>, vararg photos: File): T {
    resetToasts()
    // The tool is found by its label among the children of ll_am_tools, each taken as a TextView;
    // first throws if no label matches.
    val tools = launchApp().findViewById<android.view.ViewGroup>(R.id.ll_am_tools)
    (0 until tools.childCount).map { tools.getChildAt(it) as android.widget.TextView }.first { it.text == title }.performClick()
    pickPhotos(*photos)
    return startNext(cls)
}

/** Taps the studio's generate button, waits for the work and opens the preview it starts. */
fun generateToPreview(studio: Activity): com.dormeza.talsazo.ui.preview.PreviewActivity {
    studio.findViewById<android.view.View>(R.id.btn_icst_preview).performClick()
    // peekNextStartedActivity leaves the intent queued, so startNext can take it next.
    idleUntil { shadowOf(studio.application).peekNextStartedActivity() != null }
    return startNext(com.dormeza.talsazo.ui.preview.PreviewActivity::class.java)
}

/** Width and height of an image file, read from its header. */
fun imageSize(file: File): Pair<Int, Int> =
    android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
        .also { android.graphics.BitmapFactory.decodeFile(file.path, it) }.let { it.outWidth to it.outHeight }
