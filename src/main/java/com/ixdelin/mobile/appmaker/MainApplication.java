package com.ixdelin.mobile.appmaker;

import android.app.Application;

import com.ixdelin.mobile.module.common.api.ApiClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's start: sets up the backend client and the image loader before any screen runs.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApiClient.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
