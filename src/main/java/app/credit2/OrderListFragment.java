/*
 * Shows the user's orders as a paged list in a RecyclerView inside a swipe-to-load layout, and
 * handles the cancel, detail and pay actions on each row. Each request sends pageSize and the
 * current pageNo. The response callback reads pageNo when the response arrives, so the value set
 * just before loadOrders decides which spinner stops and whether the page replaces or extends the
 * shared orders list. initView does the first load. onRefresh, each later onResume and a
 * successful cancel reset pageNo to 1. onLoadMore advances it by one.
 */
package app.credit2;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.lists.CreateOrderActivity;
import com.hx.hxcloud.activitys.lists.OrderDetailFragment;
import com.hx.hxcloud.bean.OrderItemBean;
import com.hx.hxcloud.bean.ResponeThrowable;
import com.hx.hxcloud.bean.Result;

import listener.ConfirmCallback;
import com.hx.hxcloud.interf.OrderItemCallBack;

import app.util.AppUtils;
import app.util.DialogFactory;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter2.OrderItemAdapter;

import app.net2.ApiClient;
import app.net2.ApiRequest;

import callback.ResultCallback;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;

import app.base2.BaseFragment;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Paged list of the user's orders. onRefresh reloads page 1, and onLoadMore() appends the next page.
 */
