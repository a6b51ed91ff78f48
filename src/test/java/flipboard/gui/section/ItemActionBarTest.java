/*
 * Robolectric tests of a SectionItemView's action bar, run against the local server that
 * TestSession starts for user "1001". Each test builds a made-up FeedItem with show, then clicks
 * buttons or sets commentary and checks the bar's texts, colours, visibility and the intents it
 * starts. The sheet helper walks the bottom sheet's view tree to read its rows and, if asked,
 * click one. ExperimentFlags.actionBarRedesign and FacebookMessengerProxy.messengerShareMode are
 * static, so they outlive a test unless tearDown clears them.
 */
package flipboard.gui.section;

import android.content.Intent;
import android.graphics.*;
import android.view.*;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import com.google.gson.Gson;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

import flipboard.abtest.ExperimentFlags;
import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.section.item.SectionItemView;
import flipboard.model.*;
import flipboard.server.FlapServer;
import flipboard.service.*;
import flipboard.testing.TestSession;

import static flipboard.testing.TestSession.await;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The action bar of a section page's item views, its buttons and the comments screen. */
@RunWith(RobolectricTestRunner.class)
public class ItemActionBarTest {
    /**
     * Expected both as a row of the comments sheet and as the text sheet() clicks to reveal the
     * hidden comment.
     */
    private static final String HIDDEN = "Some comments are hidden as possible spam";
    private FlapServer server;
    private FlipboardActivity activity;

    @Before
    public void setUp() throws Exception {
        // The returned server is kept so tests can ask it whether a like was stored and stop it
        // afterwards.
        server = TestSession.start("1001");
        activity = Robolectric.buildActivity(FlipboardActivity.class).setup().get();
        // The tests read the user's home section and account, so setup waits until the flipboard
        // account has loaded.
        await(() -> FlipboardManager.instance.user.getAccount("flipboard") != null);
    }

    @After
    public void tearDown() {
        // Runs work still queued on the main looper before the server is stopped.
        shadowOf(getMainLooper()).idle();
        server.stop();
        // Chained assignment sets both static flags back to false for the next test.
        ExperimentFlags.actionBarRedesign = FacebookMessengerProxy.messengerShareMode = false;
    }

    private ItemActionBar show(String id, String service) {
        FeedItem item = new FeedItem("post");
        item.id = id;
        item.service = service;
        item.canLike = item.canReply = item.canShare = item.canShareLink = true;
        item.sourceURL = "https://example.com/" + id;
        SectionItemView view = (SectionItemView) View.inflate(activity, R.layout.section_item, null);
        view.setItem(FlipboardManager.instance.user.getHomeSection(), item);
        activity.setContentView(view);
        // Runs the posted binding and layout work, so the returned bar is already filled in.
        shadowOf(getMainLooper()).idle();
        return view.findViewById(R.id.item_action_bar);
    }

