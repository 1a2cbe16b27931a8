/*
 * Binds a videoModule into a selectable label whose look depends on the holder's type and the
 * item's videoState. When type is "white", the label is small and two lines tall, styled per
 * videoState 1 to 5, then overridden by a checked background when isSelect is true. Any other type
 * uses a larger label where only the colour changes with videoState. In both cases the text comes
 * from item.schoolHour.ext1 and item_state is hidden, and clicks forward the item and position to
 * ItemClickListener2.
 */
package app.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.videoModule

/**
 * type is fixed for the lifetime of the holder and is compared exactly to "white" to choose the
 * styling branch in bind.
 */
class VideoModuleViewHolder(itemView: View, private val listener: ItemClickListener2<videoModule>, private val type: String) :
    RecyclerView.ViewHolder(itemView) {
    private fun onVideoClick(holder: VideoModuleViewHolder, item: videoModule, position: Int, view: View) {
        holder.listener.onItemClick(item, position)
    }

    fun bind(item: videoModule, position: Int) {
        // Colour and background defaults are set before the state switch, so a videoState outside
        // 1 to 5 still gets primary_biaoqin on trans_btn_small_full_corner_bg instead of whatever
        // a recycled view held.
        if (type == "white") {
            // Drops any input-method composing span before the text is replaced.
            itemView.findViewById<TextView>(R.id.item_content).clearComposingText()
            itemView.findViewById<TextView>(R.id.item_content).text = item.schoolHour.ext1
            itemView.findViewById<TextView>(R.id.item_content).textSize = 12f
            // Width is capped at 11 ems and the height is fixed at exactly two lines, whether the
            // title needs one line or several.
            itemView.findViewById<TextView>(R.id.item_content).maxEms = 11
            itemView.findViewById<TextView>(R.id.item_content).setLines(2)
            itemView.findViewById<TextView>(R.id.item_content).setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.primary_biaoqin
                )
            )
            itemView.findViewById<TextView>(R.id.item_content).setBackgroundResource(R.drawable.trans_btn_small_full_corner_bg)
            itemView.findViewById<ImageView>(R.id.item_state).visibility = View.GONE
            // States 1 and 2 repeat the defaults and state 3 switches to the circle default
            // background. States 4 and 5 change the colour to all_text_master_color, with
            // custom_bg17 or the no-corner background respectively.
            when (item.videoState) {

                1 -> {
                    itemView.findViewById<TextView>(R.id.item_content).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.primary_biaoqin
                        )
                    )
                    itemView.findViewById<TextView>(R.id.item_content).setBackgroundResource(R.drawable.trans_btn_small_full_corner_bg)
                }
                2 -> {
                    itemView.findViewById<TextView>(R.id.item_content).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.primary_biaoqin
                        )
                    )
                    itemView.findViewById<TextView>(R.id.item_content).setBackgroundResource(R.drawable.trans_btn_small_full_corner_bg)
                }
                3 -> {
                    itemView.findViewById<TextView>(R.id.item_content).setTextColor(
                        ContextCompat.getColor(
                            itemView.getContext(),
                            R.color.primary_biaoqin
                        )
                    )
                    itemView.findViewById<TextView>(R.id.item_content).setBackgroundResource(R.drawable.trans_btn_small_circle_default_bg)
                }
                4 -> {
                    itemView.findViewById<TextView>(R.id.item_content).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.all_text_master_color
                        )
                    )
                    itemView.findViewById<TextView>(R.id.item_content).setBackgroundResource(R.drawable.custom_bg17)
                }
                5 -> {
                    itemView.findViewById<TextView>(R.id.item_content).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.all_text_master_color
                        )
                    )
                    itemView.findViewById<TextView>(R.id.item_content).setBackgroundResource(R.drawable.trans_btn_small_no_corner_bg)
                }
            }
            // Applied after the state styling, so selection always wins. A videoState of 3 or
            // lower, including zero or negative values, gets the checked background, and higher
            // states get checked_norecord. For example, a selected item in state 4 shows
            // title_master_color on trans_btn_small_circle_checked_norecord_bg.
            if (item.isSelect) {
                if (item.videoState <= 3) {
                    itemView.findViewById<TextView>(R.id.item_content).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.title_master_color
                        )
                    )
                    itemView.findViewById<TextView>(R.id.item_content).setBackgroundResource(R.drawable.trans_btn_small_circle_checked_bg)
                    itemView.findViewById<ImageView>(R.id.item_state).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.item_content).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.title_master_color
                        )
                    )
                    itemView.findViewById<TextView>(R.id.item_content).setBackgroundResource(R.drawable.trans_btn_small_circle_checked_norecord_bg)

                    itemView.findViewById<ImageView>(R.id.item_state).visibility = View.GONE
                }
            }
        } else {

            // Because type never changes for a holder, the maxEms and two-line settings from the
            // white branch are never applied to views bound here.
            itemView.findViewById<TextView>(R.id.item_content).text = item.schoolHour.ext1
            itemView.findViewById<TextView>(R.id.item_content).textSize = 16f
            itemView.findViewById<TextView>(R.id.item_content).setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.title_master_color
                )
            )
            itemView.findViewById<TextView>(R.id.item_content).setBackgroundResource(R.drawable.all_theme_btn_small_corner_bg)
            itemView.findViewById<ImageView>(R.id.item_state).visibility = View.GONE
            // States 1 to 3 keep title_master_color, while 4 and 5 switch to
            // all_text_master_color_unchanged. The background stays all_theme_btn_small_corner_bg
            // for every state, and isSelect is not read in this branch.
            when (item.videoState) {
                1 -> itemView.findViewById<TextView>(R.id.item_content).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.title_master_color
                    )
                )

                2 -> itemView.findViewById<TextView>(R.id.item_content).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.title_master_color
                    )
                )

                3 -> itemView.findViewById<TextView>(R.id.item_content).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.title_master_color
                    )
                )

                4 -> itemView.findViewById<TextView>(R.id.item_content).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.all_text_master_color_unchanged
                    )
                )
                5 -> itemView.findViewById<TextView>(R.id.item_content).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.all_text_master_color_unchanged
                    )
                )
            }
        }
        // Re-registered on each bind so the lambda captures the current item and position.
        itemView.setOnClickListener {view->onVideoClick(this,item,position,view)  }
    }
}
