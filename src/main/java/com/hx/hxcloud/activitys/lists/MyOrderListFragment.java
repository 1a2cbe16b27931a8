/*
 * Shows the user's orders in a paged list with pull-to-refresh. initWeight binds the views,
 * initRecycleView connects a MultiTypeAdapter and the swipe listeners, and getMyOrderList requests
 * page pageNo of pageSize orders. onRefresh and later onResume calls reset to page 1, and
 * onLoadMore moves to the next page. A response for page 1 replaces orderList, a later page is
 * appended, and a short page turns load-more off. Item callbacks open the detail or pay screen, or
 * confirm and cancel an order, after which the list reloads from page 1.
 */
package com.hx.hxcloud.activitys.lists;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.hx.hxcloud.BaseFragment;
import com.hx.hxcloud.R;
import com.hx.hxcloud.adapter.multitype.order.OrderItemViewBinder;
import com.hx.hxcloud.bean.Result;
import com.hx.hxcloud.bean.OrderItemBean;
import com.hx.hxcloud.http.HttpManager;
import com.hx.hxcloud.http.ProgressObserver;
import com.hx.hxcloud.http.interf.ObserverResponseListener;
import com.hx.hxcloud.interf.CommonDialogListener;
import com.hx.hxcloud.interf.OrderItemCallBack;
import com.hx.hxcloud.utils.CommonUtil;
import com.hx.hxcloud.utils.DialogUtil;
import com.hx.hxcloud.bean.ResponeThrowable;
import com.hx.hxcloud.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * 我的订单
 */
