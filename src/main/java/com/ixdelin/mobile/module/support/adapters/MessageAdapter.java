/*
 * Renders a chat conversation in a RecyclerView: text, voice, image, file and product messages
 * from both sides, plus a product card offered for sending. getItemViewType maps each Message's
 * type and isMe to one of seven codes, inflateHolder picks a layout for each code, and bindMessage
 * fills the views that layout has. bindMessage switches each part on or off per message, because
 * holders are recycled between rows. Voice clips play through the shared AudioPlayer instance,
 * which is stopped and reset before each new play. Tapping an image opens every image in the list
 * in an ImagePagerAdapter dialog, and the offer card's send button reports back through
 * OnSendMessageListener.
 */
package com.ixdelin.mobile.module.support.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdelin.mobile.module.common.audio.AudioPlayer;
import com.ixdelin.mobile.module.common.util.CircleTransform;
import com.ixdelin.mobile.module.common.util.EmojiManager;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.common.util.ProductLinkSpan;
import com.ixdelin.mobile.module.common.util.UrlRouter2;
import com.ixdelin.mobile.module.support.R;
import com.ixdelin.mobile.module.support.listeners.OnSendMessageListener;
import com.ixdelin.mobile.module.support.models.Message;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * One holder class serves all layouts. Views that a layout lacks come back null from
     * findViewById, which is why bindMessage checks some of them before use.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView timeView;
        public ImageView avatarView;
        public TextView nameView;
        public TextView contentView;
        public ImageView imageView;
        public ImageView audioView;
        public TextView fileNameView;
        public TextView fileSizeView;
        public ImageView productIconView;
        public TextView productNameView;
        public TextView productPriceView;
        public TextView productSendView;

        public MessageViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            timeView = itemView.findViewById(R.id.message_time);
            avatarView = itemView.findViewById(R.id.message_avatar);
            nameView = itemView.findViewById(R.id.message_name);
            contentView = itemView.findViewById(R.id.message_content);
            imageView = itemView.findViewById(R.id.message_image);
            audioView = itemView.findViewById(R.id.message_audio);
            fileNameView = itemView.findViewById(R.id.message_file_name);
            fileSizeView = itemView.findViewById(R.id.message_file_size);
            productIconView = itemView.findViewById(R.id.message_product_icon);
            productNameView = itemView.findViewById(R.id.message_product_name);
            productPriceView = itemView.findViewById(R.id.message_product_price);
            productSendView = itemView.findViewById(R.id.message_product_send);
        }
    }

    private Context context;
    private List<Message> messages;
    /**
     * 5dp in pixels, the inner padding of a text bubble. The right side gets twice this for own
     * messages, and the left side for others' messages.
     */
    private int bubblePaddingPx;
    /**
     * 35dp in pixels, set on one side of a voice bubble's duration text: the right side for own
     * messages, the left for others'.
     */
    private int voicePaddingPx;
    /**
     * Receives the offer card's send request as empty content with type 5.
     */
    private OnSendMessageListener listener;

    public MessageAdapter(Context context, List<Message> messages,OnSendMessageListener listener) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;
        // Converted once here because display density does not change while the adapter lives.
        this.bubblePaddingPx = PriceDisplay.dpToPx(context, 5);
        this.voicePaddingPx = PriceDisplay.dpToPx(context, 35);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    // 70: product to send; own messages: 20 text, 40 file, 50/60 product; others: 10 text, 30 file
    @Override
    public int getItemViewType(int position) {
        // Own type 6 gives 60, another person's type 4 gives 30, and type -1 gives 70 whoever the
        // sender is. Every other type falls to 20 or 10, so others' types 5 and 6 use the plain
        // text layout.
        return messages.get(position).getType() == -1 ? 70 : messages.get(position).isMe() ?
                messages.get(position).getType() == 4 ? 40 :
                        messages.get(position).getType() == 5 ? 50 :
                                messages.get(position).getType() == 6 ? 60 : 20 :
                messages.get(position).getType() == 4 ? 30 : 10;
    }

    /**
     * getItemViewType yields only these seven codes, so one branch always matches; 50 and 60 share
     * one layout.
     */
    public MessageViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = null;

        LayoutInflater inflater = LayoutInflater.from(context);
        if(viewType == 20){
            view = inflater.inflate(R.layout.msupport_item_message_me, parent, false);
        } else if(viewType == 10){
            view = inflater.inflate(R.layout.msupport_item_message_other, parent, false);
        } else if(viewType == 40){
            view = inflater.inflate(R.layout.msupport_item_message_file_me, parent, false);
        } else if(viewType == 30){
            view = inflater.inflate(R.layout.msupport_item_message_file_other, parent, false);
        } else if(viewType == 50 || viewType == 60){
            view = inflater.inflate(R.layout.msupport_item_message_product_me, parent, false);
        } else if(viewType == 70){
            view = inflater.inflate(R.layout.msupport_item_message_product_send, parent, false);
        }

        return new MessageViewHolder(view);
    }

    public void bindMessage(final MessageViewHolder holder, final int position) {

        final Message message = messages.get(position);

        // Type -1 is the product-offer card; this branch binds only its product views and the send
        // and open clicks.
        if(message.getType() == -1){
            Glide.with(context).load(ImageUrls.buildResizedImageUrl(context, message.getCoverIcon(), 60, 60)).into(holder.productIconView);
            holder.productNameView.setText(message.getTitle());
            // The price goes through PriceDisplay.toYuan into the localized price format, and
            // applyPriceSpans then styles that text.
            holder.productPriceView.setText(String.format(context.getString(R.string.activity_product_detail_price), PriceDisplay.toYuan(message.getPrice())));
            PriceDisplay.applyPriceSpans(holder.productPriceView);

            holder.productSendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends a product message as empty content with type 5, the same type that own
                    // product cards are shown with.
                    listener.onSendMessage("",5);
                }
            });

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A product with no mall id opens the shop product route; otherwise the mall
                    // product route is used. Both append the message id.
                    if (TextUtils.isEmpty(message.getMallId())) {
                        String url = "http://www.shop.example/product/".concat(message.getId());
                        UrlRouter2.handleUrl(context, url);
                    } else {
                        String url = "http://www.shop.example/mall/product/".concat(message.getId());
                        UrlRouter2.handleUrl(context, url);
                    }
                }
            });
        }else{
            // 24*60*60*1000 = 86,400,000 ms. A message newer than that shows only HH:mm, and an
            // older one also shows month and day.
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
            if(System.currentTimeMillis() - message.getTimestamp() < 24*60*60*1000){
                sdf = new SimpleDateFormat("HH:mm");
            }
            holder.timeView.setText(sdf.format(message.getTimestamp()));
            // show the time only when more than two minutes passed since the previous message
            if(position > 0){
                // 2*60*1000 = 120,000 ms. A message 90 s after the previous one hides its time,
                // while one 150 s after shows it.
                if(message.getTimestamp() - messages.get(position - 1).getTimestamp() > 2*60*1000){
                    holder.timeView.setVisibility(View.VISIBLE);
                } else {
                    holder.timeView.setVisibility(View.GONE);
                }
            } else {
                holder.timeView.setVisibility(View.VISIBLE);
            }
            Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, message.getAvatar(), 45, 45))
                    .transform(new CircleTransform())
                    .placeholder(R.mipmap.ic_user).into(holder.avatarView);

            // The sender name is hidden for every message type that reaches this branch.
            holder.nameView.setVisibility(View.GONE);

            if(!TextUtils.isEmpty(message.getContent())){
                holder.contentView.setVisibility(View.VISIBLE);
                EmojiManager.init(context);
                EmojiManager.setEmojiText(holder.contentView, message.getContent());
                ProductLinkSpan.replaceProductLinks(context, holder.contentView);
                // Width, drawables, click listener, gravity and padding are reset because a
                // recycled holder may last have shown a voice message, which changes all five.
                holder.contentView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.contentView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.contentView.setOnClickListener(null);
                holder.contentView.setGravity(Gravity.CENTER_VERTICAL);
                if(message.isMe()) {
                    // An own bubble gets 5dp on the left and 10dp on the right; others' bubbles
                    // are mirrored.
                    holder.contentView.setPadding(bubblePaddingPx, 0, bubblePaddingPx*2, 0);
                } else {
                    holder.contentView.setPadding(bubblePaddingPx*2, 0, bubblePaddingPx, 0);
                }
            }else{
                if(holder.contentView != null){
                    holder.contentView.setVisibility(View.GONE);
                }
            }

            // This branch runs after the text branch and overwrites the content view with the clip
            // length, e.g. 12" for a 12-second clip.
            if(!TextUtils.isEmpty(message.getAudioUrl())){
                holder.contentView.setTextIsSelectable(false);
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(message.getAudioTime() + "\"");
                ProductLinkSpan.replaceProductLinks(context, holder.contentView);
                holder.audioView.setVisibility(View.VISIBLE);
                if (message.isMe()) {
                    holder.contentView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    holder.contentView.setPadding(0,0,voicePaddingPx,0);
                    holder.audioView.setBackgroundResource(R.mipmap.ic_im_voice_right_three);
                } else {
                    holder.contentView.setGravity(Gravity.CENTER_VERTICAL);
                    holder.contentView.setPadding(voicePaddingPx,0,0,0);
                    holder.audioView.setBackgroundResource(R.mipmap.ic_im_voice_left_three);
                }
                // bubble width grows with the length of the voice message
                holder.contentView.getLayoutParams().width = PriceDisplay.dpToPx(context,60 + 3 * message.getAudioTime());
                holder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stopping and resetting the shared player first cuts off a clip that is
                        // still playing from any row before this one starts.
                        AudioPlayer.getInstance().stop();
                        AudioPlayer.getInstance().reset();
                        Logger.log("audio play");
                        if (message.isMe()) {
                            // Swaps in the animated drawable for this side; the AnimationDrawable
                            // cast two lines below depends on these resources being animations.
                            holder.audioView.setBackgroundResource(R.drawable.audio_play_me);
                        } else {
                            holder.audioView.setBackgroundResource(R.drawable.audio_play_other);
                        }
                        Logger.log(message.getAudioUrl());
                        Uri uri = Uri.parse(ImageUrls.ensureHttpPrefix(message.getAudioUrl()));
                        // Kept in a final local so both callbacks can stop it and compare it with
                        // the view's current background.
                        final AnimationDrawable background = (AnimationDrawable)holder.audioView.getBackground();
                        background.start();
                        AudioPlayer.getInstance().play(context, uri, new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                background.stop();
                                // the holder bound again meanwhile (recycled for another row) keeps its icon
                                if (holder.audioView.getBackground() != background) {
                                    return false;
                                }
                                if (message.isMe()){
                                    holder.audioView.setBackgroundResource(R.mipmap.ic_im_voice_right_three);
                                } else {
                                    holder.audioView.setBackgroundResource(R.mipmap.ic_im_voice_left_three);
                                }
                                // Returning false from onError makes MediaPlayer also call the
                                // completion listener.
                                return false;
                            }
                        }, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                background.stop();
                                if (holder.audioView.getBackground() != background) {
                                    return;
                                }
                                if (message.isMe()){
                                    holder.audioView.setBackgroundResource(R.mipmap.ic_im_voice_right_three);
                                } else {
                                    holder.audioView.setBackgroundResource(R.mipmap.ic_im_voice_left_three);
                                }
                            }
                        });
                    }
                });
            }else{
                if(holder.audioView != null){
                    holder.audioView.setVisibility(View.GONE);
                }
            }

            // Image messages show a thumbnail and open a pager dialog over every image in the
            // conversation.
            if(!TextUtils.isEmpty(message.getImageUrl())){
                holder.imageView.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load(ImageUrls.buildImageUrl(context, message.getImageUrl(), 120, 2))
                        .placeholder(R.mipmap.def_item)
                        .error(R.mipmap.def_item)
                        .into(holder.imageView);

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The URLs are gathered at tap time in list order, so images added after
                        // binding are included.
                        List<String> images = new ArrayList<String>();
                        for (Message m : messages) {
                            if (!TextUtils.isEmpty(m.getImageUrl())) {
                                images.add(m.getImageUrl());
                            }
                        }
                        // Inflated with no parent because the pager becomes the dialog's content
                        // view.
                        ViewPager viewPager = (ViewPager) LayoutInflater.from(context).inflate(R.layout.msupport_dialog_viewpager, null);
                        AlertDialog dialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle).setView(viewPager).create();
                        viewPager.setAdapter(new ImagePagerAdapter(context, images, dialog));
                        // indexOf returns the first equal URL, so an image sent twice opens at its
                        // first occurrence.
                        viewPager.setCurrentItem(images.indexOf(message.getImageUrl()));
                        dialog.show();
                    }
                });
            } else {
                if(holder.imageView != null){
                    holder.imageView.setVisibility(View.GONE);
                }
            }

            // For file messages, the whole row opens the file URL with whatever app handles
            // ACTION_VIEW for it.
            if (!TextUtils.isEmpty(messages.get(position).getFileUrl())) {
                holder.fileNameView.setText(message.getFilename());
                holder.fileSizeView.setText(PriceDisplay.formatFileSize(message.getSize()));
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri uri = Uri.parse(message.getFileUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Logger.showToast(context, R.string.msupport_chat_file_no_app);
                        }
                    }
                });
            }

            // Own product cards of types 5 and 6 are bound after the generic parts and take over
            // the row click, using the same routes as the offer card.
            if(message.isMe() && (message.getType() == 5 || message.getType() == 6)){
                Glide.with(context).load(ImageUrls.buildResizedImageUrl(context, message.getCoverIcon(), 60, 60)).into(holder.productIconView);
                holder.productNameView.setText(message.getTitle());
                holder.productPriceView.setText(String.format(context.getString(R.string.activity_product_detail_price), PriceDisplay.toYuan(message.getPrice())));
                PriceDisplay.applyPriceSpans(holder.productPriceView);
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(message.getMallId())) {
                            String url = "http://www.shop.example/product/".concat(message.getId());
                            UrlRouter2.handleUrl(context, url);
                        } else {
                            String url = "http://www.shop.example/mall/product/".concat(message.getId());
                            UrlRouter2.handleUrl(context, url);
                        }
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only MessageViewHolder instances.
        bindMessage((MessageViewHolder) holder, position);
    }
}
