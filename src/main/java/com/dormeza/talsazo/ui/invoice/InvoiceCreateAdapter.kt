/*
 * Fills each invoice input row from its InvoiceInputModel and keeps the shared InvoiceInf request
 * in step with the typed text. onBind first detaches the previous watcher, then sets the label,
 * required marker, text and enabled state. It then attaches a new TextWatcher that writes trimmed
 * input into both the item and the request through updateReq. Fixed rows push their value into the
 * request at bind time. The watcher is kept in the field's tag so the next bind of that view can
 * remove it.
 */
package com.dormeza.talsazo.ui.invoice

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.solraren.frame.base.BaseRvAdapter
import com.dormeza.talsazo.R
import com.dormeza.talsazo.net.InvoiceInf
import app.util.getDrawable

class InvoiceCreateAdapter(
    list: ArrayList<InvoiceInputModel>,
    private val reqInf: InvoiceInf
) : BaseRvAdapter<InvoiceInputModel>(
    list, R.layout.item_invoice_create
) {

    // Copies the input into the request field that matches the item's type
    private fun updateReq(inputMod: InvoiceInputModel, str: String) {
        // Types outside 1 to 7 match no branch, so their text stays only in the item and never
        // reaches the request; type 6, for example, goes to reqInf.email.
        when (inputMod.type) {
            6 -> reqInf.email = str
            3 -> reqInf.addressConcat = str
            1 -> reqInf.companyName = str
            2 -> reqInf.taxId = str
            7 -> reqInf.personConcat = str
            4 -> reqInf.bankAccount = str
            5 -> reqInf.receiptContent = str
        }
    }

    override fun onBind(holderView: View, position: Int, data: InvoiceInputModel) {
        // A recycled row still carries the watcher of the item it showed before, which must not
        // take this item's text.
        (holderView.findViewById<AppCompatEditText>(R.id.tv_iic_input).tag as? TextWatcher)?.let {
            holderView.findViewById<AppCompatEditText>(R.id.tv_iic_input).removeTextChangedListener(it)
        }

        val txtXing = holderView.findViewById<TextView>(R.id.tv_iic_xing)
        // INVISIBLE, unlike GONE, keeps the marker's space in the layout.
        txtXing.visibility = if (data.isMust) View.VISIBLE else View.INVISIBLE
        val txtTitle = holderView.findViewById<TextView>(R.id.tv_iic_txt)
        txtTitle.text = data.title

        if (data.canModify) {
            // No watcher is attached yet, so restoring the stored text here does not write back
            // into the item or the request.
            holderView.findViewById<AppCompatEditText>(R.id.tv_iic_input).setText(data.inputMsg)
            holderView.findViewById<AppCompatEditText>(R.id.tv_iic_input).isEnabled = true
            holderView.findViewById<AppCompatEditText>(R.id.tv_iic_input)
                .background = getDrawable(R.drawable.bg_input_gray)
        } else {
            holderView.findViewById<AppCompatEditText>(R.id.tv_iic_input).setText(data.inputMsg)
            // This item's watcher is attached only below, so this setText does not reach it. The fixed
            // value is pushed into the request directly instead.
            updateReq(data, data.inputMsg)
            holderView.findViewById<AppCompatEditText>(R.id.tv_iic_input).isEnabled = false
            holderView.findViewById<AppCompatEditText>(R.id.tv_iic_input)
                .background = getDrawable(R.drawable.bg_input_unable)
        }

        holderView.findViewById<AppCompatEditText>(R.id.tv_iic_input)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    text: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(text: Editable?) {
                    // A null Editable yields null, which the next line turns into an empty string;
                    // "  ab " is stored as "ab".
                    val inputStr = text?.toString()?.trim()
                    data.inputMsg = if (inputStr.isNullOrEmpty()) "" else inputStr
                    // Writing to the item lets a later rebind show the edit, and writing to the
                    // request means it holds the latest value without reading any view.
                    updateReq(data, data.inputMsg)
                }
            }.also { holderView.findViewById<AppCompatEditText>(R.id.tv_iic_input).tag = it })
        holderView.findViewById<AppCompatEditText>(R.id.tv_iic_input).hint = data.hint


    }

}
