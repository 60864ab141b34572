/*
 * Keeps a list of cart blocks that is shared by reference with CartAdapter, so every change is
 * made in place and followed by a notify call. Loading the blocks leads to a pricing request whose
 * per-block results are stored back on the blocks, and the footer total and the select-all box are
 * then recomputed from them. Ticking all lines goes to the backend first and then reprices, and
 * deleting reloads the whole cart. Checkout turns the ticked valid lines, plus their block's
 * gifts, into ProductData for the order confirmation screen, and merchant accounts get an empty
 * cart without a request.
 */
package com.ixdelin.mobile.module.product.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.fragment.BaseFragment;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.LoginHelper;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.OrderConfirmActivity;
import com.ixdelin.mobile.module.product.adapter.CartAdapter;
import com.ixdelin.mobile.module.product.adapter2.ProductCartManager;
import com.ixdelin.mobile.module.product.api.ProductApiClient;
import com.ixdelin.mobile.module.product.models.BlockResult;
import com.ixdelin.mobile.module.product.models.CalcCartData;
import com.ixdelin.mobile.module.product.models.CartBatchData;
import com.ixdelin.mobile.module.product.models.CartBlock;
import com.ixdelin.mobile.module.product.models.CartProductItem;
import com.ixdelin.mobile.module.product.models.ProductData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * The member's cart: its blocks (CartAdapter), the total of the ticked lines after offers, and
 * checkout of those lines. In edit mode the ticked lines can be deleted instead.
 */
public class CartFragment extends BaseFragment {

