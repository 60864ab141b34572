/*
 * Lists the replies to an article, showing each one's avatar, name, text and time, plus a delete
 * button and a zan toggle whose requests go through CmsApi. currentUserId, set in the constructor
 * and by setCurrentUserId, decides whether the delete button appears and whether a zan needs a
 * login first. A successful zan or unzan updates the Reply in place, sets the public dataChanged
 * flag and redraws the list. Delete taps go to the hosting ReplyActivity with the row's position,
 * so the Context must be that activity.
 */
package com.ixdelin.mobile.module.cms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.activities.ReplyActivity;
import com.ixdelin.mobile.module.cms.api.CmsApi;
import com.ixdelin.mobile.module.cms.models.Reply;
import com.ixdelin.mobile.module.common.util.CircleTransform;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.LoginHelper;
import com.ixdelin.mobile.module.common.util.Logger;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

public class ReplyListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Reply> replies;
    private String currentUserId;
    private SimpleDateFormat dateFormat;

    /**
     * Set to true after any successful zan change and never set back to false here.
     */
    public boolean dataChanged;

    public ReplyListAdapter(Context context, ArrayList<Reply> replies, String currentUserId) {
        this.context = context;
        this.replies = replies;
        // One formatter serves every row, using the device's default time zone and locale.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        this.currentUserId = currentUserId;
    }

    /**
     * Only stores the id; the list shows the new delete buttons once notifyDataSetChanged is
     * called.
     */
    public void setCurrentUserId(String userId) {
        this.currentUserId = userId;
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcms_item_reply, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = convertView.findViewById(R.id.reply_item_icon);
            viewHolder.nameText = convertView.findViewById(R.id.reply_item_name);
            viewHolder.contentText = convertView.findViewById(R.id.reply_item_content);
            viewHolder.timeText = convertView.findViewById(R.id.reply_item_time);
            viewHolder.deleteButton = convertView.findViewById(R.id.reply_item_del);
            viewHolder.zanText = convertView.findViewById(R.id.reply_item_zan);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Reply reply = this.replies.get(position);
        // A 45×45 avatar cropped to a circle, with the default head shown while loading and on
        // error.
        Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context,
                reply.getIco(), 45, 45)).transform(new CircleTransform())
                .placeholder(R.mipmap.ic_timeline_head).error(R.mipmap.ic_timeline_head).into(viewHolder.icon);
        // A null or empty nickname shows the shared no-nickname text.
        if (TextUtils.isEmpty(reply.getNickname())) {
            viewHolder.nameText.setText(context.getString(R.string.common_no_nickname));
        } else {
            viewHolder.nameText.setText(reply.getNickname());
        }
        viewHolder.contentText.setText(reply.getContent());
        // The creation time is read as epoch milliseconds.
        viewHolder.timeText.setText(dateFormat.format(new Date(reply.getCreatedAt())));
        // A reply with a null user id, or one matching the current user, shows delete. The
        // listener is replaced on each bind with this row's position, so a recycled row deletes
        // the reply it now shows.
        if (reply.getUserId() == null || reply.getUserId().equals(this.currentUserId)) {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ReplyActivity) context).deleteReply(position);
                }
            });
        } else {
            viewHolder.deleteButton.setVisibility(View.GONE);
        }
        // Both colour and background are set every time so a recycled row never keeps another
        // reply's zan look.
        if (reply.isZan()) {
            viewHolder.zanText.setTextColor(context.getResources().getColor(R.color.bg_btn));
            viewHolder.zanText.setBackgroundResource(R.drawable.bg_reply_item_zaned);
        } else {
            viewHolder.zanText.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
            viewHolder.zanText.setBackgroundResource(R.drawable.bg_reply_item_zan);
        }
        if (reply.getZanCount() > 0) {
            // The count comes before the label, e.g. 3 gives "3" followed by the label; at 0 only
            // the label shows.
            viewHolder.zanText.setText(reply.getZanCount() + context.getString(R.string.cms_reply_item_zan));
        } else {
            viewHolder.zanText.setText(context.getString(R.string.cms_reply_item_zan));
        }
        // The choice is made at click time from the reply's current isZan value, not from how the
        // row looked when it was bound.
        viewHolder.zanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reply.isZan()) {
                    // Unzan goes straight to the server without checking for a login.
                    CmsApi.getInstance().unzanReply(reply.getId(), new CmsApi.ApiCallback<ResponseBody>() {
                        @Override
                        public void onFail(Throwable reason) {
                            Logger.showToast(context, R.string.cms_reply_item_unzan_failed);
                        }

                        @Override
                        public void onSuccess(ResponseBody responseBody) {
                            // Local state changes only after the server succeeds; a failure leaves
                            // the counts alone and shows a toast.
                            dataChanged = true;
                            reply.setIsZan(false);
                            reply.minusZan();
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    // With no user id, the user is asked to log in and no request is sent.
                    if (currentUserId == null) {
                        LoginHelper.requestLogin(context);
                    } else {
                        CmsApi.getInstance().zanReply(reply.getId(), new CmsApi.ApiCallback<ResponseBody>() {
                            @Override
                            public void onFail(Throwable reason) {
                                Logger.showToast(context, R.string.cms_reply_item_zan_failed);
                            }

                            @Override
                            public void onSuccess(ResponseBody responseBody) {
                                dataChanged = true;
                                reply.setIsZan(true);
                                reply.addZan();
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Holds a reply row's views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView icon;
        TextView nameText;
        TextView contentText;
        TextView timeText;
        TextView deleteButton;
        TextView zanText;
    }

}