public class OrderListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_order;
    }


    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Page length sent to the server; a page with fewer items turns load-more off, so 7 items with
     * pageSize 10 means no further page is asked for.
     */
    private int pageSize = 10;
    /**
     * One-based page index; its value when a response arrives decides whether the data replaces or
     * extends the list.
     */
    private int pageNo = 1;
    /**
     * After a page-1 response this holds the result's own list object, and later pages are
     * appended to that same list, which the adapter also holds.
     */
    private List<OrderItemBean> orders = new ArrayList<>();
    @Override
    public void initView(View rootView) {
        ImageView backIM = rootView.findViewById(R.id.card_back);
        TextView titleTV = rootView.findViewById(R.id.card_title);
        swipeLayout = rootView.findViewById(R.id.swipeToLoadLayout);
        recyclerView = rootView.findViewById(R.id.swipe_target);
        backIM.setVisibility(View.VISIBLE);
        backIM.setOnClickListener(view -> onBackClick(view));
        titleTV.setText("我的订单");
        // setupList must come first: the load callback uses adapter, which setupList creates.
        setupList();
        loadOrders();
    }

    private void onBackClick(View view) {
        getBaseActivity().finish();
    }
    /**
     * Counted after the check in onResume, so call 1 skips the reload and every later call (a
     * return to the list) reloads from page 1. initView already covers the first load.
     */
    private int resumeCount =  0;
    @Override
    public void onResume() {
        super.onResume();
        if (resumeCount > 0) {
            pageNo = 1;
            // A short last page may have disabled load-more, so it is switched back on together
            // with the page reset.
            swipeLayout.setLoadMoreEnabled(true);
            loadOrders();
        }
        resumeCount++;
    }
    /**
     * Every position maps to OrderItemAdapter, so the class linker always selects the single
     * binder registered below.
     */
    private static Class getItemType(int position, OrderItemBean creditItem) {
        return OrderItemAdapter.class;
    }
    private void setupList() {
        adapter = new MultiTypeAdapter();

        // Rows are bound by one OrderItemAdapter, which reports taps back through itemListener.
        adapter.register(OrderItemBean.class).to(new OrderItemAdapter(itemListener)).withClassLinker((position, t) -> getItemType(position,  t));
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recyclerView.setAdapter(adapter);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
    }


    /**
     * Receives the three row actions from OrderItemAdapter; each uses only orderId, plus module
     * for payment.
     */
    OrderItemCallBack<OrderItemBean> itemListener = new OrderItemCallBack<OrderItemBean>() {

        @Override
        public void OrderItemCancel(OrderItemBean orderItem) {
            DialogFactory.createTwoButtonDialog(getBaseActivity(), "请确认是否要取消此订单", "确认", true, new ConfirmCallback() {
                @Override
                public void onButtonClick(final int index) {
                    // Only button index 2 sends the cancel request. On success it shows a toast
                    // and reloads the list.
                    if (index == 2)
                        cancelOrderRequest(orderItem.orderId);
                }
            }).showNow();
        }

        @Override
        public void OrderItemDetail(OrderItemBean orderItem) {

            // Rows with status "0" do nothing on tap; any other status, null included, opens the
            // detail screen with the orderId.
            if (!TextUtils.equals(orderItem.status, "0")) {
                Intent mIntent = new Intent(getBaseActivity(), OrderDetailFragment.class);
                mIntent.putExtra("orderId", orderItem.orderId);
                getBaseActivity().startActivity(mIntent);
            }
        }

        @Override
        public void OrderItemPay(OrderItemBean orderItem) {
            // Payment opens CreateOrderActivity with the order's id and module, whatever its
            // status.
            Intent mIntent = new Intent(getBaseActivity(), CreateOrderActivity.class);
            mIntent.putExtra("orderId", orderItem.orderId);
            mIntent.putExtra("orderModule", orderItem.module);
            getBaseActivity().startActivity(mIntent);
        }

    };
    private void cancelOrderRequest(String orderId) {
        ApiRequest apiRequest = new ApiRequest(getBaseActivity(), new ResultCallback<Result<Object>>() {
            @Override
            public void onNext(Result<Object> result) {
                // The server's message is preferred over the fixed success text; onRefresh then
                // resets to page 1 so the cancelled order's new state is loaded.
                if (result != null && result.isResponseOk()) {
                    if (!TextUtils.isEmpty(result.msg)) {
                        ToastUtils.showToast(result.msg);
                    } else {
                        ToastUtils.showToast("操作成功");
                    }
                    onRefresh();
                } else {
                    // On failure the list stays unchanged, and the server's message or a fixed
                    // failure text is shown.
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        ToastUtils.showToast(result.msg);
                    } else {
                        ToastUtils.showToast("操作失败");
                    }
                }
            }

            @Override
            public void onError(ResponeThrowable e) {

            }
        }, true,true);

        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService()
                .cancelOrder(AppUtils.getUserToken(),orderId), apiRequest);
    }
    private void loadOrders() {
        ApiRequest apiRequest = new ApiRequest(getBaseActivity(), new ResultCallback<Result<List<OrderItemBean>>>() {
            @Override
            public void onNext(Result<List<OrderItemBean>> result) {

                // The spinner to stop is chosen by pageNo: page 1 came from a refresh or reset,
                // higher pages from load-more.
                if (pageNo == 1)
                    swipeLayout.setRefreshing(false);
                else
                    swipeLayout.setLoadingMore(false);
                if (result != null && result.isResponseOk()) {
                    Log.e("dev", "onNext size = " + result.getData().size());
                    if (pageNo == 1) {
                        // Page 1 replaces the whole list, dropping any pages loaded before.
                        orders = result.getData();
                        adapter.setItems(orders);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (orders.size() > 0) {
                            int lastIndex = orders.size();

                        }
                        // Later pages are appended and the full adapter is redrawn, not just the
                        // new range.
                        orders.addAll(result.getData());
                        adapter.setItems(orders);
                        adapter.notifyDataSetChanged();
                    }

                    // A short page marks the end, e.g. a third page of 4 items with pageSize 10
                    // disables load-more until the next reset.
                    if (result.getData().size() < pageSize) {
                        swipeLayout.setLoadMoreEnabled(false);
                    }
                } else {
                    // On a failed result pageNo is kept, unlike onError, and the server's message
                    // or a fixed "no orders" text is shown.
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        ToastUtils.showToast(result.msg);
                    } else {
                        ToastUtils.showToast("暂无订单");
                    }
                }
            }

            @Override
            public void onError(ResponeThrowable e) {
                // The indicator is stopped; a failed later page steps pageNo back so it is requested again.
                if (pageNo == 1)
                    swipeLayout.setRefreshing(false);
                else {
                    swipeLayout.setLoadingMore(false);
                    pageNo = pageNo - 1;
                }
            }
        }, false,true);
        // The paging values go in the request body map beside the user token.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);

        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService()
                .getMyOrderList(AppUtils.getUserToken(), params), apiRequest);
    }
    @Override
    public void onLoadMore() {
        // pageNo is raised before the request so the callback sees the new page; onError lowers it
        // again if the request fails.
        pageNo = pageNo + 1;
        loadOrders();
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        swipeLayout.setLoadMoreEnabled(true);
        loadOrders();
    }
}
