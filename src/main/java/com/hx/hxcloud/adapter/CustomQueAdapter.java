/*
 * Binds a list of question options to list rows, labelling each option with a letter taken from
 * its position and marking it as correct or wrongly chosen. An option flagged as the correct
 * answer shows a tick icon. Otherwise, an option the user picked shows in red with an error icon.
 * Which pick flag counts depends on isScan: isMySelect is used when it is false, and isSelect when
 * it is true. Rows are recycled through a ViewHolder kept as the view tag.
 */
package com.hx.hxcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hx.hxcloud.R;
import com.hx.hxcloud.bean.QuestionItemBean;

import java.util.List;

/**
 * @类描述：题目选项适配器
 */

public class CustomQueAdapter extends BaseAdapter {
    private Context mcontext;
    private LayoutInflater inflater;
    private List<QuestionItemBean> mlist;
    /**
     * Chooses which selection flag on QuestionItemBean marks a wrong pick: isSelect when true, the
     * string flag isMySelect when false.
     */
    private boolean isScan=false;
    /**
     * Labels are read by position, so index 0 gives A and index 25 gives Z; an option at index 26
     * or beyond has no letter and CHAR[position] throws.
     */
    String[] CHAR = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public CustomQueAdapter(Context mcontext, List<QuestionItemBean> mlist,boolean isScan) {
        this.mcontext = mcontext;
        this.mlist = mlist;
        this.isScan=isScan;
        inflater = LayoutInflater.from(mcontext);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is shown as empty rather than failing.
        return mlist==null?0:mlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean; callers needing the bean must read the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        QuestionItemBean bean = mlist.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_simple_question_answer, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Views are looked up again on every bind, so the holder only carries the references
        // between calls.
        holder.item_text = convertView.findViewById(R.id.item_text);
        holder.item_state = convertView.findViewById(R.id.item_state);
        holder.item_text.setTextColor(ContextCompat.getColor(mcontext,R.color.tc_title));
        // The correct-answer check comes first, so an option the user picked that is also correct
        // shows the tick, not the error icon.
        if (TextUtils.equals(bean.isResult,"1")) {//正确答案
            holder.item_text.setTextColor(ContextCompat.getColor(mcontext,R.color.tc_title));
            // For position 1 with itemText "foo" this yields "B 、 foo".
            holder.item_text.setText(String.format("%s \u3001 %s",CHAR[position],bean.itemText));
            holder.item_state.setVisibility(View.VISIBLE);
            holder.item_state.setImageResource(R.mipmap.icon_correct);
        }else{
            if(!isScan&&TextUtils.equals(bean.isMySelect,"1")){//我的选择,错误
                holder.item_text.setTextColor(ContextCompat.getColor(mcontext,R.color.theme_red));
                holder.item_text.setText(String.format("%s \u3001 %s",CHAR[position],bean.itemText));
                holder.item_state.setVisibility(View.VISIBLE);
                holder.item_state.setImageResource(R.mipmap.icon_error);
            }else if(isScan&&bean.isSelect){//我的选择,错误
                holder.item_text.setTextColor(ContextCompat.getColor(mcontext,R.color.theme_red));
                holder.item_text.setText(String.format("%s \u3001 %s",CHAR[position],bean.itemText));
                holder.item_state.setVisibility(View.VISIBLE);
                holder.item_state.setImageResource(R.mipmap.icon_error);
            }else{//选项答案
                holder.item_text.setTextColor(ContextCompat.getColor(mcontext,R.color.tc_title));
                holder.item_text.setText(String.format("%s \u3001 %s",CHAR[position],bean.itemText));
                // Hiding the icon here keeps a recycled row from showing a previous row's tick or
                // error.
                holder.item_state.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public class ViewHolder {
        TextView item_text;
        ImageView item_state;
    }
}
