/*
 * Shows a fixed list of recognition categories and opens ResultHistoryAct for whichever one is
 * tapped. HISTORY_LIST in the companion is the only data source. A vertical RecyclerView binds
 * each entry through HistoryAdapter to a nested HistoryHolder, which loads the entry's drawable
 * with Glide and on tap passes the entry's type and name as extras under ResultHistoryAct's keys.
 * Both the system back key and the top bar's back button pop this fragment from the activity's
 * back stack.
 */
package com.evtera.scanner

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evtera.scanner.model.HistoryItem
import com.qmuiteam.qmui.arch.QMUIFragment
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class HistoryFragment : QMUIFragment() {
    companion object {
        /**
         * Each entry pairs a drawable, a display name and an integer type, and the type is what
         * ResultHistoryAct receives as RESULT_TYPE. Because this is a mutable list held in the
         * companion, every instance of the fragment shares it.
         */
        val HISTORY_LIST = mutableListOf<HistoryItem>(
            HistoryItem(R.drawable.img_his_smart, "智能", 0),
            HistoryItem(R.drawable.img_his_animal, "动物", 9),
            HistoryItem(R.drawable.img_his_plant, "植物", 8),
            HistoryItem(R.drawable.img_his_flower, "花卉", 12),
            HistoryItem(R.drawable.img_his_land, "城市建筑", 15),
            HistoryItem(R.drawable.img_his_fruit, "水果", 10),
            HistoryItem(R.drawable.img_his_logo, "品牌LOGO", 13),
            HistoryItem(R.drawable.img_his_dish, "菜品", 14),
            HistoryItem(R.drawable.img_his_moneny, "货币", 16),
            HistoryItem(R.drawable.img_his_good, "商品", 17),
        )
    }

    override fun onBackPressed() {
        baseFragmentActivity.popBackStack()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragmnet_history_layout, container, false)
    }
    /**
     * This overload inflates the same layout as the one above, but with no parent, so the root's
     * layout params are not taken from a container.
     */
    override fun onCreateView(): View {
        return LayoutInflater.from(context).inflate(R.layout.fragmnet_history_layout, null)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // The left back button does the same as onBackPressed and pops this fragment.
        requireView().findViewById<QMUITopBarLayout>(R.id.top_bar).apply {
            addLeftBackImageButton().setOnClickListener {
                baseFragmentActivity.popBackStack()
            }
        }
    }

    private fun initView(view: View) {
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(view.context)
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = HistoryAdapter(HISTORY_LIST)

    }

    class HistoryAdapter(var list:List<HistoryItem>):RecyclerView.Adapter<HistoryHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryHolder {
            return HistoryHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_new_history, parent, false))
        }

        override fun onBindViewHolder(holder: HistoryHolder, position: Int) {
            holder.setData(HISTORY_LIST.get(position))
        }

        override fun getItemCount(): Int = HISTORY_LIST.size
    }

    /**
     * Inside HistoryFragment this nested name shadows the package-level HistoryHolder that binds
     * saved results.
     */
    class HistoryHolder(var view:View):RecyclerView.ViewHolder(view){
        fun setData(item:HistoryItem){
            view.apply {
                Glide.with(this).load(ContextCompat.getDrawable(context,item.icon)).into(findViewById<ImageView>(R.id.iv_cover))

                // The listener is set again on every bind, which replaces the one left from
                // whatever item this recycled view showed before.
                setOnClickListener{
                    val intent = Intent(it.context, ResultHistoryAct::class.java).apply {
                        putExtra(ResultHistoryAct.RESULT_TYPE, item.type)
                        putExtra(ResultHistoryAct.RESULT_TITLE, item.name)
                    }
                    ContextCompat.startActivity(it.context,intent,null)
                }
            }
        }
    }
}
