/*
 * Binds a VideoHourDetailBean into the item_live_action row of the union course list.
 * onBindViewHolder picks an image, builds a teacher line from optional parts, and shows the
 * enrollment count and the optional summary. It also sets the start time, the live badge and the
 * price text. Each view it touches is written in both branches on every bind, so a recycled holder
 * keeps nothing from a previous item. Clicks go to the constructor's listener with position 0.
 */
package com.hx.hxcloud.adapter.multitype.plan;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.hx.hxcloud.R;
import com.hx.hxcloud.bean.VideoHourDetailBean;
import app.net2.ApiClient;
import com.hx.hxcloud.interf.OnItemClicks;
import com.hx.hxcloud.utils.BitmapUtil;
import com.hx.hxcloud.utils.CommonUtil;

import me.drakeet.multitype.ItemViewBinder;

public class UnionItemViewBinder extends ItemViewBinder<VideoHourDetailBean, UnionItemViewHolder> {
    OnItemClicks<VideoHourDetailBean> mlisenner;

    public UnionItemViewBinder(OnItemClicks<VideoHourDetailBean> mlisenner) {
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
    protected void onBindViewHolder(@NonNull UnionItemViewHolder holder, @NonNull VideoHourDetailBean item) {
        // The image choice is miniImageUrl, then webAddr, each appended to ApiClient.apiUrl, else
        // the bundled banner, all with corner radius 5.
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
        // Here the teacher name carries no label prefix. Each present part is followed by two
        // spaces, so name A, level B and units C give "A  B  C  ".
        StringBuilder msb = new StringBuilder();
        if (!TextUtils.isEmpty(item.getDoctorName())) {
            msb.append(item.getDoctorName())
                    .append("  ");
        }
        if (!TextUtils.isEmpty(item.getLevelName())) {
            msb.append(item.getLevelName()).append("  ");
        }
        if (!TextUtils.isEmpty(item.getUnitsName())) {
            msb.append(item.getUnitsName()).append("  ");
        }
        if (msb.length() > 0) {
            holder.doc_info1.setVisibility(View.VISIBLE);
            holder.doc_info1.setText(msb.toString());
        } else {
            holder.doc_info1.setVisibility(View.GONE);
        }
        // The count is formatted with %s, so it appears exactly as the string that nullToZero
        // returns.
        String buyTimesStr = CommonUtil.nullToZero(item.getBuyTimes());
        holder.videoReadTimes.setText(String.format("已有%s人报名",buyTimesStr));
        // A null or empty summary hides the content line instead of leaving a blank gap.
        if (TextUtils.isEmpty(item.getSummary())) {
            holder.item_content.setVisibility(View.GONE);
        } else {
            holder.item_content.setVisibility(View.VISIBLE);
            holder.item_content.setText(item.getSummary());
        }
        // Only type 2 shows a start time; other types clear it. The input pattern yyyy-MM-dd
        // HH:mm:ss is shortened to minute precision.
        if (item.getType() == 2) {//直播
            holder.videoStatrTime.setText(String.format("开始时间：%s", CommonUtil.ExchangeTimeformat(item.getStartDate(),
                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")));
        } else {
            holder.videoStatrTime.setText("");
        }
        // The state is compared as the string "2". Only that value shows the badge with white text
        // on custom_bg2, and any other value, null included, hides it.
        if (TextUtils.equals(item.getState(), "2")) {
            holder.item_time_state.setVisibility(View.VISIBLE);
            holder.item_time_state.setText("正在直播");
            holder.item_time_state.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
            holder.item_time_state.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.custom_bg2));
        } else {
            holder.item_time_state.setVisibility(View.GONE);
        }
        // A null, empty, "0" or "0.0" price shows the free label. Any other string appears after a
        // yen sign.
        if (!TextUtils.isEmpty(item.getAndroidPrice())&&
                !TextUtils.equals("0", item.getAndroidPrice())&&
                !TextUtils.equals("0.0", item.getAndroidPrice())){
            holder.videoPrice.setText(String.format("¥%s", item.getAndroidPrice()));
        }else {
            holder.videoPrice.setText("免费");
        }
        // The lambda captures this bind's item, so a reused view reports its current item.
        holder.itemView.setOnClickListener(v -> mlisenner.invoke(item, 0));
    }
}
