/*
 * Keeps one lazily created shared instance whose outIP string any caller can change.
 */
package com.solraren.frame.base

class BaseInstanceObj private constructor() {

    var outIP = ""

    companion object {
        @JvmStatic
        val instance: BaseInstanceObj by lazy {
            BaseInstanceObj()
        }
    }
}
