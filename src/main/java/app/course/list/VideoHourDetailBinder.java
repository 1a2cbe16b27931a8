/*
 * Binds course beans into the shared course row, and the module decides the row's bottom line:
 * "teach" and "live" show hours, credit, creation time and a price label, while "schoolHour" shows
 * a learner count instead. The summary, badge, enrollment and price views are hidden first, and
 * each module branch then shows only the views it fills.
 */
package app.course.list;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hx.hxcloud.bean.VideoHourDetailBean;

import listener.OnItemClickListener;

import app.util.AppUtils;
import app.util.ImageLoader;

import app.net2.ApiClient;
import me.drakeet.multitype.ItemViewBinder;
import com.hx.hxcloud.R;

/**
 *   课程列表项适配器，
 *   点击列表项时回调监听器
 */
public class VideoHourDetailBinder
    extends ItemViewBinder<VideoHourDetailBean, CourseViewHolder>{

    /**
     * Receives row clicks with the bean and is called without a null check.
     */
    OnItemClickListener<VideoHourDetailBean> listener;

    public VideoHourDetailBinder(OnItemClickListener<VideoHourDetailBean> listener) {

        this.listener = listener;
    }

    private void onItemClick(VideoHourDetailBean planItemBean, View view) {

        // The second argument is always 0, not the row position.
        listener.onItemClick(planItemBean, 0);
    }

    /**
     *  绑定课程数据到列表项视图
     */
    @SuppressLint({ "SetTextI18n", "DefaultLocale" })
    @Override
    protected void onBindViewHolder(
            @NonNull CourseViewHolder holder,
            @NonNull VideoHourDetailBean detailBean
    ) {

        // 加载封面图片
        if (detailBean.getLogoFile() != null && !TextUtils.isEmpty(detailBean.getLogoFile().miniImageUrl)) {
            // The mini image wins over the web address, and both are appended to ApiClient.apiUrl;
            // a missing logo, or both fields empty, loads the banner.
            ImageLoader.loadRoundedUrl(
                    holder.itemView.getContext(),
                    ApiClient.apiUrl + detailBean.getLogoFile().miniImageUrl,
                    holder.coverImage, 5
            );
        } else if (detailBean.getLogoFile() != null && !TextUtils.isEmpty(detailBean.getLogoFile().webAddr)) {
            ImageLoader.loadRoundedUrl(
                    holder.itemView.getContext(),
                    ApiClient.apiUrl + detailBean.getLogoFile().webAddr,
                    holder.coverImage, 5
            );
        } else {
            ImageLoader.loadRounded(
                    holder.itemView.getContext(),
                    R.mipmap.banner,
                    holder.coverImage, 5
            );
        }

        // 设置课程标题
        holder.titleText.setText(detailBean.getTitle());
        // 构建课程信息文本
        StringBuilder builder = new StringBuilder();
        // Unlike the live binder, the doctor name gets a "讲师：" prefix and the hospital name is
        // included; each part ends with two spaces, so doctor "A" and level "B" give "讲师：A  B  ".
        if (!TextUtils.isEmpty(detailBean.getDoctorName())) {
            builder.append("讲师：").append(detailBean.getDoctorName()).append("  ");
        }
        if (!TextUtils.isEmpty(detailBean.getLevelName())) {
            builder.append(detailBean.getLevelName()).append("  ");
        }
        if (!TextUtils.isEmpty(detailBean.getHospitlName())) {
            builder.append(detailBean.getHospitlName()).append("  ");
        }
        if (!TextUtils.isEmpty(detailBean.getUnitsName())) {
            builder.append(detailBean.getUnitsName()).append("  ");
        }

        // 根据信息内容设置对应的显示状态
        if (builder.length() > 0) {
            holder.infoText.setVisibility(View.VISIBLE);
            holder.infoText.setText(builder.toString());
        } else {
            holder.infoText.setVisibility(View.GONE);
        }

        // 隐藏摘要信息
        holder.summaryText.setVisibility(View.GONE);
        // 隐藏状态徽章
        holder.statusBadge.setVisibility(View.GONE);
        // 隐藏报名人数信息
        holder.enrollText.setVisibility(View.GONE);
        // 隐藏价格信息
        holder.priceText.setVisibility(View.GONE);

        // 根据模块类型构建时间信息
        StringBuilder timeBuilder = new StringBuilder();
        // The module is matched exactly; any module other than these three leaves enrollment and
        // price hidden and sets no time text.
        if (TextUtils.equals("teach",detailBean.getModule())
            || TextUtils.equals("live",detailBean.getModule())) {

            // 显示课时
            timeBuilder.append("课时:").append(detailBean.getTotal()).append("  ");
            // 显示学分
            if (!TextUtils.isEmpty(detailBean.getCredit())) {

                // The credit is optional, but the hour total above is appended even when it is
                // missing.
                timeBuilder.append("学分:").append(detailBean.getCredit()).append("  ");
            }
            // 显示创建时间
            if (!TextUtils.isEmpty(detailBean.getCreateDate())) {

                // The creation time drops its seconds, turning a HH:mm:ss value into HH:mm.
                timeBuilder.append(AppUtils.convertDateFormat(detailBean.getCreateDate(),
                        "yyyy-MM-dd HH:mm:ss",
                        "yyyy-MM-dd HH:mm"));
            }
            // 设置时间信息
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(timeBuilder.toString());
            // This test is the negation of the live binder's price check: an empty price, or
            // exactly "0" or "0.0", shows "会员免费", and any other value, such as "30", shows "¥30".
            if(!(!TextUtils.isEmpty(detailBean.getAndroidPrice())
                    && !TextUtils.equals("0", detailBean.getAndroidPrice())
                    && !TextUtils.equals("0.0", detailBean.getAndroidPrice()))){
                holder.priceText.setVisibility(View.VISIBLE);
                holder.priceText.setText("会员免费");
            }else{
                holder.priceText.setVisibility(View.VISIBLE);
                holder.priceText.setText(String.format("¥%s", detailBean.getAndroidPrice()));

            }
        } else if (TextUtils.equals("schoolHour",detailBean.getModule())) {

            // 显示学习人数
            holder.priceText.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
            holder.enrollText.setVisibility(View.VISIBLE);
            // %d needs an integral learnTimes value; the DefaultLocale lint warning for this
            // format is suppressed on the method.
            holder.enrollText.setText(String.format("已有%d人学习",detailBean.getLearnTimes()));
        }

        // 设置列表项点击事件监听器，处理点击事件时调用 onItemClick()
        holder.itemView.setOnClickListener(v-> onItemClick(detailBean, v));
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
        // Same layout as the live and literature binders, so all three share CourseViewHolder's id
        // lookups.
        View itemView = inflater.inflate(R.layout.item_live_action, parent, false);
        return new CourseViewHolder(itemView);
    }
}
