/*
 * Checks MineAct and the pages it opens: each settings row is found by its label text and clicked,
 * and the intent or toast it yields is compared. Rows that start nothing return null from the
 * started-activity queue and leave a toast instead, which is read through latestToastText. A
 * separate test restarts MineAct to show that the recommendation switch keeps its state.
 */
package com.evtera.scanner

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.bumptech.glide.Glide
import com.evtera.scanner.v2.fragment.mine.AboutAct
import com.evtera.scanner.v2.fragment.mine.FeedbackAct
import com.evtera.scanner.v2.fragment.mine.PrivacyAct
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @After
    fun tearDown() = Glide.tearDown()

    /**
     * Each call builds a new MineAct, which the switch test relies on.
     */
    private fun open() = Robolectric.buildActivity(MineAct::class.java).setup().get()

    /**
     * Scans only the direct children of the group list for a list item whose text equals the
     * label. If none matches, first throws, so a renamed string resource fails here.
     */
    private fun MineAct.row(label: String): View {
        val list = findViewById<QMUIGroupListView>(R.id.mine_group_list_view)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it is QMUICommonListItemView && it.text.toString() == label }
    }

    /**
     * Returns the intent the click started, or null when it started none, as for check update and
     * clear cache.
     */
    private fun MineAct.clickRow(label: Int): Intent? {
        row(getString(label)).performClick()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun everyRowDoesWhatOnClickSays() {
        val mine = open()
        assertEquals("植物识别", mine.findViewById<TextView>(R.id.tv_app_name).text.toString())
        assertEquals(AboutAct::class.java.name, mine.clickRow(R.string.about_us)!!.component!!.className)
        assertEquals(null, mine.clickRow(R.string.check_update))
        assertEquals("已是最新版本", latestToastText())
        assertEquals(FeedbackAct::class.java.name, mine.clickRow(R.string.feedback)!!.component!!.className)
        assertEquals(null, mine.clickRow(R.string.clear_cache))
        assertEquals("缓存已清除", latestToastText())
        assertEquals(PrivacyAct::class.java.name, mine.clickRow(R.string.private_policy)!!.component!!.className)
        mine.clickRow(R.string.user_agreement)!!.let {
            assertEquals(PrivacyWebPage::class.java.name, it.component!!.className)
            assertEquals(UrlConst.getAg(), it.getStringExtra(PrivacyWebPage.LINK))
        }
        // Sharing goes through a system chooser whose EXTRA_INTENT carries the ACTION_SEND with
        // the share text.
        mine.clickRow(R.string.share_other)!!.let {
            assertEquals(Intent.ACTION_CHOOSER, it.action)
            val share = it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, share.action)
            assertEquals("植物识别赶紧去应用市场下载体验吧！", share.getStringExtra(Intent.EXTRA_TEXT))
        }
        mine.findViewById<View>(R.id.delete_account).performClick()
        assertEquals("清除数据并注销成功", latestToastText())
        mine.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(mine.isFinishing)
    }

    @Test
    fun recommendationSwitchKeepsItsStateAcrossARestart() {
        // The switch starts checked. After one click a fresh MineAct reads it unchecked, so the
        // state is kept outside the activity instance.
        val first = open().findViewById<SwitchCompat>(R.id.rec_sw)
        assertTrue(first.isChecked)
        first.performClick()
        assertFalse(open().findViewById<SwitchCompat>(R.id.rec_sw).isChecked)
    }

    @Test
    fun minePagesShowTheirContent() {
        val about = Robolectric.buildActivity(AboutAct::class.java).setup().get()
        assertEquals("植物识别 v1.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
        about.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(about.isFinishing)

        val feedback = Robolectric.buildActivity(FeedbackAct::class.java).setup().get()
        // Sending with an empty field only shows a toast. With text, it starts an email to
        // feedback_email carrying that text.
        feedback.findViewById<View>(R.id.btn_send).performClick()
        assertEquals("请输入反馈内容", latestToastText())
        feedback.findViewById<EditText>(R.id.et_feedback).setText("识别很准")
        feedback.findViewById<View>(R.id.btn_send).performClick()
        shadowOf(feedback).nextStartedActivity.let {
            assertEquals(Intent.ACTION_SENDTO, it.action)
            assertEquals(Uri.parse("mailto:" + feedback.getString(R.string.feedback_email)), it.data)
            assertEquals("识别很准", it.getStringExtra(Intent.EXTRA_TEXT))
        }

        val privacy = Robolectric.buildActivity(PrivacyAct::class.java).setup().get()
        // PrivacyAct loads the privacy URL straight into its WebView.
        assertEquals(UrlConst.getPrivacy(), shadowOf(privacy.findViewById<WebView>(R.id.web)).lastLoadedUrl)
        assertEquals("隐私政策", privacy.findViewById<TextView>(R.id.page_title).text.toString())
    }
}
