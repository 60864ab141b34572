/*
 * Plays the video from the "video_url" extra in a PLVideoTextureView, starting as soon as onCreate
 * runs. One button toggles play and pause, and each path that changes playback keeps its icon in
 * step: the button itself, completion and onPause. A MediaControllerView ties the seek bar and the
 * played and total time labels to the view. Errors show a toast, and onDestroy stops playback.
 */
package com.ixdelin.mobile.module.common.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.widget.MediaControllerView;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * Plays the video of "video_url" full screen, with a pause button and a seek bar.
 */
public class VideoPlayerActivity extends BaseActivity {

    private PLVideoTextureView videoView;
    private ImageButton pauseButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_video_player);
        videoView = findViewById(R.id.PLVideoTextureView);
        pauseButton = findViewById(R.id.mlive_playback_pause);
        videoView.setDisplayAspectRatio(1);
        videoView.setMediaController(new MediaControllerView((SeekBar) findViewById(R.id.mlive_playback_seekbar),
                (TextView) findViewById(R.id.mlive_playback_played_time), (TextView) findViewById(R.id.mlive_playback_time)));
        videoView.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer player) {
                // After the video ends the icon shows play, so the next tap goes through the start
                // branch.
                pauseButton.setImageResource(R.mipmap.ic_live_play);
            }
        });
        videoView.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(PLMediaPlayer player, int errorCode) {
                Logger.showToast(VideoPlayerActivity.this, R.string.mcommon_video_error);
                return true;
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows the player's actual state, not the icon, so the two cannot
                // drift apart on a tap.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    pauseButton.setImageResource(R.mipmap.ic_live_play);
                } else {
                    videoView.start();
                    pauseButton.setImageResource(R.mipmap.ic_live_suspend);
                }
            }
        });
        videoView.setVideoPath(getIntent().getStringExtra("video_url"));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses when the screen leaves the foreground and is not resumed on return; the
        // user restarts it with the button.
        videoView.pause();
        pauseButton.setImageResource(R.mipmap.ic_live_play);
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before super.onDestroy tears down the activity.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
