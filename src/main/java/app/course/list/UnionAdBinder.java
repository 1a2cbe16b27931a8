/*
 * Shows ad banners in a list. onCreateViewHolder inflates item_ad_union and stores a width and a
 * quarter-width height in a field; each bind copies that size onto the row, loads the ad image and
 * wires the click to the listener.
 */
package app.course.list;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.bean.UnionADbean;

import listener.OnItemClickListener;

import app.util.AppUtils;
import app.util.ImageLoader;

import app.net2.ApiClient;
import me.drakeet.multitype.ItemViewBinder;
import com.hx.hxcloud.R;

/**
 *  广告列表，点击广告图片时回调监听器
 */
public class UnionAdBinder extends ItemViewBinder<UnionADbean,AdViewHolder> {

    OnItemClickListener<UnionADbean> listener;
    /**
     * Shared by all rows of this binder and written only in onCreateViewHolder, so it stays null
     * until the first holder is created.
     */
    RecyclerView.LayoutParams layoutParams;

    public UnionAdBinder(OnItemClickListener<UnionADbean> listener) {

        this.listener = listener;
    }

    private void onItemClick(UnionADbean adBean, View view) {

        listener.onItemClick(adBean, 0);
    }

    /**
     *  绑定广告数据到列表项视图
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onBindViewHolder(
            @NonNull AdViewHolder holder,
            @NonNull UnionADbean adBean
    ) {


        if(layoutParams!=null){
            // Each row gets a new copy of the LayoutParams, so rows never share one params object.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(layoutParams));
        }
        // The image source order matches the course binders: mini image, then web address, then
        // the bundled banner.
        if(adBean.photoFile!=null && !TextUtils.isEmpty(adBean.photoFile.miniImageUrl)){
            ImageLoader.loadRoundedUrl(
                    holder.itemView.getContext(),
                    ApiClient.apiUrl + adBean.photoFile.miniImageUrl,
                    holder.coverImage, 5
            );
        }else if(adBean.photoFile!=null && !TextUtils.isEmpty(adBean.photoFile.webAddr)){
            ImageLoader.loadRoundedUrl(
                    holder.itemView.getContext(),
                    ApiClient.apiUrl + adBean.photoFile.webAddr,
                    holder.coverImage, 5
            );
        }else {
            ImageLoader.loadRounded(
                    holder.itemView.getContext(),
                    R.mipmap.banner,
                    holder.coverImage, 5
            );

        }

        // 设置列表项点击事件监听器，处理点击事件时调用 onItemClick()
        holder.itemView.setOnClickListener(v-> onItemClick(adBean, v));

    }

    /**
     *  创建 AdViewHolder，按屏幕宽度设置广告项的宽高（高为宽的四分之一）
     */
    @NonNull
    @Override
    protected AdViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup parent
    ) {
        View itemView = inflater.inflate(R.layout.item_ad_union, parent, false);
        // The width is the value from getSmallerScreenDimension minus 10 dp in pixels; for
        // example, 1080 and 30 give 1050, and integer division makes the height 1050 / 4 = 262.
        int viewWidth = AppUtils.getSmallerScreenDimension(parent.getContext())- AppUtils.dpToPx(10,parent.getContext());
        Log.d("TrainItemViewBinder","getWidth="+viewWidth);
        layoutParams=new RecyclerView.LayoutParams(viewWidth, viewWidth/4);
        return new AdViewHolder(itemView);
    }
}
