/*
 * Binds a NoticeListBean into a news row and picks which views to show from the type fixed when
 * the holder is built. Each branch sets the image and content visibility itself, then fills the
 * title and a date-only form of createDate, so a recycled row never keeps the visibility of an
 * earlier item. Types 2 and 4 show the image and show content only when it is non-empty. Type 1
 * always shows content, and types 0 and 3 show only the title and date. The row click listener is
 * set again on every bind.
 */
package app.viewholder

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.util.AppUtils
import app.util.TextHelper
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.NoticeListBean

class NewsHolder(itemView: View, private val listener: ItemClickListener2<NoticeListBean>, private val type:Int ) : RecyclerView.ViewHolder(itemView) {
    fun bind(item: NoticeListBean, position: Int) {
        // type is a constructor value, so one holder always takes the same branch. A type outside
        // 0 to 4 matches no branch, and bind then leaves the image, content, title and date views
        // untouched.
        when(type){
            0->{
                itemView.findViewById<ImageView>(R.id.item_news_img).visibility= View.GONE
                itemView.findViewById<TextView>(R.id.item_content).visibility= View.GONE
                itemView.findViewById<TextView>(R.id.item_news_title).text=item.subject
                // createDate is parsed with the full date-time pattern and written back with the
                // date-only pattern.
                itemView.findViewById<TextView>(R.id.item_time_state).text= AppUtils.convertDateFormat(item.createDate, "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd")
            }
            1->{
                itemView.findViewById<ImageView>(R.id.item_news_img).visibility= View.GONE
                itemView.findViewById<TextView>(R.id.item_content).visibility= View.VISIBLE
                // The content view itself is passed to TextHelper.ellipsizeText along with the raw
                // content and 1, and the returned string is parsed as HTML before display, so
                // markup in content is rendered rather than shown as written.
                itemView.findViewById<TextView>(R.id.item_content).setText(Html.fromHtml(TextHelper.ellipsizeText(itemView.findViewById<TextView>(R.id.item_content),item.content,1)))
                itemView.findViewById<TextView>(R.id.item_news_title).text=item.subject
                itemView.findViewById<TextView>(R.id.item_time_state).text= AppUtils.convertDateFormat(item.createDate, "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd")
            }
            2->{
                itemView.findViewById<ImageView>(R.id.item_news_img).visibility= View.VISIBLE
                // Content starts hidden and is shown again below only when TextUtils.isEmpty finds
                // it non-null and non-empty. A null or empty content keeps it gone.
                itemView.findViewById<TextView>(R.id.item_content).visibility= View.GONE
                if (item.readState==1){
                    itemView.findViewById<ImageView>(R.id.item_news_img).setImageResource(R.mipmap.gonggao_img)
                }else{
                    itemView.findViewById<ImageView>(R.id.item_news_img).setImageResource(R.mipmap.gonggao_img)
                }
                if (!TextUtils.isEmpty(item.content)){
                    itemView.findViewById<TextView>(R.id.item_content).visibility= View.VISIBLE
                    itemView.findViewById<TextView>(R.id.item_content).setText(Html.fromHtml(TextHelper.ellipsizeText(itemView.findViewById<TextView>(R.id.item_content),item.content,1)))
                }else{
                    itemView.findViewById<TextView>(R.id.item_content).visibility= View.GONE
                }
                itemView.findViewById<TextView>(R.id.item_news_title).text=item.subject
                itemView.findViewById<TextView>(R.id.item_time_state).text= AppUtils.convertDateFormat(item.createDate, "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd")

            }
            3->{
                itemView.findViewById<ImageView>(R.id.item_news_img).visibility= View.GONE
                itemView.findViewById<TextView>(R.id.item_content).visibility= View.GONE
                itemView.findViewById<TextView>(R.id.item_news_title).text=item.subject
                itemView.findViewById<TextView>(R.id.item_time_state).text= AppUtils.convertDateFormat(item.createDate, "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd")
            }
            4->{
                itemView.findViewById<ImageView>(R.id.item_news_img).visibility= View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_content).visibility= View.GONE
                if (item.readState==1){
                    itemView.findViewById<ImageView>(R.id.item_news_img).setImageResource(R.mipmap.gonggao_img)
                }else{
                    itemView.findViewById<ImageView>(R.id.item_news_img).setImageResource(R.mipmap.gonggao_img)
                }
                if (!TextUtils.isEmpty(item.content)){
                    itemView.findViewById<TextView>(R.id.item_content).visibility= View.VISIBLE
                    itemView.findViewById<TextView>(R.id.item_content).setText(Html.fromHtml(TextHelper.ellipsizeText(itemView.findViewById<TextView>(R.id.item_content),item.content,1)))
                }else{
                    itemView.findViewById<TextView>(R.id.item_content).visibility= View.GONE
                }
                itemView.findViewById<TextView>(R.id.item_news_title).text=item.subject
                itemView.findViewById<TextView>(R.id.item_time_state).text= AppUtils.convertDateFormat(item.createDate, "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd")
            }

        }

        // The lambda captures this item and the position given to bind. If the adapter moves rows
        // without rebinding, a click reports the bind-time position.
        itemView.setOnClickListener {
            listener.onItemClick(item,position)
        }
    }
}
