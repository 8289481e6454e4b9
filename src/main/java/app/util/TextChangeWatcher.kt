/*
 * A TextWatcher that passes the field's full text to a lambda after each edit.
 */
package app.util

import android.text.Editable
import android.text.TextWatcher

/**
 * Hands the field's whole text to [onChanged] after each change, trimmed of blanks when [trim]
 * is set.
 */
class TextChangeWatcher(private val trim: Boolean, private val onChanged: (String) -> Unit) : TextWatcher {
    /**
     * Only afterTextChanged is used; the other two callbacks do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // A null Editable is treated as empty text.
        val text = s?.toString() ?: ""
        onChanged(if (trim) text.trim() else text)
    }
}
