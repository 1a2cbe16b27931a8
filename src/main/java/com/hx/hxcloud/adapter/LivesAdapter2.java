/*
 * Binds course entries to list rows showing a cover image, title, lecturer details, sign-up count,
 * price and schedule, and passes row clicks to the listener with the bean and its position. The
 * cover comes from logoFile, preferring miniImageUrl over webAddr, with either path appended to
 * ApiClient.apiUrl. When neither is present, any Glide load is cleared and a placeholder is shown.
 * The holder records the price text size from the first inflation, so rows that switch between
 * paid and free can get back the original size.
 */
package com.hx.hxcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hx.hxcloud.R;
import com.hx.hxcloud.bean.TeachListBean;
import app.net2.ApiClient;
import com.hx.hxcloud.interf.OnItemClicks;
import com.hx.hxcloud.utils.BitmapUtil;
import com.hx.hxcloud.utils.CommonUtil;

import java.util.ArrayList;

public class LivesAdapter2 extends BaseAdapter {
    private Context mcontext;
    private LayoutInflater inflater;
    private ArrayList<TeachListBean> mlist;
    /**
     * Called on every row click without a null check, so the constructor expects a non-null
     * listener.
     */
    private OnItemClicks<TeachListBean> mlistener;

    public LivesAdapter2(Context mcontext, ArrayList<TeachListBean> mlist,OnItemClicks<TeachListBean> mlistener) {
        inflater = LayoutInflater.from(mcontext);
        this.mcontext = mcontext;
        this.mlist = mlist;
        this.mlistener=mlistener;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        TeachListBean bean = mlist.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_live_action, null);
            holder = new ViewHolder();
            // Read only when the row view is first inflated, before any bind changes the size;
            // getTextSize returns pixels, which is why the paid branch restores it with
            // COMPLEX_UNIT_PX.
            holder.priceTextSize = ((TextView) convertView.findViewById(R.id.videoPrice)).getTextSize();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.item_title = convertView.findViewById(R.id.item_title);
        holder.item_time_state = convertView.findViewById(R.id.item_time_state);
        holder.doc_info1 = convertView.findViewById(R.id.doc_info1);
        holder.doc_info2 = convertView.findViewById(R.id.doc_info2);
        holder.doc_info3 = convertView.findViewById(R.id.doc_info3);
        holder.videoReadTimes = convertView.findViewById(R.id.videoReadTimes);
        holder.videoStatrTime = convertView.findViewById(R.id.videoStatrTime);
        holder.videoPrice = convertView.findViewById(R.id.videoPrice);
        holder.item_content = convertView.findViewById(R.id.item_content);
        holder.item_img = convertView.findViewById(R.id.item_img);
        holder.isPro = convertView.findViewById(R.id.isPro);
        // A non-empty miniImageUrl wins; webAddr is used only when miniImageUrl is null or empty,
        // and a null logoFile goes straight to the placeholder.
        if(bean.logoFile!=null&&!TextUtils.isEmpty(bean.logoFile.miniImageUrl)) {
            BitmapUtil.displayRoundeImg(mcontext, ApiClient.apiUrl + bean.logoFile.miniImageUrl, holder.item_img,5);
        }else if(bean.logoFile!=null&&!TextUtils.isEmpty(bean.logoFile.webAddr)){
            BitmapUtil.displayRoundeImg(mcontext, ApiClient.apiUrl + bean.logoFile.webAddr, holder.item_img,5);
        }else{
            // Clearing the recycled ImageView cancels any Glide request still pending for it, so
            // an image from a previous row cannot land over the placeholder.
            Glide.with(mcontext).clear(holder.item_img);
            holder.item_img.setImageResource(R.mipmap.banner);
        }
        // The isPro label and, further down, the content and time-state views are hidden on every
        // bind of this adapter.
        holder.isPro.setVisibility(View.GONE);
        holder.item_title.setText(CommonUtil.nullToEmpty(bean.title));
        holder.doc_info1.setText(CommonUtil.nullToEmpty(bean.doctorName));
        holder.doc_info2.setText(CommonUtil.nullToEmpty(bean.levelName));
        holder.doc_info3.setText(String.format("%s", CommonUtil.nullToEmpty(bean.unitsName)));
        holder.videoReadTimes.setText(String.format("已有%s人报名", CommonUtil.nullToZero(bean.buyTimes)));
        // Only an empty or exactly "0" price counts as free; "19.9" shows as "¥19.9", and "0.00"
        // would still show as a price.
        if(!TextUtils.isEmpty(bean.androidPrice)&&!TextUtils.equals("0",bean.androidPrice)){
            holder.videoPrice.setText(String.format("¥%s", bean.androidPrice));
            holder.videoPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.priceTextSize);
        } else{
            holder.videoPrice.setText("会员免费");
            // The one-argument setTextSize uses scaled pixels, so free rows get 14sp, while paid
            // rows get back the layout's own size.
            holder.videoPrice.setTextSize(14);
        }
        // startDate is converted from a seconds-precision pattern to minutes; an empty date leaves
        // just the hours and credits.
        holder.videoStatrTime.setText(String.format("课时:%s 学分:%s %s",bean.total,bean.credit,
                TextUtils.isEmpty(bean.startDate)?"":CommonUtil.ExchangeTimeformat(bean.startDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm")));
        holder.item_content.setVisibility(View.GONE);
        // INVISIBLE keeps the view's space in the layout, unlike the GONE used for item_content.
        holder.item_time_state.setVisibility(View.INVISIBLE);
        // A new listener is set on each bind, and it reads the list again at click time using the
        // position captured here.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mlistener.invoke(mlist.get(position),position);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        ImageView item_img;
        TextView item_title,item_time_state;
        TextView doc_info1, doc_info2, doc_info3;
        TextView videoReadTimes, videoStatrTime, videoPrice, item_content;
        TextView isPro;
        float priceTextSize;
    }
}
