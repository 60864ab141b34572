/*
 * Renders a home screen as a vertical list of areas, one row per entry in the area list. Each
 * area's recommend-area string maps to a numeric view type in getItemViewType. That number picks
 * the layout inflated in onCreateViewHolder and the bind method called in onBindViewHolder. State
 * is shared across all rows: the context captured at view creation, one banner Timer and one
 * article Timer whose ticks are posted to the UI thread through a Handler, rotation indices that
 * survive rebinds, article-row origins captured at inflation, and a per-position cache of
 * product-area binders. Both timers are cancelled when the adapter leaves its RecyclerView.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.activities.CmsAreaContentActivity;
import com.ixdelin.mobile.module.cms.adapter.CmsListAdapter2;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.adapter.HeaderFooterAdapter;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.common.util.ScalePageTransformer;
import com.ixdelin.mobile.module.common.util.UrlRouter2;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.widget.Indicator;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter2.ProductAreaView;
import com.ixdelin.mobile.module.product.adapter2.ProductCartManager;
import com.ixdelin.mobile.module.product.models.Area;
import com.ixdelin.mobile.module.product.models.ArticleArea;
import com.ixdelin.mobile.module.product.models.BannerArea;
import com.ixdelin.mobile.module.product.models.ProductArea;
import com.ixdelin.mobile.module.product.models.Quick;
import com.ixdelin.mobile.module.product.models.QuickArea;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The caller's area list is kept by reference, and getItemCount and every bind read it live, so
 * changes the caller makes appear only after the RecyclerView is notified.
 */
public class HomeAreaAdapter extends RecyclerView.Adapter<HomeAreaAdapter.AreaViewHolder> {

    /**
     * Stays null until the first onCreateViewHolder call. Every bind method and click listener
     * reads it, so nothing here works before a view holder has been created.
     */
    private Context context;
    private List<Area> areas;
    /**
     * A Handler built with the no-argument constructor is tied to the looper of the thread that
     * runs the constructor. Timer ticks post through it so view updates leave the timer thread,
     * which means the adapter must be constructed on the main thread.
     */
    private Handler handler;
    /**
     * There is only one banner timer for the whole adapter. Binding any banner area cancels the
     * previous timer, so at most one banner rotation runs at a time.
     */
    private Timer bannerTimer;
    /**
     * Shared by all rolling-article rows in the same way: binding a second such row stops the
     * first row's rotation.
     */
    private Timer articleTimer;
    /**
     * Page the banner pager should show. The timer increments it, a swipe overwrites it in
     * onPageSelected, and it is kept across rebinds so a rebound banner resumes where it was.
     */
    private int bannerIndex;
    /**
     * Counts rotation steps. It is only ever incremented and is reduced modulo the article count
     * when used, so it also carries over between rebinds.
     */
    private int articleIndex;
    /**
     * These two values are the translationY each article row had right after inflation. The slide
     * animations move rows relative to them, so a row always returns to its laid-out spot. They
     * are overwritten by each new type-3 inflation.
     */
    private float article1OriginY;
    private float article2OriginY;
    /**
     * Indexed by adapter position, not by view type. The entry at position p binds the product
     * area at p.
     */
    private ArrayList<ProductAreaView> productViews;

    public HomeAreaAdapter(List<Area> areas) {
        this.areas = areas;
        handler = new Handler();
        if (productViews == null)
            productViews = new ArrayList<>();
    }


