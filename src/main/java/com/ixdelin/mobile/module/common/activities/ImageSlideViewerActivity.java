package com.ixdelin.mobile.module.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.widget.ZoomableImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Pictures full screen, one a page, from "pics" or a "comment" (with "texts" under them, and
 * "n/total" when "show_number"), opening at "position". With "videos", the first of "pics" is
 * that video's page, which plays on a tap.
 */
public class ImageSlideViewerActivity extends BaseActivity {

    private ArrayList<String> pics;
    private ArrayList<String> texts;
    private String video;
    private TextView numberText;
    private TextView descText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_image_slide);
        pics = getIntent().getStringArrayListExtra("pics");
        Comment comment = (Comment) getIntent().getSerializableExtra("comment");
        if (pics == null) {
            pics = comment == null ? new ArrayList<String>() : new ArrayList<>(comment.getPics());
        }
        texts = getIntent().getStringArrayListExtra("texts");
        video = getIntent().getStringExtra("videos");
        numberText = findViewById(R.id.image_number);
        descText = findViewById(R.id.image_text);
        numberText.setVisibility(getIntent().getBooleanExtra("show_number", false) ? View.VISIBLE : View.GONE);

        ViewPager pager = findViewById(R.id.image_pager);
        pager.setAdapter(new SlideAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        pager.setCurrentItem(position);
        showPage(position);
    }

    private boolean hasVideo() {
        return !TextUtils.isEmpty(video);
    }

    private void showPage(int position) {
        numberText.setText((position + 1) + "/" + pics.size());
        descText.setText(texts != null && position < texts.size() ? texts.get(position) : "");
    }

    private class SlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view;
            if (hasVideo() && position == 0) {
                view = new ImageView(ImageSlideViewerActivity.this);
                view.setScaleType(ImageView.ScaleType.CENTER);
                view.setImageResource(R.mipmap.ic_live_play);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(ImageSlideViewerActivity.this, VideoPlayerActivity.class)
                                .putExtra("video_url", video));
                    }
                });
            } else {
                view = new ZoomableImageView(ImageSlideViewerActivity.this);
                Picasso.with(ImageSlideViewerActivity.this).load(pics.get(position))
                        .placeholder(R.mipmap.def_item).into(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
