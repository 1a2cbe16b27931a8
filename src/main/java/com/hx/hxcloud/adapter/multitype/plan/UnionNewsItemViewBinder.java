/*
 * Shows a UnionNewsBean article in the shared item_live_action row. The image comes from attUrl,
 * the subject is the title, the digest goes in the read-count view and the creation date goes on
 * the first info line. The content and live-badge views are hidden on each bind. A click hands the
 * item to the constructor's listener with position 0.
 */
package com.hx.hxcloud.adapter.multitype.plan;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hx.hxcloud.R;
import com.hx.hxcloud.bean.UnionNewsBean;
import app.net2.ApiClient;
import com.hx.hxcloud.interf.OnItemClicks;
import com.hx.hxcloud.utils.BitmapUtil;
import com.hx.hxcloud.utils.CommonUtil;

import me.drakeet.multitype.ItemViewBinder;

public class UnionNewsItemViewBinder
        extends ItemViewBinder<UnionNewsBean, UnionItemViewHolder> {
    OnItemClicks<UnionNewsBean> mlisenner;

    public UnionNewsItemViewBinder(OnItemClicks<UnionNewsBean> mlisenner) {
        this.mlisenner = mlisenner;
    }

    @NonNull
    @Override
    protected UnionItemViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.item_live_action, viewGroup, false);
        return new UnionItemViewHolder(root);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onBindViewHolder(@NonNull UnionItemViewHolder holder, @NonNull UnionNewsBean item) {
        // attUrl is relative to ApiClient.apiUrl. When it is empty, the bundled banner is
        // shown with the same corner radius of 5.
        if (!TextUtils.isEmpty(item.attUrl)) {
            BitmapUtil.displayRoundeImg(holder.itemView.getContext(), ApiClient.apiUrl + item.attUrl,
                    holder.item_img, 5);
        } else {
            BitmapUtil.displayRoundeByResource(holder.itemView.getContext(),R.mipmap.banner, holder.item_img,5);
        }
        // The title comes from literatureSubject.
        holder.item_title.setText(item.literatureSubject);
        String readTimesStr = CommonUtil.nullToZero(item.readTimes);
        StringBuilder rsb = new StringBuilder();
        if (!TextUtils.isEmpty(item.createDate)) {
            rsb.append(CommonUtil.ExchangeTimeformat(item.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")).append("  ");
        }
        rsb.append(String.format("已有%s阅读",readTimesStr));
        // The digest text goes into videoReadTimes, the view that the course binders use for
        // counts.
        holder.videoReadTimes.setText(item.digest);
        // The date line appears only when createDate is non-empty. It is converted from the
        // yyyy-MM-dd HH:mm:ss pattern down to day precision.
        if (TextUtils.isEmpty(item.createDate)) {
            holder.doc_info1.setVisibility(View.GONE);
        } else {
            holder.doc_info1.setVisibility(View.VISIBLE);
            holder.doc_info1.setText(CommonUtil.ExchangeTimeformat(item.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        }
        // These are hidden on every bind because a news row has no summary or live state, and a
        // recycled holder may still show them.
        holder.item_content.setVisibility(View.GONE);
        holder.item_time_state.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> mlisenner.invoke(item, 0));
    }
}
