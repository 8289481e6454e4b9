/*
 * Holds the rotate studio's angles and flips, all starting with no change.
 */
package com.dormeza.talsazo.model

/** The rotate studio's state: quarter turns, the fine angle and the two flips. */
class RotateTool {
    var clockDegrees = 0f
    var preciseDegrees = 0f
    var isTurnH = false
    var isTurnV = false
}
