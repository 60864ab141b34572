/*
 * Pages through a list of image URLs inside a dialog, with one inflated view per page.
 * instantiateItem builds each page, loads the image with Picasso sized to the screen, and adds the
 * view to the container. destroyItem removes that same view, and isViewFromObject treats the view
 * itself as the page key. A tap on the image dismisses the dialog that hosts the pager, and a long
 * press asks for confirmation before saving the displayed bitmap.
 */
package com.ixdelin.mobile.module.support.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.support.R;
import com.ixdelin.mobile.module.support.utils.BitmapUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> images;
    /**
     * The dialog that hosts the pager; a single tap on any page dismisses it, so it must exist
     * before this adapter is created.
     */
    private AlertDialog dialog;

    public ImagePagerAdapter(Context context, List<String> images, AlertDialog dialog) {
        this.context = context;
        this.images = images;
        this.dialog = dialog;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so it can be removed from the
        // container directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching; a PagerAdapter must add the page to the container itself,
        // which happens just before the return.
        View view = LayoutInflater.from(context).inflate(R.layout.msupport_view_image,container,false);
        final ImageView imageView = view.findViewById(R.id.image);
        // ensureHttpPrefix lets URLs stored without a scheme load. centerInside combined with
        // resize to the screen size scales the picture to fit inside the screen without cropping.
        Picasso.with(context).load(ImageUrls.ensureHttpPrefix(images.get(position)))
                .placeholder(R.drawable.multi_default_error).centerInside()
                .resize(PriceDisplay.getScreenWidth(context), PriceDisplay.getScreenHeight(context))
                .into(imageView);

        // long press offers to save the shown picture
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                        .setMessage(R.string.msupport_activity_chat_dialog_save_pic)
                        .setPositiveButton(R.string.dialog_confirm_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // the picture once loaded; until then (or when it failed) the placeholder, no bitmap, shows
                                if (imageView.getDrawable() instanceof BitmapDrawable
                                        && BitmapUtils.saveBitmap(((BitmapDrawable) imageView.getDrawable()).getBitmap()) != null) {
                                    Logger.showToast(context, R.string.msupport_activity_chat_toast_save_success);
                                } else {
                                    Logger.showToast(context, R.string.dialog_save_failed);
                                }
                                dialogInterface.dismiss();
                            }
                        }).setNegativeButton(R.string.dialog_confirm_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();

                // Returning true consumes the long press, so the click listener below does not
                // also fire and close the viewer.
                return true;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Adding the view here and returning that same view as the key is what lets
        // isViewFromObject compare by identity.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check, matching the view-as-key returned by instantiateItem.
        return view == object;
    }
}
