/*
 * Binds one live-session question: a masked asker name, the time, the question text, and a
 * container of answer views that is rebuilt on every bind. Answers appear only when reply equals 1
 * and projectAnswerList is non-empty. The reply icon passes the item and position to
 * listener.invoke.
 */
package com.hx.hxcloud.adapter.viewholder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.bean.LiveQuestionsAnswerBean
import com.hx.hxcloud.bean.LiveQuestionsBean
import com.hx.hxcloud.interf.OnItemClicks

class LiveQuestionsVH(itemView: View, val listener: OnItemClicks<LiveQuestionsBean>)
    : RecyclerView.ViewHolder(itemView) {
    fun bind(item: LiveQuestionsBean, position: Int) {
        //提问姓名
        if(!TextUtils.isEmpty(item.doctorName)){
            var title=StringBuilder()
            // The masking keeps index 0 and index 3 and turns every other character into "*". A
            // five-character name shows as c0, two asterisks, c3, then one more asterisk, and a
            // two-character name shows as c0 followed by "*".
            for(i in 0 until item.doctorName.length){
                if(i==0){
                    title.append(item.doctorName.substring(0,1))
                }else if(i==3&&item.doctorName.length>=4){
                    title.append(item.doctorName.substring(3,4))
                }else{
                    title.append("*")
                }
            }
            itemView.findViewById<TextView>(R.id.que_author).text=title.toString()
        }else{
            // A null or empty asker name shows the fixed "anonymous" label.
            itemView.findViewById<TextView>(R.id.que_author).text="匿名"
        }
        itemView.findViewById<TextView>(R.id.que_time).text=item.createDate
        //问题
        if(!TextUtils.isEmpty(item.questionText)){
            itemView.findViewById<TextView>(R.id.que_question).text=item.questionText
        }else{
            // An empty string is set explicitly so a recycled row never shows the previous
            // question.
            itemView.findViewById<TextView>(R.id.que_question).text=""
        }
        //回复
        val list=item.projectAnswerList
        if(item.reply==1&&list!=null&&list.size>0){
            itemView.findViewById<LinearLayout>(R.id.anserLin).visibility= View.VISIBLE
            addAnswerViews(list,itemView.findViewById<LinearLayout>(R.id.anserLin),itemView.context)
        }else{
            // Hidden rows keep any old answer views inside the container. Those views are cleared
            // only when addAnswerViews runs on a later bind.
            itemView.findViewById<LinearLayout>(R.id.anserLin).visibility= View.GONE
        }
        itemView.findViewById<ImageView>(R.id.itemReply).setOnClickListener {
            listener.invoke(item,position)
        }
    }
    /**
     * 动态添加答案View
     */
    private fun addAnswerViews(ans: List<LiveQuestionsAnswerBean>,anserLin:LinearLayout,context: Context) {
        // The container is reused across binds, so it is emptied first. Without this, answers
        // would pile up each time the row is rebound.
        anserLin.removeAllViews()
        for (bean in ans) {
            // Each answer gets its own inflated layout_live_answer view. It is inflated without a
            // parent and then attached with addView.
            val itemView = LayoutInflater.from(context).inflate(R.layout.layout_live_answer,
                    null, false)
            val ans_author = itemView.findViewById<TextView>(R.id.ans_author)
            val ans_content = itemView.findViewById<TextView>(R.id.ans_content)
            val ans_time = itemView.findViewById<TextView>(R.id.ans_time)
            if (!TextUtils.isEmpty(bean.doctorName)) {
                // When doctorId equals "admin", the name is shown in full. Every other responder
                // is masked with the same index 0 and index 3 rule used for the asker.
                if(TextUtils.equals("admin",bean.doctorId)){
                    ans_author?.text = bean.doctorName
                }else{
                    //回复名字脱敏
                    var title=StringBuilder()
                    for(i in 0 until bean.doctorName.length){
                        if(i==0){
                            title.append(bean.doctorName.substring(0,1))
                        }else if(i==3&&bean.doctorName.length>=4){
                            title.append(bean.doctorName.substring(3,4))
                        }else{
                            title.append("*")
                        }
                    }
                    ans_author?.text =title.toString()
                }
            } else {
                ans_author?.text = "匿名"
            }
            ans_content?.text = bean.content
            // The time is set only when it is non-empty. Because each answer view is newly
            // inflated, an empty date just leaves the layout's default text.
            if (!TextUtils.isEmpty(bean.createDate)) {
                ans_time?.text = bean.createDate
            }
            anserLin.addView(itemView)
        }
    }
}
