/*
 * Shows a UnionADbean as a rounded card image in a training list, sized as a strip a quarter as
 * tall as it is wide. onCreateViewHolder computes that size and stores the params in the lp field,
 * and onBindViewHolder copies them onto each row. The image path comes from photoFile relative to
 * HttpManager.PRO_HOST, and the bundled banner is used as a fallback. A click forwards the item to
 * the listener with position 0.
 */
package com.hx.hxcloud.adapter.multitype.plan;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.bean.UnionADbean;
import com.hx.hxcloud.http.HttpManager;
import com.hx.hxcloud.interf.OnItemClicks;
import com.hx.hxcloud.utils.BitmapUtil;
import com.hx.hxcloud.utils.CommonUtil;

import me.drakeet.multitype.ItemViewBinder;

public class TrainItemViewBinder extends ItemViewBinder<UnionADbean, TrainItemViewHolder> {
    /**
     * Template size for the rows. It is null until the first holder is created.
     */
    RecyclerView.LayoutParams lp;
    OnItemClicks<UnionADbean> mlisenner;

    public TrainItemViewBinder(OnItemClicks<UnionADbean> mlisenner) {
        this.mlisenner = mlisenner;
    }

    @NonNull
    @Override
    protected TrainItemViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.item_card_image, viewGroup, false);
        // The row width is the real screen width minus 10dp. If dip2px turns 10dp into 30px on a
        // 1080px screen, the width is 1050 and the height is 1050 / 4 = 262 by integer division.
        int width = CommonUtil.getScreenRealWidth(viewGroup.getContext()) - CommonUtil.dip2px(10, viewGroup.getContext());
        Log.d("TrainItemViewBinder", "getWidth=" + width);
        // The params are rebuilt on each holder creation and kept in the field, and every bind
        // applies its own copy of the latest instance.
        lp = new RecyclerView.LayoutParams(width, width / 4);
        return new TrainItemViewHolder(root);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onBindViewHolder(@NonNull TrainItemViewHolder holder, @NonNull UnionADbean item) {
        if (lp != null) {
            // RecyclerView.LayoutParams carries per-row state, so each row gets its own copy. The
            // null check covers a bind made before any holder was created.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(lp));
        }
        // miniImageUrl is preferred over webAddr. With neither value, or with no photoFile, the
        // bundled banner is drawn with the same radius.
        if (item.photoFile != null && !TextUtils.isEmpty(item.photoFile.miniImageUrl)) {
            BitmapUtil.displayRoundeImg(holder.itemView.getContext(), HttpManager.PRO_HOST + item.photoFile.miniImageUrl,
                    holder.item_img, 5);
        } else if (item.photoFile!=null&&!TextUtils.isEmpty(item.photoFile.webAddr)){
            BitmapUtil.displayRoundeImg(holder.itemView.getContext(), HttpManager.PRO_HOST + item.photoFile.webAddr, holder.item_img, 5);
        }else {
            BitmapUtil.displayRoundeByResource(holder.itemView.getContext(),R.mipmap.banner, holder.item_img,5);
        }
        holder.itemView.setOnClickListener(v -> mlisenner.invoke(item, 0));
    }
}
