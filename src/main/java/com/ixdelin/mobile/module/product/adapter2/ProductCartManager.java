/*
 * Handles buying a single product: choosing an attribute combination and quantity in a bottom
 * dialog, checking quantity rules, raising or lowering the server cart, and starting order
 * confirmation. setProduct is the entry point. It reads the buy-step rules and seeds the default
 * combination through initAttrs. It then either shows the attribute dialog or, for a product
 * without combinations, adds to the cart once the promotion and member-discount lookups have both
 * answered. The selection lists, the resolved productAttrs combination, count and the offer ids
 * are shared state that the dialog handlers, checkPurchasable and the two line builders all read,
 * while CartCache holds an in-memory copy of the server cart that loadCart fills and the lookups
 * use to match and merge entries.
 */
package com.ixdelin.mobile.module.product.adapter2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.CartCache;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.models.CachedProduct;
import com.ixdelin.mobile.module.common.models.CustomAttr;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.common.models.Level;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ProductAttrValue;
import com.ixdelin.mobile.module.common.models.ProductAttrs;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.DialogHelper;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.LoginHelper;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.widget.FlowLayout;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.FirstCategoryActivity;
import com.ixdelin.mobile.module.product.activities.OrderConfirmActivity;
import com.ixdelin.mobile.module.product.activities.ProductListFromHomeActivity;
import com.ixdelin.mobile.module.product.activities.ProductPackageActivity;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.activities.SearchActivity;
import com.ixdelin.mobile.module.product.activities.SecondCategoryActivity;
import com.ixdelin.mobile.module.product.adapter.GiftDialogAdapter;
import com.ixdelin.mobile.module.product.adapter.GiftProductAdapter;
import com.ixdelin.mobile.module.product.api.ProductApiClient;
import com.ixdelin.mobile.module.product.fragments.CartFragment;
import com.ixdelin.mobile.module.product.fragments.ProductCategoryFragment;
import com.ixdelin.mobile.module.product.fragments.ProductFragment;
import com.ixdelin.mobile.module.product.models.CartBlock;
import com.ixdelin.mobile.module.product.models.CartProductItem;
import com.ixdelin.mobile.module.product.models.Gift;
import com.ixdelin.mobile.module.product.models.Order;
import com.ixdelin.mobile.module.product.models.PostedProduct;
import com.ixdelin.mobile.module.product.models.ProductCalcData;
import com.ixdelin.mobile.module.product.models.ProductData;
import com.ixdelin.mobile.module.product.models.Promotion;
import com.ixdelin.mobile.module.product.models.VipDiscount;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductCartManager {

    /**
     * Cast to Activity by showPropertyDialog and its image click, so those paths need an Activity;
     * refreshCartViews does nothing unless it is an AppCompatActivity.
     */
    private Context context;
    private Product product;
    /**
     * Set only by checkPurchasable from the product's panic sale fields and the clock; the count
     * rules, the limit label and buildProductData read whatever the last check left.
     */
    private boolean panicActive;
    /**
     * Quantity being bought or added; it starts at minBuyNumber (or addNumber when a product
     * without combinations is already in the cart) and changes only through applyCount or the
     * clamped minus button.
     */
    private int count;
    private String subscriptLabel;
    /**
     * The combination matching the current selection, resolved by getSelectedAttrIds; null when
     * the product has no combinations or none matches, in which case price, stock and image fall
     * back to the product's own.
     */
    private ProductAttrs productAttrs;

    /**
     * Parallel selection state with one entry per attribute dimension: the chosen value, its
     * 'name:value' text, and the chosen chip position in that dimension's flow.
     */
    private ArrayList<String> attrTexts = new ArrayList<>();
    private ArrayList<String> attrContents = new ArrayList<>();
    private ArrayList<Integer> attrIndexes = new ArrayList<>();
    /**
     * Images for the slide viewer, cover first, then each combination that has an image; picDescs
     * holds the caption for the same index.
     */
    private ArrayList<String> picUrls = new ArrayList<>();
    private ArrayList<String> picDescs = new ArrayList<>();
    private ImageView productImage;
    private ImageView productImage2;
    private TextView priceView;
    private TextView stockView;
    private TextView countView;
    private Level level;
    /**
     * True from initAttrs until the attribute dialog has been built; while set, checkPurchasable
     * does not refuse a combination with zero stock.
     */
    private boolean attrInitializing;
    /**
     * Buy-step rules, each at least 1: a valid count is minBuyNumber plus a whole number of
     * addNumber steps.
     */
    private int addNumber;
    private int minBuyNumber;
    /**
     * Object id of the first promotion returned for the product; when set it makes the order line
     * special offer type 3 and sends the buy button through the gift check.
     */
    private String specialOfferId;
    /**
     * Taken from the first VIP discount; used as special offer type 4 only when no promotion id is
     * set.
     */
    private String memberDiscountId;
    private boolean hasMemberDiscount;
    private OnPurchaseListener listener;
    /**
     * Zero unless buyInGroup set it; any non-zero value makes buildProductData use the group
     * price.
     */
    private int groupId;
    /**
     * Offer lookups still outstanding for a product without combinations; addOnceOffersLoaded adds
     * to the cart when this reaches zero.
     */
    private int offersToLoad;

    /**
     * Reads the member level id from the stored account; a non-Integer value or an id of zero or
     * less leaves a Level with no id set, which checkPurchasable tests against the product's
     * allowed levels.
     */
    public ProductCartManager(Context context) {
        this.context = context;
        panicActive = false;
        final Object levelObj = AccountStore.getInstance().getNestedValue(context, "level", "id");
        int levelId = -1;
        if (levelObj instanceof Integer) {
            levelId = (int) levelObj;
        }
        // level is still null in a new instance, so a fresh Level is created here every time.
        if (level == null) {
            level = new Level();
        }
        if (levelId > 0) {
            level.setId(levelId);
        }
    }

    /**
     * Same as setProduct but stores the listener first, so it is in place before any add that
     * setProduct triggers.
     */
    public void setProductWithListener(final Product product, OnPurchaseListener listener){
        this.listener = listener;
        setProduct(product);
    }

    /**
     * A product with attribute combinations opens the selection dialog; any other product is
     * checked at its default quantity at once and added when the offer lookups finish. A null
     * product does nothing.
     */
    public void setProduct(final Product product) {
        this.product = product;
        if (this.product != null) {
            minBuyNumber = this.product.getMinBuyNumber();
            addNumber = this.product.getAddNumber();
            // Values below 1 are treated as 1, so a product with 0 and 0 buys one at a time
            // starting from 1.
            if (minBuyNumber < 1) minBuyNumber = 1;
            if (addNumber < 1) addNumber = 1;
            count = minBuyNumber;
            // Subscript codes 1 to 4 map to label strings; any other code gives an empty label,
            // which buildProductData passes on as the order line label.
            switch (this.product.getSubscript()) {
                case 1:
                    subscriptLabel = context.getString(R.string.product_subscript_hot);
                    break;
                case 2:
                    subscriptLabel = context.getString(R.string.product_subscript_panic);
                    break;
                case 3:
                    subscriptLabel = context.getString(R.string.product_subscript_recommend);
                    break;
                case 4:
                    subscriptLabel = context.getString(R.string.product_subscript_special);
                    break;
                default:
                    subscriptLabel = "";
                    break;
            }
            // Seeds the default selection from the first combination and resolves productAttrs,
            // which the dialog and the checks below depend on.
            initAttrs();
            final ArrayList<ProductAttrs> productAttrs = this.product.getCustomAttrs();
            if (productAttrs != null && !productAttrs.isEmpty()) {
                showPropertyDialog();
            } else {
                CachedProduct cartItem = findCartItem();
                // For a product already in the cart the add is one step: addToCart adds count to
                // the cart quantity, e.g. 3 in the cart with addNumber 2 becomes 5.
                if (cartItem != null) count = addNumber;
                // A refused check has already shown its toast or dialog; returning here also skips
                // both offer lookups, so nothing gets added.
                if (!checkPurchasable()) return;
                offersToLoad = 2; // added once its promotion and member discount have answered
            }
            // In the dialog branch offersToLoad is not reset, so on a new manager the countdown
            // runs from 0 into negatives and the replies only fill specialOfferId and the member
            // discount that the dialog buttons use.
            loadPromotion();
            loadVipDiscount();
        }
    }

    /** Buys the product at once in a group buy, at its group price: in the group of that id, or (-1) in a new one. */
    public void buyInGroup(Product product, int groupId) {
        this.product = product;
        this.groupId = groupId;
        // Count is the product's minimum, at least 1; buyNow then checks it, and buildProductData
        // prices the line at the group price because groupId is non-zero, -1 included.
        count = Math.max(1, product.getMinBuyNumber());
        buyNow();
    }

    /**
     * Lowers a product's cart quantity by one addNumber step, or removes the entry when it is at
     * the minimum, then refreshes cart views and notifies cartListener once the server accepts.
     */
    public void minusFromCart(final Product product, final OnCartChangedListener cartListener) {
        if (AccountStore.getInstance().isMerchant(context)) {
            LoginHelper.requestLogin(context);
            return;
        }
        // Starts a cart cache load if none has happened; the lookup below reads the cache as it
        // stands when it runs.
        new ProductCartManager(context).loadCart();
        this.product = product;
        if (this.product != null) {
            int minBuyNumber = this.product.getMinBuyNumber();
            int addNumber = this.product.getAddNumber();
            if (minBuyNumber < 1) minBuyNumber = 1;
            if (addNumber < 1) addNumber = 1;
            final List<CachedProduct> cachedProducts = findCachedProductsById(Integer.valueOf(product.getId()));
            if (cachedProducts == null || cachedProducts.isEmpty()) return;
            // Entries under any attribute key count, so a product held in two specs has two
            // entries and cannot be decremented from here.
            if (cachedProducts.size() > 1) {
                Logger.showToast(context, R.string.waimai_product_adapter_minus_attr_toast);
                return;
            }
            // Package lines, marked type 5 by prioritizeMasterProduct, cannot be decremented item
            // by item.
            if (cachedProducts.get(0).getSpecialOfferType() == 5) {
                Logger.showToast(context, R.string.package_product_adapter_minus_toast);
                return;
            }
            final CachedProduct cachedItem = cachedProducts.get(0);
            // At the minimum another step would go below it, so the whole entry is removed
            // instead: with min 2 and count 2 the line is deleted.
            if (cachedItem.getCount() == minBuyNumber) {
                // remove
                final ArrayList<String> productIds = new ArrayList<>();
                productIds.add(cachedItem.getObjectId());
                ProductApiClient.getInstance().removeCartItems(productIds, new ProductApiClient.ResultCallback<ResponseBody>() {
                    @Override
                    public void onFail(Throwable e) {
                        Logger.showError(context, e);
                    }

                    @Override
                    public void onSuccess(ResponseBody o) {
                        refreshCartViews();
                        if (cartListener != null) cartListener.onCartChanged();
                    }
                });
            } else {
                // Example: count 5, step 2, min 2 gives 3; count 3 gives 1, which is clamped to 2
                // with the minimum-buy toast.
                int targetCount = cachedItem.getCount() - addNumber;
                if (targetCount < minBuyNumber) {
                    cachedItem.setCount(minBuyNumber);
                    String toastText = String.format(context.getString(R.string.product_mini_buy_toast), minBuyNumber, addNumber);
                    Logger.showToast(context, toastText);
                } else {
                    cachedItem.setCount(targetCount);
                }
                // Sends the new count with the flag false, where addToCart passes true when
                // raising a count.
                ProductApiClient.getInstance().updateCartCount(cachedItem.getObjectId(), cachedItem.getCount(), false, new ProductApiClient.ResultCallback<ResponseBody>() {
                    @Override
                    public void onFail(Throwable e) {
                        Logger.showError(context, e);
                    }

                    @Override
                    public void onSuccess(ResponseBody o) {
                        refreshCartViews();
                        if (cartListener != null) cartListener.onCartChanged();
                    }
                });
            }
        }
    }

    /**
     * Shows the server's cart count on the button with a bounce; the button is hidden for zero, on
     * any failure, and for merchant accounts.
     */
    public void bindCartBadge(final Button button) {
        if (AccountStore.getInstance().isMerchant(context)) {
            button.setVisibility(View.GONE);
            return;
        }
        ProductApiClient.getInstance().getCartCount(new ProductApiClient.ResultCallback<ResponseBody>() {
            @Override
            public void onFail(Throwable e) {
                button.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                try {
                    String result = new String(responseBody.bytes());
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt gives 0 when 'number' is missing or not numeric, so such a response
                    // hides the badge like an empty cart.
                    int count = jsonObject.optInt("number");
                    if (count == 0) button.setVisibility(View.GONE);
                    else {
                        button.setVisibility(View.VISIBLE);
                        button.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_bounce));
                        // Counts above 99 show as 99+, e.g. 150 shows 99+.
                        if (count > 99) {
                            button.setText("99+");
                        } else {
                            button.setText(String.valueOf(count));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    button.setVisibility(View.GONE);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    button.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fills CartCache from the server cart; it returns at once while the cache reports it is
     * loaded, and merchant accounts never load it.
     */
    public void loadCart() {
        if (AccountStore.getInstance().isMerchant(context)) {
            return;
        }
        if (CartCache.getInstance().isCartLoaded()) return;    // 已经加载过就不再重复加载
        // 加载购物车商品到内存
        ProductApiClient.getInstance().getCartBlocks(new ProductApiClient.ResultCallback<List<CartBlock>>() {
            @Override
            public void onSuccess(List<CartBlock> cartBlocks) {
                List<CartBlock> cartBlockWrappers = new ArrayList<>();
                if (cartBlocks != null && !cartBlocks.isEmpty()) {
                    // 套装内的商品需要进一步处理
                    for (CartBlock cartBlock : cartBlocks) {
                        if (cartBlock.getProducts() != null && !cartBlock.getProducts().isEmpty()) {
                            // Package blocks get every item marked type 5 and their master product
                            // moved to the front; blocks without products are dropped.
                            if (cartBlock.getSpecialOfferType() == 5) prioritizeMasterProduct(cartBlock);
                            cartBlockWrappers.add(cartBlock);
                        }
                    }
                }
                // Runs even for an empty or null answer, leaving the cache holding an empty list.
                syncCartBlocks(cartBlockWrappers);
            }

            // A failed load leaves the cache unchanged.
            @Override
            public void onFail(Throwable e) {

            }
        });
    }

    /**
     * Rebuilds the cart cache from server blocks, merging lines that share a product id and
     * attribute key into one entry with summed counts.
     */
    public void syncCartBlocks(List<CartBlock> cartBlocks) {
        ArrayList<CachedProduct> list = new ArrayList<>();
        // The cache is reset to the new empty list before the lookups, so findCachedProduct does
        // not match entries from the previous cart.
        CartCache.getInstance().saveCachedProducts(list);
        for (CartBlock p : cartBlocks) {
            for (CartProductItem item : p.getProducts()) {
                // A line with a null attribute key matches the first cached entry for its product,
                // whatever that entry's key.
                CachedProduct cached = findCachedProduct(item);
                if (cached == null) {
                    list.add(toCachedProduct(item));
                } else {
                    int oldCount = cached.getCount();
                    // Example: two lines of one product with key '12.7' holding 2 and 3 end up as
                    // one entry of 5.
                    cached.setCount(oldCount + item.getCount());
                }
            }
        }
        // Saved again so the cache holds the full merged list.
        CartCache.getInstance().saveCachedProducts(list);
    }

    /**
     * 购物车中该商品各规格数量之和
     */
    public int countInCart(int productId) {
        int total = 0;
        for (CachedProduct p : CartCache.getInstance().getCachedProducts()) {
            // Example: entries of 2 and 3 for the same product in different specs give 5; entries
            // for other products add nothing.
            total = p.getProductId() == productId ? p.getCount() + total : total;
        }
        return total;
    }

    /**
     * Tells whether fast cart type 1 to 5 is listed in the show_fast_cart_detail string by looking
     * for that digit anywhere in it, e.g. '135' enables 1, 3 and 5; other types and an empty
     * string give false.
     */
    public static boolean isFastCartTypeEnabled(Context context, int type) {
        String cartType = context.getResources().getString(R.string.show_fast_cart_detail);
        if (TextUtils.isEmpty(cartType)) return false;
        switch (type) {
            case 1:
                return cartType.contains(String.valueOf(1));
            case 2:
                return cartType.contains(String.valueOf(2));
            case 3:
                return cartType.contains(String.valueOf(3));
            case 4:
                return cartType.contains(String.valueOf(4));
            case 5:
                return cartType.contains(String.valueOf(5));
        }
        return false;
    }

    /**
     * Called after addToCart has put the product in the cart or raised its count.
     */
    public interface OnPurchaseListener {
        void onPurchased();
    }

    /**
     * Called after minusFromCart's server update or removal succeeds.
     */
    public interface OnCartChangedListener {
        void onCartChanged();
    }

    /**
     * Sets the default selection to the first combination and gathers images for the slide viewer;
     * a product without combinations leaves all selection state untouched.
     */
    private void initAttrs() {
        ArrayList<ProductAttrs> productAttrs = product.getCustomAttrs();
        if (productAttrs == null){
            return;
        }else if(productAttrs.isEmpty()){
            return;
        }else{
            int attrIndex = 0;
            // Each value of the first combination fills one dimension at chip position 0;
            // getCustomAttr must have an entry at each of these positions, because the
            // 'name:value' text takes its name from there.
            for(String attrStr : productAttrs.get(0).getAttrs()){
                attrIndexes.add(0);
                attrTexts.add(attrStr);
                attrContents.add(product.getCustomAttr().get(attrIndex).getText()+":"+attrStr);
                attrIndex ++;
            }
            Logger.debug("mAttrTextList : "+attrTexts);
            Logger.debug("mAttrContentList : "+attrContents);
            // Pictures start with the cover and the default caption, so index 0 is the fallback
            // the image click uses.
            picUrls.clear();
            picDescs.clear();
            picUrls.add(product.getCoverIcon());
            picDescs.add(context.getString(R.string.pro_fragment_product_info_detail_pic_desc_default));
            for(ProductAttrs attrs : productAttrs){
                // Combinations without an image add nothing, which keeps picUrls and picDescs
                // aligned; the caption quotes each value, e.g. Red and XL give "Red" "XL" with a
                // trailing space.
                if(!TextUtils.isEmpty(attrs.getImage())) {
                    picUrls.add(attrs.getImage());
                    if(attrs.getAttrs()!=null) {
                        if (attrs.getAttrs().size() > 0) {
                            String tempStr = "";
                            for (String str : attrs.getAttrs()) {
                                tempStr += "\"" + str + "\" ";
                            }
                            picDescs.add(tempStr);
                        } else {
                            picDescs.add(context.getString(R.string.pro_fragment_product_info_detail_pic_desc_default));
                        }
                    }else{
                        picDescs.add(context.getString(R.string.pro_fragment_product_info_detail_pic_desc_default));
                    }
                }
            }
            // Held until showPropertyDialog finishes, so a zero-stock default combination does not
            // refuse the first checks.
            attrInitializing = true;
            // Called for its side effect of resolving productAttrs for the default selection; the
            // returned ids are dropped.
            getSelectedAttrIds();
        }
    }

    /**
     * 返回所选规格的ids, 以点分隔
     */
    private String getSelectedAttrIds() {
        // An empty selection returns an empty string and leaves productAttrs as it was.
        String ids = "";
        if(!attrTexts.isEmpty()) {
            String text = "";
            for(String str : attrTexts){
                text += str+",";
            }

            if (product.getCustomAttrs() != null && product.getCustomAttrs().size() != 0) {
                // The comma-joined text is only logged.
                text = text.substring(0, text.length() - 1);
                ProductAttrs tempProductAttrs = new ProductAttrs();
                tempProductAttrs.setAttrs(attrTexts);
                Logger.debug("text : "+text);
                // indexOf finds the combination matching a probe that carries only the selected
                // values, comparing through ProductAttrs.equals.
                int index = product.getCustomAttrs().indexOf(tempProductAttrs);
                if (index < 0 || index >= product.getCustomAttrs().size()) {
                    ids = "";
                    // No match clears productAttrs, so price, stock and image fall back to the
                    // product and the key is empty.
                    productAttrs = null;
                } else {
                    productAttrs = product.getCustomAttrs().get(index);
                    Logger.debug("mProductAttrs : "+productAttrs);
                    String idsTemp = "";
                    // Example: combination ids 12 and 7 give '12.7', the key compared with cached
                    // cart entries and sent with the order.
                    for(String str : productAttrs.getIds()){
                        idsTemp += str+".";
                    }
                    idsTemp = idsTemp.substring(0,idsTemp.length()-1);
                    ids = idsTemp;
                }
            }
        }
        return ids;
    }

    /**
     * Builds and shows the bottom dialog for choosing a combination and quantity; its add button
     * calls addToCart, and its buy button goes to order confirmation, through the gift sheet when
     * a promotion has gift products.
     */
    private void showPropertyDialog() {
        final Dialog dialog = new Dialog(context, R.style.smart_dialog);
        dialog.setContentView(R.layout.mproduct_layout_property_chose);
        dialog.findViewById(R.id.dialog_add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addToCart runs its own purchasability check, so a refused count only shows a
                // toast before the dialog closes.
                addToCart();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_buy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unless fast_register is 1, merchant accounts are sent to login instead of
                // buying.
                if (context.getResources().getInteger(R.integer.fast_register) != 1
                        && AccountStore.getInstance().isMerchant(context)) {
                    LoginHelper.requestLogin(context);
                } else {
                    // Without a promotion id the gift lookup is skipped and the order goes
                    // straight to confirmation.
                    if (TextUtils.isEmpty(specialOfferId)) {
                        buyNow();
                    } else {
                        // The gift request carries the count and the member-level unit price of
                        // the selected combination, or of the product when none is resolved.
                        final ProductCalcData bean = new ProductCalcData();
                        bean.setCount(count);
                        if (productAttrs != null) {
                            bean.setPrice(PriceUtils.calculateLevelPrice(context, product.getMemberPriceMap(), productAttrs.getPrice()));
                        } else {
                            bean.setPrice(PriceUtils.calculateLevelPrice(context, product.getMemberPriceMap(), product.getPrice()));
                        }
                        bean.setProductId(Integer.valueOf(product.getId()));
                        // The amount handed to the gift sheet is count times unit price cut to an
                        // int, e.g. 3 at 1250 gives 3750.
                        final int amount = (int) (bean.getCount() * bean.getPrice());
                        ProductApiClient.getInstance().calculateGifts(bean, new ProductApiClient.ResultCallback<List<Gift>>() {
                            @Override
                            public void onSuccess(List<Gift> gifts) {
                                // An empty answer, gifts that have no products, and a failed
                                // request all fall back to buyNow.
                                if (gifts == null || gifts.isEmpty()) {
                                    buyNow();
                                } else {
                                    // 筛选优惠中含有实际赠品商品的条目
                                    List<Gift> availableGifts = new ArrayList<>();
                                    for (Gift gift : gifts) {
                                        if (gift.getGiftProducts() != null && !gift.getGiftProducts().isEmpty()) {
                                            availableGifts.add(gift);
                                        }
                                    }
                                    if (availableGifts.isEmpty()) {
                                        buyNow();
                                    } else {
                                        showGiftDialog(availableGifts, specialOfferId, amount);
                                    }
                                }
                            }

                            @Override
                            public void onFail(Throwable e) {
                                buyNow();
                            }
                        });
                    }
                }
                // The dialog closes right away, before the gift request answers; the gift sheet or
                // the order screen opens later from the callback.
                dialog.dismiss();
            }
        });
        productImage = (ImageView) dialog.findViewById(R.id.dialog_product_image);
        productImage2 = (ImageView) dialog.findViewById(R.id.dialog_product_image2);
        priceView = (TextView) dialog.findViewById(R.id.dialog_product_price);
        stockView = (TextView) dialog.findViewById(R.id.dialog_stock_control);
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the viewer at the selected combination's image, or at the cover (index 0)
                // when no combination is resolved or its image is not in the list.
                int index = picUrls.indexOf(productAttrs == null ? null : productAttrs.getImage());
                if (index < 0) {
                    index = 0;
                }
                Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                intent.putStringArrayListExtra("pics", picUrls);
                intent.putStringArrayListExtra("texts", picDescs);
                intent.putExtra("show_number", true);
                intent.putExtra("position", index);
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(((Activity) context), productImage,
                                context.getString(R.string.slide_image_transition_name));
                ActivityCompat.startActivity(((Activity) context), intent, options.toBundle());
            }
        });
        // Fills price, stock and images for the default selection now that the views exist.
        refreshPriceAndStock();
        LinearLayout container = (LinearLayout) dialog.findViewById(R.id.dialog_flow_container);
        int index = 0;
        // One row of chips per attribute dimension, with index matching the positions in
        // attrTexts, attrContents and attrIndexes.
        for (final CustomAttr attr : product.getCustomAttr()) {
            addAttrFlow(container, attr, index);
            ++index;
        }
        RelativeLayout flowCount = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.mproduct_view_flow_count, null);
        ImageButton minusButton = (ImageButton) flowCount.findViewById(R.id.minus_btn);
        ImageButton addButton = (ImageButton) flowCount.findViewById(R.id.add_btn);
        countView = (TextView) flowCount.findViewById(R.id.product_count);
        countView.setText(String.valueOf(count));
        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A typed quantity goes through applyCount and must pass the same step, stock and
                // limit rules as the + button.
                DialogHelper.showInputCountDialog(context, count, new DialogHelper.CountConfirmListener() {
                    @Override
                    public void onCountConfirmed(int count) {
                        applyCount(count);
                    }
                });
            }
        });
        TextView limitBuy = (TextView) flowCount.findViewById(R.id.limit_buy);
        // Shows the per-user limit during a panic sale that has begun, otherwise the product's buy
        // limit; with neither, the label keeps its layout text. panicActive is whatever the last
        // checkPurchasable left.
        if (panicActive
                && product.getPanicCount() > 0
                && System.currentTimeMillis() > product.getPanicBegin()) {
            // 抢购中
            if (product.getSingleUserLimitCount() > 0) {
                limitBuy.setText(String.format(context.getString(R.string.attr_limit_buy), product.getSingleUserLimitCount()));
                PriceDisplay.replaceProductUnitInView(limitBuy, product.getUnit());
            }
        } else if (product.isLimitBuy() && product.getLimitBuyNumber() > 0) {
            limitBuy.setText(String.format(context.getString(R.string.attr_limit_buy), product.getLimitBuyNumber()));
            PriceDisplay.replaceProductUnitInView(limitBuy, product.getUnit());
        }
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lowering needs only the lower bound: with min 2, step 3 and count 5 it goes to
                // 2, and another press stays at 2 with the toast.
                count -= addNumber;
                if (count < minBuyNumber) {
                    count = minBuyNumber;
                    String toastText = String.format(context.getString(R.string.product_mini_buy_toast), minBuyNumber, addNumber);
                    Logger.showToast(context, toastText);
                }
                countView.setText(String.valueOf(count));
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One step up, checked by applyCount, which keeps the old count when it refuses.
                int targetCount = count + addNumber;
                applyCount(targetCount);
            }
        });
        container.addView(flowCount);
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_style);
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is set to the full display width and applied after show(), so the dialog spans
        // the screen at the bottom.
        params.width = display.getWidth();
        dialog.show();
        window.setAttributes(params);
        // From here on a zero-stock combination refuses purchase checks.
        attrInitializing = false;
    }

    /**
     * Lists a promotion's gift products in a bottom sheet; confirming sends the main product and
     * every checked gift to order confirmation.
     */
    private void showGiftDialog(final List<Gift> gifts, final String specialOfferId, final int targetAmount) {
        if (gifts == null || gifts.isEmpty()) return;
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.mproduct_bottom_sheet_gift, null);
        final TextView fetchedNum = (TextView) view.findViewById(R.id.fetched_num);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        TextView gotoBuy = (TextView) view.findViewById(R.id.goto_buy);
        gotoBuy.setVisibility(View.GONE);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.group_recycler_view);
        // A negative target amount hides the bottom_layout section.
        if(targetAmount<0){
            View layout = view.findViewById(R.id.bottom_layout);
            layout.setVisibility(View.GONE);
        }
        // The adapter gets the order amount, and each gift selection refreshes the fetched counter
        // from countCheckedGifts.
        final GiftDialogAdapter adapter = new GiftDialogAdapter(targetAmount, gifts, null, new GiftProductAdapter.GiftSelectionListener() {
            @Override
            public void onGiftSelected() {
                fetchedNum.setText(String.format(context.getString(R.string.active_gift_fetch_already), countCheckedGifts(gifts)));
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        fetchedNum.setText(String.format(context.getString(R.string.active_gift_fetch_already), countCheckedGifts(gifts)));
        // Gifts are collected in list order; goToOrderConfirm checks purchasability again and puts
        // the main product first.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ProductData> giftDataList = new ArrayList<>();
                for (Gift gift : gifts) {
                    if (gift.getGiftProducts() == null || gift.getGiftProducts().isEmpty()) continue;
                    for (Gift.GiftProduct p : gift.getGiftProducts()) {
                        if (p.isChecked()) {
                            giftDataList.add(buildGiftData(p, specialOfferId));
                        }
                    }
                }
                goToOrderConfirm(giftDataList);
            }
        });
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * Checks the count and, if allowed, opens order confirmation with this product as a single
     * ProductData.
     */
    private void buyNow() {
        if (checkPurchasable()) {
            ProductData data = buildProductData(count);
            Intent intent = new Intent(context, OrderConfirmActivity.class);
            intent.putExtra("intent_key_product_data", data);
            context.startActivity(intent);
        }
    }

    private void goToOrderConfirm(ArrayList<ProductData> gifts) {
        if (checkPurchasable()) {
            // The main product goes in at index 0, ahead of the gifts.
            gifts.add(0, buildProductData(count));
            Intent intent = new Intent(context, OrderConfirmActivity.class);
            intent.putExtra("product_data_list", gifts);
            context.startActivity(intent);
        }
    }

    /**
     * Adds one titled row of chips for attribute dimension index; tapping a chip makes it the only
     * selected one in its row, records the choice and refreshes the combination, price, stock and
     * image.
     */
    private void addAttrFlow(LinearLayout parent, final CustomAttr attr, final int index) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final LinearLayout container = (LinearLayout) inflater.inflate(R.layout.mproduct_view_flow, null);
        TextView title = (TextView) container.findViewById(R.id.flow_title);
        title.setText(attr.getText());
        final FlowLayout flow = (FlowLayout) container.findViewById(R.id.flow_layout);
        for (ProductAttrValue value : attr.getVal()) {
            TextView item = (TextView) inflater.inflate(R.layout.mproduct_view_attr, flow, false);
            item.setText(value.getVal());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < flow.getChildCount(); ++i) {
                        flow.getChildAt(i).setSelected(false);
                    }
                    v.setSelected(true);
                    // All three lists are written at this dimension's position, so they stay
                    // aligned with the rows.
                    attrTexts.set(index, ((TextView) v).getText().toString());
                    attrContents.set(index, attr.getText()+":"+((TextView) v).getText().toString());
                    attrIndexes.set(index, flow.indexOfChild(v));
                    // Resolves productAttrs again; a value set that matches no combination leaves
                    // it null, and price falls back to the product.
                    getSelectedAttrIds();
                    refreshPriceAndStock();
                    // The quantity is kept even when the new combination has less stock; the stock
                    // cap is applied when buying or adding.
                    countView.setText(String.valueOf(count));
                }
            });
            flow.addView(item);
        }
        // Marks the chip at the stored position, 0 after initAttrs, so the row must have at least
        // that many values.
        flow.getChildAt(attrIndexes.get(index)).setSelected(true);
        parent.addView(container);
    }

    /**
     * Adds the current selection to the server cart once checkPurchasable passes, raising the
     * count of a matching entry or posting a new line.
     */
    private void addToCart() {
        if (checkPurchasable()) {
            final CachedProduct cartItem = findCartItem();
            if (cartItem != null) {
                // Example: 4 in the cart and count 2 sends 6; the check has already counted the
                // cart quantity against its caps.
                final int newCount = cartItem.getCount() + count;
                ProductApiClient.getInstance().updateCartCount(cartItem.getObjectId(), newCount, true, new ProductApiClient.ResultCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody result) {
                        refreshCartViews();
                        if(listener!=null){
                            listener.onPurchased();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        Logger.showError(context, e);
                    }
                });
            } else {
                // buildPostedProductList carries the current offer type and id, which is why a
                // product without combinations is added only after both offer lookups.
                ProductApiClient.getInstance().addToCart(buildPostedProductList(), new ProductApiClient.ResultCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody result) {
                        Logger.showSuccess(context);
                        if(listener!=null){
                            listener.onPurchased();
                        }
                        refreshCartViews();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        Logger.showError(context, e);
                    }
                });
            }
        }
    }

    /**
     * Asks each cart-showing screen to reload: the cart, product and category fragments found by
     * their tag names, then the hosting activity if it is one of the product list screens.
     */
    private void refreshCartViews() {
        // A context that is not an AppCompatActivity gets no refresh.
        if (context instanceof AppCompatActivity) {
            CartFragment cartFragment = (CartFragment) (((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag(context.getString(R.string.module_cart_name)));
            if (cartFragment != null) {
                cartFragment.refreshCart();
            }
            ProductFragment productFragment = (ProductFragment) (((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag(context.getString(R.string.module_product_name)));
            if (productFragment != null) {
                productFragment.refreshCart();
            }
            ProductCategoryFragment categoryFragment = (ProductCategoryFragment) (((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag(context.getString(R.string.module_category_name)));
            if (categoryFragment != null) {
                categoryFragment.refreshCart();
            }
            if (context instanceof FirstCategoryActivity) {
                ((FirstCategoryActivity) context).refreshCart();
            }
            if (context instanceof ProductListFromHomeActivity) {
                ((ProductListFromHomeActivity) context).refreshCart();
            }
            if (context instanceof ProductsActivity) {
                ((ProductsActivity) context).refreshCart();
            }
            if (context instanceof SearchActivity) {
                ((SearchActivity) context).refreshCart();
            }
            if (context instanceof SecondCategoryActivity) {
                ((SecondCategoryActivity) context).refreshCart();
            }
            if (context instanceof ProductPackageActivity) {
                ((ProductPackageActivity) context).refreshCart();
            }
        }
    }

    /**
     * Updates the dialog's price, stock and images for the current combination; before
     * showPropertyDialog has found the views it does nothing.
     */
    private void refreshPriceAndStock() {
        if (priceView != null) {
            // Price is the member-level price of the combination or of the product, formatted by
            // toYuan, styled, and masked when not logged in.
            priceView.setText(String.format(context.getString(R.string.activity_product_detail_price),
                    (PriceDisplay.toYuan(PriceUtils.calculateLevelPrice(context, product.getMemberPriceMap(), productAttrs == null ? product.getPrice() : productAttrs.getPrice())))));
            PriceDisplay.applyPriceSpans(priceView);
            PriceDisplay.maskPriceIfNotLoggedIn(priceView);
            // Stock is shown only when stock control is 1; a stock of zero shows the no-stock
            // text.
            if (product.getStockControl() == 1) {
                int stock = productAttrs == null ? product.getStock() : productAttrs.getStock();
                if (stock == 0) stockView.setText(R.string.product_no_stock);
                else {
                    stockView.setText(String.format(context.getString(R.string.activity_product_detail_stock), stock));
                    PriceDisplay.replaceProductUnitInView(stockView, product.getUnit());
                }
            } else {
                stockView.setVisibility(View.GONE);
            }
        }
        if (productImage != null) {
            // Falls back to the cover icon when the combination has no image; both image views get
            // the same 70 by 70 resized url.
            String url = productAttrs == null ? null : productAttrs.getImage();
            if (TextUtils.isEmpty(url)) url = product.getCoverIcon();
            Picasso.with(context)
                    .load(ImageUrls.buildResizedImageUrl(context, ImageUrls.ensureHttpPrefix(url), 70, 70))
                    .placeholder(R.drawable.def_item)
                    .into(productImage);
            Picasso.with(context)
                    .load(ImageUrls.buildResizedImageUrl(context, ImageUrls.ensureHttpPrefix(url), 70, 70))
                    .placeholder(R.drawable.def_item)
                    .into(productImage2);
        }
    }

    /**
     * Sets count to targetCount only if it fits the step rule and the panic, stock or buy-limit
     * caps; on a refusal it toasts why and keeps the old count. Unlike checkPurchasable it does
     * not add what is already in the cart.
     */
    private void applyCount(int targetCount) {
        // 9999 is the upper limit on any count.
        if (targetCount > 9999) {
            String toastOriginalText = context.getString(R.string.limit_buy_max);
            String toastText = PriceDisplay.replaceProductUnit(context, toastOriginalText, product.getUnit());
            Logger.showToast(context, toastText);
            return;
        }
        String toastText;
        // Valid counts are the minimum plus whole steps: with min 2 and step 3, 2, 5 and 8 pass
        // while 6 fails.
        if (targetCount < minBuyNumber || ((targetCount - minBuyNumber) % addNumber != 0)) {
            toastText = String.format(context.getString(R.string.product_mini_buy_toast), minBuyNumber, addNumber);
            Logger.showToast(context, toastText);
            return;
        }
        // count is set first and restored from lastCount on a refusal, so each path below either
        // shows the new count or puts the old one back.
        final int lastCount = count;
        count = targetCount;
        final int tempCount = count; // 先保留临时值，count有可能赋值为上一个count值
        // Panic rules apply only while panicActive and after the sale has begun: the count may not
        // exceed the remaining panic quantity, nor the per-user limit when one is set.
        if (panicActive && product.getPanicCount() > 0 && System.currentTimeMillis() > product.getPanicBegin()) {    // 抢购情况
            if (tempCount > product.getPanicCount()) {
                count = lastCount;
                Logger.showToast(context, R.string.activity_cart_no_more);
            } else if (product.getSingleUserLimitCount() > 0 && tempCount > product.getSingleUserLimitCount()) {
                count = lastCount;
                toastText = String.format(context.getString(R.string.toast_limit_buy), product.getSingleUserLimitCount());
                toastText = PriceDisplay.replaceProductUnit(context, toastText, product.getUnit());
                Logger.showToast(context, toastText);
            } else {
                countView.setText(String.valueOf(count));
            }
        } else if (product.getStockControl() == 1) {
            if (tempCount > (productAttrs == null ? product.getStock() : productAttrs.getStock())) {
                count = lastCount;
                Logger.showToast(context, R.string.activity_cart_no_more);
            } else if (product.isLimitBuy() && product.getLimitBuyNumber() > 0 && tempCount > product.getLimitBuyNumber()) {
                count = lastCount;
                toastText = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                toastText = PriceDisplay.replaceProductUnit(context, toastText, product.getUnit());
                Logger.showToast(context, toastText);
            } else {
                countView.setText(String.valueOf(count));
            }
        } else if (product.isLimitBuy() && product.getLimitBuyNumber() > 0 && tempCount > product.getLimitBuyNumber()) {
            count = lastCount;
            toastText = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
            toastText = PriceDisplay.replaceProductUnit(context, toastText, product.getUnit());
            Logger.showToast(context, toastText);
        } else {
            countView.setText(String.valueOf(count));
        }
    }

    /**
     * Decides whether count can be bought or added now, showing one toast or dialog on a refusal.
     * It also recomputes panicActive and starts a cart load; its caps use count plus what the cart
     * already holds for this selection.
     */
    private boolean checkPurchasable() {
        if (AccountStore.getInstance().isMerchant(context)) {
            LoginHelper.requestLogin(context);
            return false;
        }
        // Starts a cart cache load through a separate manager; findCartItem below reads whatever
        // the cache holds at this moment.
        new ProductCartManager(context).loadCart();
        long now = System.currentTimeMillis();
        // A panic sale is active when its switch is on, the promotion type is 0, the status is not
        // 2, quantity remains and the end time has not passed; the start time is checked where the
        // panic rules apply.
        panicActive = product.isPanicSwitch() && (product.getPromotionType() == 0)
                && product.getPanicStatus() != 2
                && product.getPanicCount() > 0 && now < product.getPanicEnd();
        final CachedProduct item = findCartItem();
        // Example: 3 already in the cart for this selection and count 2 gives 5, checked against
        // the caps.
        int amount = count;
        if (item != null) amount += item.getCount();
        boolean purchasable = true;
        // A product with levels and the level switch on is refused unless the account's level is
        // among them; that case shows a level dialog instead of running the quantity checks.
        if (!(product.hasLevels() && product.isLevelSwitch() && (level == null || !product.contain(level)))) {
            String toastText;
            if (panicActive && product.getPanicCount() > 0 && System.currentTimeMillis() > product.getPanicBegin()) {    // 抢购情况
                if (amount > product.getPanicCount()) {
                    Logger.showToast(context, R.string.activity_cart_no_more);
                    purchasable = false;
                } else if (product.getSingleUserLimitCount() > 0 && amount > product.getSingleUserLimitCount()) {
                    toastText = String.format(context.getString(R.string.toast_limit_buy), product.getSingleUserLimitCount());
                    toastText = PriceDisplay.replaceProductUnit(context, toastText, product.getUnit());
                    Logger.showToast(context, toastText);
                    purchasable = false;
                }
            } else if (product.getStockControl() == 1) {
                if (productAttrs != null) {
                    if (productAttrs.getStock() == 0) {
                        // A combination with zero stock does not refuse while the dialog is still
                        // being built.
                        if (!attrInitializing) {
                            Logger.showToast(context, R.string.product_no_stock);
                            purchasable = false;
                        }
                    } else {
                        if (amount > productAttrs.getStock()) {
                            Logger.showToast(context, R.string.activity_cart_no_more);
                            purchasable = false;
                        } else if (product.isLimitBuy() && amount > product.getLimitBuyNumber()) {
                            toastText = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                            toastText = PriceDisplay.replaceProductUnit(context, toastText, product.getUnit());
                            Logger.showToast(context, toastText);
                            purchasable = false;
                        }
                    }
                } else {
                    if (product.getStock() == 0) {
                        Logger.showToast(context, R.string.product_no_stock);
                        purchasable = false;
                    } else {
                        if (amount > product.getStock()) {
                            Logger.showToast(context, R.string.activity_cart_no_more);
                            purchasable = false;
                        } else if (product.isLimitBuy() && amount > product.getLimitBuyNumber()) {
                            toastText = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                            toastText = PriceDisplay.replaceProductUnit(context, toastText, product.getUnit());
                            Logger.showToast(context, toastText);
                            purchasable = false;
                        }
                    }
                }
            } else if (product.isLimitBuy() && amount > product.getLimitBuyNumber()) {
                toastText = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                toastText = PriceDisplay.replaceProductUnit(context, toastText, product.getUnit());
                Logger.showToast(context, toastText);
                purchasable = false;
            }
        } else if (context.getResources().getInteger(R.integer.member_level_buy_available) == 1) {
            String message = String.format(context.getResources().getString(R.string.product_level_limit_dialog_content), product.getLevelsText());
            new AlertDialog.Builder(context)
                    .setTitle(R.string.mcommon_level_limit_dialog_title)
                    .setMessage(message)
                    .setPositiveButton(R.string.text_upper_level, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.levelbuy"));
                            intent.setAction("ixdelin.action.goto");
                            context.startActivity(intent);
                            dialogInterface.dismiss();
                        }
                    }).setNegativeButton(R.string.dialog_cancel, null)
                    .show();
            purchasable = false;
        } else {
            String message = String.format(context.getString(R.string.mcommon_level_limit_dialog_content), product.getLevelsText());
            new AlertDialog.Builder(context)
                    .setTitle(R.string.mcommon_level_limit_dialog_title)
                    .setMessage(message)
                    .setPositiveButton(R.string.mcommon_level_limit_dialog_confirm, null)
                    .show();
            purchasable = false;
        }
        if (purchasable) {
            // With both online payment and payment on delivery off, only products with integral
            // exchange permitted at scale 100 can be bought.
            if (context.getResources().getInteger(R.integer.pay_on_line) == 0
                    && context.getResources().getInteger(R.integer.pay_on_delivery) == 0) {
                if (!product.isIntegralExchangePermit() || product.getIntegralExchangeScale() != 100) {
                    Logger.showToast(context, R.string.activity_cart_not_support_integral);
                    purchasable = false;
                }
            }
        }
        // The 9999 limit applies to the cart total, e.g. 9990 in the cart plus 10 gives 10000 and
        // is refused.
        if (purchasable && amount > 9999) {
            String toastOriginalText = context.getString(R.string.limit_buy_max);
            String toastText = PriceDisplay.replaceProductUnit(context, toastOriginalText, product.getUnit());
            Logger.showToast(context, toastText);
            return false;
        }
        return purchasable;
    }

    /**
     * Copies a server cart line into a cache entry field by field, including its server object id.
     */
    public CachedProduct toCachedProduct(CartProductItem p) {
        CachedProduct product = new CachedProduct();
        product.setAttrText(p.getAttrText());
        product.setConditionsAmount(p.getConditionsAmount());
        product.setCount(p.getCount());
        product.setCustomAttrKey(p.getCustomAttrKey());
        product.setFreightId(p.getFreightId());
        product.setGift(p.isGift());
        product.setGiftId(p.getGiftId());
        product.setMasterProduct(p.isMasterProduct());
        product.setPrice(p.getPrice());
        product.setProductIcon(p.getProductIcon());
        product.setProductId(p.getProductId());
        product.setSpecialOfferId(p.getSpecialOfferId());
        product.setSpecialOfferType(p.getSpecialOfferType());
        product.setTitle(p.getTitle());
        product.setObjectId(p.getObjectId());
        return product;
    }

    /**
     * Same copy for a posted line, with the object id taken from the caller.
     */
    public CachedProduct postedToCachedProduct(PostedProduct p, String objectId) {
        CachedProduct product = new CachedProduct();
        product.setAttrText(p.getAttrText());
        product.setConditionsAmount(p.getConditionsAmount());
        product.setCount(p.getCount());
        product.setCustomAttrKey(p.getCustomAttrKey());
        product.setFreightId(p.getFreightId());
        product.setGift(p.isGift());
        product.setGiftId(p.getGiftId());
        product.setMasterProduct(p.isMasterProduct());
        product.setPrice(p.getPrice());
        product.setProductIcon(p.getProductIcon());
        product.setProductId(p.getProductId());
        product.setSpecialOfferId(p.getSpecialOfferId());
        product.setSpecialOfferType(p.getSpecialOfferType());
        product.setTitle(p.getTitle());
        product.setObjectId(objectId);
        return product;
    }

    /**
     * Asks the server which of an order's products are still available and calls
     * listener.onConfirmed only when at least as many results come back as there are distinct
     * product ids; otherwise it toasts that none or some are valid. A null order, item list or
     * listener does nothing, and a failed request shows nothing.
     */
    public static void checkOrderProducts(final Context context, Order order, final OnStockCheckListener listener) {
        if (order == null || order.getItems() == null || listener == null) return;
        final ArrayList<Integer> productIds = new ArrayList<>();
        // Duplicate ids are dropped so the result count can be compared with the number of
        // distinct products, e.g. items for 5, 5 and 9 expect 2 results.
        for (Item item : order.getItems()) {
            if (!productIds.contains(item.getProductId())) productIds.add(item.getProductId());
        }
        ProductApiClient.getInstance().checkProducts(productIds, new ProductApiClient.ResultCallback<MaxResponse<Product>>() {
            @Override
            public void onSuccess(MaxResponse<Product> response) {
                if (response == null || response.getResults() == null) {
                    Logger.showToast(context, R.string.add_cart_products_not_valid);
                } else if (response.getResults().size() < productIds.size()) {
                    if (response.getResults().size() == 0) {
                        Logger.showToast(context, R.string.add_cart_products_not_valid);
                    } else {
                        Logger.showToast(context, R.string.add_cart_some_products_not_valid);
                    }
                } else {
                    listener.onConfirmed();
                }
            }

            @Override
            public void onFail(Throwable e) {

            }
        });
    }

    public interface OnStockCheckListener {
        void onConfirmed();
    }

    /**
     * Counts checked gift products across all gifts, skipping gifts without products.
     */
    private int countCheckedGifts(List<Gift> gifts) {
        int i = 0;
        for (Gift gift : gifts) {
            if (gift.getGiftProducts() == null || gift.getGiftProducts().isEmpty()) continue;
            for (Gift.GiftProduct p : gift.getGiftProducts()) {
                if (p.isChecked()) ++i;
            }
        }
        return i;
    }

    /**
     * Builds an order line for one gift product: a single unit flagged as a gift, special offer
     * type 3 with the given promotion id, and the main product's freight id, so product must be
     * set.
     */
    private ProductData buildGiftData(Gift.GiftProduct product, String specialOfferId) {
        ProductData data = new ProductData();
        data.setGift(true);
        data.setGiftId(product.getId());
        data.setSpecialOfferId(specialOfferId);
        data.setImageUrl(product.getProductCoverIcon());
        data.setCustomAttrKey(product.getProductSpec());
        data.setLimitBuyNumber(product.getLimit());
        data.setId(String.valueOf(product.getProductId()));
        data.setStock(product.getStock());
        data.setTitle(product.getProductTitle());
        data.setUnit(product.getUnit());
        data.setAttrContent(product.getProductSpecDesc());
        data.setFreightId(this.product.getFreightId());
        data.setValid(true);
        data.setCount(1);
        data.setSpecialOfferType(3);
        return data;
    }

    /**
     * Returns the first cache entry for this product whose attribute key equals the current
     * selection's ids; entries with a null key match any selection. Checking a keyed entry calls
     * getSelectedAttrIds, which resolves productAttrs again.
     */
    private CachedProduct findCartItem() {
        final List<CachedProduct> productList = CartCache.getInstance().getCachedProducts();
        CachedProduct product = null;
        for (CachedProduct p : productList) {
            if (p.getProductId() == Integer.valueOf(this.product.getId()) &&
                    (p.getCustomAttrKey() == null || p.getCustomAttrKey().equals(getSelectedAttrIds()))) {
                product = p;
                break;
            }
        }
        return product;
    }

    /**
     * Finds the cache entry a server line should merge into: the same product id and, unless the
     * line's key is null, the same attribute key.
     */
    private CachedProduct findCachedProduct(CartProductItem item) {
        final List<CachedProduct> productList = CartCache.getInstance().getCachedProducts();
        CachedProduct product = null;
        for (CachedProduct p : productList) {
            if (p.getProductId() == item.getProductId()
                    && (item.getCustomAttrKey() == null || item.getCustomAttrKey().equals(p.getCustomAttrKey()))) {
                product = p;
                break;
            }
        }
        return product;
    }

    /**
     * All cache entries for a product id in cache order, or an empty list when there are none.
     */
    private List<CachedProduct> findCachedProductsById(int productId) {
        List<CachedProduct> list = new ArrayList<>();
        final List<CachedProduct> productList = CartCache.getInstance().getCachedProducts();
        for (CachedProduct p : productList) {
            if (p.getProductId() == productId) list.add(p);
        }
        return list;
    }

    /**
     * 从一个CartBlock中找到套装商品，把它移动到第一个位置
     */
    private void prioritizeMasterProduct(CartBlock block) {
        CartProductItem masterProduct = null;
        for (CartProductItem p : block.getProducts()) {
            // Every item of a package block is marked type 5, which minusFromCart uses to refuse
            // item-by-item decrements.
            p.setSpecialOfferType(5);
            if (p.isMasterProduct()) masterProduct = p;
        }
        // If several items are flagged as master, the last one found is moved to the front.
        if (masterProduct != null) {
            block.getProducts().remove(masterProduct);
            block.getProducts().add(0, masterProduct);
        }
    }

    /**
     * Builds the order confirmation line for the current selection at quantity, taking price,
     * image, attribute texts and offer type from the shared state.
     */
    public ProductData buildProductData(int quantity) {
        ProductData bean = new ProductData();

        // Unit price is the member-level price of the resolved combination or of the product; the
        // image is the combination's, else the product's first icon, so getIcons must not be
        // empty.
        if (productAttrs != null) {
            bean.setPrice(PriceUtils.calculateLevelPrice(context, product.getMemberPriceMap(), productAttrs.getPrice()));
            if (!TextUtils.isEmpty(productAttrs.getImage())) {
                bean.setImageUrl(productAttrs.getImage());
            } else {
                bean.setImageUrl(product.getIcons().get(0));
            }
        } else {
            bean.setPrice(PriceUtils.calculateLevelPrice(context, product.getMemberPriceMap(), product.getPrice()));
            bean.setImageUrl(product.getIcons().get(0));
        }
        bean.setId(product.getId());
        // The attribute description joins 'name:value' pairs with a full-width comma, e.g.
        // Color:Red，Size:XL; with no attributes only the title is set.
        String attrStr = "";
        for(String str : attrContents){
            attrStr += str+"，";
        }
        if(attrStr.length()>0){
            attrStr = attrStr.substring(0,attrStr.length()-1);
            bean.setTitle(product.getTitle());
            bean.setAttrContent(attrStr);
        }else{
            bean.setTitle(product.getTitle());
        }
        bean.setCount(quantity);
        bean.setUnit(product.getUnit());
        bean.setOriginalPrice(product.getOriginalPrice());
        bean.setValid(product.isValid());
        bean.setStock(product.getStock());
        bean.setStockControl(product.getStockControl());
        // Computing the key also resolves productAttrs again.
        bean.setCustomAttrKey(getSelectedAttrIds());
        bean.setIntegralExchangePermit(product.isIntegralExchangePermit());
        bean.setIntegralExchangeScale(product.getIntegralExchangeScale());
        bean.setLabel(subscriptLabel);
        bean.setFreightId(product.getFreightId());
        bean.setChecked(true);
        bean.setNeedPost(product.isNeedPost());
        bean.setPanic(panicActive);
        bean.setHideBalancePay(product.isHideBalancePay());
        bean.setSupportPrepayCard(product.isSupportPrepayCard());
        bean.setLimitBuy(product.isLimitBuy());
        bean.setLimitBuyNumber(product.getLimitBuyNumber());
        bean.setSerialNumber(product.getSerialNumber());
        bean.setGroupId(groupId);
        // The price overrides run in order, so a panic price replaces a group price; during a
        // panic sale stock becomes the panic quantity under stock control.
        if (groupId != 0) {
            bean.setPrice(product.getGroupPrice());
        }
        if (panicActive) {
            bean.setPrice(product.getPanicPrice());
            bean.setStock(product.getPanicCount());
            bean.setStockControl(1);
        }
        // Offer type is 3 with the promotion id when one was found, else 4 with the member
        // discount id, else 0.
        bean.setSpecialOfferType(0);
        bean.setSpecialOfferId(specialOfferId);
        if (!TextUtils.isEmpty(specialOfferId)) {
            bean.setSpecialOfferType(3);
        } else if (hasMemberDiscount) {
            bean.setSpecialOfferType(4);
            bean.setSpecialOfferId(memberDiscountId);
        }
        List<Product.Category> productCategories = product.getCategories();
        if (productCategories != null && productCategories.size() > 0) {
            bean.setType(new ArrayList<>(ProductCategories.getCategoryNames(productCategories)));
        }
        // attrText joins only the values with plain commas, e.g. Red,XL, or is empty for a product
        // without attributes.
        String ids = "";
        for(String str : attrTexts){
            ids += str+",";
        }
        if(ids.length()<1){
            bean.setAttrText("");
        }else{
            ids = ids.substring(0, ids.length()-1);
            bean.setAttrText(ids);
        }
        return bean;
    }

    /**
     * Builds the one-line list addToCart posts for a new cart entry; unlike buildProductData it
     * applies no group or panic price, and its attrText is the 'name:value' description.
     */
    public ArrayList<PostedProduct> buildPostedProductList() {
        ArrayList<PostedProduct> list = new ArrayList<>();
        PostedProduct postedProduct = new PostedProduct();
        postedProduct.setProductId(Integer.valueOf(product.getId()));
        postedProduct.setCustomAttrKey(getSelectedAttrIds());
        String attrStr = "";
        for(String str : attrContents){
            attrStr += str+"，";
        }
        if(attrStr.length()>0){
            attrStr = attrStr.substring(0,attrStr.length()-1);
            postedProduct.setAttrText(attrStr);
        }
        postedProduct.setCount(count);
        postedProduct.setFreightId(product.getFreightId());
        // Same price and image rules as buildProductData, so getIcons must not be empty when there
        // is no combination image.
        if (productAttrs != null) {
            postedProduct.setPrice(PriceUtils.calculateLevelPrice(context, product.getMemberPriceMap(), productAttrs.getPrice()));
            if (!TextUtils.isEmpty(productAttrs.getImage())) {
                postedProduct.setProductIcon(productAttrs.getImage());
            } else {
                postedProduct.setProductIcon(product.getIcons().get(0));
            }
        } else {
            postedProduct.setPrice(PriceUtils.calculateLevelPrice(context, product.getMemberPriceMap(), product.getPrice()));
            postedProduct.setProductIcon(product.getIcons().get(0));
        }

        postedProduct.setTitle(product.getTitle());
        postedProduct.setSpecialOfferType(0);
        postedProduct.setSpecialOfferId(specialOfferId);
        if (!TextUtils.isEmpty(specialOfferId)) {
            postedProduct.setSpecialOfferType(3);
        } else if (hasMemberDiscount) {
            postedProduct.setSpecialOfferType(4);
            postedProduct.setSpecialOfferId(memberDiscountId);
        }
        list.add(postedProduct);
        return list;
    }

    /**
     * Turns an order's items back into cart lines, skipping gifts; a null item list gives an empty
     * list, but order itself must not be null.
     */
    public static ArrayList<PostedProduct> buildPostedProducts(Order order) {

        ArrayList<PostedProduct> list = new ArrayList<>();
        if (order.getItems() != null) {
            for (Item i : order.getItems()) {
                if (i.isGift()) continue;
                PostedProduct product = new PostedProduct();
                product.setProductId(i.getProductId());
                // A missing or empty attribute key is sent as an empty string, while a missing
                // attribute description is left unset.
                if(i.getCustomAttrKey()!=null && i.getCustomAttrKey().length()>0){
                    product.setCustomAttrKey(i.getCustomAttrKey());
                }else{
                    product.setCustomAttrKey("");
                }
                if(i.getCustomAttrInfo()!=null  && i.getCustomAttrInfo().length()>0){
                    product.setAttrText(i.getCustomAttrInfo());
                }
                product.setCount(i.getCount());
                product.setPrice(i.getPrice());
                product.setTitle(i.getTitle());
                product.setProductIcon(i.getCoverIcon());
                product.setSpecialOfferType(i.getSpecialOfferType());
                product.setMasterProduct(i.isMasterProduct());
                product.setSpecialOfferId(i.getSpecialOfferId());
                // Only non-master items carry the order's activity package fee.
                if (!i.isMasterProduct()) product.setActivityPackagePrice(order.getActivityPackageFee());
                list.add(product);
            }
        }
        return list;
    }

    /**
     * Looks up VIP discounts; the first one's id becomes the member discount, and an empty answer
     * or a failure means none. Either way it counts one offer reply.
     */
    private void loadVipDiscount() {
        ProductApiClient.getInstance().getVipDiscounts(product.getId(), new ProductApiClient.ResultCallback<List<VipDiscount>>() {
            @Override
            public void onSuccess(List<VipDiscount> list) {
                if (list != null && list.size() > 0) {
                    hasMemberDiscount = true;
                    memberDiscountId = list.get(0).getMemberDiscountId();
                } else {
                    hasMemberDiscount = false;
                }
                addOnceOffersLoaded();
            }

            @Override
            public void onFail(Throwable e) {
                hasMemberDiscount = false;
                addOnceOffersLoaded();
            }
        });
    }

    /**
     * Looks up promotions and keeps the first one's special offer object id; an empty answer or a
     * failure leaves specialOfferId as it was, then counts one reply.
     */
    private void loadPromotion() {
        ProductApiClient.getInstance().getPromotions(product.getId(), new ProductApiClient.ResultCallback<List<Promotion>>() {
            @Override
            public void onSuccess(List<Promotion> list) {
                if (list != null && list.size() > 0) {
                    specialOfferId = list.get(0).getSpecialOfferObjectId();
                }
                addOnceOffersLoaded();
            }

            @Override
            public void onFail(Throwable e) {
                addOnceOffersLoaded();
            }
        });
    }

    /** A product without attributes goes in the cart when both its offers have answered. */
    private void addOnceOffersLoaded() {
        // Example: setProduct sets 2; the first reply makes it 1 and the second 0, which adds to
        // the cart, whichever lookup answers first.
        if (--offersToLoad == 0) addToCart();
    }

}
