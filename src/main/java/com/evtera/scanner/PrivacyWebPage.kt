/*
 * Full-screen WebView page that shows the URL and title passed in its intent extras. Its back
 * button walks the WebView history before closing, and its close button finishes at once. Callers
 * build the intent with the companion keys, and LINK must be present because initView dereferences
 * it with !!.
 */
package com.evtera.scanner

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

open class PrivacyWebPage : AppCompatActivity() {
    private var title: String? = null
    private var link: String? = null
    private var isData = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_pv_web)
        title = intent.getStringExtra(TITLE)
        link = intent.getStringExtra(LINK)
        isData = intent.getBooleanExtra(IS_DATA, false)
        initTopBar()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initTopBar() {
        findViewById<ImageView>(R.id.close).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.back).setOnClickListener {
            // Goes back a page while history remains and finishes the activity only from the first
            // page.
            if (findViewById<WebView>(R.id.web).canGoBack()) {
                findViewById<WebView>(R.id.web).goBack()
            } else {
                finish()
            }
        }
        findViewById<TextView>(R.id.page_title).text = title
    }

    private fun initView() {
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        findViewById<WebView>(R.id.web).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.web).webViewClient = WebViewClient()
        findViewById<WebView>(R.id.web).webChromeClient = WebChromeClient()
        findViewById<WebView>(R.id.web).loadUrl(link!!)
    }

    /**
     * Intent extra keys that callers use when starting this page.
     */
    companion object {
        const val TITLE = "data:title"
        const val LINK = "data:link"
        const val IS_DATA = "data:is_data"
    }
}
