package com.pili.pldroid.player;

/**
 * Stand-in for the pili (PLDroid) player's PLMediaPlayer, which is not served: the listener types
 * PLVideoTextureView calls back with. The playing itself is android.media.MediaPlayer's.
 */
public class PLMediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer player);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer player, int what, int extra);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(PLMediaPlayer player, int width, int height, int sarNum, int sarDen);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer player, int errorCode);
    }
}
