/*
 * Exercises the home screen of MainActivity: its tab bar, the switch between the home and history
 * fragments with system and toolbar back, and where each home link leads. Every click only records
 * an intent, which the test pops from Robolectric's started-activity queue in click order. A read
 * that does not match its click fails.
 */
package com.evtera.scanner

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evtera.scanner.v2.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @After
    fun tearDown() = Glide.tearDown()

    /**
     * Idles the main looper after setup so posted start-up work is done before any view is read.
     */
    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    private fun clickTab(activity: MainActivity, index: Int) {
        activity.findViewById<ViewGroup>(R.id.main_tabs).getChildAt(index).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Pops the oldest started intent. If nothing was started, the non-null return type makes this
     * throw instead of returning null.
     */
    private fun nextStarted(activity: MainActivity): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun startOpensHomeAndHistoryTabReturnsOnBack() {
        val activity = start()
        val tabs = activity.findViewById<ViewGroup>(R.id.main_tabs)
        assertEquals(MainActivity.TITLE_LIST, (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_container) is PlantBaiKeFragment)

        clickTab(activity, 1)
        val history = activity.supportFragmentManager.findFragmentById(R.id.main_container)
        assertTrue(history is HistoryFragment)
        val list = history!!.requireView().findViewById<RecyclerView>(R.id.rv_list)
        assertEquals(HistoryFragment.HISTORY_LIST.size, list.adapter!!.itemCount)

        // Back from the history tab returns to the home fragment and must not close the activity.
        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_container) is PlantBaiKeFragment)
        assertTrue(!activity.isFinishing)

        clickTab(activity, 1)
        // The QMUI top bar's back item must do the same as system back.
        activity.supportFragmentManager.findFragmentById(R.id.main_container)!!.requireView()
            .findViewById<ViewGroup>(R.id.top_bar).findViewById<View>(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_container) is PlantBaiKeFragment)
        // Back on the home fragment closes the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun homeLinksLeadWhereTheCodeSays() {
        val activity = start()
        activity.findViewById<View>(R.id.banner).performClick()
        nextStarted(activity).let {
            assertEquals(WebPage::class.java.name, it.component!!.className)
            assertEquals("花草与春天", it.getStringExtra(WebPage.TITLE))
            assertTrue(it.getStringExtra(WebPage.LINK)!!.startsWith("https://"))
        }
        activity.findViewById<View>(R.id.cover1).performClick()
        assertEquals("如何能快速学好花艺和掌握其技巧(图)", nextStarted(activity).getStringExtra(WebPage.TITLE))
        activity.findViewById<View>(R.id.baike_func1).performClick()
        assertEquals(PlantAct::class.java.name, nextStarted(activity).component!!.className)
        activity.findViewById<View>(R.id.baike_func2).performClick()
        assertEquals(FlowerAct::class.java.name, nextStarted(activity).component!!.className)
        activity.findViewById<View>(R.id.iv_mine).performClick()
        assertEquals(MineAct::class.java.name, nextStarted(activity).component!!.className)

        // The plant list is laid out by hand because RecyclerView has no children until a layout
        // pass.
        val list = activity.findViewById<RecyclerView>(R.id.plant_list)
        assertEquals(2, list.adapter!!.itemCount)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val row = list.getChildAt(1) as TextView
        // Row 1 shows the second entry of the plant asset. Its click opens WebPage with the
        // entry's content as LINK and IS_DATA set, so the page loads that content as HTML data
        // rather than as a URL.
        val entry = com.evtera.scanner.utils.AssetUtil.getPlantMaintain(activity)[1]
        assertEquals(entry.title, row.text.toString())
        row.performClick()
        nextStarted(activity).let {
            assertEquals(WebPage::class.java.name, it.component!!.className)
            assertEquals(entry.content, it.getStringExtra(WebPage.LINK))
            assertTrue(it.getBooleanExtra(WebPage.IS_DATA, false))
        }
    }
}
