/*
 * Lists customer-service agents in a RecyclerView, optionally headed by one hotline row that shows
 * a phone number and a dial button. Every row uses the same layout, and bindItem toggles which
 * child views show, so a recycled holder is reset for whichever kind of row it receives. While
 * phone is non-empty, each adapter position is one ahead of its list index, so position 3 reads
 * customerServices.get(2). Tapping an agent row copies that agent's fields into a Member and opens
 * ChatActivity with it and the mall id. setPhone only swaps the field and does not notify the
 * RecyclerView.
 */
package com.ixdelin.mobile.module.support.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.CircleTransform;
import com.ixdelin.mobile.module.common.util.EmojiManager;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.support.R;
import com.ixdelin.mobile.module.support.activities.ChatActivity;
import com.ixdelin.mobile.module.support.models.CustomerService;
import com.ixdelin.mobile.module.support.models.Member;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Stores the caller's list itself, so later changes to that list appear once the RecyclerView
 * rebinds.
 */
public class CustomerServiceAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CustomerService> customerServices;
    /**
     * Passed unchanged to ChatActivity as the "mall_id" extra and read nowhere else in this
     * adapter.
     */
    private String mallId;
    /**
     * Null or empty means there is no hotline row; any other value adds row 0 and moves every
     * agent down one position.
     */
    private String phone;

    public CustomerServiceAdapter(Context context, String phone, List<CustomerService> customerServices, String mallId) {
        this.context = context;
        this.customerServices = customerServices;
        this.mallId = mallId;
        this.phone = phone;
    }

    @Override
    public int getItemCount() {
        // an extra first row shows the phone number when one is set
        return TextUtils.isEmpty(phone) ? customerServices.size() : customerServices.size() + 1;
    }

    /**
     * Inflates the single row layout shared by the hotline row and agent rows; viewType is ignored
     * because getItemViewType is not overridden, so every holder is interchangeable.
     */
    public CustomerServiceViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.msupport_item_commu, parent, false);

        return new CustomerServiceViewHolder(view);
    }

    /**
     * Row 0 becomes the hotline row only while phone is set; every other position maps to an
     * agent. Both branches set the visibility of the same six child views, because a holder last
     * used for one kind of row can be rebound as the other.
     */
    public void bindItem(CustomerServiceViewHolder holder, int position) {
        if(position == 0 && !TextUtils.isEmpty(phone)){
            Picasso.with(context).load(R.mipmap.portrait)
                    .transform(new CircleTransform())
                    .placeholder(R.mipmap.ic_support).into(holder.avatarView);
            // SRC_ATOP keeps the drawable's alpha and paints its opaque pixels in the highlight
            // colour; it acts on whatever drawable the ImageView holds right after the Picasso
            // call.
            holder.avatarView.getDrawable().setColorFilter(context.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);

            holder.telView.setText(phone);
            holder.telView.setVisibility(View.VISIBLE);

            holder.nameView.setVisibility(View.GONE);
            holder.unreadIndicator.setVisibility(View.GONE);
            holder.messageView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
            holder.callButton.setVisibility(View.VISIBLE);
            // a row recycled from an agent's keeps no chat to open
            holder.rootView.setOnClickListener(null);
            holder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any exception thrown while starting the dialer is caught and dropped.
                    // ACTION_DIAL only pre-fills the number and needs no call permission.
                    try{
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:"+phone));
                        context.startActivity(intent);
                    }catch (Exception e){

                    }
                }
            });
        }else{
            holder.callButton.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.unreadIndicator.setVisibility(View.VISIBLE);
            holder.messageView.setVisibility(View.VISIBLE);
            holder.dateView.setVisibility(View.VISIBLE);
            holder.telView.setVisibility(View.GONE);
            // Subtracts one when the hotline row holds position 0; with a phone set and three
            // agents, positions 1 to 3 read indices 0 to 2.
            final CustomerService customerService = customerServices.get(TextUtils.isEmpty(phone) ? position : position - 1);

            Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, customerService.getIcon(), 56, 56))
                    .transform(new CircleTransform())
                    .placeholder(R.mipmap.ic_support).into(holder.avatarView);

            // Overrides the VISIBLE set a few lines above, so the dot shows only for agents with
            // unread messages.
            if (customerService.isHasUnreadMessage()) {
                holder.unreadIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.unreadIndicator.setVisibility(View.GONE);
            }

            holder.nameView.setText(customerService.getName());

            String desc = customerService.getDescription();
            // The online or offline label is joined straight onto the description with no
            // separator.
            String message = customerService.isOnline() ? context.getString(R.string.msupport_online) + desc : context.getString(R.string.msupport_offline) + desc;
            EmojiManager.init(context);
            EmojiManager.setEmojiText(holder.messageView, message);

            // Month-and-day pattern in the device's default time zone, giving text such as 03月05日
            // 14:07.
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
            // A last-message timestamp of 0 means there is no chat yet; the UTC updatedAt string
            // is parsed instead.
            if(customerService.getLastMessageTs() == 0){
                String time = customerService.getUpdatedAt();
                // This pattern needs exactly three millisecond digits and a literal Z; any other
                // shape throws ParseException, which is only printed.
                SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                try{
                    Date dt = isoFormat.parse(time);
                    holder.dateView.setText(sdf.format(dt.getTime()));
                }catch (ParseException e){
                    e.printStackTrace();
                }
                holder.dateView.setVisibility(View.GONE);
            }else{
                // DateFormat.format(Object) treats a Number as epoch milliseconds, so the long
                // timestamp is formatted directly.
                holder.dateView.setText(sdf.format(customerService.getLastMessageTs()));
                holder.dateView.setVisibility(View.VISIBLE);
            }

            // The agent is captured at bind time, but the Member is built only when the row is
            // tapped.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ChatActivity.class);
                    Member member = new Member();
                    member.setId(customerService.getObjectId());
                    member.setIcon(customerService.getIcon());
                    member.setNickName(customerService.getName());
                    member.setOnline(customerService.isOnline());
                    // Auto-reply and welcome texts are passed only when their enable flag is on
                    // and the text is non-empty; otherwise the Member gets null.
                    member.setOffLineAutoReplyMsg(customerService.isOffLineAutoReplyMsgEnable() && !TextUtils.isEmpty(customerService.getOffLineAutoReplyMsg()) ? customerService.getOffLineAutoReplyMsg() : null);
                    member.setWelcomeMsg(customerService.isWelcomeMsgEnable() && !TextUtils.isEmpty(customerService.getWelcomeMsg()) ? customerService.getWelcomeMsg() : null);
                    // Passing the Member as an extra requires the Member class to be Parcelable or
                    // Serializable.
                    intent.putExtra("member", member);
                    intent.putExtra("mall_id", mallId);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Looks up the row's child views once per inflation so binding does no view searches; rootView
     * is the item view itself and carries the row click.
     */
    public static class CustomerServiceViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView avatarView;
        public ImageView unreadIndicator;
        public TextView nameView;
        public TextView messageView;
        public TextView dateView;
        public TextView telView;
        public View callButton;

        public CustomerServiceViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;

            avatarView = itemView.findViewById(R.id.commu_icon);
            unreadIndicator = itemView.findViewById(R.id.commu_indicator);
            nameView = itemView.findViewById(R.id.commu_name);
            messageView = itemView.findViewById(R.id.commu_message);
            dateView = itemView.findViewById(R.id.commu_date);
            telView = itemView.findViewById(R.id.commu_tel);
            callButton = itemView.findViewById(R.id.commu_tel_call);

        }
    }

    /**
     * Adding or removing the hotline row takes effect in getItemCount and in the index shift only
     * on the next layout or rebind.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only CustomerServiceViewHolder
        // instances.
        bindItem((CustomerServiceViewHolder) holder, position);
    }
}
