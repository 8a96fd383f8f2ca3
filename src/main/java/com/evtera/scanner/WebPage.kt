/*
 * Hosts a WebView that loads either a URL or an inline HTML string passed in the intent, under a
 * custom bar with close and back buttons. onCreate reads the three extras into fields, wires the
 * bar and configures and loads the WebView, which both read those fields, then schedules an
 * interstitial ad 800 ms later on the main thread. Each time a page finishes loading, a script
 * hides buttons, the header, a footer and several fixed elements, and the same script runs again
 * after 1300, 1400, 1500 and 2000 ms to catch content that appears late. The ad timer and all the
 * delayed script runs are disposed in onDestroy.
 */
package com.evtera.scanner

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.evtera.scanner.ad.AdSdk
import com.evtera.scanner.v2.base.BaseFragmentActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

open class WebPage : BaseFragmentActivity() {

    /**
     * Intent extra keys read in onCreate; IS_DATA decides whether the LINK value is treated as a
     * URL or as raw HTML markup.
     */
    companion object {
        const val TITLE = "data:title"
        const val LINK = "data:link"
        const val IS_DATA = "data:is_data"
    }

    /**
     * Holds the 800 ms ad timer so onDestroy can cancel it when the page closes before the timer
     * fires.
     */
    private var obs: Disposable? = null

    /**
     * The delayed hiding scripts of each finished page, disposed in onDestroy with the ad call.
     */
    private val hideTimers = CompositeDisposable()

    private var webTitle: String? = null

    private var link: String? = null

    /**
     * Defaults to false, so a missing extra makes LINK be loaded as a URL.
     */
    private var isData: Boolean = false

    override fun getContextViewId(): Int = 0

    override fun isLightStatusBar(): Boolean = true

    /**
     * The extras must be read before initTopBar and initView, because the title and link fields
     * they use are filled here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_web)
        webTitle = intent.getStringExtra(TITLE)
        link = intent.getStringExtra(LINK)
        isData = intent.getBooleanExtra(IS_DATA, false)
        initTopBar()
        initView()
        // The timer emits on a background scheduler; observeOn moves the ad call to the main
        // thread. The lambda holds the activity until the timer fires or is disposed.
        obs = Observable.timer(800, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    AdSdk.getInstance().showInterAd(this)
                }
    }

    /**
     * The hardware back key always closes the page, unlike the on-screen back arrow, which first
     * walks back through WebView history.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        this.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dispose only a timer that is still pending; a null field or one already disposed is
        // skipped.
        if (obs != null && !obs!!.isDisposed) {
            obs?.dispose()
        }
        hideTimers.dispose()
    }

    /**
     * Close always finishes; the back arrow goes back one WebView history entry while one exists
     * and finishes only when none is left. The title text is null when the intent had no title
     * extra.
     */
    private fun initTopBar() {
        findViewById<ImageView>(R.id.close).setOnClickListener {
            this.finish()
        }
        findViewById<ImageView>(R.id.back).setOnClickListener {
            if (findViewById<WebView>(R.id.web).canGoBack())
                findViewById<WebView>(R.id.web).goBack()
            else {
                this.finish()
            }
        }
        findViewById<TextView>(R.id.page_title).text = webTitle
    }

