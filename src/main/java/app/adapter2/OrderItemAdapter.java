/*
 * Renders one order per list row: its type, status, item name, amount and a logo. It also shows
 * cancel and pay buttons while the order is unpaid. onBindViewHolder turns the numeric module and
 * status codes into labels and picks the logo from the first item's ext JSON. It then wires the
 * cancel, pay and row clicks through three private handlers to the optional callback. Each row is
 * bound from one OrderItemBean and nothing is shared between rows apart from that callback.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.MyApplication;
import com.hx.hxcloud.R;
import com.hx.hxcloud.bean.OrderExtBean;
import com.hx.hxcloud.bean.OrderItemBean;

import com.hx.hxcloud.interf.OrderItemCallBack;
import app.net2.ApiClient;
import app.util.ImageLoader;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds OrderItemBean rows. Cancel, pay and row taps go to the OrderItemCallBack passed to the
 * constructor, which may be null.
 */
public class OrderItemAdapter extends ItemViewBinder<OrderItemBean, OrderItemAdapter.OrderViewHolder> {
    /**
     * May be null; each click handler checks it before forwarding, so a null listener makes the
     * clicks do nothing.
     */
    private OrderItemCallBack<OrderItemBean> listener;

    public OrderItemAdapter(OrderItemCallBack<OrderItemBean> listener) {
        this.listener = listener;
    }

