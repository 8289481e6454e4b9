package app.marker

import android.app.Activity
import kotlin.reflect.KClass

/** In debug builds, the marked screen jumps to [value] once it is idle. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ClassTarget(val value: KClass<out Activity>)
