/*
 * Feeds a RecyclerView of cart blocks: one row per block, plus an optional trailing hot-area row
 * when a product area is set. Each block row holds a nested product list driven by
 * CartBlockAdapter. Above that list it shows either merged promotion rows or, for blocks whose
 * special offer type is 5, a package row with a shared checkbox and quantity stepper. User actions
 * call ProductApiClient to change counts, check states or gifts; on success the block's computed
 * result is fetched again, stored on the block, the list is redrawn and the OnBlockChangeListener
 * is told. The Context is captured when the first view holder is created, so binding and every
 * dialog depend on that having happened.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.DialogHelper;
import com.ixdelin.mobile.module.common.util.FormatHelper;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.common.util.ScreenType;
import com.ixdelin.mobile.module.common.widget.SpaceItemDecoration;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.api.ProductApiClient;
import com.ixdelin.mobile.module.product.fragments.CartFragment;
import com.ixdelin.mobile.module.product.models.BlockResult;
import com.ixdelin.mobile.module.product.models.CalcCartData;
import com.ixdelin.mobile.module.product.models.CartBatchData;
import com.ixdelin.mobile.module.product.models.CartBlock;
import com.ixdelin.mobile.module.product.models.CartProductItem;
import com.ixdelin.mobile.module.product.models.Gift;
import com.ixdelin.mobile.module.product.models.PostedProduct;
import com.ixdelin.mobile.module.product.models.ProductArea;
import com.ixdelin.mobile.module.product.models.Promotion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * For cart
 * 活动类型:1-满减,2-满折,4-满赠
 */
