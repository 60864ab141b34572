/*
 * Shows a paged list of orders for the status passed to newInstance, appending each page at the
 * end and asking for the next when the list is scrolled to its bottom. The orders list is shared
 * with OrderAdapter2, which reports button presses back through onChange with a position and an
 * action number. Actions either open another screen, some of them started from the host activity
 * so their results reach it, or call the backend, after which the host OrderActivity reloads its
 * orders.
 */
package com.ixdelin.mobile.module.product.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.account.api.AccountManager;
import com.ixdelin.mobile.module.account.api.callback.ApiCallback;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.fragment.BaseFragment;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.ShareContent;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.ShareUtil;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.CartActivity;
import com.ixdelin.mobile.module.product.activities.CommentActivity;
import com.ixdelin.mobile.module.product.activities.GroupPurchaseActivity;
import com.ixdelin.mobile.module.product.activities.OrderActivity;
import com.ixdelin.mobile.module.product.activities.OrderDetailActivity;
import com.ixdelin.mobile.module.product.adapter.OrderAdapter2;
import com.ixdelin.mobile.module.product.adapter2.ProductCartManager;
import com.ixdelin.mobile.module.product.api.ProductApiClient;
import com.ixdelin.mobile.module.product.callback.ProductCallback;
import com.ixdelin.mobile.module.product.models.Order;
import com.ixdelin.mobile.module.product.models.ProductData;

import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * The member's orders in one status (0: all), a page at a time (OrderAdapter2), with the
 * actions of its buttons: pay, cancel, review, buy again, confirm receipt, group detail,
 * invite and see express.
 */
public class OrderListFragment extends BaseFragment implements ProductCallback {

    /**
     * Page length, and also the step of the offset, which is the count of orders already held.
     */
    private static final int PAGE_SIZE = 10;

    private final ArrayList<Order> orders = new ArrayList<>();
    private OrderAdapter2 adapter;
    private View emptyView;
    /**
     * -1 until the first page answers; afterwards the server's full count, used to stop paging.
     */
    private int total = -1;
    /**
     * Guards against overlapping page requests, since onScrolled can fire many times while the end
     * is on screen.
     */
    private boolean loading;

