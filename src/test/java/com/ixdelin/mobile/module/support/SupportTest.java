/*
 * Robolectric tests that drive the app's support screens against the local backend and check both
 * the texts on screen and the rows the backend stored. The backend's collections are seeded
 * directly, holding its monitor, before or while a screen shows them. supportTab signs in, builds
 * MainActivity and opens the Support tab, leaving the controller in main so later steps can take
 * the intents it started. open checks that the manifest sends an intent to the expected screen,
 * then builds that screen and waits for the texts it names.
 */
package com.ixdelin.mobile.module.support;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdelin.mobile.Backend;
import com.ixdelin.mobile.Screens;
import com.ixdelin.mobile.SignIn;
import com.ixdelin.mobile.appmaker.MainActivity;
import com.ixdelin.mobile.module.common.util.UrlRouter2;
import com.ixdelin.mobile.module.support.activities.ChatActivity;
import com.ixdelin.mobile.module.support.activities.SupportActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import backend.ShopBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The support tab's agents, a chat with one through the IM client against the backend, unread dots, refused sends. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    /**
     * The application context, used both to sign in and to resolve intents through its package
     * manager.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set only by supportTab; the refused-send test never calls it and keeps its own MainActivity
     * instead.
     */
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Static and under @BeforeClass, so it runs once before any test; the tests call
        // ensureStarted again only to get the instance whose collections they seed and read.
        Backend.ensureStarted();
    }

    /** Xiao Ming signed in, the support tab of the app's main screen, once it lists Lily. */
    private View supportTab() throws Exception {
        SignIn.asXiaoMing(context);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.click(Screens.layout(main.get()), "Support");
        // Looking the fragment up by its "Support" tag and taking its view keeps later text
        // lookups inside the tab rather than the whole activity.
        final View tab = main.get().getSupportFragmentManager().findFragmentByTag("Support").getView();
        // The tab counts as ready once Lily's row has loaded; reading its texts sooner would see a
        // list still being filled.
        Backend.idleUntil(() -> Screens.text(Screens.layout(tab), "Lily") != null);
        return tab;
    }

    /** The screen an intent opens, as the manifest resolves it; for a link, once the texts are shown. */
    private <T extends Activity> T open(Intent intent, Class<T> screen, final String... shown) throws Exception {
        // An intent that the manifest resolves to another screen fails here, before any activity
        // is built from it.
        assertEquals(screen.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        final T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // With no texts given, containsAll of an empty list is true, so the wait ends at once, as
        // for the chat opened in the send test.
        Backend.idleUntil(() -> Screens.texts(Screens.layout(activity)).containsAll(Arrays.asList(shown)));
        return activity;
    }

    /**
     * Fills the input and taps send without waiting; each caller idles for whatever the send
     * should bring.
     */
    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_input)).setText(text);
        chat.findViewById(R.id.chat_send).performClick();
    }

    @Test
    public void theSupportTabListsTheShopsAgentsWithTheirLastMessageAndAMallLinkItsOwn() throws Exception {
        List<String> shown = Screens.texts(supportTab());
        // the desk's phone; Lily online, with the time of her last message; Chen offline; not the mall's agent
        assertEquals(Arrays.asList("Support", "400-800-1234", "Lily", new SimpleDateFormat("MM月dd日 HH:mm").format(1768035900000L),
                "Online · Tea and brewing [emoji_03]", "Chen"), shown.subList(0, 6));
        // Chen's status being the last text makes his row the last one, so no agent of another
        // mall follows it.
        assertEquals("Offline · Orders and delivery", shown.get(shown.size() - 1));

        // handleUrl answers true when it takes the link; getNextStartedActivity then hands over,
        // and removes, the intent it started.
        assertTrue(UrlRouter2.handleUrl(main.get(), "http://www.ixdelin.cn/mall/m1/support"));
        SupportActivity mall = open(shadowOf(main.get()).getNextStartedActivity(), SupportActivity.class, "Flagship desk");
        assertEquals(Arrays.asList("Support", "400-800-5678", "Flagship desk", "Online · Hong Flagship Mall"),
                Screens.texts(Screens.layout(mall)));

        // a mall whose desk gets its phone while its list is shown: back on the list, the phone's row opens no chat
        ShopBackend backend = Backend.ensureStarted();
        synchronized (backend) {
            // Mall m2 gets an agent but no desk row yet, so its list first shows no phone.
            backend.collection("supportAgents").add(JsonParser.parseString("{\"objectId\": \"a4\", \"mallId\": \"m2\", \"name\": \"Garden desk\", "
                    + "\"online\": true, \"welcomeMsgEnable\": false, \"offLineAutoReplyMsgEnable\": false, \"updatedAt\": \"2026-01-05T08:00:00.000Z\"}"));
        }
        assertTrue(UrlRouter2.handleUrl(main.get(), "http://www.ixdelin.cn/mall/m2/support"));
        // Kept as a controller rather than the activity, so it can be paused and resumed once the
        // desk is added.
        ActivityController<SupportActivity> garden = Robolectric.buildActivity(SupportActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        Backend.idleUntil(() -> Screens.text(Screens.layout(garden.get()), "Garden desk") != null);
        synchronized (backend) {
            // The desk appears only after the list was shown; the pause and resume that follow are
            // what make the screen pick up its phone.
            backend.collection("supportDesks").add(JsonParser.parseString("{\"mallId\": \"m2\", \"phone\": \"400-800-9012\"}"));
        }
        garden.pause().resume();
        Backend.idleUntil(() -> Screens.text(Screens.layout(garden.get()), "400-800-9012") != null);
        Screens.click(Screens.layout(garden.get()), "400-800-9012");
        // Tapping the phone's row must start nothing, so no chat intent is queued.
        assertNull(shadowOf(garden.get()).getNextStartedActivity());
    }

    @Test
    public void aChatSendsAMessageTheBackendKeepsAndShowsTheAgentsReply() throws Exception {
        // older messages of Chen's: a price list no app here opens, a picture that can't be had
        ShopBackend backend = Backend.ensureStarted();
        synchronized (backend) {
            // A type 4 file message of Chen's, marked read so it adds no unread dot.
            backend.collection("supportMessages").add(JsonParser.parseString("{\"id\": \"s90\", \"agent\": \"a2\", \"member\": \"member-7\", "
                    + "\"fromAgent\": true, \"type\": 4, \"fileUrl\": \"http://127.0.0.1:8765/files/prices.xls\", \"filename\": \"prices.xls\", "
                    + "\"size\": 20480, \"timestamp\": 1768000000000, \"read\": true}"));
            // A type 0 picture message whose image URL the test expects to fail, also marked read.
            backend.collection("supportMessages").add(JsonParser.parseString("{\"id\": \"s91\", \"agent\": \"a2\", \"member\": \"member-7\", "
                    + "\"fromAgent\": true, \"type\": 0, \"imageUrl\": \"http://127.0.0.1:8765/files/gone.png\", \"timestamp\": 1768000060000, \"read\": true}"));
        }
        Screens.click(supportTab(), "Chen");
        ChatActivity chat = open(shadowOf(main.get()).getNextStartedActivity(), ChatActivity.class);
        send(chat, "Do you deliver to Hangzhou?");
        // Chen is offline: his offline auto-reply answers
        String reply = "Chen is offline; your message is kept and answered from 9:00.";
        Backend.idleUntil(() -> Screens.text(Screens.layout(chat), reply) != null);
        List<String> shown = Screens.texts(Screens.layout(chat));
        // The last three texts are the sent message, the auto-reply and the send button's label,
        // in that order.
        assertEquals(Arrays.asList("Do you deliver to Hangzhou?", reply, "Send"), shown.subList(shown.size() - 3, shown.size()));
        assertEquals("Chen", shown.get(0));

        JsonArray kept = backend.collection("supportMessages");
        // The backend appends the member's message first and the auto-reply after it, so they are
        // the last two rows. fromAgent is compared as the strings "false" and "true" through
        // getAsString.
        JsonObject sent = kept.get(kept.size() - 2).getAsJsonObject();
        JsonObject answer = kept.get(kept.size() - 1).getAsJsonObject();
        assertEquals(Arrays.asList("a2", "member-7", "Do you deliver to Hangzhou?", "false"), Arrays.asList(sent.get("agent").getAsString(),
                sent.get("member").getAsString(), sent.get("content").getAsString(), sent.get("fromAgent").getAsString()));
        assertEquals(Arrays.asList("a2", reply, "true"), Arrays.asList(answer.get("agent").getAsString(),
                answer.get("content").getAsString(), answer.get("fromAgent").getAsString()));

        // tapped, the price list no app here opens: the chat says so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Screens.click(Screens.layout(chat), "prices.xls");
        assertEquals("No app here opens this file", ShadowToast.getTextOfLatestToast());

        // the picture, long-pressed in the viewer with its placeholder still shown: nothing saved, and the chat says so
        RecyclerView list = chat.findViewById(R.id.chat_messages);
        // Only attached rows are children, and only the picture's row has a visible message_image,
        // so exactly that one is tapped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View picture = list.getChildAt(i).findViewById(R.id.message_image);
            if (picture != null && picture.isShown()) {
                picture.performClick();
            }
        }
        // Idling the main looper lets the viewer dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView page = Screens.layout(ShadowDialog.getLatestDialog()).findViewById(R.id.image);
        page.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The picture was not saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingAChatReadsItsMessagesAndClearsTheUnreadDots() throws Exception {
        final View tab = supportTab();
        // The fourth child of the tab bar is the Support tab; its red point shows whether any
        // agent has unread messages.
        final View tabDot = ((ViewGroup) main.get().findViewById(R.id.tab_bar)).getChildAt(3).findViewById(R.id.tab_red_point);
        assertTrue(lilysDot(tab).isShown());
        assertTrue(tabDot.isShown());

        Screens.click(tab, "Lily");
        String unread = "The spring picking is back in stock [emoji_05]";
        // Opening waits for the unread message itself, so the history has loaded before the texts
        // are compared.
        ChatActivity chat = open(shadowOf(main.get()).getNextStartedActivity(), ChatActivity.class, unread);
        // the history, its time shown once (the messages are minutes apart), the picture without text
        assertEquals(Arrays.asList("Lily", new SimpleDateFormat("MM月dd日 HH:mm").format(1768035600000L), "Is the Longjing from this spring?",
                "Yes, picked in April: https://shop.hong.example/product/101", unread, "Send"), Screens.texts(Screens.layout(chat)));

        chat.finish();
        // Pausing and resuming the main screen after the chat closes is what makes the list reload
        // its unread state.
        main.pause().resume();
        Backend.idleUntil(() -> !lilysDot(tab).isShown());
        assertFalse(lilysDot(tab).isShown());
        assertFalse(tabDot.isShown());
    }

    private static View lilysDot(View tab) {
        // The unread indicator sits in the same row as Lily's name, so it is found through the
        // name view's parent.
        return ((View) Screens.text(Screens.layout(tab), "Lily").getParent()).findViewById(R.id.commu_indicator);
    }

    @Test
    public void aSendTheBackendRefusesShowsWhyAndKeepsNothing() throws Exception {
        SignIn.asXiaoMing(context);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShopBackend backend = Backend.ensureStarted();
        // The count is read first and compared at the end, because other tests may already have
        // added messages to the collection.
        int kept = backend.collection("supportMessages").size();

        // an empty message
        assertTrue(UrlRouter2.handleUrl(home, "http://www.ixdelin.cn/support/a2", "Chen"));
        ChatActivity chat = open(shadowOf(home).getNextStartedActivity(), ChatActivity.class, "Chen");
        send(chat, "");
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast carries the message of the refused send.
        assertEquals("content is missing", ShadowToast.getTextOfLatestToast());

        // a link to an agent who is no longer there: its chat can't be had, nor a message sent
        assertTrue(UrlRouter2.handleUrl(home, "http://www.ixdelin.cn/support/a9", "Old desk"));
        final ChatActivity gone = open(shadowOf(home).getNextStartedActivity(), ChatActivity.class, "Old desk");
        // Robolectric counts toasts per test: the first came from the empty send, and the second
        // from opening a chat with an agent who is gone.
        Backend.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        send(gone, "Are you there?");
        Backend.idleUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("supportAgents a9 not found", ShadowToast.getTextOfLatestToast());
        // A refused send leaves the typed text in the input.
        assertEquals("Are you there?", ((EditText) gone.findViewById(R.id.chat_input)).getText().toString());
        // Neither refused send added a row.
        assertEquals(kept, backend.collection("supportMessages").size());
    }
}
