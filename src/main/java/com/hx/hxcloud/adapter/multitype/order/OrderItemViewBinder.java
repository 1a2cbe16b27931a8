/*
 * Binds an OrderItemBean into an order card. Fixed tables turn the module code into a product
 * label and icon, and the status code into a state label. The first order entry supplies the title
 * and, through its ext JSON, the cover image. The price is shown as free or as currency plus
 * amount. Pay and cancel buttons appear only for unpaid orders, and taps on them or on the card go
 * to the OrderItemCallBack passed to the constructor.
 */
package com.hx.hxcloud.adapter.multitype.order;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.SampleApplicationLike;
import com.hx.hxcloud.bean.OrderExtBean;
import com.hx.hxcloud.bean.OrderItemBean;
import com.hx.hxcloud.http.HttpManager;
import com.hx.hxcloud.interf.OrderItemCallBack;
import com.hx.hxcloud.utils.BitmapUtil;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class OrderItemViewBinder extends ItemViewBinder<OrderItemBean,
        OrderItemViewBinder.Order1Holder> {
    /**
     * May be null; every click handler checks it first, so a null listener makes taps do nothing.
     */
    private OrderItemCallBack<OrderItemBean> mlistener;

    public OrderItemViewBinder(OrderItemCallBack<OrderItemBean> listener) {
        this.mlistener = listener;
    }

    @NonNull
    @Override
    protected Order1Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_order_layout, parent, false);
        return new Order1Holder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull Order1Holder holder, @NonNull OrderItemBean item) {
        // These defaults apply when a code matches no case: an unknown module gets an empty name
        // and the btn_video_gray icon, and an unknown status gets an empty state.
        String proName = "";
        String state = "";
        int proImg = R.mipmap.btn_video_gray;

        // item.module must not be null, because a switch on a null String throws
        // NullPointerException. The same holds for item.status below.
        switch (item.module) {
            case "10":
                proName = "视频点播";
                proImg = R.mipmap.btn_cloud_img_gray;
                break;
            case "11":
                proName = "继续教育";
                proImg = R.mipmap.btn_adult_img_gray;
                break;
            case "12":
                proName = "直播";
                proImg = R.mipmap.btn_video_gray;
                break;
            case "13":
                proName = "课时";
                proImg = R.mipmap.btn_cloud_img_gray;
                break;
        }
        // Only codes "0", "1", "5" and "6" get a label; any other code leaves the state text
        // empty.
        switch (item.status) {
            case "0":
                state = "未支付";
                break;
            case "1":
                state = "已支付";
                break;
            case "5":
                state = "已取消";
                break;
            case "6":
                state = "已退款";
                break;
            default:
                break;
        }


        holder.orderProName.setText(proName);
        // Visibility is set again on each bind because a recycled holder may carry state from
        // another row.
        holder.orderProImg.setVisibility(View.VISIBLE);
        holder.orderProImg.setImageResource(proImg);

        holder.orderState.setText(state);
        // Only the first entry's recordName is used as the title. With no entries the title is
        // cleared.
        if (item.items != null && item.items.size() > 0) {
            holder.orderTitle.setText(item.items.get(0).recordName);
        } else {
            holder.orderTitle.setText("");
        }
        // orderInfo1 is hidden on every bind, whatever the order holds.
        holder.orderInfo1.setVisibility(View.GONE);
        //0.0 表示免费
        if (item.amount == 0) {
            holder.orderPrice.setText("免费");
        } else {
            // Locale.CHINA gives a dot decimal separator and two decimals; currency "CNY" with
            // amount 12.5 gives "实付款:CNY 12.50".
            holder.orderPrice.setText(String.format(Locale.CHINA, "实付款:%s %.02f", item.currency, item.amount));
        }
        // Without a first entry or its ext JSON, orderImg shows the banner.
        if (item.items != null && item.items.size() > 0 && !TextUtils.isEmpty(item.items.get(0).ext)) {
            Log.d("chen", "onBindViewHolder: " + item.items.get(0).ext);
            // The replace turns the exact text `, "logoFile": ""}` into `}`, so an empty-string
            // logoFile is removed before Gson maps logoFile as an object. For example, {"a":1,
            // "logoFile": ""} becomes {"a":1} and logoFile stays null. Other spacing is not
            // matched, and ext that is not valid JSON makes fromJson throw out of this method.
            OrderExtBean orderExtBean = SampleApplicationLike.getInstance().getGson()
                    .fromJson(item.items.get(0).ext.replace(", \"logoFile\": \"\"}", "}"), OrderExtBean.class);
            if (orderExtBean != null && orderExtBean.logoFile != null) {
                // miniImageUrl is preferred over webAddr. Either value is appended to
                // HttpManager.PRO_HOST and drawn with corner value 5, with the banner passed as
                // the fallback resource.
                if (!TextUtils.isEmpty(orderExtBean.logoFile.miniImageUrl)) {
                    BitmapUtil.displayRoundeImg(holder.orderImg.getContext(),
                            HttpManager.PRO_HOST + orderExtBean.logoFile.miniImageUrl, R.mipmap.banner, holder.orderImg, 5);
                } else if (!TextUtils.isEmpty(orderExtBean.logoFile.webAddr)) {
                    BitmapUtil.displayRoundeImg(holder.orderImg.getContext(),
                            HttpManager.PRO_HOST + orderExtBean.logoFile.webAddr, R.mipmap.banner, holder.orderImg, 5);

                } else {
                    BitmapUtil.displayRoundeByResource(holder.orderImg.getContext(), R.mipmap.banner, holder.orderImg, 5);

                }
            } else {
                BitmapUtil.displayRoundeByResource(holder.orderImg.getContext(), R.mipmap.banner, holder.orderImg, 5);

            }
        } else {
            BitmapUtil.displayRoundeByResource(holder.orderImg.getContext(), R.mipmap.banner, holder.orderImg, 5);
        }

        // TextUtils.equals accepts a null status, so a null here hides both buttons instead of
        // throwing.
        if (TextUtils.equals(item.status, "0")) {
            holder.orderPay.setVisibility(View.VISIBLE);
            holder.orderCancel.setVisibility(View.VISIBLE);
        } else {
            holder.orderPay.setVisibility(View.GONE);
            holder.orderCancel.setVisibility(View.GONE);
        }

        // Listeners are set again on each bind so that each lambda captures this bind's item, not
        // the item from an earlier use of the recycled holder.
        holder.orderPay.setOnClickListener(v -> {
            if (mlistener != null) {
                mlistener.OrderItemPay(item);
            }
        });

        holder.orderCancel.setOnClickListener(v -> {
            if (mlistener != null) {
                mlistener.OrderItemCancel(item);
            }
        });

        holder.itemView.setOnClickListener(v -> {
            if (mlistener != null) {
                mlistener.OrderItemDetail(item);
            }
        });
    }

    /**
     * Field names do not all match layout ids: orderState comes from orderInfo3 and orderInfo1
     * from interactionPrefix.
     */
    static class Order1Holder extends RecyclerView.ViewHolder {
        @NonNull
        private final TextView orderProName;
        @NonNull
        private final ImageView orderProImg;
        @NonNull
        private final TextView orderState;
        @NonNull
        private final ImageView orderImg;
        @NonNull
        private final TextView orderTitle;
        @NonNull
        private final TextView orderInfo1;
        @NonNull
        private final TextView orderInfo2;
        @NonNull
        private final TextView orderPrice;
        @NonNull
        private final TextView orderPay;
        @NonNull
        private final TextView orderCancel;

        public Order1Holder(@NonNull View itemView) {
            super(itemView);
            orderProName = itemView.findViewById(R.id.orderProName);
            orderProImg = itemView.findViewById(R.id.orderProImg);
            orderState = itemView.findViewById(R.id.orderInfo3);
            orderImg = itemView.findViewById(R.id.orderImg);
            orderTitle = itemView.findViewById(R.id.orderTitle);
            orderInfo1 = itemView.findViewById(R.id.interactionPrefix);
            orderInfo2 = itemView.findViewById(R.id.orderInfo2);
            orderPrice = itemView.findViewById(R.id.orderPrice);
            orderPay = itemView.findViewById(R.id.orderPay);
            orderCancel = itemView.findViewById(R.id.orderCancel);
        }
    }
}
