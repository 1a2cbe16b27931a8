/*
 * Turns each live course bean into a course row: item_live_action is inflated into a
 * CourseViewHolder, and each bind fills the cover, title, info line, enrollment count, start time,
 * live badge and price, then sets a click handler that hands the bean to the listener given at
 * construction. Because holders are recycled, the info line, summary and badge are set to visible
 * or gone on every bind, not only when data is present.
 */
package app.course.list;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.hx.hxcloud.bean.VideoHourDetailBean;

import listener.OnItemClickListener;

import app.util.AppUtils;
import app.util.ImageLoader;

import java.util.Arrays;
import java.util.List;

import app.net2.ApiClient;
import me.drakeet.multitype.ItemViewBinder;
import com.hx.hxcloud.R;

/**
 *  直播课程列表项适配器，
 *  点击列表项时回调监听器
 */
public class LiveCourseBinder
        extends ItemViewBinder<VideoHourDetailBean, CourseViewHolder>{

    /**
     * Receives every row click and is called without a null check.
     */
    OnItemClickListener<VideoHourDetailBean> listener;

    public LiveCourseBinder(OnItemClickListener<VideoHourDetailBean> listener) {

        this.listener = listener;
    }

    private void onItemClick(VideoHourDetailBean planItemBean, View view) {

        // Forwards the bean with a constant 0 as the second argument, whichever row was clicked.
        listener.onItemClick(planItemBean, 0);
    }

    /**
     *  绑定直播课程数据到列表项视图
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onBindViewHolder(
            @NonNull CourseViewHolder holder,
            @NonNull VideoHourDetailBean detailBean
    ) {

        // The cover source is chosen in order: the logo's mini image, then its web address, each
        // prefixed with ApiClient.apiUrl, and otherwise the bundled banner; all three use a corner
        // value of 5. For example, an empty miniImageUrl with webAddr "/a.jpg" loads apiUrl +
        // "/a.jpg".
        if (detailBean.getLogoFile() != null && !TextUtils.isEmpty(detailBean.getLogoFile().miniImageUrl)) {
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
        holder.titleText.setText(detailBean.getTitle());
        // Each non-empty part is followed by two spaces, so doctor "A" and level "B" give "A  B
        // ", with the trailing spaces kept; if all three parts are empty the builder stays empty
        // and the line is hidden.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(detailBean.getDoctorName())) {
            builder.append(detailBean.getDoctorName()).append("  ");
        }
        if (!TextUtils.isEmpty(detailBean.getLevelName())) {
            builder.append(detailBean.getLevelName()).append("  ");
        }
        if (!TextUtils.isEmpty(detailBean.getUnitsName())) {
            builder.append(detailBean.getUnitsName()).append("  ");
        }
        if (builder.length() > 0) {
            holder.infoText.setVisibility(View.VISIBLE);
            holder.infoText.setText(builder.toString());
        } else {
            holder.infoText.setVisibility(View.GONE);
        }

        // 格式化报名人数
        String enrollCount=AppUtils.nonEmptyOrZero(detailBean.getBuyTimes());

        // 设置已有人数信息
        holder.enrollText.setText(String.format("已有%s人报名", enrollCount));

        if (TextUtils.isEmpty(detailBean.getSummary())) {

            holder.summaryText.setVisibility(View.GONE);

        } else {

            holder.summaryText.setVisibility(View.VISIBLE);
            holder.summaryText.setText(detailBean.getSummary());
        }
        // Only type 2 shows a start time, converted from a seconds format to one without seconds;
        // other types get empty text so a recycled row does not keep an earlier start time.
        if (detailBean.getType()==2) {
            holder.timeText.setText(String.format("开始时间：%s", AppUtils.convertDateFormat(detailBean.getStartDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")));
        } else {
            holder.timeText.setText("");
        }


        // State is compared as the string "2"; the badge's text, colour and background are applied
        // each time it is shown.
        if (TextUtils.equals(detailBean.getState(),"2")) {

            holder.statusBadge.setVisibility(View.VISIBLE);
            holder.statusBadge.setText("正在直播");//无人直播则隐藏
            holder.statusBadge.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
            holder.statusBadge.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.custom_bg2));
        } else {
            holder.statusBadge.setVisibility(View.GONE);
        }
        // A price is shown only when it is non-empty and not exactly "0" or "0.0"; for example
        // "12.5" shows "¥12.5".
        if ((!TextUtils.isEmpty(detailBean.getAndroidPrice())
                && !TextUtils.equals("0", detailBean.getAndroidPrice())
                && !TextUtils.equals("0.0", detailBean.getAndroidPrice()))) {
            holder.priceText.setText(String.format("¥%s", detailBean.getAndroidPrice()));

        } else {//未设置价格则设置为会员专享或者免费

            // Without a price, memberType is split on commas and checked for "1" first: "1,4"
            // shows "免费", a list with "4" or "5" but no "1" shows "会员免费", and an empty or any
            // other list shows "免费".
            if (!TextUtils.isEmpty(detailBean.getMemberType())) {

                String memberType = detailBean.getMemberType();
                List<String> memberTypeArray = Arrays.asList(memberType.split(","));
                if (memberTypeArray != null) {
                    if (memberTypeArray.contains("1")) {
                        holder.priceText.setText("免费");

                    } else if (memberTypeArray.contains("4") || memberTypeArray.contains("5")) {
                        holder.priceText.setText("会员免费");
                    } else {
                        holder.priceText.setText("免费");
                    }
                } else {
                    holder.priceText.setText("免费");
                }
            } else {
                holder.priceText.setText("免费");
            }
        }

        // The lambda captures this bind's bean, so each rebind replaces the handler with one for
        // the new data.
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

        // Passing false for attachToRoot lets RecyclerView attach the row itself while the parent
        // still supplies the layout params.
        View itemView = inflater.inflate(R.layout.item_live_action, parent, false);
        return new CourseViewHolder(itemView);
    }
}
