/*
 * Downloads each gift's icon as an 80x80 thumbnail into the app's private file storage, one at a
 * time. start creates a single-thread executor, fetches the gift list and hands it to downloadAll,
 * which queues one downloadIcon task per gift. A task reports to onDownloadFinished whether it
 * skips an existing file, saves the icon or fails. Once the reports reach the gift count, the
 * executor is shut down. Saved icons are announced through OnIconSavedListener with the gift id
 * and the local file name.
 */
package com.ixdelin.mobile.module.common.gift;

import android.content.Context;

import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.models.Gift;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class GiftIconDownloader {
    private ExecutorService executor;
    private List<Gift> gifts;
    private OnIconSavedListener listener;
    private Object lock = new Object();
    private int finishedCount = 0;
    private Context context;

    private String downloadIcon(Gift gift) {
        String icon = gift.getIcon();
        // The local file name is the last path segment of the icon address, e.g.
        // "img/gifts/rose.png" gives "rose.png", so icons sharing a last segment map to one file.
        String iconName = icon.substring(icon.lastIndexOf("/") + 1);
        File file = context.getFileStreamPath(iconName);
        // An icon already on disk is not fetched again and no listener call is made, but it still
        // counts toward the finished total so the batch can complete.
        if (file != null && file.exists()) {
            onDownloadFinished();
            return null;
        }
        HttpURLConnection urlConnection = null;
        FileOutputStream output = null;
        try {
            URL url = new URL(ImageUrls.buildThumbnailUrl(icon, 80, 80));
            urlConnection = (HttpURLConnection) url.openConnection();
            InputStream in = new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);
            output = context.openFileOutput(iconName, Context.MODE_PRIVATE);
            int b;
            while ((b = in.read()) != -1) {
                output.write(b);
            }
            onDownloadFinished();
            if (listener != null) {
                listener.onIconSaved(gift.getObjectId(), iconName);
            }
            return iconName;
        } catch (IOException e) {
            onDownloadFinished();
            Logger.log("download " + gift.getIcon() + " error");
            // A failed copy can leave a partial file behind; deleting it keeps the exists() check
            // above from treating it as a saved icon next time.
            if (file.exists()) {
                file.delete();
            }
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
            if (output != null) {
                try {
                    output.close();
                } catch (final IOException e) {
                    Logger.log("Error in downloadBitmap - " + e);
                }
            }
        }

        return null;
    }

    private void onDownloadFinished() {
        synchronized (lock) {
            finishedCount++;
            // Equality means only the report that completes the batch triggers shutdownNow; with 3
            // gifts, the third report stops the executor.
            if (finishedCount == gifts.size()) {
                Logger.log("download finished total " + finishedCount);
                executor.shutdownNow();
            }
        }
    }

    public void downloadAll() {
        for (final Gift gift : gifts) {
            try {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        downloadIcon(gift);
                    }
                });
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
                Logger.log("thread pool rejected error");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void start(Context context) {
        // The executor has a single worker thread, so icons download one after another in list
        // order.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        this.context = context;
        ApiClient.getInstance().fetchGifts(new ApiClient.ApiCallback<MaxResponse<Gift>>() {
            @Override
            public void onSuccess(MaxResponse<Gift> giftResponse) {
                // Downloads start only for a non-empty result list, and gifts is a new list so its
                // size stays fixed for the finished count.
                if (giftResponse != null && giftResponse.getResults() != null && giftResponse.getResults().size() > 0) {
                    gifts = new ArrayList<>();
                    gifts.addAll(giftResponse.getResults());
                    downloadAll();
                }
            }

            @Override
            public void onFail(Throwable e) {

            }
        });
    }

    public interface OnIconSavedListener {
        void onIconSaved(String giftId, String iconName);
    }
}
