package com.pili.pldroid.player;

import android.widget.MediaController;

/**
 * Stand-in for the pili player's media controller contract: the controls of a video view.
 */
public interface IMediaController {

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show();

    void hide();
}
