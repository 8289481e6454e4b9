package com.solraren.frame.dialog

/** The progress dialog of the studios: the same dialog as app.dialog.ProgressDialog. */
typealias ProgressAlertDialog = app.dialog.ProgressDialog
