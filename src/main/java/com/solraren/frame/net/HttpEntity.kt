package com.solraren.frame.net

/** The backend's answer: a status (200 on success), a message and the result. */
class HttpEntity<T>(
    var status: Int = 0,
    var msg: String? = null,
    var result: T? = null
)