    /** The sheet's texts; clicks the one reading click. */
    private List<String> sheet(String click) {
        List<String> texts = new ArrayList<>();
        // Child 1 of the bottom sheet layout is the sheet's content view, used here as the root of
        // the walk.
        Deque<View> views = new ArrayDeque<>(List.of(activity.bottomSheetLayout.getChildAt(1)));
        // The deque is used as a stack: children are pushed last to first, so the first child is
        // popped next and texts come out in tree order, e.g. a group with children A and B yields
        // A before B.
        for (View view; (view = views.poll()) != null; ) {
            // A view that is not a ViewGroup starts the loop at -1, so it pushes nothing.
            for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
                views.push(((ViewGroup) view).getChildAt(i));
            }
            // Only the TextView's own visibility is checked; children of a hidden group are still
            // visited.
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) view).getText().toString());
                // Passing null clicks nothing, since no text equals null; a row without its own
                // listener is clicked through its parent.
                if (texts.get(texts.size() - 1).equals(click)) {
                    (view.hasOnClickListeners() ? view : (View) view.getParent()).performClick();
                }
            }
        }
        // The list is filled before the click's effects run, so the next call to sheet() shows the
        // outcome.
        shadowOf(getMainLooper()).idle();
        return texts;
    }

    @Test
    public void barShowsServerCommentary() {
        ItemActionBar bar = show("item-2", "flipboard");
        // Fetches item-2's commentary from the server, blocking for the first result, and takes
        // its first item.
        bar.item.setCommentary(FlapClient.getClient().getCommentary("item-2", null).toBlocking().first().items.get(0));
        // The bar updates as soon as commentary is set; no wait is needed before these checks.
        assertEquals("1 like · 1 retweet", bar.activityTextView.getText().toString());
        assertEquals("3 comments", bar.socialTextView.getText().toString());
        assertEquals("Bo Writer", bar.overlappingFacePileView.getChildAt(0).getContentDescription());
    }

    @Test
    public void likeTogglesOnTheServer() throws Exception {
        ItemActionBar bar = show("item-1", "flipboard");
        bar.likeButton.performClick();
        // The like goes to the server asynchronously, so the test waits for the item's state to
        // flip before checking.
        await(bar.item::isLiked);
        assertTrue(server.likes("1001", "item-1"));
        assertEquals("1 like", bar.activityTextView.getText().toString());
        // A liked button is tinted with this opaque colour in SRC_ATOP mode.
        assertEquals(new PorterDuffColorFilter(0xfff52828, PorterDuff.Mode.SRC_ATOP), bar.likeButton.getColorFilter());
        bar.likeButton.performClick();
        await(() -> !bar.item.isLiked());
        assertFalse(server.likes("1001", "item-1"));
        // With no likes left, the activity text is hidden rather than showing a zero count.
        assertEquals(View.GONE, bar.activityTextView.getVisibility());
    }

    @Test
    public void shareUsesChooserOrMessenger() {
        show("item-1", "flipboard").shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Without messenger mode the share opens a chooser, whose wrapped EXTRA_INTENT carries the
        // item's source URL.
        assertEquals("https://example.com/item-1", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        FacebookMessengerProxy.messengerShareMode = true;
        shadowOf(getMainLooper()).idle();
        show("item-2", "flipboard").shareButton.performClick();
        // In messenger mode the intent is started from the application rather than the activity,
        // so it is read from the application's shadow.
        Intent messenger = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.facebook.orca", messenger.getPackage());
        assertEquals("https://example.com/item-2", messenger.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreShowsTheItemsActions() {
        ExperimentFlags.actionBarRedesign = true;
        show("item-1", "flipboard").moreButton.performClick();
        // With the redesign flag, More lists four actions; "Open original" is clicked while the
        // rows are read.
        assertEquals(List.of("Like", "Comments", "Share", "Open original"), sheet("Open original"));
        assertEquals("https://example.com/item-1", shadowOf(activity).getNextStartedActivity().getDataString());
        // Choosing the action closes the sheet as well as starting a view of the source URL.
        assertFalse(activity.bottomSheetLayout.isSheetShowing());
    }

    @Test
    public void commentsWithOverflowRows() throws Exception {
        // Tapping the item view itself opens the comments sheet; its rows load asynchronously,
        // hence the wait for more than three texts.
        show("item-2", "flipboard").performClick();
        await(() -> sheet(null).size() > 3);
        // Clicking "more comments" loads an earlier comment, which the next read shows at the top.
        assertEquals(List.of("1", "more comments", "Ada Reader: Nice", "Bo Writer: Agreed", HIDDEN, "1"), sheet("more comments"));
        await(() -> sheet(null).contains("Bo Writer: First"));
        // Clicking the hidden-spam row shows the hidden comment in place; the notice and trailing
        // count are gone in the read after.
        assertEquals(List.of("Bo Writer: First", "Ada Reader: Nice", "Bo Writer: Agreed", HIDDEN, "1"), sheet(HIDDEN));
        assertEquals(List.of("Bo Writer: First", "Bo Writer: Buy pills", "Ada Reader: Nice", "Bo Writer: Agreed"), sheet(null));
    }

    private static void setCommentary(ItemActionBar bar, String json) {
        // Gson reads the tests' JSON with unquoted keys and values into a CommentaryResult.Item.
        bar.item.setCommentary(new Gson().fromJson(json, CommentaryResult.Item.class));
    }

    private static String faces(ItemActionBar bar) {
        String faces = "";
        // The loop body is empty; the update clause appends each child's description and ";", e.g.
        // faces A, B, C give "A;B;C;", and a null description gives "null;".
        for (int i = 0; i < bar.overlappingFacePileView.getChildCount(); faces += bar.overlappingFacePileView.getChildAt(i++).getContentDescription() + ";") ;
        return faces;
    }

    @Test
    public void buttonsTextsAndFacePileFollowTheRules() {
        ItemActionBar bar = show("item-1", "twitter");
        // A twitter item gets neither a like nor a More button.
        assertEquals(View.GONE, bar.likeButton.getVisibility());
        assertEquals(View.GONE, bar.moreButton.getVisibility());
        bar = show("item-3", "flipboard");
        setCommentary(bar, "{commentCount:1,likeCount:4,commentary:[{type:like,authorDisplayName:A},"
                + "{type:like,authorDisplayName:B},{type:share,authorDisplayName:C},{type:like,authorDisplayName:D}]}");
        // Four commentary entries, a share among them, show only the first three faces.
        assertEquals("A;B;C;", faces(bar));
        assertEquals("4 likes", bar.activityTextView.getText().toString());
        assertEquals("1 comment", bar.socialTextView.getText().toString());
        setCommentary(bar, "{}");
        // With no commentary the social text falls back to "Reply" and the pile still shows one
        // face.
        assertEquals("Reply", bar.socialTextView.getText().toString());
        assertEquals("Ada Reader;", faces(bar));
        TestSession.restart(server, null);
        setCommentary(bar, "{}");
        // After restarting with a null user id, that single face has a null description.
        assertEquals("null;", faces(bar));
        ExperimentFlags.actionBarRedesign = true;
        bar = show("item-1", "flipboard");
        // Under the redesign, More replaces Share on the bar.
        assertEquals(View.GONE, bar.shareButton.getVisibility());
        assertEquals(View.VISIBLE, bar.moreButton.getVisibility());
    }
}
