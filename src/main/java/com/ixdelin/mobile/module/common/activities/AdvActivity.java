package com.ixdelin.mobile.module.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;


import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.util.CacheDirs;

import java.io.File;

/**
 * The splash advertisement downloaded by AdvDownloader, shown by AdvManager: the image in the
 * adv directory, closed by "Skip" or after three seconds.
 */
public class AdvActivity extends BaseActivity {

    private static final long SHOW_MILLIS = 3000;

    private final Handler handler = new Handler();
    private final Runnable closer = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AdvActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_adv);
        File[] files = CacheDirs.getAdvDir(this).listFiles();
        if (files == null || files.length == 0) {
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.adv_image)).setImageBitmap(BitmapFactory.decodeFile(files[0].getPath()));
        findViewById(R.id.adv_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        handler.postDelayed(closer, SHOW_MILLIS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(closer);
        super.onDestroy();
    }
}
