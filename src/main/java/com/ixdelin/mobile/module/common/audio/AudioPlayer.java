package com.ixdelin.mobile.module.common.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * Plays one voice message at a time through android.media.MediaPlayer.
 */
public class AudioPlayer {

    private static AudioPlayer instance;

    private MediaPlayer player;

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void stop() {
        // Stopping keeps the player until reset. A player that is not playing is left as is.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    /** Lets go of the voice played before. */
    public void reset() {
        if (player != null) {
            // Nulled after release, so later stop or reset calls do nothing.
            player.release();
            player = null;
        }
    }

    /** Plays uri once it is prepared; errorListener hears of a source that can't be played. */
    public void play(Context context, Uri uri, MediaPlayer.OnErrorListener errorListener,
                     MediaPlayer.OnCompletionListener completionListener) {
        // Each call makes a new player and drops the reference to the old one. Call reset first so
        // the old one is released.
        player = new MediaPlayer();
        player.setOnErrorListener(errorListener);
        player.setOnCompletionListener(completionListener);
        // prepareAsync returns at once, and playback starts here once preparation is done.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            player.setDataSource(context, uri);
            player.prepareAsync();
        } catch (IOException e) {
            // Only IOException becomes an error callback, reported as MEDIA_ERROR_UNKNOWN with
            // extra MEDIA_ERROR_IO.
            errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }
}
