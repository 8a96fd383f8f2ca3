/*
 * Checks the saved-history flow under Robolectric: the history tab of MainActivity opens
 * ResultHistoryAct for one category, rows written straight into the result_history table are
 * listed only for that category, and a row opens Image2ObjResultAct with its text. The second test
 * binds each saved JSON shape to a HistoryHolder and checks the text the result page builds from
 * it. Glide is torn down after each test.
 */
package com.evtera.scanner

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evtera.scanner.model.db.ResultHistoryDao
import com.evtera.scanner.model.db.ResultHistoryTableBean
import com.evtera.scanner.v2.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    @After
    fun tearDown() = Glide.tearDown()

    /**
     * Inserts through the DAO's database rather than the app's save path, so these column names
     * must match the result_history table.
     */
    private fun save(activity: Activity, type: Int, title: String, time: Long, result: String) {
        ResultHistoryDao(activity).writableDatabase.insert("result_history", null, ContentValues().apply {
            put("local_path", "/sdcard/$title.jpg")
            put("time", time)
            put("title", title)
            put("type", type)
            put("result", result)
        })
    }

    /**
     * RecyclerView makes child views only during layout, so this measures the list and lays it out
     * at 1080 by 4000 pixels first. The index counts laid-out children, which equal adapter
     * positions while the list sits at its top.
     */
    private fun RecyclerView.row(index: Int) = run {
        measure(0, 0)
        layout(0, 0, 1080, 4000)
        getChildAt(index)
    }

    @Test
    fun categoryOpensItsSavedRowsAndARowOpensItsResult() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ViewGroup>(R.id.main_tabs).getChildAt(1).performClick()
        // Runs pending main-thread work so the tab's fragment is in place before its list is read.
        ShadowLooper.idleMainLooper()
        main.findViewById<RecyclerView>(R.id.rv_list).row(2).performClick()
        val category = shadowOf(main).nextStartedActivity
        assertEquals(ResultHistoryAct::class.java.name, category.component!!.className)
        assertEquals(8, category.getIntExtra(ResultHistoryAct.RESULT_TYPE, -1))
        assertEquals("植物", category.getStringExtra(ResultHistoryAct.RESULT_TITLE))

        // Rows are saved at 1000, 2000 and 3000 ms. The page built from the type-8 intent must
        // list only the two type-8 rows, newest first, so row 0 is the one saved at 2000.
        save(main, 8, "旧绿萝", 1_000L, "{\"result\":[{\"name\":\"旧\",\"score\":0.5}]}")
        save(main, 8, "绿萝", 2_000L, "{\"result\":[{\"name\":\"绿萝\",\"score\":0.95}]}")
        save(main, 9, "猫", 3_000L, "{\"result\":[{\"name\":\"猫\",\"score\":\"0.9\"}]}")
        val history = Robolectric.buildActivity(ResultHistoryAct::class.java, category).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.history_list)
        assertEquals(2, list.adapter!!.itemCount)
        val row = list.row(0)
        assertEquals("绿萝", row.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(2_000L), row.findViewById<TextView>(R.id.tv_date).text.toString())
        row.performClick()
        // The row click only records an intent. Building the result page from that intent shows
        // the name and score joined by two spaces.
        val result = Robolectric.buildActivity(Image2ObjResultAct::class.java, shadowOf(history).nextStartedActivity).setup().get()
        assertEquals("绿萝  0.95", result.findViewById<TextView>(R.id.tv_result).text.toString())

        // Nothing of type 13 was saved, so its list must be empty.
        val empty = Robolectric.buildActivity(ResultHistoryAct::class.java,
            Intent().putExtra(ResultHistoryAct.RESULT_TYPE, 13)).setup().get()
        assertEquals(0, empty.findViewById<RecyclerView>(R.id.history_list).adapter!!.itemCount)
    }

    @Test
    fun eachSavedTypeOpensItsResultText() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val cases = mapOf(
            0 to ("{\"result\":[{\"keyword\":\"杯子\",\"score\":0.8,\"root\":\"商品\"}]}" to "杯子  0.8"),
            17 to ("{\"result\":[{\"keyword\":\"手机\",\"score\":0.7}]}" to "手机  0.7"),
            12 to ("{\"result\":[{\"name\":\"玫瑰\",\"score\":0.9},{\"name\":\"月季\",\"score\":0.1}]}" to "玫瑰  0.9\n月季  0.1"),
            9 to ("{\"result\":[{\"name\":\"猫\",\"score\":\"0.9\"}]}" to "猫  0.9"),
            10 to ("{\"result\":[{\"name\":\"苹果\",\"score\":0.99}]}" to "苹果  0.99"),
            13 to ("{\"result\":[{\"name\":\"某品牌\",\"probability\":0.6}]}" to "某品牌  0.6"),
            14 to ("{\"result\":[{\"name\":\"宫保鸡丁\",\"calorie\":\"197\",\"probability\":\"0.8\"}]}" to "宫保鸡丁  热量: 197"),
            15 to ("{\"result\":{\"landmark\":\"天安门\"}}" to "天安门"),
            16 to ("{\"result\":{\"currencyName\":\"人民币\",\"currencyDenomination\":\"100元\"}}" to "人民币  100元"),
        )
        cases.forEach { (type, case) ->
            val holder = HistoryHolder(LayoutInflater.from(host).inflate(R.layout.item_history, null))
            holder.setData(ResultHistoryTableBean("/sdcard/$type.jpg", 0L, "t$type", type, case.first))
            holder.itemView.performClick()
            val intent = shadowOf(host).nextStartedActivity
            assertEquals(type, intent.getIntExtra(Image2TxtResultAct.RESULT_TYPE, -1))
            assertEquals("/sdcard/$type.jpg", intent.getStringExtra(Image2TxtResultAct.RESULT_PATH))
            val result = Robolectric.buildActivity(Image2ObjResultAct::class.java, intent).setup().get()
            // Keys differ by type: 0 and 17 read keyword, and 13 reads probability. Type 14 shows
            // the calorie and not a score. Types 15 and 16 read an object instead of a list.
            // Several entries are joined with a newline. The message names the failing type.
            assertEquals("type $type", case.second, result.findViewById<TextView>(R.id.tv_result).text.toString())
        }
    }
}
