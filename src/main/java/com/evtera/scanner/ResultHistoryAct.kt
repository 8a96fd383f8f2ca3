/*
 * Shows the saved history entries of one type as a vertical list under a top bar with a back
 * button, then asks the shared ad helper to show an interstitial. onCreate reads the type and the
 * bar title from the launching intent, queries the DAO synchronously on the main thread and hands
 * the rows straight to the adapter. The class also acts as a native express ad listener: when ads
 * arrive, the first one is rendered and then shown as an interaction ad once its rendering
 * succeeds.
 */
package com.evtera.scanner

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.evtera.scanner.ad.AdSdk
import com.evtera.scanner.model.db.ResultHistoryDao
import com.qmuiteam.qmui.arch.QMUIActivity
import com.qmuiteam.qmui.widget.QMUITopBar

class ResultHistoryAct : QMUIActivity(), TTAdNative.NativeExpressAdListener {
    /**
     * Starts at 0, the same fallback used when the intent has no type extra, and is overwritten in
     * onCreate before the query runs.
     */
    var type = 0
    var title = "历史记录"

    companion object {
        val RESULT_TYPE = "HISTORY_RESULT_TYPE"
        val RESULT_TITLE = "HISTORY_RESULT_TITLE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_result_list_laout)

        type = intent.getIntExtra(RESULT_TYPE, 0)
        val historyTitle = intent.getStringExtra(RESULT_TITLE)

        val dao = ResultHistoryDao(this)
        val list = dao.queryHistoryByType(type)

        findViewById<RecyclerView>(R.id.history_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.history_list).adapter = HistoryAdapter(list)
        findViewById<QMUITopBar>(R.id.top_bar).setTitle(historyTitle).setTextColor(Color.parseColor("#000000"))
        val backBtn = findViewById<QMUITopBar>(R.id.top_bar).addLeftBackImageButton()
        backBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_black_nav_back))
        backBtn.setOnClickListener {
            finish()
        }
        AdSdk.getInstance().showInterAd(this);
    }

    override fun onError(code: Int, message: String?) {
    }

    override fun onNativeExpressAdLoad(adList: MutableList<TTNativeExpressAd>?) {

        // Only the first ad of a non-empty list is used; a null or empty list does nothing.
        if (adList != null && adList.size > 0) {
            adList[0].render()
            // Showing waits for onRenderSuccess, so the ad is displayed only after it has been
            // drawn; a render failure leaves it unshown.
            adList[0].setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                    adList[0].showInteractionExpressAd(this@ResultHistoryAct)
                }

                override fun onAdClicked(view: View?, type: Int) {
                }

                override fun onAdShow(view: View?, type: Int) {
                }

                override fun onRenderFail(view: View?, msg: String?, code: Int) {
                }

            })
        }
    }
}
