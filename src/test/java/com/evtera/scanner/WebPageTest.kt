/*
 * Checks WebPage in both modes chosen by IS_DATA: a link is loaded as a URL, while data is loaded
 * as HTML. It also checks that the page's WebViewClient keeps https links inside while passing
 * other schemes to the system, how back and close end the page, and that the interstitial ad call
 * happens.
 */
package com.evtera.scanner

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import com.evtera.scanner.ad.AdSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebPageTest {

    /**
     * Every page gets the same title; only the link and the mode vary.
     */
    private fun open(link: String, isData: Boolean) = Robolectric.buildActivity(WebPage::class.java,
        Intent().putExtra(WebPage.TITLE, "标题").putExtra(WebPage.LINK, link).putExtra(WebPage.IS_DATA, isData)).setup().get()

    /**
     * A minimal main-frame GET request, enough for shouldOverrideUrlLoading to read its URL.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun urlPageStaysInsideAndHandsOtherSchemesToTheSystem() {
        val page = open("https://example.org/a", false)
        val web = page.findViewById<WebView>(R.id.web)
        assertEquals("https://example.org/a", shadowOf(web).lastLoadedUrl)
        assertEquals("标题", page.findViewById<TextView>(R.id.page_title).text.toString())

        val client = shadowOf(web).webViewClient
        // false lets the WebView load https itself with no intent started. true for tel means the
        // page handed the URI to an ACTION_VIEW activity.
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://example.org/b")))
        assertNull(shadowOf(page).nextStartedActivity)
        assertTrue(client.shouldOverrideUrlLoading(web, request("tel:10086")))
        shadowOf(page).nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals(Uri.parse("tel:10086"), it.data)
        }

        // With history, back calls goBack once and keeps the page open; without history, back
        // finishes the page.
        shadowOf(web).setCanGoBack(true)
        page.findViewById<View>(R.id.back).performClick()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(page.isFinishing)
        shadowOf(web).setCanGoBack(false)
        page.findViewById<View>(R.id.back).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun htmlPageLoadsItsDataAndCloseFinishes() {
        val page = open("<p>绿萝</p>", true)
        assertEquals("<p>绿萝</p>", shadowOf(page.findViewById<WebView>(R.id.web)).lastLoadDataWithBaseURL.data)
        page.findViewById<View>(R.id.close).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun interstitialIsShownOnTheMainThread() {
        // Inside this block, the mock instance replaces the singleton for the page's whole
        // lifetime.
        val ad = Mockito.mock(AdSdk::class.java)
        // A static mock answers only on the thread that made it, here the main thread.
        Mockito.mockStatic(AdSdk::class.java).use { statics ->
            statics.`when`<AdSdk> { AdSdk.getInstance() }.thenReturn(ad)
            val page = open("https://example.org/a", false)
            val deadline = System.currentTimeMillis() + 3000
            // Polls for up to three seconds, idling the main looper each time, until the mock sees
            // a call whose first argument is this page. verify then requires exactly one
            // showInterAd with that page.
            while (Mockito.mockingDetails(ad).invocations.none { it.arguments[0] === page } && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
            Mockito.verify(ad).showInterAd(page)
        }
    }
}
