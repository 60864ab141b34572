/*
 * A ListView adapter that shows one row per product of an order, where the user gives a star
 * rating, types a comment and attaches pictures. Each row's input is kept outside the views, in
 * arrays indexed by position (scores, contents, countViews) and in lists of text watchers and
 * picture adapters that grow as rows are first bound, so the input survives view recycling.
 * getView rebuilds a row from that state and wires listeners that write back into it. getComments
 * later reads the same state to build Comment objects, and updatePics lets the hosting screen
 * replace one row's pictures.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.collection.LruCache;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.common.widget.NoScrollGridView;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.ProductData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * Reused across getComments calls: it is cleared and refilled each time, so a caller holding
     * an earlier result sees it change.
     */
    private List<Comment> comments;
    /**
     * One rating per product; 0 means not rated yet, because the rating listener stores whole
     * stars only.
     */
    private int[] scores;
    /**
     * Comment text per product; null until the user first edits that row.
     */
    private String[] contents;
    private List<ProductData> products;
    private String billNum;
    private LruCache<String, Bitmap> imageCache;
    /**
     * Picture grid adapters by product position, created lazily in getView or updatePics and
     * reused afterwards, so pictures stay with their product when rows are recycled.
     */
    private List<CommentImageAdapter> imageAdapters;
    /**
     * One text watcher per product position, created on first bind and reused later so it can be
     * detached from any recycled EditText.
     */
    private List<TextWatcher> watchers;
    /**
     * Count label of the row currently showing each position, refreshed on every bind so the
     * watcher updates the visible row.
     */
    private TextView[] countViews;
    /**
     * Last comment field that gained focus.
     */
    private View focusedView;

    public CommentAdapter2(Context context, List<ProductData> products, String billNum, LruCache<String, Bitmap> imageCache) {
        this.context = context;
        this.products = products;
        scores = new int[products.size()];
        contents = new String[products.size()];
        this.billNum = billNum;
        this.imageCache = imageCache;
        imageAdapters = new ArrayList<>();
        watchers = new ArrayList<>();
        countViews = new TextView[products.size()];
    }

    public View getFocusedView() {
        return focusedView;
    }

    /**
     * Replaces the picture list of the row at position with pics and refreshes its grid.
     */
    public void updatePics(int position, ArrayList<String> pics) {
        while (imageAdapters.size() <= position) { // rows not shown yet, as on a screen just recreated
            // The new adapter's row index is the list size at creation, which equals its index in
            // the list: for position 2 on an empty list, adapters for rows 0, 1 and 2 are created.
            imageAdapters.add(new CommentImageAdapter(context, imageCache, imageAdapters.size()));
        }
        imageAdapters.get(position).getPics().clear();
        imageAdapters.get(position).getPics().addAll(pics);
        imageAdapters.get(position).notifyDataSetChanged();
    }

    // Returns null as long as any product has not been rated yet
    public List<Comment> getComments() {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        comments.clear();
        // Builds one Comment per product, in product order, from the stored rating, text and
        // pictures.
        for (int i = 0; i < products.size(); ++i) {
            if (scores[i] == 0) {
                return null;
            }
            Comment comment = new Comment();
            comment.setBillNum(billNum);
            comment.setScore(scores[i]);
            // A row never edited sends an empty string, not null.
            comment.setContent(contents[i] == null ? "" : contents[i]);
            // parseInt throws NumberFormatException if the product id is not a decimal integer;
            // the same holds for the account id.
            comment.setProductId(Integer.parseInt(products.get(i).getId()));
            String memId = AccountStore.getInstance().getAccountId(context);
            comment.setUserName(AccountStore.getInstance().getNickName(context));
            comment.setMemId(Integer.parseInt(memId));
            // Reads the picture list of the row's grid adapter, so each product gets exactly the
            // pictures shown under it.
            comment.addPics(imageAdapters.get(i).getPics());
            comments.add(comment);
        }
        return comments;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Logger.debug("getView position : " + position);
        final CommentViewHolder holder;
        // Inflate and look up views only for a new row; a recycled row brings its holder in its
        // tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mproduct_item_comment, parent, false);
            holder = new CommentViewHolder();
            // The product sub-views are found inside the item_comment_product part of the row, not
            // directly in the row.
            holder.productIcon = (ImageView) convertView.findViewById(R.id.item_comment_product)
                    .findViewById(R.id.item_order_product_icon);
            holder.productTitle = (TextView) convertView.findViewById(R.id.item_comment_product)
                    .findViewById(R.id.item_order_product_title);
            holder.productAttr = (TextView) convertView.findViewById(R.id.item_comment_product)
                    .findViewById(R.id.item_order_product_attr);
            holder.productLabel = (TextView) convertView.findViewById(R.id.item_comment_product)
                    .findViewById(R.id.product_label);
            holder.productPrice = (TextView) convertView.findViewById(R.id.item_comment_product)
                    .findViewById(R.id.item_order_product_price);
            holder.productNo = (TextView) convertView.findViewById(R.id.item_comment_product)
                    .findViewById(R.id.item_order_product_no);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.item_comment_rate);
            holder.commentEdit = (EditText) convertView.findViewById(R.id.item_comment_edit);
            holder.editCount = (TextView) convertView.findViewById(R.id.item_comment_edit_count);
            holder.picsGrid = (NoScrollGridView) convertView.findViewById(R.id.item_comment_pics);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        final ProductData productData = products.get(position);
        Picasso.with(context)
                .load(ImageUrls.buildResizedImageUrl(context, productData.getImageUrl(), 86, 86))
                .placeholder(R.mipmap.def_item)
                .into(holder.productIcon);
        holder.productTitle.setText(productData.getTitle());
        holder.productNo.setText(String.format(context.getString(R.string.activity_my_order_product_no), productData.getCount()));
        // Clear the old listener before restoring the rating, or setRating on a recycled row would
        // fire the previous position's listener and write this score into that position's slot.
        holder.ratingBar.setOnRatingBarChangeListener(null);
        holder.ratingBar.setRating(scores[position]);
        holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Logger.debug("position / rating : " + position + " / " + rating);
                // The cast drops the fraction, so a rating of 3.5 is stored as 3.
                scores[position] = (int) rating;
            }
        });
        holder.productLabel.setVisibility(View.GONE);
        holder.productAttr.setText(productData.getAttrContent());
        holder.productPrice.setText(String.format(context.getString(R.string.activity_my_order_total), PriceDisplay.toYuan(productData.getPrice())));
        PriceDisplay.applyPriceSpans(holder.productPrice);
        final TextWatcher watcher;
        // Reuse this position's watcher if it already exists, otherwise create it and append it to
        // the list.
        if (watchers.size() > position) {
            watcher = watchers.get(position);
        } else {
            watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    Logger.debug("position / s : " + position + "  / " + s);
                    contents[position] = s.toString();
                    // Updates the label of whichever row is showing this position now, e.g.
                    // "hello" gives "5/140".
                    countViews[position].setText(s.toString().length() + "/140");
                }
            };
            watchers.add(watcher);
        }
        // A recycled EditText may still carry another position's watcher; all watchers are removed
        // first so the setText below does not write this row's text into another position.
        for (TextWatcher w : watchers) {
            holder.commentEdit.removeTextChangedListener(w);
        }
        holder.commentEdit.setText(contents[position]);
        // Blank while the row has never been edited, otherwise the length over 140, e.g. "5/140".
        holder.editCount.setText(contents[position] == null ? "" : contents[position].length() + "/140");
        countViews[position] = holder.editCount; // the label of the row now showing this position
        // Attached only after setText, so restoring the stored text does not fire the watcher.
        holder.commentEdit.addTextChangedListener(watcher);
        holder.commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Only gaining focus is recorded; losing it leaves focusedView pointing at the
                    // last focused field.
                    focusedView = v;
                }
            }
        });

        CommentImageAdapter imageAdapter;
        // Each position keeps one picture adapter for good, so attached pictures are not lost when
        // the row scrolls away.
        if (imageAdapters.size() <= position) {
            imageAdapter = new CommentImageAdapter(context, imageCache, position);
            imageAdapters.add(imageAdapter);
        } else {
            imageAdapter = imageAdapters.get(position);
        }
        holder.picsGrid.setAdapter(imageAdapter);
        return convertView;
    }

    /**
     * Caches the row's view lookups so recycled rows skip findViewById.
     */
    static class CommentViewHolder {
        ImageView productIcon;
        TextView productTitle;
        TextView productLabel;
        TextView productAttr;
        TextView productPrice;
        TextView productNo;
        RatingBar ratingBar;
        EditText commentEdit;
        TextView editCount;
        NoScrollGridView picsGrid;
    }
}
