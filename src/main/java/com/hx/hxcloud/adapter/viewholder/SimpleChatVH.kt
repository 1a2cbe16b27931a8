/*
 * Binds one chat entry into a row that holds both a left and a right bubble, showing one side and
 * hiding the other according to the entry's direction. The avatar, name and message views of the
 * shown side are looked up on every bind. Only entries of type Message get their name, text and
 * avatar filled in. The avatar address is the host constant joined to the entry's icon path.
 */
package com.hx.hxcloud.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.xmpp.ChatInfo

class SimpleChatVH(itemView: View) :RecyclerView.ViewHolder(itemView){
    fun bind(item: ChatInfo) {
        // Each branch below assigns these three exactly once, so the Message block always writes
        // to the views of the side that is visible.
        val headIcon :ImageView
        val nickName:TextView
        val message:TextView

        when(item.direction){//控制左右的显示
            ChatInfo.Direction.Left->{
                itemView.findViewById<ConstraintLayout>(R.id.LeftItem).visibility = View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.RightItem).visibility = View.GONE

                headIcon = itemView.findViewById<ImageView>(R.id.item_left_icon)
                nickName = itemView.findViewById<TextView>(R.id.item_left_name)
                message = itemView.findViewById<TextView>(R.id.item_left_msg)
            }
            ChatInfo.Direction.Right->{
                itemView.findViewById<ConstraintLayout>(R.id.LeftItem).visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.RightItem).visibility = View.VISIBLE

                headIcon = itemView.findViewById<ImageView>(R.id.itemRightIcon)
                nickName = itemView.findViewById<TextView>(R.id.itemRightName)
                message = itemView.findViewById<TextView>(R.id.itemRightMsg)
            }
            else->{
                itemView.findViewById<ConstraintLayout>(R.id.LeftItem).visibility = View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.RightItem).visibility = View.GONE

                headIcon = itemView.findViewById<ImageView>(R.id.item_left_icon)
                nickName = itemView.findViewById<TextView>(R.id.item_left_name)
                message = itemView.findViewById<TextView>(R.id.item_left_msg)
            }
        }

        if(item.type== ChatInfo.ChatType.Message){//聊天消息
            nickName.text = item.username
            message.text = item.messageInfo
            // The stored icon path is appended as-is to HttpManager.PRO_HOST, and that whole
            // string is the address handed to the image loader.
            BitmapUtil.displayCircleImg(itemView.context,HttpManager.PRO_HOST+item.headIconUrl,headIcon)
        }
    }
}
