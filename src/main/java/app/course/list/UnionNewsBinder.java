/*
 * Shows literature entries in the course row layout. The cover comes from attUrl or the bundled
 * banner, the subject is the title, the digest goes into the enrollment view, and the creation
 * date, cut to the day, goes into the info line; the summary and badge are always hidden. Row
 * clicks pass the entry to the listener with a constant 0.
 */
package app.course.list;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hx.hxcloud.bean.UnionNewsBean;

import listener.OnItemClickListener;

import app.util.AppUtils;
import app.util.ImageLoader;

import app.net2.ApiClient;
import me.drakeet.multitype.ItemViewBinder;
import com.hx.hxcloud.R;

/**
 *  联合学习文献列表
 */
public class UnionNewsBinder extends ItemViewBinder<UnionNewsBean, CourseViewHolder> {

    OnItemClickListener<UnionNewsBean> listener;
    public UnionNewsBinder(OnItemClickListener<UnionNewsBean> listener) {
        this.listener = listener;
    }

    private void onItemClick(UnionNewsBean newsBean, View view) {

        listener.onItemClick(newsBean, 0);
    }

    /**
     *  绑定文献数据到列表项视图
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onBindViewHolder(
            @NonNull CourseViewHolder holder,
            @NonNull UnionNewsBean newsBean
    ) {

        // attUrl is appended to ApiClient.apiUrl as given; an empty or null value falls back to
        // the banner resource.
        if (!TextUtils.isEmpty(newsBean.attUrl)){
            ImageLoader.loadRoundedUrl(
                    holder.itemView.getContext(),
                    ApiClient.apiUrl + newsBean.attUrl,
                    holder.coverImage, 5
            );
        }else {
            ImageLoader.loadRounded(
                    holder.itemView.getContext(),
                    R.mipmap.banner,
                    holder.coverImage, 5
            );

        }
        holder.titleText.setText(newsBean.literatureSubject);
        String enrollCount=AppUtils.nonEmptyOrZero(newsBean.readTimes);
        if(!TextUtils.isEmpty(newsBean.createDate)){
            AppUtils.convertDateFormat(newsBean.createDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");
        }
        String.format("已有%s阅读", enrollCount);
        holder.enrollText.setText(newsBean.digest);
        String timeStr="";
        // With no creation date the info line is hidden, so a recycled row does not show an old
        // date; otherwise the time part is dropped by converting to the day-only format.
        if(TextUtils.isEmpty(newsBean.createDate)){
            holder.infoText.setVisibility(View.GONE);
        }else{
            holder.infoText.setVisibility(View.VISIBLE);
            timeStr=AppUtils.convertDateFormat(newsBean.createDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");
            holder.infoText.setText(timeStr);
        }

        // Literature rows do not use the shared layout's summary and badge views, so both are
        // hidden on every bind.
        holder.summaryText.setVisibility(View.GONE);
        holder.statusBadge.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v-> onItemClick(newsBean, v));

    }

    /**
     *  创建 CourseViewHolder，初始化列表项视图
     */
    @NonNull
    @Override
    protected CourseViewHolder onCreateViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent
    ) {
        // Reuses the live course layout, so the same CourseViewHolder lookups apply.
        View itemView = inflater.inflate(R.layout.item_live_action, parent, false);        return new CourseViewHolder(itemView);
    }


}