    /**
     * Holds the eight views of one order row; the static getters are the route onBindViewHolder
     * uses to reach them.
     */
    static class OrderViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final TextView typeView;
        @NonNull
        private final TextView statusView;
        @NonNull
        private final ImageView logoView;
        @NonNull
        private final TextView nameView;
        @NonNull
        private final TextView orderNoView;
        @NonNull
        private final TextView amountView;
        @NonNull
        private final TextView cancelButton;
        @NonNull
        private final TextView payButton;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            typeView = itemView.findViewById(R.id.order_info_type);
            statusView = itemView.findViewById(R.id.order_info_status);
            logoView = itemView.findViewById(R.id.order_info_logo);
            nameView = itemView.findViewById(R.id.order_info_name);
            orderNoView = itemView.findViewById(R.id.order_info_no);
            amountView = itemView.findViewById(R.id.order_info_amount);
            cancelButton = itemView.findViewById(R.id.order_info_cancel);
            payButton = itemView.findViewById(R.id.order_info_pay);
        }

        static TextView getPayButton(OrderViewHolder holder) {
            return holder.payButton;
        }

        static ImageView getLogoView(OrderViewHolder holder) {
            return holder.logoView;
        }

        static TextView getCancelButton(OrderViewHolder holder) {
            return holder.cancelButton;
        }

        static TextView getAmountView(OrderViewHolder holder) {
            return holder.amountView;
        }

        static TextView getTypeView(OrderViewHolder holder) {
            return holder.typeView;
        }

        static TextView getStatusView(OrderViewHolder holder) {
            return holder.statusView;
        }

        static TextView getNameView(OrderViewHolder holder) {
            return holder.nameView;
        }
    }

    /**
     * Bound to the cancel button and forwards the clicked row's order to OrderItemCancel.
     */
    private void onPrimaryButtonClick(OrderItemBean order, View view) {
        if (listener != null) {
            listener.OrderItemCancel(order);
        }
    }

    /**
     * Bound to the pay button and forwards the order to OrderItemPay.
     */
    private void onSecondaryButtonClick(OrderItemBean order, View view) {
        if (listener != null) {
            listener.OrderItemPay(order);
        }
    }

    /**
     * Bound to the whole row and forwards the order to OrderItemDetail.
     */
    private void onItemClick(OrderItemBean order, View view) {
        if (listener != null) {
            listener.OrderItemDetail(order);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onBindViewHolder(@NonNull OrderViewHolder holder, @NonNull OrderItemBean info) {
        // Both labels start empty, so a module or status code not listed below shows blank text.
        // Module and status must be non-null, because a switch on a null String throws
        // NullPointerException.
        String viewType = "";
        String viewStatus = "";
        // Codes 14 to 18 all fall through to the same membership label.
        switch (info.module) {
            case "10":
                viewType = "视频点播";
                break;
            case "11":
                viewType = "继续教育";
                break;
            case "12":
                viewType = "直播";
                break;
            case "13":
                viewType = "课时";
                break;
            case "14":
            case "15":
            case "16":
            case "17":
            case "18":
                viewType = "会员";
                break;
        }
        // Only codes 0, 1, 5 and 6 have labels; any other status leaves the text blank.
        switch (info.status) {
            case "0":
                viewStatus = "未支付";
                break;
            case "1":
                viewStatus = "已支付";
                break;
            case "6":
                viewStatus = "已退款";
                break;
            case "5":
                viewStatus = "已取消";
                break;
        }
        OrderViewHolder.getTypeView(holder).setText(viewType);
        OrderViewHolder.getStatusView(holder).setText(viewStatus);

        // The name comes from the first item only, and an empty or null item list clears it for
        // recycled rows.
        if (info.items != null && info.items.size() > 0) {
            OrderViewHolder.getNameView(holder).setText(info.items.get(0).recordName);
        } else {
            OrderViewHolder.getNameView(holder).setText("");
        }
        // Module 18 overrides this when there are exactly two items, joining their names with a
        // dash: items "A" and "B" show "A-B". With any other item count the first item's name
        // stays.
        if (TextUtils.equals(info.module, "18")) {
            if (info.items != null && info.items.size() == 2) {
                OrderViewHolder.getNameView(holder).setText(info.items.get(0).recordName + "-" + info.items.get(1).recordName);
            }
        }

        // Only an amount exactly equal to zero shows the free label. Otherwise, for example,
        // currency "CNY" and amount 12.5 format as "¥CNY 12.50". Locale.CHINA fixes the decimal
        // separator as a dot.
        if (info.amount == 0) {
            OrderViewHolder.getAmountView(holder).setText("免费");
        } else {
            OrderViewHolder.getAmountView(holder).setText(String.format(Locale.CHINA, "¥%s %.02f", info.currency, info.amount));
        }

        // The logo falls back to the banner resource when there are no items or the first item's
        // ext is empty; every branch uses corner radius 5.
        if (info.items != null && info.items.size() > 0) {
            if (!TextUtils.isEmpty(info.items.get(0).ext)) {
                // Membership modules 14 to 18 always get the member icon, without parsing ext.
                if (TextUtils.equals("14", info.module) ||
                        TextUtils.equals("15", info.module) ||
                        TextUtils.equals("16", info.module) ||
                        TextUtils.equals("17", info.module) ||
                        TextUtils.equals("18", info.module)) {
                    ImageLoader.loadRounded(OrderViewHolder.getLogoView(holder).getContext(), R.mipmap.icon_member, OrderViewHolder.getLogoView(holder), 5);
                } else {
                    Log.d("devtag", "onBindViewHolder: " + info.items.get(0).ext);
                    OrderExtBean extBean = null;
                    // A parse failure is caught and printed, leaving extBean null so the row falls
                    // back to the banner.
                    try {
                        // Drop an empty logoFile entry before parsing the ext JSON
                        extBean = MyApplication.getInstance().getJsonParser().fromJson(info.items.get(0).ext.replace(", \"logoFile\": \"\"", ""), OrderExtBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // miniImageUrl is preferred over webAddr, and either is appended to
                    // ApiClient.apiUrl. The banner is both the loading placeholder and the
                    // fallback when neither is set.
                    if (extBean != null && extBean.logoFile != null) {
                        if (!TextUtils.isEmpty(extBean.logoFile.miniImageUrl)) {
                            ImageLoader.loadRoundedWithHolder(OrderViewHolder.getLogoView(holder).getContext(), ApiClient.apiUrl + extBean.logoFile.miniImageUrl,
                                    R.mipmap.banner, OrderViewHolder.getLogoView(holder), 5);
                        } else if (!TextUtils.isEmpty(extBean.logoFile.webAddr)) {
                            ImageLoader.loadRoundedWithHolder(OrderViewHolder.getLogoView(holder).getContext(), ApiClient.apiUrl + extBean.logoFile.webAddr,
                                    R.mipmap.banner, OrderViewHolder.getLogoView(holder), 5);
                        } else {
                            ImageLoader.loadRounded(OrderViewHolder.getLogoView(holder).getContext(), R.mipmap.banner, OrderViewHolder.getLogoView(holder), 5);
                        }
                    } else {
                        ImageLoader.loadRounded(OrderViewHolder.getLogoView(holder).getContext(), R.mipmap.banner, OrderViewHolder.getLogoView(holder), 5);
                    }
                }
            } else {
                ImageLoader.loadRounded(OrderViewHolder.getLogoView(holder).getContext(), R.mipmap.banner, OrderViewHolder.getLogoView(holder), 5);
            }

        } else {
            ImageLoader.loadRounded(OrderViewHolder.getLogoView(holder).getContext(), R.mipmap.banner, OrderViewHolder.getLogoView(holder), 5);
        }


        // Both buttons are set in each branch so a recycled holder does not keep the visibility of
        // the previous row.
        if (TextUtils.equals(info.status, "0")) {
            OrderViewHolder.getCancelButton(holder).setVisibility(View.VISIBLE);
            OrderViewHolder.getPayButton(holder).setVisibility(View.VISIBLE);
        } else {
            OrderViewHolder.getCancelButton(holder).setVisibility(View.GONE);
            OrderViewHolder.getPayButton(holder).setVisibility(View.GONE);
        }

        // The listeners are replaced on every bind so they capture this row's info rather than the
        // order a recycled holder showed before.
        OrderViewHolder.getCancelButton(holder).setOnClickListener((v) -> {
            onPrimaryButtonClick(info, v);
        });
        OrderViewHolder.getPayButton(holder).setOnClickListener((v) -> {
            onSecondaryButtonClick(info, v);
        });
        holder.itemView.setOnClickListener((v) -> {
            onItemClick(info, v);
        });
    }

    @NonNull
    @Override
    protected OrderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // RecyclerView attaches the row itself; the parent only provides layout params.
        View itemView = inflater.inflate(R.layout.item_order, parent, false);
        return new OrderViewHolder(itemView);
    }
}