public class MyOrderListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    private SwipeToLoadLayout mRefresh;
    private RecyclerView swipe_target;

    /**
     * pageNo is the 1-based page of the next request. pageSize is both the request size and the
     * last-page threshold: if 7 rows come back for a size of 10, load-more is turned off.
     */
    private int pageSize = 10, pageNo = 1;

    /**
     * On page 1 this reference is replaced by the response's own list, and later pages are
     * appended into that list.
     */
    private List<OrderItemBean> orderList = new ArrayList<>();
    /**
     * Counts onResume calls. The first one is skipped because initWeight already starts the first
     * load.
     */
    private int oprnTimes = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_study_history_list;
    }

    @Override
    public void initWeight(@NotNull View view) {
        ImageView iv_back = view.findViewById(R.id.ibtn_back);
        TextView tv_title = view.findViewById(R.id.tv_title);
        mRefresh = view.findViewById(R.id.swipeLayout);
        swipe_target = view.findViewById(R.id.swipe_target);

        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(v -> mActivity.finish());
        tv_title.setText("我的订单");
        initRecycleView();
        // Loads page 1 as soon as the views are bound.
        getMyOrderList();
    }

    private MultiTypeAdapter mAdapter;
    /**
     * Handed to OrderItemViewBinder, which calls it for a row's detail, pay and cancel actions.
     */
    OrderItemCallBack<OrderItemBean> mOrderItemListener = new OrderItemCallBack<OrderItemBean>() {
        @Override
        public void OrderItemDetail(OrderItemBean bean) {
            // Tapping an order whose status is "0" does nothing. Any other status opens the detail
            // screen with the orderId.
            if (!TextUtils.equals(bean.status, "0")) {
                Intent newIntent = new Intent(mActivity, OrderDetailFragment.class);
                newIntent.putExtra("orderId", bean.orderId);
                mActivity.startActivity(newIntent);
            }
        }

        @Override
        public void OrderItemPay(OrderItemBean bean) {
            // Passes both orderId and module so that the order screen can reopen an existing
            // order.
            Intent newIntent = new Intent(mActivity, CreateOrderActivity.class);
            newIntent.putExtra("orderId", bean.orderId);
            newIntent.putExtra("orderModule", bean.module);
            mActivity.startActivity(newIntent);
        }

        @Override
        public void OrderItemCancel(OrderItemBean orderItemBean) {
            DialogUtil.showCommonDialog1(mActivity, "请确认是否要取消此订单", "确认", true, new CommonDialogListener() {
                @Override
                public void onCommonComplete(int which) {
                    // Only a which value of 2 leads to a cancel request. Any other value closes
                    // the dialog without a request.
                    if (which == 2) {
                        cancleOrder(orderItemBean.orderId);
                    }
                }
            }).show();
        }
    };


    private void initRecycleView() {
        mAdapter = new MultiTypeAdapter();
        // Every OrderItemBean row uses the one binder, because the class linker always returns
        // OrderItemViewBinder.
        mAdapter.register(OrderItemBean.class).to(new OrderItemViewBinder(mOrderItemListener)).withClassLinker((position, item) -> OrderItemViewBinder.class);

        swipe_target.setLayoutManager(new LinearLayoutManager(mActivity));
        swipe_target.setAdapter(mAdapter);

        mRefresh.setOnRefreshListener(this);
        mRefresh.setOnLoadMoreListener(this);
    }

    @Override
    public void onRefresh() {
        // Load-more is enabled again because an earlier short page may have turned it off.
        pageNo = 1;
        mRefresh.setLoadMoreEnabled(true);
        getMyOrderList();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, and onError lowers it again if the request fails.
        pageNo++;
        getMyOrderList();
    }

    private void getMyOrderList() {
        ProgressObserver observer = new ProgressObserver<>(mActivity,
                new ObserverResponseListener<Result<List<OrderItemBean>>>() {
                    @Override
                    public void onNext(Result<List<OrderItemBean>> orderListResult) {
                        // The indicator to stop is chosen from pageNo at response time, which is
                        // still the page that was requested.
                        if (pageNo == 1)
                            mRefresh.setRefreshing(false);
                        else
                            mRefresh.setLoadingMore(false);
                        // A null result or a result that is not OK shows the server msg if there
                        // is one, otherwise "暂无订单", and the list is left unchanged.
                        if (null != orderListResult && orderListResult.isResponseOk()) {
                            Log.e("devlog", "onNext size = " + orderListResult.getData().size());
                            if (pageNo == 1) {
                                orderList = orderListResult.getData();
                                mAdapter.setItems(orderList);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                int size = 0;
                                if (orderList.size() > 0) {
                                    size = orderList.size() - 1;
                                }
                                // New rows go after the existing ones. setItems with the same list
                                // and a full notifyDataSetChanged then redraw every row.
                                orderList.addAll(orderListResult.getData());
                                mAdapter.setItems(orderList);
                                mAdapter.notifyDataSetChanged();
                            }
                            // 返回不足一页说明已无更多数据
                            if (orderListResult.getData().size() < pageSize)
                                mRefresh.setLoadMoreEnabled(false);
                        } else if (null != orderListResult && !TextUtils.isEmpty(orderListResult.msg))
                            ToastUtil.showLongToast(orderListResult.msg);
                        else
                            ToastUtil.showLongToast("暂无订单");
                    }

                    // On failure the indicator is stopped and a failed load-more page is stepped
                    // back, so it is requested again. The list stays as it is.
                    @Override
                    public void onError(ResponeThrowable responeThrowable) {
                        if (pageNo == 1)
                            mRefresh.setRefreshing(false);
                        else {
                            mRefresh.setLoadingMore(false);
                            pageNo--;
                        }
                    }
                }, false, true);
        // The request sends pageSize and pageNo, with the token from CommonUtil.getToken passed
        // separately.
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("pageSize", pageSize);
        parameters.put("pageNo", pageNo);
        HttpManager.getInstance()
                .doHttpRequest(HttpManager.getInstance().getHttpService().getOrdersList(CommonUtil.getToken(), parameters), observer);
    }

    private void cancleOrder(String orderId) {
        ProgressObserver observer = new ProgressObserver<>(mActivity,
                new ObserverResponseListener<Result<Object>>() {
                    @Override
                    public void onNext(Result<Object> orderListResult) {
                        if (null != orderListResult && orderListResult.isResponseOk()) {

                            if (!TextUtils.isEmpty(orderListResult.msg))
                                ToastUtil.showLongToast(orderListResult.msg);
                            else
                                ToastUtil.showLongToast("操作成功");
                            // Reloads from page 1 and enables load-more again, so the cancelled
                            // order's new state is shown.
                            onRefresh();
                        } else if (null != orderListResult && !TextUtils.isEmpty(orderListResult.msg))
                            ToastUtil.showLongToast(orderListResult.msg);
                        else
                            ToastUtil.showLongToast("操作失败");
                    }

                    @Override
                    public void onError(ResponeThrowable responeThrowable) {
                    }
                }, true, true);

        // The result is reported by toast, and a success reloads the list. Success and failure both fall back to a fixed text
        // when msg is empty.
        HttpManager.getInstance()
                .doHttpRequest(HttpManager.getInstance().getHttpService().cancelOrder(CommonUtil.getToken(), orderId), observer);

    }

    @Override
    public void onResume() {
        super.onResume();
        // 首次进入时不重复刷新
        if (oprnTimes > 0) {
            pageNo = 1;
            mRefresh.setLoadMoreEnabled(true);
            getMyOrderList();
        }
        // Incremented after the check, so the count is still 0 during the first resume.
        oprnTimes++;
    }
}
