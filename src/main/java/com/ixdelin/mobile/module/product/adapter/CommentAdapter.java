/*
 * Shows product reviews in a RecyclerView, one Comment per row. onCreateViewHolder inflates the
 * review layout, and CommentViewHolder looks up the row's seven child views once. onBindViewHolder
 * then fills those views from the Comment at that position, hiding the attribute line, the picture
 * grid and the business reply when their data is empty. Tapping a picture opens
 * ImageSlideViewerActivity with the whole comment and the tapped picture index.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.adapter.CircleImageAdapter;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.util.FormatHelper;
import com.ixdelin.mobile.module.common.widget.NoScrollGridView;
import com.ixdelin.mobile.module.product.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    private Context context;
    /**
     * Held by reference and never copied or changed here, so callers that change the list must
     * notify the adapter themselves.
     */
    private List<Comment> comments;

    public CommentAdapter(Context context, List<Comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mproduct_item_review, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        // Declared final so the picture click listener below can capture it.
        final Comment comment = comments.get(position);
        holder.ratingBar.setRating(comment.getScore());

        // Anonymous reviews still carry a user name, but it is passed through
        // FormatHelper.maskText instead of being shown as is.
        if (comment.isAnonymous()) {
            holder.username.setText(FormatHelper.maskText(comment.getUserName()));
        } else {
            holder.username.setText(comment.getUserName());
        }

        holder.content.setText(comment.getContent());
        // Date(long) reads getCreatedAt as milliseconds since the epoch. A new formatter is built
        // on every bind and uses the device's default time zone and locale.
        Date commentDate = new Date(comment.getCreatedAt());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        holder.reviewTime.setText(formatter.format(commentDate));
        if (TextUtils.isEmpty(comment.getProCustomAttrInfo())) {
            holder.customAttr.setVisibility(View.GONE);
        } else {
            holder.customAttr.setVisibility(View.VISIBLE);
            holder.customAttr.setText(comment.getProCustomAttrInfo());
        }

        // A null or empty picture list hides the grid. Otherwise a fresh CircleImageAdapter and
        // click listener replace any left from an earlier row this holder showed.
        if (comment.getPics() == null || comment.getPics().size() == 0) {
            holder.picsGrid.setVisibility(View.GONE);
        } else {
            holder.picsGrid.setVisibility(View.VISIBLE);
            holder.picsGrid.setAdapter(new CircleImageAdapter(context, comment.getPics()));
            holder.picsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Here position is the tapped picture's index in the grid, shadowing the row
                    // position, and the Comment object itself is stored in the extras for the
                    // viewer.
                    Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                    intent.putExtra("comment", comment);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });
        }

        // A non-empty reply is inserted into the text_business_reply template with String.format.
        if (TextUtils.isEmpty(comment.getBusinessReply())) {
            holder.businessReply.setVisibility(View.GONE);
        } else {
            holder.businessReply.setVisibility(View.VISIBLE);
            holder.businessReply.setText(String.format(context.getString(R.string.text_business_reply), comment.getBusinessReply()));
        }
    }

    /**
     * Caches the row's views so binding does no lookups. As a nested class, its private fields are
     * still readable by the enclosing adapter.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        private RatingBar ratingBar;
        private TextView username;
        private TextView content;
        private TextView reviewTime;
        private TextView customAttr;
        private NoScrollGridView picsGrid;
        private TextView businessReply;

        public CommentViewHolder(View itemView) {
            super(itemView);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rating);
            username = (TextView) itemView.findViewById(R.id.username);
            content = (TextView) itemView.findViewById(R.id.content);
            reviewTime = (TextView) itemView.findViewById(R.id.review_time);
            customAttr = (TextView) itemView.findViewById(R.id.custom_attr);
            picsGrid = (NoScrollGridView) itemView.findViewById(R.id.item_comment_pics);
            businessReply = (TextView) itemView.findViewById(R.id.tv_business_comment);
        }
    }

}
