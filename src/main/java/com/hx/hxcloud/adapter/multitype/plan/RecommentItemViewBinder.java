/*
 * Binds a VideoHourDetailBean into the shared item_live_action row for a recommendation list,
 * reusing UnionItemViewHolder. onCreateViewHolder inflates one row per holder. onBindViewHolder
 * rewrites the image, title and teacher line on each bind, and hides the extra views first so that
 * a recycled holder keeps no stale content. The module value then chooses between a course line
 * with a price and a learner count. A click goes to the listener from the constructor with
 * position 0.
 */
package com.hx.hxcloud.adapter.multitype.plan;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hx.hxcloud.R;
import com.hx.hxcloud.bean.VideoHourDetailBean;
import app.net2.ApiClient;
import com.hx.hxcloud.interf.OnItemClicks;
import com.hx.hxcloud.utils.BitmapUtil;
import com.hx.hxcloud.utils.CommonUtil;

import me.drakeet.multitype.ItemViewBinder;

public class RecommentItemViewBinder
        extends ItemViewBinder<VideoHourDetailBean, UnionItemViewHolder> {
    /**
     * Receives every row click. The constructor stores it and each bound row calls invoke(item, 0)
     * on it, so it must be non-null by the time a row is tapped.
     */
    OnItemClicks<VideoHourDetailBean> mlisenner;

    public RecommentItemViewBinder(OnItemClicks<VideoHourDetailBean> mlisenner) {
        this.mlisenner = mlisenner;
    }

    @NonNull
    @Override
    protected UnionItemViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // attachToRoot is false so that RecyclerView can add the row itself. The parent is still
        // passed so that the layout params from the XML are applied.
        View root = layoutInflater.inflate(R.layout.item_live_action, viewGroup, false);
        return new UnionItemViewHolder(root);
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    protected void onBindViewHolder(@NonNull UnionItemViewHolder holder, @NonNull VideoHourDetailBean item) {
        // The image source is tried in order: miniImageUrl, then webAddr, both relative to
        // ApiClient.apiUrl. With no logo file or both fields empty, the bundled banner is
        // shown. Every branch uses corner radius 5.
        if (item.getLogoFile()!=null&&!TextUtils.isEmpty(item.getLogoFile().miniImageUrl)){
            BitmapUtil.displayRoundeImg(holder.itemView.getContext(), ApiClient.apiUrl + item.getLogoFile().miniImageUrl,
                    holder.item_img, 5);
        }else if (item.getLogoFile()!=null&&!TextUtils.isEmpty(item.getLogoFile().webAddr)){
            BitmapUtil.displayRoundeImg(holder.itemView.getContext(), ApiClient.apiUrl + item.getLogoFile().webAddr,
                    holder.item_img, 5);
        }else {
            BitmapUtil.displayRoundeByResource(holder.itemView.getContext(),R.mipmap.banner, holder.item_img,5);
        }
        holder.item_title.setText(item.getTitle());
        // Builds the teacher line from up to four optional parts, and skips each null or empty
        // part. Example: doctor A and level B with no hospital or units give "讲师：A  B  ".
        StringBuilder msb = new StringBuilder();
        if (!TextUtils.isEmpty(item.getDoctorName())) {
            msb.append("讲师：")
                    .append(item.getDoctorName())
                    .append("  ");
        }
        if (!TextUtils.isEmpty(item.getLevelName())) {
            msb.append(item.getLevelName()).append("  ");
        }
        if (!TextUtils.isEmpty(item.getHospitlName())) {
            msb.append(item.getHospitlName());
        }
        if (!TextUtils.isEmpty(item.getUnitsName())) {
            msb.append(item.getUnitsName()).append("  ");
        }
        // An empty builder means none of the parts was present, so the line is hidden rather than
        // left blank.
        if (msb.length() > 0) {
            holder.doc_info1.setVisibility(View.VISIBLE);
            holder.doc_info1.setText(msb.toString());
        } else {
            holder.doc_info1.setVisibility(View.GONE);
        }
        // These are reset on each bind because the holder may have been recycled from another row.
        // The module branches below turn back on only the views they fill.
        holder.item_content.setVisibility(View.GONE);
        holder.item_time_state.setVisibility(View.GONE);
        holder.videoReadTimes.setVisibility(View.GONE);
        holder.videoPrice.setVisibility(View.GONE);
        StringBuilder rsb = new StringBuilder();
        // teach and live share one layout: the lesson count, an optional credit and an optional
        // start time cut to minute precision, with the price view always made visible.
        if (TextUtils.equals("teach", item.getModule())||TextUtils.equals("live", item.getModule())) {
            rsb.append("课时:").append(item.getTotal()).append("  ");
            if (!TextUtils.isEmpty(item.getCredit())) {
                rsb.append("学分:").append(item.getCredit()).append("  ");
            }
            if (!TextUtils.isEmpty(item.getStartDate())){
                rsb.append(CommonUtil.ExchangeTimeformat(item.getStartDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
            }
            holder.videoStatrTime.setVisibility(View.VISIBLE);
            holder.videoStatrTime.setText(rsb.toString());
            // A null, empty, "0" or "0.0" price shows the members-free label. Any other string,
            // such as "19.9", is shown as "¥19.9".
            if (!TextUtils.isEmpty(item.getAndroidPrice())&&
                    !TextUtils.equals("0", item.getAndroidPrice())&&
                    !TextUtils.equals("0.0", item.getAndroidPrice())){
                holder.videoPrice.setVisibility(View.VISIBLE);
                holder.videoPrice.setText(String.format("¥%s", item.getAndroidPrice()));
            }else {
                holder.videoPrice.setVisibility(View.VISIBLE);
                holder.videoPrice.setText("会员免费");
            }
        }else
        /**
         * 学苑
         */
        if (TextUtils.equals("schoolHour", item.getModule())) {
            holder.videoPrice.setVisibility(View.GONE);
            holder.videoStatrTime.setVisibility(View.GONE);
            holder.videoReadTimes.setVisibility(View.VISIBLE);
            holder.videoReadTimes.setText(String.format("已有%d人学习", item.getLearnTimes()));
        }
        // The lambda captures this bind's item, so a recycled view reports the item it currently
        // shows.
        holder.itemView.setOnClickListener(v -> mlisenner.invoke(item, 0));
    }
}