public class CartAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Taken from the parent view in createCartViewHolder and null before the first holder exists;
     * every inflation, string lookup, toast and dialog here reads it.
     */
    private Context context;
    /**
     * Stored as passed in, so the caller and this adapter share one list; positions 0 to size-1
     * are block rows.
     */
    private List<CartBlock> blocks;
    /**
     * May be null; every call site checks it before notifying.
     */
    private OnBlockChangeListener listener;
    /**
     * Rebuilt on each createCartViewHolder call, but a nested list only receives it while it has
     * no decoration, so each holder keeps the instance that was current at its first bind.
     */
    SpaceItemDecoration itemDecoration;
    /**
     * Replaced on each holder creation and used only to bind the trailing hot-area row.
     */
    private com.ixdelin.mobile.module.product.adapter2.ProductAreaView hotAreaHelper;


    /**
     * When non-null, one extra row follows the blocks; getItemCount and getItemViewType both key
     * off this field.
     */
    private ProductArea productArea;

    /**
     * No Context is available at construction; it is picked up later from the parent view.
     */
    public CartAdapter(List<CartBlock> blocks, OnBlockChangeListener listener) {
        this.blocks = blocks;
        this.listener = listener;
    }

    /**
     * Counts checked gift products across all gifts, skipping gifts whose product list is null or
     * empty; an empty gift list gives 0. The result feeds the "already fetched" label in the gift
     * sheet.
     */
    private int countCheckedGifts(List<Gift> gifts) {
        int result = 0;
        for (Gift gift : gifts) {
            if (gift.getGiftProducts() != null && !gift.getGiftProducts().isEmpty()) {
                for (Gift.GiftProduct giftProduct : gift.getGiftProducts()) {
                    if (giftProduct.isChecked()) result++;
                }
            }
        }
        return result;
    }

    /**
     * 构造显示UI
     */
    private View buildPromotionView(final PromotionItem item, final CartBlock block) {
        // Inflated without a parent because bindPromotions adds the returned view to the promotion
        // container itself.
        View itemView = LayoutInflater.from(context).inflate(com.ixdelin.mobile.module.product.R.layout.mproduct_item_cart_promotion, null);

        TextView label = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.promotion_label);
        TextView content = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.promotion_content);
        TextView action = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.promotion_goto);

        label.setText(item.getLabel());
        content.setText(item.getContent());
        action.setText(item.getActionText());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In effect this opens the gift picker only for a gift row (type 4) whose action
                // text is the fetch-gift string, which bindPromotions sets only once the threshold
                // is reached; every other row, including a gift row still below its threshold,
                // opens the product list for this offer.
                if (item.getType() == 4 && (item.getType() != 4 || item.getActionText().equals(context.getString(com.ixdelin.mobile.module.product.R.string.cart_promotion_goto_fetch_gift)))) {
                    //赠品选择
                    fetchGifts(item, block.getGifts());
                } else {
                    //商品列表页
                    Intent intent = new Intent(context, ProductsActivity.class);
                    intent.putExtra("promotion_key", item.getSpecialOfferId());
                    intent.putExtra("title", context.getString(com.ixdelin.mobile.module.product.R.string.active_label));
                    // The whole PromotionItem travels as a Serializable extra under "active", next
                    // to the offer id and a fixed title.
                    intent.putExtra("active", item);
                    context.startActivity(intent);
                }
            }
        });

        return itemView;
    }


    /**
     * Builds the cart payload for one chosen gift: a single unit at price 0, flagged as a gift,
     * tied to the promotion's offer id, the gift product's id and the threshold of the gift it
     * came from; the special offer type is fixed at 3.
     */
    private PostedProduct toPostedProduct(Gift.GiftProduct giftProduct, PromotionItem promotionItem, int conditionsAmount) {
        PostedProduct product = new PostedProduct();
        product.setAttrText(giftProduct.getProductSpecDesc());
        product.setCount(1);
        product.setCustomAttrKey(giftProduct.getProductSpec());
        product.setGift(true);
        product.setPrice(0);
        product.setProductId(giftProduct.getProductId());
        product.setSpecialOfferId(promotionItem.getSpecialOfferId());
        product.setGiftId(giftProduct.getId());
        product.setConditionsAmount(conditionsAmount);
        product.setTitle(giftProduct.getTitle());
        product.setProductIcon(giftProduct.getProductCoverIcon());
        product.setSpecialOfferType(3);
        return product;
    }

    /**
     * Loads the offer's gifts, keeps only gifts that have products, and opens the picker;
     * needDeleteProducts is the block's existing gift list, whose object ids the picker deletes if
     * the user saves with nothing checked.
     */
    private void fetchGifts(final PromotionItem item, final List<CartProductItem> needDeleteProducts) {
        ProductApiClient.getInstance().getGifts(item.getSpecialOfferId(), new ProductApiClient.ResultCallback<List<Gift>>() {
            @Override
            public void onFail(Throwable e) {
                // A failed request only shows an error; no dialog opens.
                Logger.showError(context, e);
            }

            @Override
            public void onSuccess(List<Gift> gifts) {
                // A null or empty reply shows the no-gift toast here; if every gift is filtered
                // out, showGiftDialog shows the same toast instead.
                if (gifts != null && !gifts.isEmpty()) {
                    List<Gift> result = new ArrayList<>();
                    for (Gift gift : gifts) {
                        if (gift.getGiftProducts() != null && !gift.getGiftProducts().isEmpty()) {
                            result.add(gift);
                        }
                    }
                    showGiftDialog(result, needDeleteProducts, item);
                } else {
                    Logger.showToast(context, com.ixdelin.mobile.module.product.R.string.pro_toast_no_gift);
                }
            }
        });
    }

    /**
     * 添加活动的UI
     */
    private void bindPromotions(final CartViewHolder holder, CartBlock block) {
        // Cleared first because holders are recycled and rows from a previously bound block would
        // otherwise remain.
        holder.promotionContainer.removeAllViews();
        List<Promotion> activeItems = block.getSpecialOfferItems();
        block.getProducts();
        BlockResult result = block.getBlockResult();

        List<Promotion> specialOfferItems;
        // Until the server has returned a non-zero total, the block's own offer list is shown as
        // plain tier text; afterwards the server's list is used and each tier is measured against
        // the original total.
        if (result == null || result.getTotalAmount() == 0) {
            specialOfferItems = activeItems;
        } else {
            specialOfferItems = result.getSpecialOfferItems();
        }

        if (specialOfferItems == null || specialOfferItems.isEmpty()) return;

        // At most one row per type: all tiers of the same type merge into one PromotionItem,
        // created the first time that type appears.
        PromotionItem reductionContent = null;
        PromotionItem discountContent = null;
        PromotionItem giftContent = null;

        for (Promotion activeItem : specialOfferItems) {
            switch (activeItem.getType()) {
                case 1:
                    if (reductionContent == null) {
                        reductionContent = new PromotionItem();
                        reductionContent.setType(1);
                        // The row takes the block's offer id, not the tier's, so every tier of a
                        // block links to the same offer.
                        reductionContent.setSpecialOfferId(block.getSpecialOfferId());
                        reductionContent.setLabel(context.getString(com.ixdelin.mobile.module.product.R.string.active_item_label_full_reduction));
                        if (result != null) {
                            // Truncated to int and left at 0 when there is no result;
                            // showGiftDialog later reads it as the picker's limit.
                            reductionContent.setOriginalAmount((int) result.getOriginalTotalAmount());
                        }
                    }

                    // Without a usable result the tiers are joined with a full-width comma, using
                    // integer division by 100; e.g. tiers (10000, "1000") and (20000, "3000") fill
                    // the template with 100 and 10, then 200 and 30. Integer.valueOf throws if
                    // preferential is not an integer string.
                    if (result == null || result.getTotalAmount() == 0) {
                        if (TextUtils.isEmpty(reductionContent.getContent())) {
                            reductionContent.setContent(String.format(context.getString(com.ixdelin.mobile.module.product.R.string.active_item_content_full_reduction), activeItem.getConditionsAmount() / 100,
                                    Integer.valueOf(activeItem.getPreferential()) / 100));
                        } else {
                            reductionContent.setContent(reductionContent.getContent() + "，" + String.format(context.getString(com.ixdelin.mobile.module.product.R.string.active_item_content_full_reduction), activeItem.getConditionsAmount() / 100,
                                    Integer.valueOf(activeItem.getPreferential()) / 100));
                        }
                        reductionContent.setActionText("");
                    } else {
                        // With a result, each tier overwrites content and action text, so the last
                        // tier of this type in the list decides what is shown.
                        int originalAmount = (int) result.getOriginalTotalAmount();

                        // Met when the original total reaches the threshold; e.g. with a total of
                        // 15000, a 10000 tier shows the met text with a see action, while a 20000
                        // tier shows a shortfall of (20000 - 15000) / 100f = 50.0 with an add
                        // action.
                        if (originalAmount >= activeItem.getConditionsAmount()) {
                            reductionContent.setContent(String.format(context.getString(com.ixdelin.mobile.module.product.R.string.cart_promotion_full_minus_satisfy),
                                    activeItem.getConditionsAmount() / 100,
                                    Integer.valueOf(activeItem.getPreferential()) / 100));
                            reductionContent.setActionText(context.getString(com.ixdelin.mobile.module.product.R.string.cart_promotion_goto_see));
                        } else {
                            // The shortfall is passed as a float, and any ".00" in the formatted
                            // text is removed.
                            reductionContent.setContent(String.format(context.getString(com.ixdelin.mobile.module.product.R.string.cart_promotion_full_minus_satisfy_not),
                                    activeItem.getConditionsAmount() / 100,
                                    Integer.valueOf(activeItem.getPreferential()) / 100,
                                    (activeItem.getConditionsAmount() - originalAmount) / 100f).replace(".00", ""));
                            reductionContent.setActionText(context.getString(com.ixdelin.mobile.module.product.R.string.cart_promotion_goto_add));
                        }
                    }

                    break;
                case 2:
                    if (discountContent == null) {
                        discountContent = new PromotionItem();
                        discountContent.setType(2);
                        discountContent.setSpecialOfferId(block.getSpecialOfferId());
                        discountContent.setLabel(context.getString(com.ixdelin.mobile.module.product.R.string.active_item_label_discount));
                        if (block.getBlockResult() != null) {
                            discountContent.setOriginalAmount((int) block.getBlockResult().getOriginalTotalAmount());
                        }
                    }

                    // Same merge rules as full reduction, but the discount figure goes to
                    // FormatHelper as the raw preferential string.
                    if (result == null || result.getTotalAmount() == 0) {
                        if (TextUtils.isEmpty(discountContent.getContent())) {
                            discountContent.setContent(FormatHelper.formatDiscountString(context, com.ixdelin.mobile.module.product.R.string.active_item_content_discount, activeItem.getConditionsAmount() / 100, activeItem.getPreferential()));
                        } else {
                            discountContent.setContent(discountContent.getContent() + "，" + FormatHelper.formatDiscountString(context, com.ixdelin.mobile.module.product.R.string.active_item_content_discount, activeItem.getConditionsAmount() / 100, activeItem.getPreferential()));
                        }
                        discountContent.setActionText("");
                    } else {
                        int originalAmount = (int) result.getOriginalTotalAmount();

                        if (originalAmount >= activeItem.getConditionsAmount()) {
                            discountContent.setContent(FormatHelper.formatDiscountString(context, com.ixdelin.mobile.module.product.R.string.cart_promotion_discount_satisfy,
                                    activeItem.getConditionsAmount() / 100,
                                    activeItem.getPreferential()));
                            discountContent.setActionText(context.getString(com.ixdelin.mobile.module.product.R.string.cart_promotion_goto_see));
                        } else {
                            // When ScreenType reports 1, the figure becomes 100 minus ten times
                            // the preferential value, e.g. "8.5" gives 100 - 85 = 15; otherwise
                            // the raw string is used. Float.valueOf throws on a non-numeric value.
                            String disCount = ScreenType.getType(context) == 1
                                    ? String.valueOf(100 - (int) (Float.valueOf(activeItem.getPreferential()) * 10)) : activeItem.getPreferential();
                            discountContent.setContent(String.format(context.getString(com.ixdelin.mobile.module.product.R.string.cart_promotion_discount_satisfy_not),
                                    activeItem.getConditionsAmount() / 100,
                                    disCount,
                                    (activeItem.getConditionsAmount() - originalAmount) / 100f).replace(".00", ""));
                            discountContent.setActionText(context.getString(com.ixdelin.mobile.module.product.R.string.cart_promotion_goto_add));
                        }
                    }

                    break;
                // Type 3 and unknown types fall through to the break and produce no row.
                case 3:
                default:
                    break;
                case 4:
                    if (giftContent == null) {
                        giftContent = new PromotionItem();
                        giftContent.setType(4);
                        giftContent.setSpecialOfferId(block.getSpecialOfferId());
                        giftContent.setLabel(context.getString(com.ixdelin.mobile.module.product.R.string.active_item_label_giveaway));
                        if (block.getBlockResult() != null) {
                            giftContent.setOriginalAmount((int) block.getBlockResult().getOriginalTotalAmount());
                        }
                    }

                    // Only the first gift tier's text is kept here; later gift tiers are not
                    // appended.
                    if (result == null || result.getTotalAmount() == 0) {
                        if (TextUtils.isEmpty(giftContent.getContent())) {
                            giftContent.setContent(String.format(context.getString(com.ixdelin.mobile.module.product.R.string.active_item_content_giveaway), activeItem.getConditionsAmount() / 100));
                        }
                        giftContent.setActionText("");
                    } else {
                        int originalAmount = (int) result.getOriginalTotalAmount();

                        if (originalAmount >= activeItem.getConditionsAmount()) {
                            giftContent.setContent(String.format(context.getString(com.ixdelin.mobile.module.product.R.string.cart_promotion_gift_satisfy), activeItem.getConditionsAmount() / 100));
                            // buildPromotionView compares against this exact action text to decide
                            // whether to open the gift picker.
                            giftContent.setActionText(context.getString(com.ixdelin.mobile.module.product.R.string.cart_promotion_goto_fetch_gift));
                        } else {
                            giftContent.setContent(String.format(context.getString(com.ixdelin.mobile.module.product.R.string.cart_promotion_gift_satisfy_not),

                                    activeItem.getConditionsAmount() / 100,
                                    (activeItem.getConditionsAmount() - originalAmount) / 100f).replace(".00", ""));
                            giftContent.setActionText(context.getString(com.ixdelin.mobile.module.product.R.string.cart_promotion_goto_add));
                        }
                    }

                    break;
            }
        }

        //用区块原始的活动列表填充详情文本
        if (activeItems != null && !activeItems.isEmpty()) {
            // Detail always comes from the block's own list, so it names every tier even when the
            // visible content reflects the server result; continue skips types that produced no
            // row above.
            for (Promotion activeItem : activeItems) {
                switch (activeItem.getType()) {
                    case 1:
                        if (reductionContent == null) continue;

                        if (TextUtils.isEmpty(reductionContent.getDetail())) {
                            reductionContent.setDetail(String.format(context.getString(com.ixdelin.mobile.module.product.R.string.active_item_content_full_reduction), activeItem.getConditionsAmount() / 100,
                                    Integer.valueOf(activeItem.getPreferential()) / 100));
                        } else {
                            reductionContent.setDetail(reductionContent.getDetail() + "，" + String.format(context.getString(com.ixdelin.mobile.module.product.R.string.active_item_content_full_reduction), activeItem.getConditionsAmount() / 100,
                                    Integer.valueOf(activeItem.getPreferential()) / 100));
                        }
                        break;
                    case 2:
                        if (discountContent == null) continue;

                        if (TextUtils.isEmpty(discountContent.getDetail())) {
                            discountContent.setDetail(FormatHelper.formatDiscountString(context, com.ixdelin.mobile.module.product.R.string.active_item_content_discount, activeItem.getConditionsAmount() / 100, activeItem.getPreferential()));
                        } else {
                            discountContent.setDetail(discountContent.getDetail() + "，" + FormatHelper.formatDiscountString(context, com.ixdelin.mobile.module.product.R.string.active_item_content_discount, activeItem.getConditionsAmount() / 100, activeItem.getPreferential()));
                        }
                        break;
                    case 3:
                        break;
                    case 4:
                        if (giftContent == null) continue;

                        // As with content, only the first gift tier fills the detail.
                        if (TextUtils.isEmpty(giftContent.getDetail())) {
                            giftContent.setDetail(String.format(context.getString(com.ixdelin.mobile.module.product.R.string.active_item_content_giveaway), activeItem.getConditionsAmount() / 100));
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // Rows are added in a fixed order, reduction then discount then gift, whatever order the
        // tiers arrive in.
        if (reductionContent != null) {
            holder.promotionContainer.addView(buildPromotionView(reductionContent, block));
        }
        if (discountContent != null) {
            holder.promotionContainer.addView(buildPromotionView(discountContent, block));
        }
        if (giftContent != null) {
            holder.promotionContainer.addView(buildPromotionView(giftContent, block));
        }
    }

    //计算结果
    private void refreshBlockResult(final CartBlock block) {
        // Sends one CalcCartData holding only this block's products that are both checked and
        // valid, so unchecked or invalid items never count toward the result.
        List<CalcCartData> calcCartDataList = new ArrayList<>();
        List<CartProductItem> validProducts = new ArrayList<>();

        for (CartProductItem product : block.getProducts()) {
            if (product.isChecked() && product.isValid()) {
                validProducts.add(product);
            }
        }

        CalcCartData data = new CalcCartData();
        data.setProducts(validProducts);
        data.setSpecialOfferId(block.getSpecialOfferId());
        data.setSpecialOfferType(block.getSpecialOfferType());
        calcCartDataList.add(data);

        ProductApiClient.getInstance().calcCart(calcCartDataList, new ProductApiClient.ResultCallback<List<BlockResult>>() {
            @Override
            public void onFail(Throwable e) {
                Logger.showError(context, e);
            }

            @Override
            public void onSuccess(List<BlockResult> blockResultList) {
                if (blockResultList != null && !blockResultList.isEmpty()) {
                    // Only the first result is used, since one block was sent; an empty reply
                    // changes nothing. The whole list is then redrawn, and the listener is told
                    // this was not an edit action.
                    block.setBlockResult(blockResultList.get(0));
                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.onBlockChanged(false);
                    }
                }
            }
        });
    }

    //set block products count, for package
    private void setBlockCount(final CartBlock block, int count) {

        // Counts below 1 are ignored, so the minus button stops at 1.
        if (count < 1) return;

        List<CartProductItem> products = block.getProducts();
        // Every product must be valid and accept the new count. A stock of -1 or below means no
        // stock cap, and a limit-buy item caps at its limit number. The first failure cancels the
        // whole change; e.g. a count of 6 against a stock of 5 shows the no-more toast.
        for (CartProductItem product : products) {
            if (!product.isValid()) {
                return;
            }

            if (product.getStock() > -1 && count > product.getStock()) {
                Logger.showToast(context, context.getString(com.ixdelin.mobile.module.product.R.string.activity_cart_no_more));
                return;
            }

            if (product.isLimitBuy() && count > product.getLimitBuyNumber()) {
                Logger.showToast(context, String.format(context.getString(com.ixdelin.mobile.module.product.R.string.cart_limit_buy), product.getLimitBuyNumber()));
                return;
            }
        }

        // The first product's count stands for the package, because all products of the block are
        // set to the same count below; this assumes the block is not empty.
        final int oldCount = products.get(0).getCount();
        // Applied locally before the request and restored to oldCount if the request fails.
        for (CartProductItem product : block.getProducts()) {
            product.setCount(count);
        }

        CartBatchData data = new CartBatchData();
        data.setNumber(count);
        List<String> ids = new ArrayList<>();
        for (CartProductItem productItem : block.getProducts()) {
            ids.add(productItem.getObjectId());
        }

        // One request updates every product of the package to the same number.
        data.setShopCartIds(ids);

        ProductApiClient.getInstance().updateCartCount(data, new ProductApiClient.ResultCallback<ResponseBody>() {
            @Override
            public void onFail(Throwable e) {
                for (CartProductItem product : block.getProducts()) {
                    product.setCount(oldCount);
                }
                Logger.showError(context, e);
            }

            @Override
            public void onSuccess(ResponseBody result) {
                // After the server accepts the count, the computed result is fetched again, which
                // also redraws the list.
                refreshBlockResult(block);
            }
        });
    }

    private void showGiftDialog(final List<Gift> gifts, final List<CartProductItem> products, final PromotionItem promotionItem) {
        if (gifts == null || gifts.isEmpty()) {
            Logger.showToast(context, com.ixdelin.mobile.module.product.R.string.pro_toast_no_gift);
            return;
        }

        // Object ids of the block's existing gift entries; they are deleted only when the user
        // saves with no gift checked.
        final List<String> ids = new ArrayList<>();
        if (products != null && !products.isEmpty()) {
            for (CartProductItem productItem : products) {
                ids.add(productItem.getObjectId());
            }
        }

        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View rootView = LayoutInflater.from(context).inflate(com.ixdelin.mobile.module.product.R.layout.mproduct_bottom_sheet_gift, null);
        final TextView fetchedNum = (TextView) rootView.findViewById(com.ixdelin.mobile.module.product.R.id.fetched_num);
        TextView save = (TextView) rootView.findViewById(com.ixdelin.mobile.module.product.R.id.confirm);
        TextView goto_buy = (TextView) rootView.findViewById(com.ixdelin.mobile.module.product.R.id.goto_buy);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(com.ixdelin.mobile.module.product.R.id.group_recycler_view);
        // -1 when there is no promotion item, which hides the bottom bar; otherwise the row's
        // original total (0 if none was known) is passed to GiftDialogAdapter as the limit.
        int limitAmount = promotionItem != null ? promotionItem.getOriginalAmount() : -1;

        if (limitAmount < 0) {
            rootView.findViewById(com.ixdelin.mobile.module.product.R.id.bottom_layout).setVisibility(View.GONE);
        }

        // Check state lives on the Gift objects themselves, so the counter callback and the save
        // handler read the same selection.
        recyclerView.setAdapter(new GiftDialogAdapter(limitAmount, gifts, products, new GiftProductAdapter.GiftSelectionListener() {
            @Override
            public void onGiftSelected() {
                fetchedNum.setText(String.format(context.getString(com.ixdelin.mobile.module.product.R.string.active_gift_fetch_already), countCheckedGifts(gifts)));
            }
        }));

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The initial count reflects any gifts already marked checked in the fetched data.
        fetchedNum.setText(String.format(context.getString(com.ixdelin.mobile.module.product.R.string.active_gift_fetch_already), countCheckedGifts(gifts)));

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checked gift product becomes a PostedProduct that carries the threshold of
                // its own gift.
                List<PostedProduct> result = new ArrayList<>();

                for (Gift gift : gifts) {
                    if (gift.getGiftProducts() != null && !gift.getGiftProducts().isEmpty()) {
                        for (Gift.GiftProduct checkedGift : gift.getGiftProducts()) {
                            if (checkedGift.isChecked()) {
                                result.add(toPostedProduct(checkedGift, promotionItem, gift.getConditionsAmount()));
                            }
                        }
                    }

                }

                // With nothing checked and no existing gift entries, the sheet simply closes;
                // otherwise those entries are removed, and only on success is the cart refreshed
                // and the sheet closed.
                if (result.isEmpty()) {
                    if (ids.isEmpty()) {
                        dialog.dismiss();
                    } else {
                        ProductApiClient.getInstance().removeCartItems(ids, new ProductApiClient.ResultCallback<ResponseBody>() {
                            @Override
                            public void onFail(Throwable e) {
                                Logger.showError(context, e);
                            }

                            @Override
                            public void onSuccess(ResponseBody result) {
                                // Refresh only happens when the context is an AppCompatActivity
                                // holding a fragment tagged with the module cart name; the cast
                                // requires that fragment to be a CartFragment.
                                if (context instanceof AppCompatActivity) {
                                    Fragment fragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag(context.getString(com.ixdelin.mobile.module.product.R.string.module_cart_name));
                                    if (fragment != null) {
                                        ((CartFragment) fragment).refreshCart();
                                    }
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                } else {
                    // All chosen gifts are added in one call; on success and on failure alike the
                    // cart is refreshed and the sheet closed, so the screen reloads from the
                    // server either way.
                    ProductApiClient.getInstance().addToCart(result, new ProductApiClient.ResultCallback<ResponseBody>() {
                        @Override
                        public void onFail(Throwable e) {
                            Logger.showError(context, e);
                            if (context instanceof AppCompatActivity) {
                                Fragment fragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag(context.getString(com.ixdelin.mobile.module.product.R.string.module_cart_name));
                                if (fragment != null) {
                                    ((CartFragment) fragment).refreshCart();
                                }
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onSuccess(ResponseBody result) {
                            Logger.showSuccess(context);
                            if (context instanceof AppCompatActivity) {
                                Fragment fragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag(context.getString(com.ixdelin.mobile.module.product.R.string.module_cart_name));
                                if (fragment != null) {
                                    ((CartFragment) fragment).refreshCart();
                                }
                            }
                            dialog.dismiss();
                        }
                    });
                }

            }
        });

        goto_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductsActivity.class);
                // Reads promotionItem directly; this button sits in the bottom bar, which is
                // hidden when promotionItem is null.
                intent.putExtra("promotion_key", promotionItem.getSpecialOfferId());
                intent.putExtra("title", context.getString(com.ixdelin.mobile.module.product.R.string.active_label));
                intent.putExtra("active", promotionItem);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.setContentView(rootView);
        dialog.show();
    }

    private void bindPackageHeader(CartViewHolder holder, int position) {
        final CartBlock block = blocks.get(position);

        // The package price is converted to yuan, formatted with the price template, then styled
        // with price spans.
        String result = String.format(context.getString(com.ixdelin.mobile.module.product.R.string.product_price), PriceDisplay.toYuan(block.getTotalActivityPackagePrice()));
        holder.packagePrice.setText(result);
        PriceDisplay.applyPriceSpans(holder.packagePrice);

        // Shared package count, read from the first product; the block must hold at least one
        // product.
        final int count = block.getProducts().get(0).getCount();

        holder.packageProductCount.setText(String.valueOf(count));
        // Tags carry the adapter position for onClick and are reset on every bind, so recycled
        // buttons point at the current block.
        holder.packageMinusBtn.setTag(position);
        holder.packageAddBtn.setTag(position);

        holder.packageMinusBtn.setOnClickListener(this);
        holder.packageAddBtn.setOnClickListener(this);

        holder.packageProductCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is seeded with the count from bind time, and the confirmed value goes
                // through the same checks as the plus and minus buttons.
                DialogHelper.showInputCountDialog(context, count, new DialogHelper.CountConfirmListener() {
                    @Override
                    public void onCountConfirmed(int count) {
                        setBlockCount(block, count);
                    }
                });
            }
        });
    }

    private void bindPackageRow(CartViewHolder holder, final CartBlock block) {
        holder.promotionContainer.removeAllViews();
        // Replaces the promotion rows with a single package row; it is inflated without a parent
        // and added at the end.
        View itemView = LayoutInflater.from(context).inflate(com.ixdelin.mobile.module.product.R.layout.mproduct_item_cart_promotion_package, null);

        final CheckBox checkBox = (CheckBox) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.promotion_checkbox);
        TextView label = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.promotion_label);
        TextView content = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.promotion_content);

        final Drawable checkedDrawable = context.getResources().getDrawable(com.ixdelin.mobile.module.product.R.drawable.ic_pay_selected);
        // mutate keeps the colour filter from tinting other users of the same drawable resource.
        checkedDrawable.mutate();
        checkedDrawable.setColorFilter(context.getResources().getColor(com.ixdelin.mobile.module.product.R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);

        boolean checked = block.getProducts().get(0).isChecked();
        // The listener is removed before the state is set, so rebinding a recycled view does not
        // trigger a server update.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);

        if (checked) {
            checkBox.setButtonDrawable(checkedDrawable);
        } else {
            checkBox.setButtonDrawable(com.ixdelin.mobile.module.product.R.drawable.ic_pay_normal);
        }

        label.setText(com.ixdelin.mobile.module.product.R.string.pro_package_label);
        content.setText(com.ixdelin.mobile.module.product.R.string.pro_package_title);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the package sets every product in the block locally, then sends all
                // their ids in one update; only a successful update triggers a recalculation.
                for (CartProductItem product : block.getProducts()) {
                    product.setChecked(isChecked);
                }
                if (isChecked) {
                    checkBox.setButtonDrawable(checkedDrawable);
                } else {
                    checkBox.setButtonDrawable(com.ixdelin.mobile.module.product.R.drawable.ic_pay_normal);
                }

                CartBatchData data = new CartBatchData();
                data.setChecked(isChecked);
                List<String> ids = new ArrayList<>();
                for (CartProductItem productItem : block.getProducts()) {
                    ids.add(productItem.getObjectId());
                }
                data.setShopCartIds(ids);
                ProductApiClient.getInstance().updateCartChecked(data, new ProductApiClient.ResultCallback<ResponseBody>() {
                    @Override
                    public void onFail(Throwable e) {
                        Logger.showError(context, e);
                    }

                    @Override
                    public void onSuccess(ResponseBody result) {
                        refreshBlockResult(block);
                    }
                });


            }
        });

        holder.promotionContainer.addView(itemView);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the hot area when a product area is set; e.g. 3 blocks give 4 rows,
        // the hot area at position 3.
        return productArea != null ? blocks.size() + 1 : blocks.size();
    }

    public CartViewHolder createCartViewHolder(ViewGroup parent, int viewType) {
        // Context is captured here, so nothing that needs it can run before the first holder is
        // created.
        context = parent.getContext();
        hotAreaHelper = new com.ixdelin.mobile.module.product.adapter2.ProductAreaView(com.ixdelin.mobile.module.product.adapter2.ProductCartManager.isFastCartTypeEnabled(context,5));
        itemDecoration = new SpaceItemDecoration(0, 0, 1, 0);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView;
        // View type 1 uses the block container layout, and any other type uses the hot-area
        // layout.
        if (viewType == 1) {
            rootView = inflater.inflate(com.ixdelin.mobile.module.product.R.layout.mproduct_item_cart_container, parent, false);
        } else {
            rootView = inflater.inflate(com.ixdelin.mobile.module.product.R.layout.mproduct_item_cart_hot_area, parent, false);
        }
        return new CartViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CartViewHolder) holder, position);
    }

    public void bindItem(CartViewHolder holder, int position) {

        // The hot-area row shows the empty-cart view only when there are no blocks, then binds the
        // product area into it.
        if (getItemViewType(position) == 2) {
            if (blocks.size() == 0) {
                holder.emptyLayout.setVisibility(View.VISIBLE);
            } else {
                holder.emptyLayout.setVisibility(View.GONE);
            }

            hotAreaHelper.bind(holder.hotArea, productArea);

        } else {
            final CartBlock block = blocks.get(position);

            // Blocks whose special offer type is 5 are drawn as packages.
            boolean package_ = block.getSpecialOfferType() == 5;

            // A new CartBlockAdapter is created on every bind. When it reports a result, the
            // result is stored on the block, the listener learns whether it came from an edit, and
            // the whole list is redrawn.
            holder.productRecyclerView.setAdapter(new CartBlockAdapter(context, package_, block, new CartBlockAdapter.OnBlockResultListener() {
                @Override
                public void onBlockResult(BlockResult blockResult, boolean isEditAction) {
                    block.setBlockResult(blockResult);

                    if (listener != null) {
                        listener.onBlockChanged(isEditAction);
                    }
                    notifyDataSetChanged();
                }
            }));

            holder.productRecyclerView.setLayoutManager(new LinearLayoutManager(context));

            // The guard keeps recycled lists from gaining one more decoration per bind.
            if (holder.productRecyclerView.getItemDecorationCount() == 0) {
                holder.productRecyclerView.addItemDecoration(itemDecoration);
            }

            // A package row replaces the promotion rows, and bindPackageRow clears the promotion
            // container itself; other blocks hide the package layout.
            if (package_) {
                holder.packageLayout.setVisibility(View.VISIBLE);
                bindPackageRow(holder, block);
                bindPackageHeader(holder, position);
            } else {
                bindPromotions(holder, block);
                holder.packageLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does not notify; the caller must refresh the adapter for the extra row to appear or
     * disappear.
     */
    public void setProductArea(ProductArea productArea) {
        this.productArea = productArea;
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to blocks.size() exists only when a product area is set, and it is
        // the one type-2 row.
        return productArea != null && position == blocks.size() ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCartViewHolder(parent, viewType);
    }

    @Override
    public void onClick(View v) {
        // Position comes from the tag set in bindPackageHeader; the new count is one above or
        // below the first product's count and passes through setBlockCount's checks.
        int position = (Integer) v.getTag();
        CartBlock block = blocks.get(position);
        CartProductItem product = block.getProducts().get(0);

        if (v.getId() == com.ixdelin.mobile.module.product.R.id.package_minus_btn) {
            setBlockCount(block, product.getCount() - 1);
        } else if (v.getId() == com.ixdelin.mobile.module.product.R.id.package_add_btn) {
            setBlockCount(block, product.getCount() + 1);
        }
    }

    /**
     * Shared by both layouts. findViewById returns null for ids missing from the inflated layout,
     * so block fields are null in the hot-area row, and the empty and hot-area fields are null in
     * block rows.
     */
    public static class CartViewHolder extends RecyclerView.ViewHolder {
        LinearLayout promotionContainer;
        RecyclerView productRecyclerView;
        View emptyLayout;
        View hotArea;

        View packageLayout;
        TextView packagePrice;
        ImageButton packageMinusBtn;
        TextView packageProductCount;
        ImageButton packageAddBtn;

        View rootView;

        public CartViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            promotionContainer = (LinearLayout) rootView.findViewById(com.ixdelin.mobile.module.product.R.id.promotion_container);
            productRecyclerView = (RecyclerView) rootView.findViewById(com.ixdelin.mobile.module.product.R.id.product_recycler_view);
            emptyLayout = rootView.findViewById(com.ixdelin.mobile.module.product.R.id.empty_layout);
            hotArea = rootView.findViewById(com.ixdelin.mobile.module.product.R.id.hot_area);

            packageLayout = rootView.findViewById(com.ixdelin.mobile.module.product.R.id.package_layout);
            packagePrice = (TextView) rootView.findViewById(com.ixdelin.mobile.module.product.R.id.package_price);
            packageMinusBtn = (ImageButton) rootView.findViewById(com.ixdelin.mobile.module.product.R.id.package_minus_btn);
            packageProductCount = (TextView) rootView.findViewById(com.ixdelin.mobile.module.product.R.id.package_product_count);
            packageAddBtn = (ImageButton) rootView.findViewById(com.ixdelin.mobile.module.product.R.id.package_add_btn);
        }
    }

    /**
     * Display model for one merged promotion row, Serializable so it can travel as the "active"
     * Intent extra; originalAmount is the block's original total truncated to int, or 0 when
     * unknown.
     */
    public static class PromotionItem implements Serializable {
        private int type;
        private int originalAmount;
        private String label;
        private String content;
        private String actionText;
        private String specialOfferId;
        private String detail;

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setOriginalAmount(int originalAmount) {
            this.originalAmount = originalAmount;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setActionText(String actionText) {
            this.actionText = actionText;
        }

        public String getActionText() {
            return actionText;
        }

        public void setSpecialOfferId(String specialOfferId) {
            this.specialOfferId = specialOfferId;
        }

        public String getSpecialOfferId() {
            return specialOfferId;
        }

        public int getOriginalAmount() {
            return originalAmount;
        }
    }

    /**
     * Called after a block's result changes; the flag is whatever CartBlockAdapter reports as an
     * edit action, and it is false for recalculations started in this adapter.
     */
    public interface OnBlockChangeListener {
        void onBlockChanged(boolean isEditLayout);
    }
}
