/*
 * Shows a fixed layout with an optional title, a message and no/yes buttons, all wired in the
 * constructor; setNoText and setOkText can relabel the buttons afterwards.
 */
package com.solraren.frame.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import app.dialog.BaseDialog
import com.solraren.frame.R

class MyAlertDialog(
    context: Context,
    titleString: String,
    contentText: String,
    ok: () -> Unit = {}
) : BaseDialog(context, R.layout.dialog_my_alert, 0.75f) {
    init {
        // An empty title hides the title view instead of leaving it blank.
        if (titleString.isEmpty())
            findViewById<TextView>(R.id.tv_dma_t).visibility = View.GONE
        else {
            findViewById<TextView>(R.id.tv_dma_t).text = titleString
            findViewById<TextView>(R.id.tv_dma_t).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_dma_content).text = contentText
        findViewById<TextView>(R.id.tv_dma_no).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_dma_yes).setOnClickListener {
            // The dialog is dismissed before ok runs.
            dismiss()
            ok.invoke()
        }
        // Back presses and outside touches are ignored, so only the two buttons close it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    fun setNoText(txtN: String) {
        findViewById<TextView>(R.id.tv_dma_no).text = txtN
    }

    fun setOkText(txt: String) {
        findViewById<TextView>(R.id.tv_dma_yes).text = txt
    }
}
