/*
 * Keeps one advertisement file cached on disk, in step with a remote config. fetchAdvertisement
 * asks ApiClient for an AdvConfig, stores it through AdvManager, and compares the file name at the
 * end of the config URL with the first file in the adv directory. On a mismatch or an empty
 * directory, it downloads into the temp directory and moves the file into the cleared adv
 * directory only after the body is fully written. An empty URL clears the stored config and both
 * directories instead. The static downloading flag lets one download run at a time, and requests
 * made meanwhile are dropped rather than queued.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.AdvConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class AdvDownloader {


    /**
     * Set when a download starts and cleared in both download callbacks, including the finally
     * block of onSuccess.
     */
    private static boolean downloading = false;

    public static void fetchAdvertisement(final Context ctx) {

        ApiClient.getInstance().fetchAdvConfig(new ApiClient.ApiCallback<AdvConfig>() {
            @Override
            public void onSuccess(AdvConfig entity) {
                // A null config, like onFail, leaves the stored config and cached files as they
                // were, so the previous ad stays.
                if (entity == null) return;

                File advDir = CacheDirs.getAdvDir(ctx);
                final File advTempDir = CacheDirs.getAdvTempDir(ctx);

                String advUrl = entity.getUrl();

                // The config is saved before the file check, so AdvManager can see the new config
                // while the old file is still cached.
                AdvManager.getInstance().saveAdvConfig(ctx, entity);

                if (!TextUtils.isEmpty(advUrl)) {
                    // The name is everything after the last slash, so ".../img/a1.png" gives
                    // "a1.png". A URL with no slash yields the whole string.
                    String advFileName = advUrl.substring(advUrl.lastIndexOf("/") + 1, advUrl.length());
                    File[] files = advDir.listFiles();
                    if(files != null && files.length > 0) {
                        // Only the first listed file is compared. The adv directory normally holds
                        // one file because it is cleared before each move-in.
                        if(!files[0].getName().equals(advFileName)) {
                            clearDirectory(advTempDir);
                            File advFile = new File(advTempDir, advFileName);
                            downloadAdvFile(ctx, advUrl, advFile);
                        }
                    }else{
                        clearDirectory(advTempDir);
                        File advFile = new File(advTempDir, advFileName);
                        downloadAdvFile(ctx, advUrl, advFile);
                    }

                } else {
                    // clear adv data
                    AdvManager.getInstance().saveAdvConfig(ctx, null);
                    clearDirectory(advDir);
                    clearDirectory(advTempDir);
                }
            }

            @Override
            public void onFail(Throwable e) {

            }
        });
    }

    /**
     * Copies in 2 KB chunks and then deletes the source, so it acts as a move. Any exception is
     * printed and swallowed, and the source is deleted only after the copy loop finishes.
     */
    public static void copyFile(File source, File target) {
        try (InputStream in = new FileInputStream(source);
             FileOutputStream out = new FileOutputStream(target)) {

            byte[] buffer = new byte[1024 * 2];
            int sum = 0;
            int byteRead;
            while ((byteRead = in.read(buffer)) != -1) {
                sum += byteRead;
                out.write(buffer, 0, byteRead);
            }
            // Closing before the delete releases the source handle. The later close from
            // try-with-resources then has no further effect.
            in.close();
            source.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while another download is running, so the caller's request is lost rather than
     * retried.
     */
    private static void downloadAdvFile(final Context ctx, String advUrl, final File advFile) {
        if(!downloading) {
            downloading = true;
            ApiClient.getInstance().downloadFile(advUrl, new ApiClient.ApiCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody entity) {

                    InputStream is = null;
                    FileOutputStream fos = null;

                    try {
                        byte[] buf = new byte[2048];
                        int len;

                        is = entity.byteStream();

                        // Removes a leftover file of the same name before writing the new body.
                        if (advFile.exists()) {
                            advFile.delete();
                        }
                        fos = new FileOutputStream(advFile);

                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();

                        // The adv directory is cleared only after the whole body is written. A
                        // failed download therefore leaves the previous ad in place.
                        File advDir = CacheDirs.getAdvDir(ctx);
                        clearDirectory(advDir);

                        File destAdvFile = new File(advDir, advFile.getName());
                        copyFile(advFile,destAdvFile);
                    } catch (Exception e) {
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                            }
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                            }
                        }
                        // Resetting here clears the flag even when reading or writing threw.
                        downloading = false;
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    downloading = false;
                }
            });
        }
    }

    /**
     * Deletes only the direct children of dir. A null or missing directory does nothing.
     */
    private static void clearDirectory(File dir) {
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files)
                    f.delete();
            }
        }
    }
}
