package com.dormeza.talsazo.ui.invoice

/**
 * One field of the invoice form: type says which request field it fills (1 company name, 2 tax
 * id, 3 address, 4 bank account, 5 receipt content, 6 email, 7 contact person); a field that can't
 * be modified shows inputMsg as given.
 */
data class InvoiceInputModel(
    var type: Int,
    var title: String,
    var hint: String = "",
    var isMust: Boolean = false,
    var canModify: Boolean = true,
    var inputMsg: String = ""
)
