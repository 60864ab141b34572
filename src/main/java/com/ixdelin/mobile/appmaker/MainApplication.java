package com.ixdelin.mobile.appmaker;

import android.app.Application;

import com.dalvomex.DalvoMex;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.util.AdvManager;
import com.ixdelin.mobile.module.common.util.CopyrightCache;
import com.ixdelin.mobile.module.common.util.ShareUtil;
import com.yidian.hong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's start: sets up the backend client, analytics, the splash advertisement, the copyright and share domain, and the image loader before any screen runs.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        // This runs once per process, before any activity, so every screen finds these services
        // set up.
        super.onCreate();
        ApiClient.init(this);
        DalvoMex.initialize(this, getString(R.string.api_base_url));
        AdvManager.getInstance().register(this);
        CopyrightCache.fetchCopyright(this);
        ShareUtil.refreshShareDomain(this);
        // ImageLoader has to be initialised before any screen asks it to load an image.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
