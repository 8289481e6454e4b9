/*
 * App-wide helpers: analytics events sent through the analytics agent, a calendar-day comparison,
 * a per-day open counter kept in local storage, tool-type tests for the preview screens, and the
 * launch of a tool's studio from a material. Several are other names for one another, so logEvent,
 * trackEvent and the VIP loggers all end in one onEvent call.
 */
package com.dormeza.talsazo.util

import android.content.Context
import android.content.Intent
import app.constants.AppConstants
import app.util.getApp
import app.util.getLocalLong
import app.util.putLocalLong
import com.dormeza.talsazo.config.ToolConfig
import com.dormeza.talsazo.model.StudioMaterial
import com.dormeza.talsazo.ui.cut.CutStudioActivity
import com.dormeza.talsazo.ui.format.FormatChangeStudioActivity
import com.dormeza.talsazo.ui.water.ImageWaterMarkStudioActivity
import com.dormeza.talsazo.ui.resize.ResizeStudioActivity
import com.dormeza.talsazo.ui.rotate.RotateStudioActivity
import com.umeng.analytics.MobclickAgent
import java.util.Calendar

/** Records an event of the given type in the analytics service. */
fun trackEvent(msg: String, type: String = "running_event") {
    // The type is the event id and msg its single value; getApp supplies the application context.
    MobclickAgent.onEvent(getApp(), type, msg)
}

/** Whether two times fall on the same calendar day here. */
fun isSameDay(time1: Long, time2: Long): Boolean {
    val c1 = Calendar.getInstance().apply { timeInMillis = time1 }
    val c2 = Calendar.getInstance().apply { timeInMillis = time2 }
    // Compares year and day of year in the default time zone. For example, 23:59 and 00:01 the
    // next morning are different days.
    return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
        c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)
}

/** Moves the day's state on by this start: one more open counted for today. */
fun countTodayOpen() {
    // Reads the stored count, 0 when there is none, and writes it back plus one; this function
    // never looks at the date.
    putLocalLong(AppConstants.APP_SAME_DAY_OPEN_COUNT, getLocalLong(AppConstants.APP_SAME_DAY_OPEN_COUNT, 0) + 1)
}

/** Records an event of the preview and share screens. */
fun logEvent(msg: String, type: String = "running_event") = trackEvent(msg, type)

/** The long-stitching tools, which work on their own list of photos. */
fun isStitchingTool(toolType: Int) = toolType == ToolConfig.TOOL_STITCHING_V || toolType == ToolConfig.TOOL_STITCHING_H

/** Ads are left out for VIP users. */
fun isAdDisabled() = isVipUser()

/** Tools the many-photo preview does not offer: stitching picks its own photos. */
fun isMultiToolExcluded(toolType: Int) = isStitchingTool(toolType)

/** Tools the one-photo preview does not offer: a stitch needs several photos. */
fun isSingleToolExcluded(toolType: Int) = isStitchingTool(toolType)

/** Opens the studio of the material's tool on its photos. */
fun openToolMaterial(context: Context, material: StudioMaterial) {
    // Only these five tool types have a studio here. Any other type, the stitching tools included,
    // returns without starting anything.
    val studio = when (material.toolType) {
        ToolConfig.TOOL_CUT -> CutStudioActivity::class.java
        ToolConfig.TOOL_FORMAT -> FormatChangeStudioActivity::class.java
        ToolConfig.TOOL_IMAGE_WATER -> ImageWaterMarkStudioActivity::class.java
        ToolConfig.TOOL_RESIZE -> ResizeStudioActivity::class.java
        ToolConfig.TOOL_ROTATE -> RotateStudioActivity::class.java
        else -> return
    }
    // The material is passed as the "material" extra, so its type must be one that putExtra
    // accepts.
    context.startActivity(Intent(context, studio).putExtra("material", material))
}

/** The parameters of an event: its name. */
fun eventParams(name: String): HashMap<String, Any> = hashMapOf("event" to name)

/** Reports an event with its parameters under the given type. */
fun reportEvent(params: Map<String, Any>, type: String) {
    // onEventObject sends the whole map as the event's attributes, where onEvent sends one string.
    MobclickAgent.onEventObject(getApp(), type, params)
}
