/*
 * Binds one membership card offer. It picks the name, image and validity text by the numeric type,
 * and shows either a single price or a struck-through original beside a discounted one. It then
 * wires the open button to the listener. Optional views are reached with safe calls, so a layout
 * without them skips those lines.
 */
package app.viewholder

import android.annotation.SuppressLint
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.MemberServiceBean
import app.listener.ItemClickListener2
import app.util.AppUtils

class MemberServiceViewHolder(
    itemView: View,
    private val listener: ItemClickListener2<MemberServiceBean>
) : RecyclerView.ViewHolder(itemView) {

    @SuppressLint("SetTextI18n")
    fun bind(item: MemberServiceBean) {
        // Types 4 and 5 are fixed card kinds, while 6 and 7 append the item's credit to the name.
        // Any other type sets nothing in this block, so a reused row keeps the previous card's
        // name and image.
        when (item.getType()) {
            4 -> {
                itemView.findViewById<TextView>(R.id.cardName).text = "学分卡"
                itemView.findViewById<ImageView>(R.id.cardImg).setImageResource(R.mipmap.img_card_credit)
                // The validity date comes from today's date through AppUtils.computeNextSelectTime
                // with fixed arguments; types 6 and 7 use the same call.
                itemView.findViewById<TextView>(R.id.cardValidityStartTime)?.let {
                    it.text = "学分有效期：${AppUtils.computeNextSelectTime(
                        AppUtils.formatNow("yyyy-MM-dd"), 0, 11, 31, "yyyy-MM-dd"
                    )}"
                }
            }
            5 -> {
                itemView.findViewById<TextView>(R.id.cardName).text = "学习卡"
                itemView.findViewById<ImageView>(R.id.cardImg).setImageResource(R.mipmap.img_card_study)
                itemView.findViewById<TextView>(R.id.cardValidityStartTime)?.let {
                    // The study card uses AppUtils.addToDate on today's date instead.
                    it.text = "会员有效期：${AppUtils.addToDate(
                        AppUtils.formatNow("yyyy-MM-dd"), "yyyy-MM-dd", 1, 1
                    )}"
                }
            }
            6 -> {
                itemView.findViewById<TextView>(R.id.cardName).text = "I类分值卡" + "-" + item.getCredit()
                itemView.findViewById<ImageView>(R.id.cardImg).setImageResource(R.mipmap.img_card_class1)
                itemView.findViewById<TextView>(R.id.cardValidityStartTime)?.let {
                    it.text = "学分有效期：${AppUtils.computeNextSelectTime(
                        AppUtils.formatNow("yyyy-MM-dd"), 0, 11, 31, "yyyy-MM-dd"
                    )}"
                }
            }
            7 -> {
                itemView.findViewById<TextView>(R.id.cardName).text = "II类分值卡" + "-" + item.getCredit()
                itemView.findViewById<ImageView>(R.id.cardImg).setImageResource(R.mipmap.img_card_class2)
                itemView.findViewById<TextView>(R.id.cardValidityStartTime)?.let {
                    it.text = "学分有效期：${AppUtils.computeNextSelectTime(
                        AppUtils.formatNow("yyyy-MM-dd"), 0, 11, 31, "yyyy-MM-dd"
                    )}"
                }
            }
        }

        // With no discount, only the regular price is shown; with one, the regular price moves to
        // the struck-through original slot and cardPrice shows the discount.
        if (TextUtils.isEmpty(item.getAndroidDiscountPrice())) {
            itemView.findViewById<TextView>(R.id.oldPrice)?.visibility = View.GONE
            itemView.findViewById<TextView>(R.id.oldPriceTip)?.visibility = View.GONE
            itemView.findViewById<TextView>(R.id.cardPrice)?.text = "¥" + item.getAndroidPrice()
        } else {
            itemView.findViewById<TextView>(R.id.oldPrice)?.visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.oldPriceTip)?.visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.oldPrice)?.text = "¥" + item.getAndroidPrice()
            itemView.findViewById<TextView>(R.id.oldPriceTip)?.text = "原价："
            // Assigning flags replaces any flags the paint had with just strike-through and
            // anti-aliasing.
            itemView.findViewById<TextView>(R.id.oldPrice)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            itemView.findViewById<TextView>(R.id.cardPrice)?.text = "¥" + item.getAndroidDiscountPrice()
        }

        // The end time and description header are always hidden; only the detail text is filled.
        itemView.findViewById<TextView>(R.id.cardValidityEndTime)?.visibility = View.GONE
        itemView.findViewById<TextView>(R.id.cardDescription)?.visibility = View.GONE
        itemView.findViewById<TextView>(R.id.cardDescriptionDetail)?.text = item.getDirections()
        itemView.findViewById<TextView>(R.id.cardSelectBtn).text = "立即开通"
        itemView.findViewById<TextView>(R.id.cardSelectBtn).setOnClickListener {
            // The index is always 0, so the listener gets no row position from this holder.
            listener.onItemClick(item, 0)
        }
    }
}