    /**
     * Each call replaces the view's click listener, so the latest Cms bound to the view wins. The
     * target is chosen by type: 3 opens the video detail route, 2 the picture detail route, and
     * any other value the plain article detail route. Each route is built on the app_id string
     * resource as the URI scheme and carries the Cms id as the "id" extra.
     */
    private void bindCmsClick(View view, final Cms cms) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // startActivity throws ActivityNotFoundException when nothing matches the action
                // and URI; the catch turns that into a logged stack trace instead of a crash.
                try {
                    Intent intent = new Intent();
                    intent.setAction("ixdelin.action.goto");
                    intent.putExtra("id", cms.getId());
                    // Example: a Cms with type 2 produces the URI
                    // "<app_id>://module.cms.pic.detail", sent with action ixdelin.action.goto.
                    if (cms.getType() == 3) {
                        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.cms.video.detail"));
                        context.startActivity(intent);
                    } else if (cms.getType() == 2) {
                        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.cms.pic.detail"));
                        context.startActivity(intent);
                    } else {
                        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.cms.detail"));
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds a vertical article list area. It uses the same layout as product areas, choosing
     * between a picture header and a text header, and fills the inner list with CmsListAdapter2.
     */
    private void bindArticleListArea(AreaViewHolder holder, int position) {
        View view = holder.contentView;

        View headLayout = view.findViewById(R.id.head_layout);
        View headViewForPic = view.findViewById(R.id.head_layout_for_pic);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // With nested scrolling off, the inner list does not scroll on its own but moves with the
        // outer home list.
        recyclerView.setNestedScrollingEnabled(false);

        // An integer resource selects the header style: 1 shows the picture header and hides the
        // text header, and any other value does the reverse. Both branches set both visibilities
        // because a recycled holder may have been left in either state.
        if (context.getResources().getInteger(R.integer.product_home_head_type) == 1) {
            headLayout.setVisibility(View.GONE);
            headViewForPic.setVisibility(View.VISIBLE);
            ImageView headImage = (ImageView) view.findViewById(R.id.head_image);
            ImageView headMore = (ImageView) view.findViewById(R.id.head_more);
            Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context,
                    areas.get(position).getAliasUrl(),
                    -1, 50))
                    .placeholder(R.mipmap.bg_home_module)
                    .into(headImage);
            // The alias wins whenever it is non-empty; otherwise the area's default name is used.
            // The same rule sets the text header's title below.
            String title = !TextUtils.isEmpty(areas.get(position).getAlias()) ? areas.get(position).getAlias() : areas.get(position).getDefaultName();
            headMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CmsAreaContentActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("where", "from_bc");
                    context.startActivity(intent);
                }
            });
        } else {
            headLayout.setVisibility(View.VISIBLE);
            headViewForPic.setVisibility(View.GONE);
            TextView left = (TextView) view.findViewById(R.id.left);
            TextView right = (TextView) view.findViewById(R.id.right);
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            left.setTextColor(context.getResources().getColor(R.color.r_color_major));
            left.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (!TextUtils.isEmpty(areas.get(position).getAlias())) {
                left.setText(areas.get(position).getAlias());
            } else {
                left.setText(areas.get(position).getDefaultName());
            }

            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CmsAreaContentActivity.class);
                    // The title comes from the left label's current text, which was set just above
                    // from the alias or default name, so both header styles send the same title.
                    intent.putExtra("title", left.getText().toString());
                    intent.putExtra("where", "from_bc");
                    context.startActivity(intent);
                }
            });
        }

        // This cast relies on areas tagged home_area_article_item being ArticleArea instances,
        // since that tag is the only one mapped to type 8.
        final List<Cms> articles = ((ArticleArea) areas.get(position)).getArticles();
        CmsListAdapter2 adapter = new CmsListAdapter2(context, articles);
        recyclerView.setAdapter(adapter);
        // A new adapter and layout manager are attached on every bind, so a recycled row never
        // keeps the previous area's articles.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Binds a swipeable banner strip whose pages are scaled by ScalePageTransformer. It has no
     * timer, so it changes page only when the user swipes.
     */
    private void bindRollAdvertising(AreaViewHolder holder, int position) {
        View view = holder.contentView;
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // The strip is a third of the screen width high; for example, a 1080-pixel-wide screen
        // gives 360 pixels. The height is set on the existing LayoutParams before the adapter is
        // attached.
        viewPager.getLayoutParams().height = PriceDisplay.getScreenWidth(context) / 3;
        List<NewBanner> banners = ((BannerArea) areas.get(position)).getBanners();
        HomeBannerPagerAdapter bannerPagerAdapter = new HomeBannerPagerAdapter(context, banners);
        ViewPager.PageTransformer pageTransformer = new ScalePageTransformer();
        // The false argument keeps the pager's normal child drawing order while the transformer
        // runs.
        viewPager.setPageTransformer(false, pageTransformer);
        viewPager.setAdapter(bannerPagerAdapter);
    }

    /**
     * Binds a fixed three-image advertising block from the first three banners of the area; any
     * banners beyond the third are not shown.
     */
    private void bindAdvertising(AreaViewHolder holder, int position) {
        View view = holder.contentView;
        ImageView pic1 = (ImageView) view.findViewById(R.id.pic1);
        ImageView pic2 = (ImageView) view.findViewById(R.id.pic2);
        ImageView pic3 = (ImageView) view.findViewById(R.id.pic3);
        final List<NewBanner> banners = ((BannerArea) areas.get(position)).getBanners();
        // three places for banners: a place without one is left empty
        pic1.setVisibility(banners.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        pic2.setVisibility(banners.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        pic3.setVisibility(banners.size() > 2 ? View.VISIBLE : View.INVISIBLE);
        // The first slot is requested at 180×180 and the other two at 180×90. A missing banner
        // passes null as the image URL, and the placeholder fills that slot.
        Picasso.with(context)
                .load(ImageUrls.buildResizedImageUrl(context, banners.size() > 0 ? banners.get(0).getBannerImageUrl() : null, 180, 180))
                .placeholder(R.mipmap.def_item)
                .into(pic1);
        Picasso.with(context)
                .load(ImageUrls.buildResizedImageUrl(context, banners.size() > 1 ? banners.get(1).getBannerImageUrl() : null, 180, 90))
                .placeholder(R.mipmap.def_item)
                .into(pic2);
        Picasso.with(context)
                .load(ImageUrls.buildResizedImageUrl(context, banners.size() > 2 ? banners.get(2).getBannerImageUrl() : null, 180, 90))
                .placeholder(R.mipmap.def_item)
                .into(pic3);

        // Each listener indexes its banner when clicked, reading from the same final list that set
        // the visibilities above.
        pic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlRouter2.openWebPage(context, banners.get(0).getJumpUrl(), banners.get(0).getBannerName());
            }
        });
        pic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlRouter2.openWebPage(context, banners.get(1).getJumpUrl(), banners.get(1).getBannerName());
            }
        });
        pic3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlRouter2.openWebPage(context, banners.get(2).getJumpUrl(), banners.get(2).getBannerName());
            }
        });
    }

    /**
     * Binds a two-row rolling article ticker. The first article is shown in row 1, and when there
     * are two or more articles a timer alternates the rows to show the next one.
     */
    private void bindRollingArticles(AreaViewHolder holder, int position) {
        View view = holder.contentView;
        final TextView label = (TextView) view.findViewById(R.id.label);
        final View layout1 = view.findViewById(R.id.layout1);
        final ImageView pic1 = (ImageView) view.findViewById(R.id.pic1);
        final TextView title1 = (TextView) view.findViewById(R.id.title1);
        final View layout2 = view.findViewById(R.id.layout2);
        final ImageView pic2 = (ImageView) view.findViewById(R.id.pic2);
        final TextView title2 = (TextView) view.findViewById(R.id.title2);

        // The label follows the same alias-then-default-name rule as the other headed areas.
        if (!TextUtils.isEmpty(areas.get(position).getAlias())) {
            label.setText(areas.get(position).getAlias());
        } else {
            label.setText(areas.get(position).getDefaultName());
        }

        final List<Cms> articles = ((ArticleArea) areas.get(position)).getArticles();
        // When the article list is null or empty, only the label is set: no image or title is
        // loaded, no click is bound and the timer is left as it is.
        if (articles != null && !articles.isEmpty()) {
            Cms cms = articles.get(0);

            Picasso.with(context)
                    .load(ImageUrls.buildResizedImageUrl(context, cms.getImages() != null && !cms.getImages().isEmpty() ? cms.getImages().get(0) : null, 30, 30))
                    .placeholder(R.mipmap.def_item)
                    .into(pic1);
            title1.setText(cms.getTitle());

            // Both rows open the first article at first, so a tap lands on the shown article
            // whichever row is visible.
            bindCmsClick(layout1, cms);
            bindCmsClick(layout2, cms);

            // Each slide moves a row by 60 dp converted to pixels. The incoming row starts this
            // far below its origin and the outgoing row ends this far above its origin.
            final int movedDistance = PriceDisplay.dpToPx(context, 60);

            // Cancelling first keeps rebinds from stacking timers. It also stops any other
            // rolling-article row that started the shared timer.
            if (articleTimer != null)
                articleTimer.cancel();
            if (articles.size() > 1) {
                // Every two seconds the hidden row slides in with the next article while the visible one slides out.
                articleTimer = new Timer();
                articleTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's own thread, so the view work is posted to
                        // the handler to run on the UI thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The index is incremented before it is reduced. Example: with 3
                                // articles and articleIndex 0, successive ticks show articles 1,
                                // 2, 0, 1 and so on.
                                articleIndex++;
                                int index = articleIndex % articles.size();
                                final Cms ad = articles.get(index);
                                // The row that is currently GONE receives the new article and
                                // slides in, while the visible row slides out. Which row plays
                                // which role flips on every tick.
                                if (layout1.getVisibility() == View.GONE) {
                                    layout1.setVisibility(View.VISIBLE);
                                    Picasso.with(context)
                                            .load(ImageUrls.buildResizedImageUrl(context, ad.getImages() != null && !ad.getImages().isEmpty() ? ad.getImages().get(0) : null, 30, 30))
                                            .placeholder(R.mipmap.def_item)
                                            .into(pic1);
                                    title1.setText(ad.getTitle());

                                    // The incoming row moves from origin + distance up to its
                                    // origin over 1.5 s. That is shorter than the 2 s period, so
                                    // one step finishes before the next starts.
                                    ObjectAnimator animator = ObjectAnimator.ofFloat(layout1, "translationY", article1OriginY + movedDistance, article1OriginY);
                                    animator.setDuration(1500);
                                    animator.start();

                                    // The outgoing row moves from its origin to origin − distance
                                    // at the same time.
                                    animator = ObjectAnimator.ofFloat(layout2, "translationY", article2OriginY, article2OriginY - movedDistance);
                                    animator.setDuration(1500);
                                    animator.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            // Hiding the row at the end of its slide marks it as
                                            // the one to fill on the next tick.
                                            layout2.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {

                                        }
                                    });
                                    animator.start();
                                } else {
                                    // Mirror of the branch above, with row 2 coming in and row 1
                                    // going out.
                                    layout2.setVisibility(View.VISIBLE);
                                    Picasso.with(context)
                                            .load(ImageUrls.buildResizedImageUrl(context, ad.getImages() != null && !ad.getImages().isEmpty() ? ad.getImages().get(0) : null, 30, 30))
                                            .placeholder(R.mipmap.def_item)
                                            .into(pic2);
                                    title2.setText(ad.getTitle());

                                    ObjectAnimator animator = ObjectAnimator.ofFloat(layout2, "translationY", article2OriginY + movedDistance, article2OriginY);
                                    animator.setDuration(1500);
                                    animator.start();

                                    animator = ObjectAnimator.ofFloat(layout1, "translationY", article1OriginY, article1OriginY - movedDistance);
                                    animator.setDuration(1500);
                                    animator.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            layout1.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {

                                        }
                                    });
                                    animator.start();
                                }
                                // After each step both rows are rebound to the article just shown,
                                // so a tap during or after the slide opens it.
                                bindCmsClick(layout1, ad);
                                bindCmsClick(layout2, ad);
                            }
                        });
                    }
                }, 2000, 2000);
            }
        }
    }

    /**
     * Binds the top banner carousel: it sorts and trims the area's banners, sets up the pager and
     * indicator, opens a banner on tap, and auto-advances every 5 s.
     */
    private void bindHomeBanner(AreaViewHolder holder, int position) {
        final List<NewBanner> banners = ((BannerArea) areas.get(position)).getBanners();
        View view = holder.contentView;
        RelativeLayout bannerLayout = (RelativeLayout) view.findViewById(R.id.banner_layout);
        if (banners.isEmpty()) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            // Sorts the area's own list in place, in ascending getSort order, so the reordering
            // persists in the model.
            Collections.sort(banners, new Comparator<NewBanner>() {
                @Override
                public int compare(NewBanner lhs, NewBanner rhs) {
                    return lhs.getSort() - rhs.getSort();
                }
            });
            // Keeps only the first 10 banners after sorting. The sublist is copied before clear()
            // because subList is a view backed by the same list, and clearing the list would
            // invalidate it.
            if (banners.size() > 10) {
                List<NewBanner> tmp = new ArrayList<>();
                tmp.addAll(banners.subList(0, 10));
                banners.clear();
                banners.addAll(tmp);
            }

            bannerLayout.setVisibility(View.VISIBLE);
            // The carousel is half the screen width high; for example, a 1080-pixel-wide screen
            // gives 540 pixels.
            bannerLayout.getLayoutParams().height = PriceDisplay.getScreenWidth(context) / 2;

            final ViewPager pager = (ViewPager) view.findViewById(R.id.head_view_pager);
            DetailBannerPagerAdapter adapter = new DetailBannerPagerAdapter(context, banners);
            pager.setAdapter(adapter);
            final Indicator indicator = (Indicator) view.findViewById(R.id.head_indicator_layout);
            indicator.setCount(banners.size());
            indicator.setCurrentPosition(bannerIndex);
            // The pager is restored to the remembered index reduced by the banner count. Example:
            // bannerIndex 12 with 5 banners selects item 2.
            pager.setCurrentItem(banners.size() > 0 ? bannerIndex % banners.size() : 0);
            if (banners.size() <= 1) {
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.VISIBLE);
            }

            // A recycled pager keeps listeners from earlier binds, so they are cleared to stop
            // several listeners from updating bannerIndex and the indicator at once.
            pager.clearOnPageChangeListeners();
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Storing the selected page here makes the auto-advance continue from a page
                    // the user swiped to.
                    bannerIndex = position;
                    indicator.setCurrentPosition(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // onSingleTapConfirmed fires only for a tap that is not part of a double tap, so only
            // single taps open a banner.
            final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    int pos = pager.getCurrentItem();
                    // Maps the pager's item back to a banner. Example: item 7 with 5 banners opens
                    // banner 2.
                    pos = banners.size() > 0 ? pos % banners.size() : pos;
                    NewBanner banner = banners.get(pos);
                    UrlRouter2.openWebPage(context, banner.getJumpUrl(), banner.getBannerName());
                    return true;
                }
            });
            pager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(android.view.View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    // Returning false passes every event on to the pager, so swipes still page
                    // while the detector only watches for taps.
                    return false;
                }
            });

            // Stops the earlier rotation so a rebind never leaves two timers advancing the
            // carousel.
            if (bannerTimer != null) {
                bannerTimer.cancel();
            }

            // With one banner there is nothing to rotate, so no timer is started.
            if (banners.size() > 1) {
                bannerTimer = new Timer();
                bannerTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Advances to bannerIndex + 1 with the raw, unreduced index. The
                                // page-change listener then writes the selected position back into
                                // bannerIndex.
                                bannerIndex++;
                                pager.setCurrentItem(bannerIndex);
                            }
                        });
                    }
                }, 5000, 5000);
            }
        }
    }

    /**
     * Binds the quick-menu grid. Quicks are split into pages of up to 8, each shown as a GridView
     * with 4 columns, inside a pager that has an indicator when there are several pages.
     */
    private void bindQuickMenu(AreaViewHolder holder, int position) {
        final List<Quick> quicks = ((QuickArea) areas.get(position)).getQuicks();

        View view = holder.contentView;
        final RelativeLayout productTypeLayout = (RelativeLayout) view.findViewById(R.id.product_type_layout);
        if (quicks.isEmpty()) {
            productTypeLayout.setVisibility(View.GONE);
        } else {
            productTypeLayout.setVisibility(View.VISIBLE);
            final Indicator indicator = (Indicator) view.findViewById(R.id.product_type_indicator_layout);
            indicator.setBackgroundResource(R.drawable.ic_indicator_primary_color);
            final ViewPager pager = (ViewPager) view.findViewById(R.id.product_type_view_pager);
            final List<GridView> gridViewList = new ArrayList<>();
            GridPagerAdapter adapter = new GridPagerAdapter(gridViewList);
            pager.setAdapter(adapter);
            // More than 4 quicks need two grid rows, so the pager is 180 dp high; 1 to 4 quicks
            // fit in a single 90 dp row.
            if (quicks.size() > 4) {
                ViewGroup.LayoutParams params = pager.getLayoutParams();
                params.height = PriceDisplay.dpToPx(context, 180);
                pager.setLayoutParams(params);
            } else if (quicks.size() > 0) {
                ViewGroup.LayoutParams params = pager.getLayoutParams();
                params.height = PriceDisplay.dpToPx(context, 90);
                pager.setLayoutParams(params);
            }
            // Removes listeners left by earlier binds of this recycled pager before adding the one
            // for this area.
            pager.clearOnPageChangeListeners();
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    indicator.setCurrentPosition(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    return super.onSingleTapUp(event);
                }
            });
            // The touch listener never consumes events, and the detector's single-tap handler only
            // defers to the default, so the pager and grids handle touches as usual.
            pager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(android.view.View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    return false;
                }
            });

            final int pageSize = 8;
            // Rounds up to whole pages. Example: 11 quicks give ceil(11 / 8) = 2 pages, and
            // exactly 8 quicks give 1.
            final int pageCount = (int) Math.ceil(quicks.size() / (float) pageSize);
            if (pageCount > 1) {
                indicator.setCount(pageCount);
                indicator.setCurrentPosition(0);
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
            // Each page gets its own GridView and its own QuickGridAdapter, which receives the
            // page number i.
            for (int i = 0; i < pageCount; i++) {
                GridView gridView = new GridView(context);
                QuickGridAdapter gridAdapter = new QuickGridAdapter(context, quicks, i);
                gridView.setAdapter(gridAdapter);
                gridView.setGravity(Gravity.CENTER);
                gridView.setClickable(true);
                gridView.setFocusable(true);
                gridView.setNumColumns(4);
                gridView.setBackgroundColor(context.getResources().getColor(R.color.white));
                gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                final int page = i;
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                        // Turns a position within a page back into a list index. Example: page 1,
                        // position 2 opens quick 10.
                        Quick quick = quicks.get(page * pageSize + pos);
                        UrlRouter2.openWebPage(context, quick.getJumpUrl(), quick.getQuickName());
                    }
                });
                gridViewList.add(gridView);
            }
            // The adapter was attached while its list was still empty, so it must be notified
            // after the pages are added for the pager to show them.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // There is one row per area; the empty-list cases inside the bind methods hide a row's
        // content but still count it.
        return areas.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Timer.cancel stops future ticks, so no more posts reach views after the adapter leaves
        // its list. The timers start again only when a banner or article area is bound.
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        if (articleTimer != null) {
            articleTimer.cancel();
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Switching on a String throws NullPointerException when the value is null, so every area
        // needs a non-null recommend-area value. Any unlisted value falls back to the product-area
        // type 2.
        switch (areas.get(position).getRecommendArea()) {
            case "home_area_01":
            case "home_area_02":
            case "home_area_03":
            case "home_area_04":
            case "home_area_panic":
            case "home_area_group":
            case "home_bottom":
                viewType = 2;
                break;
            case "home_area_article_item":
                viewType = 8;
                break;
            case "home_area_article":
                viewType = 3;
                break;
            case "topBanner":
                viewType = 4;
                break;
            case "quickMenu":
                viewType = 5;
                break;
            case "advertising":
                viewType = 6;
                break;
            case "rollAdvertising":
                viewType = 7;
                break;
            default:
                viewType = 2;
                break;
        }
        return viewType;
    }

    @Override
    public AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This is where the adapter gets its context. RecyclerView creates a holder before binding
        // it, so the bind methods can rely on this field.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;
        switch (viewType) {
            case 2:
                view = inflater.inflate(R.layout.mproduct_item_product_area, parent, false);
                break;
            case 3:
                view = inflater.inflate(R.layout.mproduct_item_home_articles, parent, false);

                // Reads the rows' translationY right after inflation, before any animation moves
                // them, to serve as the resting positions the ticker slides relative to.
                View v1 = view.findViewById(R.id.layout1);
                article1OriginY = v1.getTranslationY();
                View v2 = view.findViewById(R.id.layout2);
                article2OriginY = v2.getTranslationY();
                break;
            case 4:
                view = inflater.inflate(R.layout.mproduct_item_home_banner, parent, false);
                break;
            case 5:
                view = inflater.inflate(R.layout.mproduct_item_home_quick, parent, false);
                break;
            case 6:
                view = inflater.inflate(R.layout.mproduct_item_home_ad, parent, false);
                break;
            case 7:
                view = inflater.inflate(R.layout.mproduct_item_home_roll_advert, parent, false);
                break;
            case 8:
                // Article-list areas reuse the product-area layout; bindArticleListArea fills its
                // header and inner recycler view itself.
                view = inflater.inflate(R.layout.mproduct_item_product_area, parent, false);
                break;
        }

        return new AreaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AreaViewHolder holder, int position) {
        // The view type is worked out again from the area rather than taken from the holder, which
        // gives the same value because both calls read the same area.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 5:
                bindQuickMenu(holder, position);
                break;
            case 4:
                bindHomeBanner(holder, position);
                break;
            case 2:
                // Grows the cache until index position exists. Example: with 2 entries and
                // position 4, the loop adds 3, giving 5. Entries for positions held by other area
                // types are created as well but are never bound.
                int count = productViews.size();
                if (position >= count) {
                    for (int i = 0; i < position + 1 - count; i++) {
                        // Each new binder receives the fast-cart flag for cart type 1 as it stands
                        // when the binder is created.
                        productViews.add(new ProductAreaView(ProductCartManager.isFastCartTypeEnabled(context, 1)));
                    }
                    productViews.get(position).bind(holder.contentView, (ProductArea) areas.get(position));
                } else {
                    productViews.get(position).bind(holder.contentView, (ProductArea) areas.get(position));
                }
                // the home's areas come whole: a bottom area's last page is there, none is loading
                RecyclerView products = (RecyclerView) holder.contentView.findViewById(R.id.recycler_view);
                if (products.getAdapter() instanceof HeaderFooterAdapter) {
                    ((HeaderFooterAdapter) products.getAdapter()).setFooter(null);
                }

                break;
            case 6:
                bindAdvertising(holder, position);
                break;
            case 7:
                bindRollAdvertising(holder, position);
                break;
            case 3:
                bindRollingArticles(holder, position);
                break;
            case 8:
                bindArticleListArea(holder, position);
                break;
        }
    }

    /**
     * Holds the inflated row, whose child views the bind methods look up with findViewById on
     * every bind.
     */
    public static class AreaViewHolder extends RecyclerView.ViewHolder {

        View contentView;

        public AreaViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
        }
    }
}
