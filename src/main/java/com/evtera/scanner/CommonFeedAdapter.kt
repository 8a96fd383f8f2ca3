/*
 * Backs a RecyclerView whose rows are FeedAdWrap items: type 1 rows hold an express ad view, the
 * others a PlantInfo title. The view type comes straight from FeedAdWrap.type. onCreateViewHolder
 * builds an empty FrameLayout for type 1 and inflates item_plant_info for every other type.
 * onBindViewHolder then chooses by the class of data, not by type. addData slots a row into the
 * shared list and reports that one insertion.
 */
package com.evtera.scanner

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.evtera.scanner.ad.model.FeedAdWrap
import com.evtera.scanner.model.PlantInfo

/**
 * A list of entries (type 2: a PlantInfo title that opens its HTML in WebPage) with ad rows
 * (type 1: the ad's express view) slotted in by addData.
 */
class CommonFeedAdapter(val list: MutableList<FeedAdWrap>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Inserts before index and shifts later rows down; index must lie within 0..list.size or
     * List.add throws.
     */
    fun addData(index: Int, wrap: FeedAdWrap) {
        list.add(index, wrap)
        notifyItemInserted(index)
    }

    override fun getItemViewType(position: Int): Int = list[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == 1) {
            FrameLayout(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.item_plant_info, parent, false)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = list[position].data
        if (data is TTNativeExpressAd) {
            val adView = data.expressAdView
            val container = holder.itemView as FrameLayout
            // Clears whatever ad this recycled holder showed before.
            container.removeAllViews()
            (adView.parent as? ViewGroup)?.removeView(adView)
            container.addView(adView)
        } else if (data is PlantInfo) {
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = data.title
            // The click opens WebPage with the entry's title and its HTML content, passed in LINK
            // alongside IS_DATA true.
            holder.itemView.setOnClickListener {
                it.context.startActivity(Intent(it.context, WebPage::class.java).apply {
                    putExtra(WebPage.TITLE, data.title)
                    putExtra(WebPage.LINK, data.content)
                    putExtra(WebPage.IS_DATA, true)
                })
            }
        }
    }

    override fun getItemCount(): Int = list.size
}
