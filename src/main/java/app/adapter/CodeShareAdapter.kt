/*
 * Lists MemberCodeBean rows inflated from layout_share_bg and bound by MemberCodeViewHolder. Each
 * bind also gives the holder a list of strings stored in preferences for this orderId, plus the
 * showCode flag, so a row depends on stored state as well as on the list. setData replaces the
 * list and redraws every row.
 */
package app.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.MemberCodeBean
import app.listener.CloudClassClickListener
import com.google.gson.reflect.TypeToken
import app.util.HxPrefs as PrefsUtil
import app.viewholder.MemberCodeViewHolder

class CodeShareAdapter(
    private val context: Context,
    private val orderId : String,
    private var list: List<MemberCodeBean>,
    private val listener: CloudClassClickListener<MemberCodeBean>
) : RecyclerView.Adapter<MemberCodeViewHolder>() {

    /**
     * Read only at bind time. setShowCode does not notify the adapter, so visible rows keep the
     * old value until they are rebound.
     */
    private var showCode: Boolean = true;

    fun getList():List<MemberCodeBean>{
        return list;
    }

    fun setShowCode(show : Boolean){
        showCode = show;
    }

    override fun onBindViewHolder(holder: MemberCodeViewHolder, position: Int) {
        var allCodeElements : List<String>? = null;
        // Read again on every bind, so a value saved later is picked up the next time a row is
        // rebound.
        var json = PrefsUtil.getString("CODE_SHARE_"+orderId);
        if (!TextUtils.isEmpty(json)){
            allCodeElements = MyApplication.getInstance().getGson().fromJson(json, object : TypeToken<List<String>>() {}.type) as List<String>
        }
        holder.bind(list[position],allCodeElements,showCode)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberCodeViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_share_bg, parent, false)
        return MemberCodeViewHolder(itemView,listener)
    }

    fun setData(data : List<MemberCodeBean>){
        list = data;
        notifyDataSetChanged();
    }

    override fun getItemCount(): Int {
        return list.size
    }



}
