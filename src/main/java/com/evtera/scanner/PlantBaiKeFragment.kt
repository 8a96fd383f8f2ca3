/*
 * Builds a plant-themed tab: a native ad slot, tappable images that open web pages or other plant
 * screens, and a short list of plant care entries. All wiring happens in onViewCreated, because it
 * needs the inflated views and the hosting activity.
 */
package com.evtera.scanner

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evtera.scanner.ad.AdSdk
import com.evtera.scanner.ad.model.FeedAdWrap
import com.evtera.scanner.utils.AssetUtil

class PlantBaiKeFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_baike_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView is valid here because onCreateView has already returned the layout. The ad
        // is placed into ad_container.
        AdSdk.getInstance().showQQNative(requireActivity(), requireView().findViewById(R.id.ad_container))
        view.findViewById<ImageView>(R.id.banner).setOnClickListener {
            // WebPage receives its title and link through the data:title and data:link extras. The
            // null-safe context means a detached fragment launches nothing.
            context?.startActivity(Intent(context, WebPage::class.java).apply {
                putExtra("data:title", "花草与春天")
                putExtra(
                    "data:link",
                    "https://app.yinxiang.com/fx/f37385de-5743-485c-8198-02ca51e41bc4"
                )
            })
        }
        view.findViewById<ImageView>(R.id.iv_mine).setOnClickListener {
            startActivity(Intent(activity, MineAct::class.java))
        }
        view.findViewById<ImageView>(R.id.baike_func2).setOnClickListener {
            startActivity(Intent(activity, FlowerAct::class.java))
        }
        view.findViewById<ImageView>(R.id.baike_func1).setOnClickListener {
            startActivity(Intent(activity, PlantAct::class.java))
        }

        view.findViewById<ImageView>(R.id.cover1).setOnClickListener {
            context?.startActivity(Intent(context, WebPage::class.java).apply {
                putExtra("data:title", "如何能快速学好花艺和掌握其技巧(图)")
                putExtra(
                    "data:link",
                    "https://app.yinxiang.com/fx/cb04d0e8-cacd-4848-a5f7-6f7eb7728d1d"
                )
            })
        }

        // The cover image is fetched from a remote link. Glide ties the request to this fragment's
        // lifecycle.
        Glide.with(this).load("https://app.yinxiang.com/FileSharing.action?hash=1/ae8c685fa811d330ea60ae5537a4c831-170509")
            .into(view.findViewById<ImageView>(R.id.cover1));

        // Nested scrolling is turned off so the list does not scroll separately from the
        // surrounding layout.
        view.findViewById<RecyclerView>(R.id.plant_list).setNestedScrollingEnabled(false);
        view.findViewById<RecyclerView>(R.id.plant_list).layoutManager =
            LinearLayoutManager(requireActivity())
        view.findViewById<RecyclerView>(R.id.plant_list).adapter = CommonFeedAdapter(
            mutableListOf<FeedAdWrap>().apply {
                // Only the first two plant care entries are shown, each wrapped with type code 2
                // for CommonFeedAdapter. subList(0, 2) requires the asset list to hold at least
                // two items.
                AssetUtil.getPlantMaintain(requireActivity()).subList(0, 2).forEach {
                    add(FeedAdWrap(2, it))
                }
            }
        )
    }


}
