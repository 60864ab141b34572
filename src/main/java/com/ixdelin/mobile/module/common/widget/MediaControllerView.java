/*
 * Binds a seek bar and two time labels to a player through the IMediaController calls. show starts
 * a loop on the main thread that copies duration and position into the bar and labels every 500
 * ms, until hide stops it with one final update. Dragging the bar seeks the player at once.
 * Nothing updates or seeks until setMediaPlayer supplies a player.
 */
package com.ixdelin.mobile.module.common.widget;

import android.os.Handler;
import android.os.Looper;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pili.pldroid.player.IMediaController;

import java.util.Locale;

/**
 * The controls under a video: a seek bar, the time played and the length, kept up to date
 * while the video plays; dragging the bar seeks.
 */
public class MediaControllerView implements IMediaController {

    private static final long UPDATE_INTERVAL = 500L;

    private final SeekBar seekBar;
    private final TextView playedText;
    private final TextView durationText;
    /**
     * Uses the main looper, so update touches the views on the UI thread whichever thread calls
     * show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaController.MediaPlayerControl player;
    private boolean showing;

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            update();
            // The runnable posts itself again only while showing is true, so after hide the loop
            // ends.
            if (showing) {
                handler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    public MediaControllerView(SeekBar seekBar, TextView playedText, TextView durationText) {
        this.seekBar = seekBar;
        this.playedText = playedText;
        this.durationText = durationText;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser filters out the setProgress calls that update makes, which would
                // otherwise seek the player to where it already is.
                if (fromUser && player != null) {
                    player.seekTo(progress);
                    playedText.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
    }

    @Override
    public void show() {
        showing = true;
        // Removing first keeps repeated show calls from running two loops at once.
        handler.removeCallbacks(updater);
        handler.post(updater);
    }

    @Override
    public void hide() {
        showing = false;
        handler.removeCallbacks(updater);
        update();
    }

    private void update() {
        if (player == null) {
            return;
        }
        int duration = player.getDuration();
        int position = player.getCurrentPosition();
        // The bar works in milliseconds: max is the duration and progress is the position.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        playedText.setText(formatTime(position));
        durationText.setText(formatTime(duration));
    }

    /**
     * Minutes aren't capped at 59, so 3725000 ms reads 62:05.
     */
    static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
