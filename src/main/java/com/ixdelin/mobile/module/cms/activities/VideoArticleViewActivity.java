/*
 * Plays a video article once it may be read. showArticle fills in the description, attaches the
 * controls and starts the video, and the activity's pause and destroy steps pause and release the
 * player.
 */
package com.ixdelin.mobile.module.cms.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.widget.MediaControllerView;
import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * A video article: the video with its controls, and the article's description.
 */
public class VideoArticleViewActivity extends BaseArticleActivity {

    /**
     * Set only in showArticle, which may never run if loading fails or payment is not made; hence
     * the null checks below.
     */
    private PLVideoTextureView videoView;

    @Override
    protected int getLayoutId() {
        return R.layout.mcms_activity_video_article;
    }

    @Override
    protected void showArticle(Cms article) {
        ((TextView) findViewById(R.id.video_desc)).setText(article.getDescribe());
        videoView = findViewById(R.id.PLVideoTextureView);
        videoView.setMediaController(new MediaControllerView(findViewById(R.id.mlive_playback_seekbar),
                findViewById(R.id.mlive_playback_played_time), findViewById(R.id.mlive_playback_time)));
        final ImageButton pauseButton = findViewById(R.id.mlive_playback_pause);
        // One button toggles play and pause: paused shows the play icon, and playing shows the
        // suspend icon.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    pauseButton.setImageResource(R.mipmap.ic_live_play);
                } else {
                    videoView.start();
                    pauseButton.setImageResource(R.mipmap.ic_live_suspend);
                }
            }
        });
        // The path is set before start, so playback begins with the article's video.
        videoView.setVideoPath(article.getVideoUrl());
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is stopped before the base class tears the activity down.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
