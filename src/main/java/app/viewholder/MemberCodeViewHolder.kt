/*
 * Shows one member code with a copy button and a second button. That button's label, color and
 * click depend on the code's status, on whether the code is in the copys list, and on the isUse
 * flag. Both clicks go to the CloudClassClickListener: copy calls onItemClick and share calls
 * onActionClick, each with position 0.
 */
package app.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.listener.CloudClassClickListener
import app.util.LinkRouter
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.MemberCodeBean

class MemberCodeViewHolder(
    itemView: View,
    private val listener: CloudClassClickListener<MemberCodeBean>?
) : RecyclerView.ViewHolder(itemView) {

    fun bind(bean: MemberCodeBean?, copys: List<String>?, isUse: Boolean) {

        itemView.findViewById<TextView>(R.id.item_name)?.text = bean?.code

        // A code equal to the result of LinkRouter.readClipboard counts as already copied, and its
        // click is removed. TextUtils.equals also returns true when both values are null. The
        // click handlers assert bean with !!, so they throw if the row was bound with a null bean.
        if (TextUtils.equals(bean?.code, LinkRouter.readClipboard(itemView.context))) {
            itemView.findViewById<TextView>(R.id.item_btn2)?.text = "已复制"
            itemView.findViewById<TextView>(R.id.item_btn2)?.setOnClickListener(null)
        } else {
            itemView.findViewById<TextView>(R.id.item_btn2)?.text = "复制"
            itemView.findViewById<TextView>(R.id.item_btn2)?.setOnClickListener {
                listener?.onItemClick(bean!!, 0)
            }
        }


        // With isUse, item_btn1 appears only for status "1", as a gray "已激活" label, and every
        // other code hides it.
        if (isUse) {
            if (bean?.status == "1") {
                itemView.findViewById<TextView>(R.id.item_btn1)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_btn1)?.text = "已激活"
                itemView.findViewById<TextView>(R.id.item_btn1)?.background =
                    ContextCompat.getDrawable(itemView.context, R.drawable.btn_gray_bg)
            } else {
                itemView.findViewById<TextView>(R.id.item_btn1)?.visibility = View.GONE
            }
        } else {
            // Without isUse the button always shows. Status "1" is gray and not clickable. Any
            // other status is red and calls onActionClick, and it is labelled "已分享" when copys
            // already contains the code.
            itemView.findViewById<TextView>(R.id.item_btn1)?.visibility = View.VISIBLE
            if (bean?.status == "1") {
                itemView.findViewById<TextView>(R.id.item_btn1)?.text = "已激活"
                itemView.findViewById<TextView>(R.id.item_btn1)?.background =
                    ContextCompat.getDrawable(itemView.context, R.drawable.btn_gray_bg)
                itemView.findViewById<TextView>(R.id.item_btn1)?.setOnClickListener(null)
            } else {
                if (copys != null && copys.contains(bean?.code)) {
                    itemView.findViewById<TextView>(R.id.item_btn1)?.text = "已分享"
                } else {
                    itemView.findViewById<TextView>(R.id.item_btn1)?.text = "分享"
                }
                itemView.findViewById<TextView>(R.id.item_btn1)?.background =
                    ContextCompat.getDrawable(itemView.context, R.drawable.btn_red_bg)
                itemView.findViewById<TextView>(R.id.item_btn1)?.setOnClickListener {
                    listener?.onActionClick(bean!!, 0)
                }
            }
        }
    }
}
