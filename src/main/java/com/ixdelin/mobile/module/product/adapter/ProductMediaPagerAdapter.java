/*
 * Pages through a product's media in a ViewPager: the image URLs, optionally preceded by one video
 * whose cover image takes page 0. The video page is a single inflated container kept across
 * instantiations; tapping its play button builds the texture view, media controller and player
 * listeners once, then starts playback. A rotation reported through an info event is stored and
 * used at the first later size change to rotate the display and fit the view's layout size.
 * Tapping any cover or image opens the slide viewer with the whole list, the video URL and the
 * page position, and the host drives playback through pauseVideo, resumeVideo and releaseVideo.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.activities.VideoPlayerActivity;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.widget.MediaControllerView;
import com.ixdelin.mobile.module.common.widget.SquareImageView;
import com.ixdelin.mobile.module.product.R;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProductMediaPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> imageUrls;
    private PLVideoTextureView videoView;
    private MediaControllerView mediaController;
    private View videoContainer;
    private String videoUrl;
    private ImageButton pauseButton;
    /**
     * Set after the first fitting so later size changes leave the layout alone.
     */
    private boolean layoutAdjusted;
    /**
     * Stays -1 until the player reports a rotation; fitting waits for it.
     */
    private int videoRotation = -1;
    /**
     * Marks a pause made by pauseVideo so resumeVideo only restarts playback it stopped itself.
     */
    private boolean pausedWithScreen;
    public ProductMediaPagerAdapter(Context context, List<String> imageUrls, List<Product.ProductVideo> videos) {
        this.context = context;
        // The list passed in must be an ArrayList and is not copied, so inserting the cover below
        // also changes the caller's list.
        this.imageUrls = (ArrayList<String>) imageUrls;
        if (videos != null && videos.size() > 0) {
            // Only the first video is used; if its source URL is empty no cover is added and
            // videoUrl stays null, so page 0 is a plain image.
            if (!TextUtils.isEmpty(videos.get(0).getSourceUrl())) {
                this.imageUrls.add(0, videos.get(0).getCoverUrl());
                this.videoUrl = videos.get(0).getSourceUrl();
            }
        }
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Captures the page position so the viewer opens at the same index; with a video, index 0
        // is the cover and image indices are shifted by one.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                intent.putStringArrayListExtra("pics", imageUrls);
                intent.putExtra("videos", videoUrl);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        };

        if (position == 0 && !TextUtils.isEmpty(videoUrl)) {
            // The container is inflated once and reused, so when page 0 is destroyed and
            // instantiated again the same view is added back and its listeners are set again.
            if (videoContainer == null) {
                videoContainer = LayoutInflater.from(context).inflate(R.layout.mcommon_video_cover_and_play_layout, null, false);
            }
            final SquareImageView view = (SquareImageView) videoContainer.findViewById(R.id.cover);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = imageUrls.get(position);
            Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, url, -1, 0))
                    .placeholder(R.mipmap.def_item_details).error(R.mipmap.def_item_details).into(view);
            view.setOnClickListener(clickListener);
            videoContainer.findViewById(R.id.cover_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setup runs on the first tap only; later taps skip to start on the existing
                    // view.
                    if (videoView == null) {
                        // Swaps the cover for the playback area inside the same container.
                        videoContainer.findViewById(R.id.video_cover).setVisibility(View.GONE);
                        videoContainer.findViewById(R.id.video_area).setVisibility(View.VISIBLE);
                        videoView = (PLVideoTextureView) videoContainer.findViewById(R.id.PLVideoTextureView);
                        videoView.setDisplayAspectRatio(2);
                        mediaController = new MediaControllerView((SeekBar) videoContainer.findViewById(R.id.mlive_playback_seekbar),
                                (TextView) videoContainer.findViewById(R.id.mlive_playback_played_time), (TextView) videoContainer.findViewById(R.id.mlive_playback_time));
                        videoView.setMediaController(mediaController);
                        videoView.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(PLMediaPlayer plMediaPlayer) {
                                Logger.debug("=========onCompletion");
                            }
                        });
                        videoView.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(PLMediaPlayer plMediaPlayer) {
                                Logger.debug("=========onPrepared");
                            }
                        });
                        videoView.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
                                Logger.debug("=========setOnInfoListener=====i:" + what + "=====i1" + extra);
                                switch (what) {
                                    // rotation info: the extra value holds the rotation in degrees
                                    case 10001:
                                        Logger.debug("=========setOnInfoListener=====i:" + what + "=====i1" + extra);
                                        // Kept for the size-change callback, which may arrive
                                        // before or after this event.
                                        videoRotation = extra;
                                        break;
                                    default:
                                        break;
                                }
                                return false;
                            }
                        });
                        videoView.setOnVideoSizeChangedListener(new PLMediaPlayer.OnVideoSizeChangedListener() {
                            @Override
                            public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int videoWidth, int videoHeight, int sarNum, int sarDen) {
                                // 视频尺寸变化回调
                                Logger.debug("=========setOnVideoSizeChangedListener=====i:" + videoWidth + "=====i1" + videoHeight);
                                // A size change before any rotation is reported is ignored, and
                                // after one successful fit all further changes are ignored.
                                if (videoRotation != -1) {
                                    if (!layoutAdjusted) {
                                        if (videoRotation != 0) {
                                            // Counter-rotates the display, for example a reported
                                            // 90 becomes 270; a rotation of 0 needs no change.
                                            videoView.setDisplayOrientation((360 - videoRotation));
                                        }

                                        int width = videoView.getWidth();
                                        // The height comes from the cover image, the width from
                                        // the video view.
                                        int height = view.getHeight();
                                        Logger.debug("=========setOnVideoSizeChangedListener=====width:" + width + "=====height" + height);

                                        int newWidth = width, newHeight = height;
                                        // compute real display size
                                        if (videoRotation % 180 != 0) {
                                            if (videoHeight * height > videoWidth * width) {
                                                newHeight = videoWidth * width / videoHeight;
                                            } else {
                                                newWidth = videoHeight * height / videoWidth;
                                            }
                                        } else {
                                            if (videoWidth * height > videoHeight * width) {
                                                newHeight = videoHeight * width / videoWidth;
                                            } else {
                                                newWidth = videoWidth * height / videoHeight;
                                            }
                                        }

                                        // Changes the existing parameters in place, which assumes
                                        // the video view sits in a RelativeLayout.
                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                                        layoutParams.width = newWidth;
                                        layoutParams.height = newHeight;
                                        Logger.debug("=========setOnVideoSizeChangedListener=====newWidth:" + newWidth + "=====newHeight" + newHeight);
                                        layoutAdjusted = true;
                                    }
                                }
                            }
                        });
                        videoView.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
                                Logger.debug("=========setOnErrorListener======i:" + errorCode);
                                return false;
                            }
                        });
                        pauseButton = (ImageButton) videoContainer.findViewById(R.id.mlive_playback_pause);
                        pauseButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Toggles playback and swaps the icon to show the action the next
                                // tap will take.
                                if (videoView.isPlaying()) {
                                    videoView.pause();
                                    pauseButton.setImageResource(R.mipmap.ic_live_play);
                                } else {
                                    videoView.start();
                                    pauseButton.setImageResource(R.mipmap.ic_live_suspend);
                                }
                            }
                        });
                        videoContainer.findViewById(R.id.mlive_playback_zoomOut).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(context, VideoPlayerActivity.class);
                                i.putExtra("video_url", videoUrl);
                                context.startActivity(i);
                            }
                        });
                        // The path is set once during setup, before the first start.
                        videoView.setVideoPath(videoUrl);
                    }
                    videoView.start();
                }
            });
            container.addView(videoContainer);
            return videoContainer;
        }

        // Image pages get a new view on each instantiation; destroyItem removes it again.
        SquareImageView view = new SquareImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = imageUrls.get(position);
        Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, url, -1, 0))
                .placeholder(R.mipmap.def_item_details).error(R.mipmap.def_item_details).into(view);
        view.setOnClickListener(clickListener);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own view, as returned by instantiateItem.
        return view == object;
    }

    public void releaseVideo() {
        // Does nothing if the video was never played.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    public void pauseVideo() {
        if (videoView != null) {
            // Only a video that is actually playing is paused and marked, so a video the user
            // paused stays paused on resume.
            if (videoView.isPlaying()) {
                videoView.pause();
                pausedWithScreen = true;
            }
        }
    }

    public void resumeVideo() {
        if (videoView != null) {
            // Clears the mark after restarting so a second resume without a new pause does
            // nothing.
            if (pausedWithScreen) {
                videoView.start();
                pausedWithScreen = false;
            }
        }
    }
}
