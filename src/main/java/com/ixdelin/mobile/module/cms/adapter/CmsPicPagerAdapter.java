/*
 * Shows a list of article pictures as ViewPager pages, one zoomable ImageView each, and saves the
 * shown picture as a JPEG when the user long-presses and picks the dialog item. instantiateItem
 * builds each page and loads it one of three ways: GIF URLs are downloaded through ApiClient into
 * a GifDrawable, paths starting with "/" are read from a File by Picasso, and anything else goes
 * through Picasso after ImageUrls.ensureHttpPrefix. A page gets its URL as a tag only once its
 * picture has loaded, and saveImage relies on that tag to tell a real picture from the
 * placeholder. The page view itself is the key object that isViewFromObject and destroyItem work
 * with.
 */
package com.ixdelin.mobile.module.cms.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.widget.ZoomableImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import okhttp3.ResponseBody;
import pl.droidsonroids.gif.GifDrawable;

public class CmsPicPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<Cms.PicItem> pics;

    public CmsPicPagerAdapter(Context context, ArrayList<Cms.PicItem> pics) {
        this.context = context;
        this.pics = pics;
    }

    /**
     * Writes a new file under a DCIM subfolder at JPEG quality 85, then asks the media scanner to
     * index it. Any exception, such as a drawable that is neither a GIF nor a bitmap, deletes the
     * file and shows the failure toast.
     */
    private void saveImage(ImageView imageView) {
        if (imageView.getTag() == null) {
            // still the placeholder: the picture has not come yet, or could not be had
            Logger.showToast(context, R.string.dialog_save_failed);
            return;
        }
        // A random UUID name means a save never overwrites an earlier one.
        String name = UUID.randomUUID().toString();
        String folderPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/ExampleCo";
        // If the folder cannot be made, opening the stream throws and the catch reports the
        // failure.
        new File(folderPath).mkdirs();
        File imageFile = new File(folderPath, name + ".jpg");
        try (OutputStream fout = new FileOutputStream(imageFile)) {
            // a GIF page plays a GifDrawable: its current frame is saved
            Bitmap bitmap = imageView.getDrawable() instanceof GifDrawable ? ((GifDrawable) imageView.getDrawable()).getCurrentFrame()
                    : ((BitmapDrawable) imageView.getDrawable()).getBitmap();

            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fout);
            fout.flush();
            fout.close();
            // Null MIME types and a null callback let the scanner guess the type and report
            // nothing back.
            MediaScannerConnection.scanFile(context, new String[]{imageFile.getAbsolutePath()}, null, null);
            Logger.showToast(context, context.getString(R.string.dialog_save_success));
        } catch (Exception e) {
            // Removes the empty or partial file that the stream already created.
            imageFile.delete();
            Logger.showToast(context, R.string.dialog_save_failed);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh view is built per page, since PagerAdapter does not recycle views; destroyItem
        // simply removes it again.
        final ZoomableImageView imageView = new ZoomableImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Returning true consumes the long press; the dialog's only item saves whatever this page
        // shows at the time of the click.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                new AlertDialog.Builder(context)
                        .setItems(new String[]{context.getString(R.string.dialog_save_photo)}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                saveImage((ImageView) v);
                            }
                        })
                        .show();
                return true;
            }
        });
        imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        final String imgUrl = pics.get(position).getPic();
        // the page's picture once it came (its url as the tag): what a long press saves
        Callback loaded = new Callback.EmptyCallback() {
            @Override
            public void onSuccess() {
                imageView.setTag(imgUrl);
            }
        };
        // Checked first and without regard to case, so anything ending in ".gif" or ".GIF", even a
        // path starting with "/", takes the download branch.
        if (imgUrl.toLowerCase().endsWith(".gif")) {
            // The placeholder stays if the download fails, since onFail does nothing, and the page
            // then stays untagged.
            imageView.setImageResource(R.mipmap.def_item_details);
            ApiClient.getInstance().downloadFile(imgUrl, new ApiClient.ApiCallback<ResponseBody>() {
                @Override
                public void onFail(Throwable reason) {
                }

                @Override
                public void onSuccess(ResponseBody responseBody) {
                    try {
                        // The whole body is read into memory and decoded. A decode error is
                        // printed, and the page keeps its untagged placeholder, so saving it
                        // reports failure.
                        GifDrawable gifdrawable = new GifDrawable(responseBody.bytes());
                        imageView.setImageDrawable(gifdrawable);
                        imageView.setTag(imgUrl);
                        gifdrawable.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } else if (imgUrl.startsWith("/")) {
            // The error and placeholder images are the same, and the callback tags only on
            // success, so a failed load can never be saved.
            Picasso.with(context).load(new File(imgUrl)).error(R.mipmap.def_item_details).placeholder(R.mipmap.def_item_details).into(imageView, loaded);
        } else {
            Picasso.with(context).load(ImageUrls.ensureHttpPrefix(imgUrl)).error(R.mipmap.def_item_details).placeholder(R.mipmap.def_item_details).into(imageView, loaded);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page and its key are the same view, so identity is enough.
        return view == object;
    }
}
