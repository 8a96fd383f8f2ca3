/*
 * Binds each ResultHistoryTableBean in list to an item_history row through HistoryHolder.setData,
 * and reports list.size as the item count.
 */
package com.evtera.scanner

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evtera.scanner.model.db.ResultHistoryTableBean

/**
 * list is a public var, but reassigning it does not notify the adapter. Callers must trigger a
 * refresh themselves.
 */
class HistoryAdapter(
    var list: List<ResultHistoryTableBean>,
) : RecyclerView.Adapter<HistoryHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryHolder {
        return HistoryHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_history, parent, false)
        )
    }

    override fun onBindViewHolder(holder: HistoryHolder, position: Int) {
        holder.setData(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
