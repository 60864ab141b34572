/*
 * Tests several shared screens, one per test: the image slide viewer, video player, custom field
 * input, count dialog, store map, web view, and link routing from the main screen. Each is built
 * from an Intent carrying its extras, then its views are acted on and what it shows, starts or
 * hands back is read. Media playback and web history come from Robolectric shadows that the test
 * sets up. Only the routing test starts the local backend, and it polls until the routed screen
 * has been started.
 */
package com.ixdelin.mobile.module.common;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.Backend;
import com.ixdelin.mobile.appmaker.MainActivity;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.activities.InputCustomFieldActivity;
import com.ixdelin.mobile.module.common.activities.StoreMapActivity;
import com.ixdelin.mobile.module.common.activities.VideoPlayerActivity;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.util.DialogHelper;
import com.ixdelin.mobile.module.common.util.UrlRouter2;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {

    /**
     * Builds an explicit intent for the given screen class in the test application.
     */
    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void imageViewerPagesThroughPicturesWithTheirTextsAndPlaysTheVideoFirst() {
        Intent intent = intent(ImageSlideViewerActivity.class)
                .putStringArrayListExtra("pics", new ArrayList<>(Arrays.asList("http://127.0.0.1:8765/files/a.png",
                        "http://127.0.0.1:8765/files/b.png", "http://127.0.0.1:8765/files/c.png")))
                .putStringArrayListExtra("texts", new ArrayList<>(Arrays.asList("red", "green", "blue")))
                .putExtra("show_number", true)
                .putExtra("position", 1);
        Activity viewer = Robolectric.buildActivity(ImageSlideViewerActivity.class, intent).setup().get();
        // Position is zero-based but the counter is one-based: position 1 shows "2/3" together
        // with the second entry of texts.
        assertEquals("2/3", text(viewer, R.id.image_number));
        assertEquals("green", text(viewer, R.id.image_text));
        ((ViewPager) viewer.findViewById(R.id.image_pager)).setCurrentItem(2);
        assertEquals("3/3", text(viewer, R.id.image_number));
        assertEquals("blue", text(viewer, R.id.image_text));

        // The same intent is reused: putExtra adds the video URL and sets position back to 0.
        Activity withVideo = Robolectric.buildActivity(ImageSlideViewerActivity.class,
                intent.putExtra("videos", "http://127.0.0.1:8765/files/v.mp4").putExtra("position", 0)).setup().get();
        // the first picture is the video's page
        assertEquals("1/3", text(withVideo, R.id.image_number));
        ViewPager pager = withVideo.findViewById(R.id.image_pager);
        // Clicking the first page starts the player with the video URL as an extra.
        pager.getChildAt(0).performClick();
        Intent play = shadowOf(withVideo).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/files/v.mp4", play.getStringExtra("video_url"));
    }

    @Test
    public void videoPlayerPlaysPausesAndShowsProgress() {
        String url = "http://127.0.0.1:8765/files/v.mp4";
        // A duration of 75000 ms is registered for this URL before the player prepares it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(75000, 0));
        Activity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                intent(VideoPlayerActivity.class).putExtra("video_url", url)).setup().get();
        // Runs pending main-looper work so that the prepare and start callbacks happen.
        ShadowLooper.idleMainLooper();
        PLVideoTextureView video = player.findViewById(R.id.PLVideoTextureView);
        assertTrue(video.isPlaying());
        assertEquals(75000, ((SeekBar) player.findViewById(R.id.mlive_playback_seekbar)).getMax());
        // The seek bar's max is the duration in milliseconds, and the time label shows it as
        // minutes and seconds: 75000 ms is 75 s, shown as 01:15.
        assertEquals("01:15", text(player, R.id.mlive_playback_time));

        player.findViewById(R.id.mlive_playback_pause).performClick();
        assertFalse(video.isPlaying());

        // This URL fails to prepare with an IOException, which the player reports with the toast
        // checked below.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1:8765/files/broken.mp4"), new java.io.IOException("unreadable"));
        Robolectric.buildActivity(VideoPlayerActivity.class,
                intent(VideoPlayerActivity.class).putExtra("video_url", "http://127.0.0.1:8765/files/broken.mp4")).setup();
        assertEquals("This video can not be played", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customFieldIsCutToItsLengthAndHandedBack() {
        Activity input = Robolectric.buildActivity(InputCustomFieldActivity.class, intent(InputCustomFieldActivity.class)
                .putExtra("intent_key_title", "Gift card text").putExtra("intent_key_txt", "abc")
                .putExtra("intent_key_txt_length", 5)).setup().get();
        assertEquals("Gift card text", text(input, R.id.custom_field_title));
        // The counter shows current length over the limit: "abc" against 5 gives 3/5.
        assertEquals("3/5", text(input, R.id.custom_field_count));
        ((EditText) input.findViewById(R.id.custom_field_input)).setText("abcdefgh");
        // Eight typed characters are cut to the limit of 5.
        assertEquals("5/5", text(input, R.id.custom_field_count));
        input.findViewById(R.id.custom_field_save).performClick();
        assertTrue(input.isFinishing());
        assertEquals("abcde", shadowOf(input).getResultIntent().getStringExtra("intent_key_txt"));
    }

    @Test
    public void countDialogHandsBackTheCountTypedAndNoneForAClearedField() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Collects every count passed to the listener, so a missing callback shows up as a missing
        // entry.
        final ArrayList<Integer> confirmed = new ArrayList<>();
        DialogHelper.CountConfirmListener listener = new DialogHelper.CountConfirmListener() {
            @Override
            public void onCountConfirmed(int count) {
                confirmed.add(count);
            }
        };
        DialogHelper.showInputCountDialog(screen, 3, listener);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.buy_no)).setText("12");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        DialogHelper.showInputCountDialog(screen, 3, listener);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.buy_no)).setText("");
        // Confirming an emptied field makes no callback, so the only count recorded is 12.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(Arrays.asList(12), confirmed);
    }

    @Test
    public void storeMapShowsTheStoreAndOffersTheWayUnlessNotNeeded() {
        Intent intent = intent(StoreMapActivity.class).putExtra("intent_key_name", "Tianhe store")
                .putExtra("intent_key_address", "1 Tianhe Road")
                .putExtra("intent_key_latitude", 23.13).putExtra("intent_key_longitude", 113.32);
        Activity map = Robolectric.buildActivity(StoreMapActivity.class, intent).setup().get();
        assertEquals("Tianhe store", text(map, R.id.store_name));
        // Latitude comes first, then longitude, each with six decimals.
        assertEquals("23.130000, 113.320000", text(map, R.id.store_location));
        map.findViewById(R.id.store_guide).performClick();
        // No app can handle the route request in the test environment, so a toast is shown
        // instead.
        assertEquals("No map app is installed", ShadowToast.getTextOfLatestToast());

        // The same intent is reused with the no-guide flag set.
        Activity noGuide = Robolectric.buildActivity(StoreMapActivity.class,
                intent.putExtra("intent_key_not_need_guide", true)).setup().get();
        assertFalse(noGuide.findViewById(R.id.store_guide).isShown());
    }

    @Test
    public void aWebPageGoesBackThroughItsLinksAfterTheScreenIsRecreated() {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class,
                intent(WebViewActivity.class).putExtra("intent_key_url", "http://127.0.0.1:8765/h5/about")
                        .putExtra("intent_key_title", "About")).setup();
        // turned: the screen is made again; the web view's history: its page, then a link followed on it
        WebViewActivity page = controller.recreate().get();
        WebView web = page.findViewById(R.id.web_view);
        // The recreated screen loads the URL from its intent again.
        assertEquals("http://127.0.0.1:8765/h5/about", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:8765/h5/about");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:8765/h5/join");
        // With two entries in the history, the first back goes back in the web view and keeps the
        // screen open.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // With the history now at its first entry, back finishes the screen.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLinkToACategoryTheShopDoesNotHaveOpensTheCategoryPageUntitled() throws Exception {
        // The routing below waits on the local backend, so it is started here.
        Backend.ensureStarted();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each pair holds a web link to category 99 and the app route URI it is expected to open.
        String[][] links = {{"https://www.shop.example/product/category/99", "yidianhong://module.product.category"},
                {"https://www.shop.example/mall/m1/category/99", "yidianhong://module.business.category"},
                {"https://www.shop.example/mallshop/category/99", "yidianhong://module.shop.self.list.category"},
                {"https://www.shop.example/mreservation/category/99", "yidianhong://module.reserve.category"}};
        for (String[] link : links) {
            // handleUrl returns true when it takes the link.
            assertTrue(UrlRouter2.handleUrl(main, link[0]));
            // Routing starts the screen asynchronously, so the test waits until a started intent
            // is queued.
            Backend.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(link[1], opened.getDataString());
            // No title extra is passed, so the category page opens untitled.
            assertNull(opened.getStringExtra("title"));
        }
    }
}