    /**
     * JavaScript must be on for the injected hiding scripts to run. Wide viewport with overview
     * mode fits the page to the screen width, and pinch zoom is allowed while the on-screen zoom
     * buttons are hidden.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        findViewById<WebView>(R.id.web).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.web).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.web).settings.databaseEnabled = true
        findViewById<WebView>(R.id.web).settings.useWideViewPort = true
        findViewById<WebView>(R.id.web).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.web).settings.setSupportZoom(true)
        findViewById<WebView>(R.id.web).settings.builtInZoomControls = true
        findViewById<WebView>(R.id.web).settings.displayZoomControls = false

        findViewById<WebView>(R.id.web).webViewClient = object : WebViewClient() {
            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (request?.url == null)
                    return false
                // http and https links stay inside the WebView through the default handling. Any
                // other scheme, for example a "tel:" link, is sent to the system as an ACTION_VIEW
                // intent; a failure such as no app handling it is swallowed, and returning true
                // stops the WebView from trying to load that URL itself.
                if (request.url.toString().startsWith("http://") || request.url.toString().startsWith("https://")) {
                    return super.shouldOverrideUrlLoading(view, request)
                } else {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, request.url)
                        startActivity(intent)
                    } catch (ignored: Exception) {
                    }

                    return true
                }
            }

            // Runs after every finished load, including each in-page navigation, so each page adds
            // its own four delayed timers to hideTimers and they pile up until onDestroy. In the
            // script every lookup is checked before use, so pages without those elements are left
            // unchanged; all button elements are hidden, anchors are hidden only when their href
            // equals one fixed download address exactly, and only the first header and the first
            // element carrying the footer class pair are hidden.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Hide page buttons, comments, header and footer; repeated after delays for content loaded later
                view?.loadUrl("javascript:(function(){" +
                        "var btns=document.getElementsByClassName('button-groups')[0];" +
                        "if(btns){" +
                        "btns.style.display=" + "'none'" +
                        "}" +
                        "var commetList=document.getElementById(" + "'rel_news'" + ");" +
                        "if(commetList){" +
                        "commetList.style.display=" + "'none'" +
                        "}" +
                        "var commetList=document.getElementById(" + "'QIHOO360COMMENT'" + ");" +
                        "if(commetList){" +
                        "commetList.style.display=" + "'none'" +
                        "}" +
                        "var commet=document.getElementById(" + "'QIHOO360COMMENTF'" + ");" +
                        "if(commet){" +
                        "commet.style.display=" + "'none'" +
                        "}" +
                        "var btns=document.getElementsByTagName('Button');" +
                        "for(var i=0;i<btns.length;i++){" +
                        "btns[i].style.display=" + "'none'" +
                        "}" +
                        "var as=document.getElementsByTagName('a');" +
                        "for(var i=0;i<as.length;i++){" +
                        "if(as[i].href==" + "'https://www.yinxiang.com/download/'" + ")" +
                        "as[i].style.display=" + "'none'" +
                        "}" +
                        "var mheader=document.getElementsByTagName('header')[0];" +
                        "if(mheader){" +
                        "mheader.style.display=" + "'none'" +
                        "}" +
                        "var mfooter=document.getElementsByClassName('sc-jWBwVP eBgsec')[0];" +
                        "if(mfooter){" +
                        "mfooter.style.display=" + "'none'" +
                        "}" +
                        "})()")
                // First delayed rerun, 1300 ms after this page finished. The script text is
                // identical to the immediate one, so any change to the hidden elements has to be
                // made in all five copies. The captured view runs the script against whatever
                // document it shows when the timer fires, which may already be a later page.
                hideTimers.add(Observable.timer(1300, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            view?.loadUrl("javascript:" +
                                    "(function(){" +
                                    "var btns=document.getElementsByClassName('button-groups')[0];" +
                                    "if(btns){" +
                                    "btns.style.display=" + "'none'" +
                                    "}" +
                                    "var commetList=document.getElementById(" + "'rel_news'" + ");" +
                                    "if(commetList){" +
                                    "commetList.style.display=" + "'none'" +
                                    "}" +
                                    "var commetList=document.getElementById(" + "'QIHOO360COMMENT'" + ");" +
                                    "if(commetList){" +
                                    "commetList.style.display=" + "'none'" +
                                    "}" +
                                    "var commet=document.getElementById(" + "'QIHOO360COMMENTF'" + ");" +
                                    "if(commet){" +
                                    "commet.style.display=" + "'none'" +
                                    "}" +
                                    "var btns=document.getElementsByTagName('Button');" +
                                    "for(var i=0;i<btns.length;i++){" +
                                    "btns[i].style.display=" + "'none'" +
                                    "}" +
                                    "var as=document.getElementsByTagName('a');" +
                                    "for(var i=0;i<as.length;i++){" +
                                    "if(as[i].href==" + "'https://www.yinxiang.com/download/'" + ")" +
                                    "as[i].style.display=" + "'none'" +
                                    "}" +
                                    "var mheader=document.getElementsByTagName('header')[0];" +
                                    "if(mheader){" +
                                    "mheader.style.display=" + "'none'" +
                                    "}" +
                                    "var mfooter=document.getElementsByClassName('sc-jWBwVP eBgsec')[0];" +
                                    "if(mfooter){" +
                                    "mfooter.style.display=" + "'none'" +
                                    "}" +
                                    "})()")
                        })
                // Second rerun at 1400 ms, so three runs land within 200 ms of each other to cover
                // elements inserted shortly after the first delayed pass.
                hideTimers.add(Observable.timer(1400, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            view?.loadUrl("javascript:" +
                                    "(function(){" +
                                    "var btns=document.getElementsByClassName('button-groups')[0];" +
                                    "if(btns){" +
                                    "btns.style.display=" + "'none'" +
                                    "}" +
                                    "var commetList=document.getElementById(" + "'rel_news'" + ");" +
                                    "if(commetList){" +
                                    "commetList.style.display=" + "'none'" +
                                    "}" +
                                    "var commetList=document.getElementById(" + "'QIHOO360COMMENT'" + ");" +
                                    "if(commetList){" +
                                    "commetList.style.display=" + "'none'" +
                                    "}" +
                                    "var commet=document.getElementById(" + "'QIHOO360COMMENTF'" + ");" +
                                    "if(commet){" +
                                    "commet.style.display=" + "'none'" +
                                    "}" +
                                    "var btns=document.getElementsByTagName('Button');" +
                                    "for(var i=0;i<btns.length;i++){" +
                                    "btns[i].style.display=" + "'none'" +
                                    "}" +
                                    "var as=document.getElementsByTagName('a');" +
                                    "for(var i=0;i<as.length;i++){" +
                                    "if(as[i].href==" + "'https://www.yinxiang.com/download/'" + ")" +
                                    "as[i].style.display=" + "'none'" +
                                    "}" +
                                    "var mheader=document.getElementsByTagName('header')[0];" +
                                    "if(mheader){" +
                                    "mheader.style.display=" + "'none'" +
                                    "}" +
                                    "var mfooter=document.getElementsByClassName('sc-jWBwVP eBgsec')[0];" +
                                    "if(mfooter){" +
                                    "mfooter.style.display=" + "'none'" +
                                    "}" +
                                    "})()")
                        })
                // Third rerun at 1500 ms after the page finished, with the same script.
                hideTimers.add(Observable.timer(1500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            view?.loadUrl("javascript:" +
                                    "(function(){" +
                                    "var btns=document.getElementsByClassName('button-groups')[0];" +
                                    "if(btns){" +
                                    "btns.style.display=" + "'none'" +
                                    "}" +
                                    "var commetList=document.getElementById(" + "'rel_news'" + ");" +
                                    "if(commetList){" +
                                    "commetList.style.display=" + "'none'" +
                                    "}" +
                                    "var commetList=document.getElementById(" + "'QIHOO360COMMENT'" + ");" +
                                    "if(commetList){" +
                                    "commetList.style.display=" + "'none'" +
                                    "}" +
                                    "var commet=document.getElementById(" + "'QIHOO360COMMENTF'" + ");" +
                                    "if(commet){" +
                                    "commet.style.display=" + "'none'" +
                                    "}" +
                                    "var btns=document.getElementsByTagName('Button');" +
                                    "for(var i=0;i<btns.length;i++){" +
                                    "btns[i].style.display=" + "'none'" +
                                    "}" +
                                    "var as=document.getElementsByTagName('a');" +
                                    "for(var i=0;i<as.length;i++){" +
                                    "if(as[i].href==" + "'https://www.yinxiang.com/download/'" + ")" +
                                    "as[i].style.display=" + "'none'" +
                                    "}" +
                                    "var mheader=document.getElementsByTagName('header')[0];" +
                                    "if(mheader){" +
                                    "mheader.style.display=" + "'none'" +
                                    "}" +
                                    "var mfooter=document.getElementsByClassName('sc-jWBwVP eBgsec')[0];" +
                                    "if(mfooter){" +
                                    "mfooter.style.display=" + "'none'" +
                                    "}" +
                                    "})()")
                        })
                // Last rerun at 2000 ms; content added to the page after this point is no longer
                // hidden unless another load finishes and schedules a new round.
                hideTimers.add(Observable.timer(2000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            view?.loadUrl("javascript:" +
                                    "(function(){" +
                                    "var btns=document.getElementsByClassName('button-groups')[0];" +
                                    "if(btns){" +
                                    "btns.style.display=" + "'none'" +
                                    "}" +
                                    "var commetList=document.getElementById(" + "'rel_news'" + ");" +
                                    "if(commetList){" +
                                    "commetList.style.display=" + "'none'" +
                                    "}" +
                                    "var commetList=document.getElementById(" + "'QIHOO360COMMENT'" + ");" +
                                    "if(commetList){" +
                                    "commetList.style.display=" + "'none'" +
                                    "}" +
                                    "var commet=document.getElementById(" + "'QIHOO360COMMENTF'" + ");" +
                                    "if(commet){" +
                                    "commet.style.display=" + "'none'" +
                                    "}" +
                                    "var btns=document.getElementsByTagName('Button');" +
                                    "for(var i=0;i<btns.length;i++){" +
                                    "btns[i].style.display=" + "'none'" +
                                    "}" +
                                    "var as=document.getElementsByTagName('a');" +
                                    "for(var i=0;i<as.length;i++){" +
                                    "if(as[i].href==" + "'https://www.yinxiang.com/download/'" + ")" +
                                    "as[i].style.display=" + "'none'" +
                                    "}" +
                                    "var mheader=document.getElementsByTagName('header')[0];" +
                                    "if(mheader){" +
                                    "mheader.style.display=" + "'none'" +
                                    "}" +
                                    "var mfooter=document.getElementsByClassName('sc-jWBwVP eBgsec')[0];" +
                                    "if(mfooter){" +
                                    "mfooter.style.display=" + "'none'" +
                                    "}" +
                                    "})()")
                        })
            }


        }

        // A plain WebChromeClient with no overridden callbacks.
        findViewById<WebView>(R.id.web).webChromeClient = WebChromeClient()

        // With isData set, LINK holds HTML markup; a null base URL makes the document load as
        // about:blank, so relative links and resources inside the markup have nothing to resolve
        // against.
        if (isData) {
            findViewById<WebView>(R.id.web).loadDataWithBaseURL(null, link!!, "text/html", "UTF-8", null)
        } else {
            // Both branches use link!!, so a missing LINK extra throws a NullPointerException here
            // and the activity fails during onCreate.
            findViewById<WebView>(R.id.web).loadUrl(link!!)
        }
    }

}
