/*
 * Opens the url extra in a WebView with JavaScript enabled, keeps link navigation inside that
 * WebView, and copies each page's title into the title bar.
 */
package com.solraren.frame

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.solraren.frame.base.BaseLayoutActivity

/** Shows the page of the "url" extra under a title bar with a back arrow. */
class WebViewActivity : BaseLayoutActivity(R.layout.activity_web) {

    override fun create() {
        initTitleBar()
        val title = findViewById<TextView>(R.id.tv_title_bar)
        val web = findViewById<WebView>(R.id.wv_aw)
        web.settings.javaScriptEnabled = true
        web.webViewClient = WebViewClient()
        web.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, pageTitle: String?) {
                title.text = pageTitle
            }
        }
        // A missing extra loads an empty url instead of throwing.
        web.loadUrl(intent.getStringExtra("url") ?: "")
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val web = findViewById<WebView>(R.id.wv_aw)
        // Back steps through the page history first and leaves the screen only when there is no
        // history left.
        if (web.canGoBack()) web.goBack() else super.onBackPressed()
    }
}
