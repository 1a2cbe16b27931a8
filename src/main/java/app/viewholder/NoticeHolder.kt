/*
 * Binds a NoticeListBean into a notice row with the same type-driven scheme as the news row, but
 * with notice view ids. Each of types 0 to 3 sets the image and description visibility before
 * filling the title and the date-only createDate, so recycled rows are reset. Any other type sets
 * nothing. Only type 2 shows an image, chosen from readState, and only type 1 shows the
 * description. The click listener is replaced on each bind.
 */
package app.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.util.AppUtils
import app.util.TextHelper
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.NoticeListBean

class NoticeHolder(itemView: View, private val listener: ItemClickListener2<NoticeListBean>, private val type:Int ) : RecyclerView.ViewHolder(itemView) {
      fun bind(item: NoticeListBean, position: Int) {
          when(type){
              0->{
                  itemView.findViewById<ImageView>(R.id.item_notice_img).visibility= View.GONE
                  itemView.findViewById<TextView>(R.id.item_notice_desc).visibility= View.GONE
                  itemView.findViewById<TextView>(R.id.item_notice_title).text=item.subject
                  itemView.findViewById<TextView>(R.id.item_notice_state).text= AppUtils.convertDateFormat(item.createDate, "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd")
              }
              1->{
                  itemView.findViewById<ImageView>(R.id.item_notice_img).visibility= View.GONE
                  itemView.findViewById<TextView>(R.id.item_notice_desc).visibility= View.VISIBLE
                  // Unlike the news row, the ellipsized content is assigned as plain text without
                  // HTML parsing, so any tags in content appear as written.
                  itemView.findViewById<TextView>(R.id.item_notice_desc).text=(TextHelper.ellipsizeText(itemView.findViewById<TextView>(R.id.item_notice_desc),item.content,1))
                  itemView.findViewById<TextView>(R.id.item_notice_title).text=item.subject
                  itemView.findViewById<TextView>(R.id.item_notice_state).text= AppUtils.convertDateFormat(item.createDate, "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd")
              }
              2->{
                  itemView.findViewById<ImageView>(R.id.item_notice_img).visibility= View.VISIBLE
                  itemView.findViewById<TextView>(R.id.item_notice_desc).visibility= View.GONE
                  // A readState of exactly 1 shows the read icon. Every other value, including 0,
                  // shows the unread icon.
                  if (item.readState==1){
                      itemView.findViewById<ImageView>(R.id.item_notice_img).setImageResource(R.mipmap.icon_read)
                  }else{
                      itemView.findViewById<ImageView>(R.id.item_notice_img).setImageResource(R.mipmap.icon_unread)
                  }
                  itemView.findViewById<TextView>(R.id.item_notice_title).text=item.subject
                  itemView.findViewById<TextView>(R.id.item_notice_state).text= AppUtils.convertDateFormat(item.createDate, "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd")

              }
              3->{
                  itemView.findViewById<ImageView>(R.id.item_notice_img).visibility= View.GONE
                  itemView.findViewById<TextView>(R.id.item_notice_desc).visibility= View.GONE
                  itemView.findViewById<TextView>(R.id.item_notice_title).text=item.subject
                  itemView.findViewById<TextView>(R.id.item_notice_state).text= AppUtils.convertDateFormat(item.createDate, "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd")
              }
          }

        // The item and position are captured at bind time and handed to the listener unchanged.
        itemView.setOnClickListener {
            listener.onItemClick(item,position)
        }
    }
}
