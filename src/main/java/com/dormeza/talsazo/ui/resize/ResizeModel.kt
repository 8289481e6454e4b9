/*
 * Holds one photo's width and height three ways for the resize studio; every value is 0 until the
 * studio fills it.
 */
package com.dormeza.talsazo.ui.resize

/**
 * One photo's sizes in the resize studio: its size as shown (after the EXIF turn), the size the
 * percentage gives, and the size typed in pixels.
 */
class ResizeModel {
    var originW = 0
    var originH = 0
    var resizeW = 0
    var resizeH = 0
    var resizeCustomW = 0
    var resizeCustomH = 0
}
