/*
 * Lists MessageInfo items in a RecyclerView and opens MessageDetailActivity when a row is tapped.
 * onCreateViewHolder and onBindViewHolder hand off to createHolder and bindHolder, which fill each
 * row with a type label, the converted time, the content and an unread dot. The click listener
 * indexes the same messages list that binding uses. It starts the detail screen through the stored
 * Activity with request code 1.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.activities.MessageDetailActivity;
import com.ixdelin.mobile.module.account.models.MessageInfo;
import com.ixdelin.mobile.module.common.util.TimeUtils;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<MessageInfo> messages;

    public MessageAdapter(Activity activity, List<MessageInfo> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing on
        // size().
        return messages == null ? 0 : messages.size();
    }

    public MessageViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(activity).inflate(R.layout.maccount_message_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((MessageViewHolder) viewHolder, position);
    }

    public void bindHolder(MessageViewHolder holder, int position) {
        MessageInfo messageInfo = messages.get(position);

        int type = messageInfo.getType();
        // Type 1 gets the system label and 2 the sale label; any other value, such as 0 or 3,
        // falls through to the order label.
        if (type == 1) {
            holder.typeLabel.setText(activity.getResources().getString(R.string.maccount_message_type_system));
        } else if (type == 2) {
            holder.typeLabel.setText(activity.getResources().getString(R.string.maccount_message_type_sale));
        } else {
            holder.typeLabel.setText(activity.getResources().getString(R.string.maccount_message_type_order));
        }

        //转换时间
        String timeStr = messageInfo.getCreatedAt();
        // Reformats the stored timestamp from a pattern with a T separator and milliseconds into a
        // date, a space and the time, dropping the milliseconds.
        String newTimeStr = TimeUtils.convertDateFormat(timeStr, "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss");
        holder.time.setText(newTimeStr);

        holder.content.setText(messageInfo.getContent());

        // Both branches set visibility because holders are recycled; a row that showed an unread
        // dot would otherwise keep it when rebound to a read message.
        if (messageInfo.isRead()) {
            holder.redPoint.setVisibility(View.GONE);
        } else {
            holder.redPoint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView content;
        TextView time;
        TextView typeLabel;
        View redPoint;

        public MessageViewHolder(View itemView) {
            super(itemView);

            content = (TextView) itemView.findViewById(R.id.tv_msg);
            time = (TextView) itemView.findViewById(R.id.tv_msg_time);
            typeLabel = (TextView) itemView.findViewById(R.id.tv_msg_type);
            redPoint = itemView.findViewById(R.id.view_red_point);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder whose row is being removed or not yet laid out reports NO_POSITION,
                    // and using that as an index into messages would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    MessageInfo info = messages.get(getAdapterPosition());

                    Intent intent = new Intent(v.getContext(), MessageDetailActivity.class);
                    // The whole MessageInfo is attached under the key msg, so the detail screen
                    // reads the message from the intent rather than looking it up again.
                    intent.putExtra("msg", info);
                    activity.startActivityForResult(intent, 1);
                }
            });
        }
    }
}
