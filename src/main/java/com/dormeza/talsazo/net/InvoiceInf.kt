/*
 * Holds the invoice request's fields, all starting empty.
 */
package com.dormeza.talsazo.net

/** The invoice request: the buyer's details and what the receipt is for, as the user types them. */
class InvoiceInf {
    var companyName = ""
    var taxId = ""
    var addressConcat = ""
    var bankAccount = ""
    var receiptContent = ""
    var email = ""
    var personConcat = ""
}