    /**
     * The status is read back from the arguments on every page request, so the fragment must be
     * created here or getArguments is null.
     */
    public static OrderListFragment newInstance(int status) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putInt("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.morder_fragment_order_list, container, false);
        emptyView = view.findViewById(R.id.empty);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OrderAdapter2(getActivity(), orders);
        adapter.setActionListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // canScrollVertically(1) false means the list cannot move further down, so its end
                // is on screen.
                if (!view.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        // The first page is requested as soon as the view exists.
        loadMore();
        return view;
    }

    private void loadMore() {
        // Stops while a request is in flight or once all orders are held: with a count of 23,
        // pages at offsets 0, 10 and 20 bring 10, 10 and 3 orders, and at 23 no further call is
        // made.
        if (loading || (total >= 0 && orders.size() >= total)) {
            return;
        }
        loading = true;
        ProductApiClient.getInstance().getOrders(getArguments().getInt("status"), orders.size(), PAGE_SIZE,
                new ProductApiClient.ResultCallback<MaxResponse<Order>>() {
                    @Override
                    public void onSuccess(MaxResponse<Order> result) {
                        loading = false;
                        // The count is taken again from each page, so a total that changes on the
                        // server moves the stop point.
                        total = result.getCount();
                        orders.addAll(result.getResults());
                        emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        loading = false;
                        // Clearing the flag lets the next scroll to the bottom retry the same
                        // offset.
                        Logger.showError(getActivity(), e);
                    }
                });
    }

    /** Starts the list again from its first page. */
    public void reload() {
        orders.clear();
        total = -1;
        // The flag is cleared so loadMore below is not blocked.
        loading = false;
        adapter.notifyDataSetChanged();
        loadMore();
    }

    /** An action of the order at position, by its type (see OrderAdapter2). */
    @Override
    public void onChange(int position, int type) {
        // Position indexes the shared orders list as laid out by the adapter.
        final Order order = orders.get(position);
        switch (type) {
            case 1:
                // Started from the activity with REQUEST_PAY so the payment result goes to
                // OrderActivity; the bill number doubles as the subject.
                Intent pay = new Intent(getActivity(), PayActivity.class);
                pay.putExtra("orderId", order.getId());
                pay.putExtra("bilNum", order.getBillNum());
                pay.putExtra("order_price", order.getRealPrice());
                pay.putExtra("order_subject", order.getBillNum());
                getActivity().startActivityForResult(pay, OrderActivity.REQUEST_PAY);
                break;
            case 2:
                // Sends status 6 for the order; on success the list refreshes through the host
                // activity.
                changeStatus(order, 6);
                break;
            case 3:
                // Each order item becomes a minimal ProductData holding id, title, cover image,
                // price and count for the review screen.
                ArrayList<ProductData> products = new ArrayList<>();
                for (Item item : order.getItems()) {
                    ProductData product = new ProductData();
                    product.setId(String.valueOf(item.getProductId()));
                    product.setTitle(item.getTitle());
                    product.setImageUrl(item.getCoverIcon());
                    product.setPrice(item.getPrice());
                    product.setCount(item.getCount());
                    products.add(product);
                }
                Intent review = new Intent(getActivity(), CommentActivity.class);
                review.putExtra("product_data_list", products);
                review.putExtra("bill_num", order.getBillNum());
                getActivity().startActivityForResult(review, OrderActivity.REQUEST_REVIEW);
                break;
            case 4:
                // The stock check runs first and buyAgain is called only when the listener
                // confirms.
                ProductCartManager.checkOrderProducts(getActivity(), order, new ProductCartManager.OnStockCheckListener() {
                    @Override
                    public void onConfirmed() {
                        buyAgain(order);
                    }
                });
                break;
            case 5:
                // Sends status 4 for the order, with the same refresh as above.
                changeStatus(order, 4);
                break;
            case 6:
                // Uses the first item's group id, so the order is expected to hold at least one
                // item.
                startActivity(new Intent(getActivity(), GroupPurchaseActivity.class)
                        .putExtra("group_id", String.valueOf(order.getItems().get(0).getGroupId())));
                break;
            case 7:
                // Shares a web page of the first item's product, built on the default share domain
                // with the path product/ followed by the product id.
                Item item = order.getItems().get(0);
                ShareUtil.share(getActivity(), new ShareContent.Builder()
                        .title(item.getTitle())
                        .shareUrl(ShareUtil.buildH5Url(getActivity(), ShareUtil.getDefaultShareDomain(getActivity()),
                                "product/" + item.getProductId()))
                        .build());
                break;
            case 8:
                // Opened for result with request code 11 from the host activity.
                getActivity().startActivityForResult(new Intent(getActivity(), OrderDetailActivity.class)
                        .putExtra("id", order.getId()), 11);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the new status with the current account id; on success the host, which must be an
     * OrderActivity or the cast fails, reloads its orders rather than this fragment alone.
     */
    private void changeStatus(Order order, int status) {
        AccountManager.getInstance().updateOrderStatus(AccountStore.getInstance().getAccountId(getActivity()), order.getId(), status,
                new ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                ((OrderActivity) getActivity()).reloadOrders();
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(getActivity(), e);
            }
        });
    }

    /** Puts the order's items into the cart again, then shows the cart. */
    private void buyAgain(Order order) {
        // The order's items are rebuilt into cart postings by ProductCartManager and added in one
        // request; the cart screen opens only after the add succeeds.
        ProductApiClient.getInstance().addToCart(ProductCartManager.buildPostedProducts(order), new ProductApiClient.ResultCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                Logger.showSuccess(getActivity());
                startActivity(new Intent(getActivity(), CartActivity.class));
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(getActivity(), e);
            }
        });
    }
}