    /**
     * Filled only by refreshCart; CartAdapter reads this same list, so it is cleared and refilled
     * rather than replaced.
     */
    private final ArrayList<CartBlock> blocks = new ArrayList<>();
    private CartAdapter adapter;
    private TextView totalView;
    private TextView actionButton;
    private TextView editButton;
    private CheckBox checkAll;
    private View emptyView;
    /**
     * When true the action button deletes the ticked lines instead of checking out; only the
     * button labels follow it.
     */
    private boolean editing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mproduct_fragment_cart, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.module_cart_name);
        totalView = view.findViewById(R.id.cart_total);
        actionButton = view.findViewById(R.id.cart_action);
        editButton = view.findViewById(R.id.cart_edit);
        checkAll = view.findViewById(R.id.cart_check_all);
        emptyView = view.findViewById(R.id.empty);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Changes inside the adapter only redraw the footer from the block results already held;
        // they do not ask the backend for new totals, and the edit-layout flag is ignored.
        adapter = new CartAdapter(blocks, new CartAdapter.OnBlockChangeListener() {
            @Override
            public void onBlockChanged(boolean isEditLayout) {
                showTotal();
            }
        });
        recyclerView.setAdapter(adapter);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editing = !editing;
                editButton.setText(editing ? R.string.pro_cart_done : R.string.pro_cart_edit);
                actionButton.setText(editing ? R.string.pro_cart_delete : R.string.pro_cart_checkout);
            }
        });
        actionButton.setText(R.string.pro_cart_checkout);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editing) {
                    deleteChecked();
                } else {
                    checkout();
                }
            }
        });
        // Uses the box's state after the click, so a click that ticks it ticks every line and one
        // that clears it clears every line.
        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAll(checkAll.isChecked());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips the reload; onUserVisibleChanged loads it once it is shown.
        if (!isHidden()) {
            refreshCart();
        }
    }

    /** Loads the cart again from the backend. */
    public void refreshCart() {
        // Merchant accounts get an empty list and the empty view without calling the backend.
        if (AccountStore.getInstance().isMerchant(getActivity())) {
            blocks.clear();
            adapter.notifyDataSetChanged();
            showTotal();
            return;
        }
        ProductApiClient.getInstance().getCartBlocks(new ProductApiClient.ResultCallback<List<CartBlock>>() {
            @Override
            public void onSuccess(List<CartBlock> result) {
                blocks.clear();
                blocks.addAll(result);
                new ProductCartManager(getActivity()).syncCartBlocks(blocks);
                adapter.notifyDataSetChanged();
                // Totals are not part of the block list, so every reload is followed by a pricing
                // request.
                calculate();
            }

            @Override
            public void onFail(Throwable e) {
                // On failure the blocks already shown stay as they were.
                checkNetwork();
            }
        });
    }

    /** Asks the totals of every block. */
    private void calculate() {
        // Builds one request entry per block in block order, holding only its ticked valid lines
        // and its offer id and type; a block with nothing ticked still gets an entry with an empty
        // line list, so positions line up with the answers.
        List<CalcCartData> request = new ArrayList<>();
        for (CartBlock block : blocks) {
            CalcCartData data = new CalcCartData();
            data.setProducts(checkedLines(block));
            data.setSpecialOfferId(block.getSpecialOfferId());
            data.setSpecialOfferType(block.getSpecialOfferType());
            request.add(data);
        }
        ProductApiClient.getInstance().calcCart(request, new ProductApiClient.ResultCallback<List<BlockResult>>() {
            @Override
            public void onSuccess(List<BlockResult> results) {
                // Answers are matched to blocks by position; if the two lists differ in length the
                // loop stops at the shorter, e.g. 3 blocks and 2 results leaves the third block
                // with its previous result.
                for (int i = 0; i < results.size() && i < blocks.size(); i++) {
                    blocks.get(i).setBlockResult(results.get(i));
                }
                adapter.notifyDataSetChanged();
                showTotal();
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(getActivity(), e);
            }
        });
    }

    /**
     * A line counts only when it is both ticked and valid; an invalid ticked line is never priced
     * or checked out.
     */
    private static List<CartProductItem> checkedLines(CartBlock block) {
        List<CartProductItem> lines = new ArrayList<>();
        for (CartProductItem item : block.getProducts()) {
            if (item.isChecked() && item.isValid()) {
                lines.add(item);
            }
        }
        return lines;
    }

    private void showTotal() {
        long total = 0;
        // Starts false for an empty cart so the select-all box is not ticked when there is nothing
        // to select.
        boolean allChecked = !blocks.isEmpty();
        for (CartBlock block : blocks) {
            // Blocks with no pricing answer yet add nothing to the total.
            if (block.getBlockResult() != null) {
                total += block.getBlockResult().getTotalAmount();
            }
            for (CartProductItem item : block.getProducts()) {
                // Invalid lines cannot hold the box back: a block with one ticked valid line and
                // one unticked invalid line still counts as all ticked.
                allChecked &= item.isChecked() || !item.isValid();
            }
        }
        // The summed amount goes through PriceDisplay.toYuan into the pro_cart_total format, then
        // price spans are applied to the finished text.
        totalView.setText(String.format(getString(R.string.pro_cart_total), PriceDisplay.toYuan(total)));
        PriceDisplay.applyPriceSpans(totalView);
        checkAll.setChecked(allChecked);
        emptyView.setVisibility(blocks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * With checkedOnly false every line's id is returned, with true only the ticked ones; validity
     * is not checked either way.
     */
    private List<String> lineIds(boolean checkedOnly) {
        List<String> ids = new ArrayList<>();
        for (CartBlock block : blocks) {
            for (CartProductItem item : block.getProducts()) {
                if (!checkedOnly || item.isChecked()) {
                    ids.add(item.getObjectId());
                }
            }
        }
        return ids;
    }

    /**
     * Ticks or clears every line locally first, then sends the new state for all line ids in one
     * batch; the adapter is redrawn and totals are asked again only after the backend accepts it.
     */
    private void checkAll(boolean checked) {
        for (CartBlock block : blocks) {
            for (CartProductItem item : block.getProducts()) {
                item.setChecked(checked);
            }
        }
        CartBatchData data = new CartBatchData();
        data.setChecked(checked);
        data.setShopCartIds(lineIds(false));
        ProductApiClient.getInstance().updateCartChecked(data, new ProductApiClient.ResultCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                adapter.notifyDataSetChanged();
                calculate();
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(getActivity(), e);
            }
        });
    }

    private void deleteChecked() {
        List<String> ids = lineIds(true);
        // Nothing ticked means no request and no feedback.
        if (ids.isEmpty()) {
            return;
        }
        ProductApiClient.getInstance().removeCartItems(ids, new ProductApiClient.ResultCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                // Reloads the whole cart, which also reprices it, rather than removing lines
                // locally.
                refreshCart();
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(getActivity(), e);
            }
        });
    }

    /** Hands the ticked lines, and their gifts, to the order confirmation. */
    private void checkout() {
        // Merchant accounts are sent to login instead of checking out.
        if (AccountStore.getInstance().isMerchant(getActivity())) {
            LoginHelper.requestLogin(getActivity());
            return;
        }
        ArrayList<ProductData> lines = new ArrayList<>();
        for (CartBlock block : blocks) {
            List<CartProductItem> checked = checkedLines(block);
            for (CartProductItem item : checked) {
                lines.add(toProductData(item, false));
            }
            // A block's gifts travel only when at least one of its lines is ticked and valid, and
            // they are added after that block's lines.
            if (!checked.isEmpty() && block.getGifts() != null) {
                for (CartProductItem gift : block.getGifts()) {
                    lines.add(toProductData(gift, true));
                }
            }
        }
        // Gifts never get here alone, so an empty list means no valid line was ticked.
        if (lines.isEmpty()) {
            Logger.showToast(getActivity(), R.string.pro_cart_nothing_checked);
            return;
        }
        Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
        // ArrayList is passed as a Serializable extra under product_data_list, with from_cart set
        // to true beside it.
        intent.putExtra("product_data_list", lines);
        intent.putExtra("from_cart", true);
        startActivity(intent);
    }

    /**
     * Copies a cart line into the order form; a line passed as gift is priced at 0 and flagged as
     * gift, while a regular line keeps its price and its own gift flag. Valid and checked are
     * forced true because only ticked valid lines and their block's gifts are passed in.
     */
    private static ProductData toProductData(CartProductItem item, boolean gift) {
        ProductData data = new ProductData();
        data.setId(String.valueOf(item.getProductId()));
        data.setTitle(item.getTitle());
        data.setImageUrl(item.getProductIcon());
        data.setPrice(gift ? 0 : item.getPrice());
        data.setCount(item.getCount());
        data.setUnit(item.getUnit());
        data.setCustomAttrKey(item.getCustomAttrKey());
        data.setAttrContent(item.getAttrText());
        data.setFreightId(item.getFreightId());
        data.setNeedPost(item.isNeedPost());
        data.setValid(true);
        data.setChecked(true);
        data.setGift(gift || item.isGift());
        data.setGiftId(item.getGiftId());
        data.setSpecialOfferId(item.getSpecialOfferId());
        data.setSpecialOfferType(item.getSpecialOfferType());
        data.setMasterProduct(item.isMasterProduct());
        data.setStock(item.getStock());
        data.setLimitBuy(item.isLimitBuy());
        data.setLimitBuyNumber(item.getLimitBuyNumber());
        data.setIntegralExchangePermit(item.isIntegralExchangePermit());
        return data;
    }

    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        // Reloads each time the fragment becomes visible, besides the reload in onResume.
        if (isVisibleToUser) {
            refreshCart();
        }
    }
}
