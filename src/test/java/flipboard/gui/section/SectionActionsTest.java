/*
 * Robolectric tests of the item actions on a board inside HomeCarouselActivity, on a fixed
 * portrait screen size so page layouts are repeatable. setUp opens the carousel, moves to its
 * fourth page, finds the FlipView of a board section and takes its SectionViewPresenter from the
 * adapter's click listener, then waits for all page groups. Tests move through pages with
 * settleOn, click or long-press item views through item(), drag the FlipView and check started
 * intents, the bottom sheet, server request counts and ad tracking.
 * ExperimentFlags.itemActionOverflowEnabled is static, so tearDown resets it.
 */
package flipboard.gui.section;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.ListView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.*;

import flipboard.abtest.ExperimentFlags;
import flipboard.activities.*;
import flipboard.app.R;
import flipboard.app.flipping.FlippingContainer;
import flipboard.flip.FlipView;
import flipboard.gui.board.*;
import flipboard.gui.section.item.SectionItemView;
import flipboard.model.*;
import flipboard.server.FlapServer;
import flipboard.service.FlipboardManager;
import flipboard.testing.TestSession;

import static flipboard.testing.TestSession.await;
import static flipboard.testing.TestSession.pressAtCentre;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The carousel's board: its cover, then 23 items (20 a fetch) on 11 pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class SectionActionsTest {
    /**
     * FEED is the server path whose requests are counted as feed fetches; IDS is the intent extra
     * holding the item ids given to the detail screen.
     */
    private static final String FEED = "/v1/sections/feed", IDS = "extra_item_ids";
    private FlapServer server;
    private HomeCarouselActivity activity;
    private FlipView flipView;
    private SectionViewPresenter presenter;

    @Before
    public void setUp() throws Exception {
        server = TestSession.start("1001");
        activity = Robolectric.buildActivity(HomeCarouselActivity.class).setup().get();
        var pager = activity.getViewPager();
        // The carousel's pages arrive asynchronously, so setup waits for all five before moving to
        // one.
        await(() -> pager.getAdapter().getCount() == 5);
        // Jumps straight to page 3 without animating.
        pager.setCurrentItem(3, false);
        // Scans the pager's children from index 0 until one is tagged with a SectionViewHolder
        // whose section has a board id, then takes its FlipView.
        for (int i = 0; flipView == null; i++) {
            Object tag = pager.getChildAt(i).getTag();
            flipView = tag instanceof SectionViewHolder && ((SectionViewHolder) tag).getSection().boardId != null ? ((SectionViewHolder) tag).getFlipView() : null;
        }
        // The adapter's click listener is the presenter, so casting it gives access to its
        // paginator.
        presenter = (SectionViewPresenter) ((SectionViewAdapter) flipView.getAdapter()).getOnClickListener();
        // Tests index pages and groups directly, so setup waits until all 11 groups exist.
        await(() -> presenter.getPaginator().getGroups().size() == 11);
        // Runs main-looper tasks due in the next 99 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(99));
    }

    @After
    public void tearDown() {
        ExperimentFlags.itemActionOverflowEnabled = false;
        server.stop();
    }

    @Test
    public void tapOpensDetailWithCollectedIdsLongPressOffersTuning() {
        settleOn(1);
        var prefs = FlipboardManager.instance.sharedPreferences;
        // commit() writes at once, so the click below already sees the preference.
        prefs.edit().putBoolean("detail_to_detail_on_phone", true).commit();
        item(0).performClick();
        // The detail activity is built from the intent the click started; its pager holds 20
        // pages.
        assertEquals(20, Robolectric.buildActivity(DetailActivity.class, started()).setup().get().pager.getAdapter().getCount());
        FeedItem album = item("album", "a");
        album.items = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            album.items.add(item("image", "a" + i));
        }
        // Replaces the page's items with a post, a section, a status, an untyped item and the
        // seven-image album.
        presenter.getPaginator().setItems(Arrays.asList(item("post", "p"), item("section", "s"), item("status", "st"), item(null, "u"), album), true);
        shadowOf(getMainLooper()).idle();
        item(0).performClick();
        // The ids passed on here are the post's and the album's first five images; the section,
        // status and untyped items add none.
        assertEquals(Arrays.asList("p", "a1", "a2", "a3", "a4", "a5"), Arrays.asList(started().getStringArrayExtra(IDS)));

        prefs.edit().putBoolean("detail_to_detail_on_phone", false).commit();
        item(0).getItem().type = "image";
        item(0).performClick();
        // With the preference off, an image item opens with no id list.
        assertNull(started().getStringArrayExtra(IDS));
        assertEquals(R.anim.activity_transition_slide_in_up, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        // A long press opens the sheet; clicking its last row brings up a popup menu.
        item(0).performLongClick();
        ViewGroup sheet = (ViewGroup) activity.bottomSheetLayout.getChildAt(1);
        sheet.getChildAt(sheet.getChildCount() - 1).performClick();
        assertNotNull(ShadowPopupMenu.getLatestPopupMenu());
    }

    @Test
    public void aLongPressWithTheOverflowExperimentOpensItsSheetAndNoDetail() {
        ExperimentFlags.itemActionOverflowEnabled = true;
        settleOn(1);
        // A real press held 100 ms past the long-press timeout; with the overflow flag it opens
        // the sheet.
        pressAtCentre(item(0), Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        assertTrue(activity.bottomSheetLayout.isSheetShowing());
        // peek leaves the queue untouched, so this only proves nothing was started.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void subsectionBarToolbarMenu() {
        settleOn(3);
        // On page 3 the page's second child is a Toolbar whose menu actions are triggered
        // directly.
        Menu menu = ((Toolbar) page().getChildAt(1)).getMenu();
        menu.performIdentifierAction(R.id.scroll_to_top, 0);
        assertEquals(0, flipView.getCurrentItem());
        menu.performIdentifierAction(R.id.share, 0);
        // The share activity starts asynchronously, so the test waits for it before consuming it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is a link on the local server.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(server.baseUrl()));
        settleOn(1);
        View bar = page().findViewById(R.id.section_view_subsection_bar_wrapper);
        bar.performClick();
        // The tapped bar's background is the gray button drawable.
        assertEquals(R.drawable.bottom_action_bar_button_gray, shadowOf(bar.getBackground()).getCreatedFromResId());
        // The subsection list comes from an activity built from the intent the tap started; row 1
        // is "Space Travel".
        ListView list = (ListView) Robolectric.buildActivity(SubsectionActivity.class, started()).setup().get().getContentView();
        await(() -> list.getAdapter() != null);
        assertEquals("Space Travel", list.getAdapter().getItem(1));
    }

    @Test
    public void pullingPastThresholdRefreshes() {
        // pullToRefreshPage is a private field of the presenter, read by reflection.
        PullToRefreshPage pullPage = ReflectionHelpers.getField(presenter, "pullToRefreshPage");
        // Fetches so far, so the refresh can be told apart from earlier loads.
        int fetches = server.requestCount(FEED);
        // At a quarter of the height the page still says pull; at 0.35 it says release and one
        // more feed request follows, so the threshold lies between.
        drag(0.25f);
        assertEquals(activity.getString(R.string.pull_to_refresh), pullPage.getText().toString());
        drag(0.35f);
        assertEquals(activity.getString(R.string.release_to_refresh), pullPage.getText().toString());
        await(() -> server.requestCount(FEED) == fetches + 1);
    }

    @Test
    public void settledPagesTrackAdsAndFetchMore() {
        // Turns on Moat in the config so settled pages feed the page's moatTracker.
        FlipboardManager.instance.getConfig().EnableMoat = true;
        settleOn(2);
        // Settling on page 2 counts one page since the last ad and records the "imp-t1"
        // impression.
        assertEquals(1, presenter.getPaginator().getAdTracker().pagesSinceLastAd());
        await(() -> server.adEvents("impression").contains("imp-t1"));
        List<Group> groups = presenter.getPaginator().getGroups();
        // Groups 2 and 3 share one FranchiseMeta object, so the ad set on its item applies to
        // both.
        groups.get(2).franchiseMeta = groups.get(3).franchiseMeta = new Group.FranchiseMeta();
        groups.get(2).franchiseMeta.item = ad(new FeedItem(), 2);
        ad(groups.get(2).items.get(0), 1);
        (groups.get(4).adAsset = new Group.AdAsset()).ad = ad(new FeedItem(), 3).flintAd;
        ad(groups.get(4).items.get(0), 4);
        // Page n shows group n-1; the last tracked ad_id for groups 2, 3 and 4 is expected as "1",
        // "2" and "3", i.e. group - 1.
        for (int group = 2; group <= 4; group++) {
            settleOn(group + 1);
            List<Map<String, String>> tracked = page().moatTracker.tracked;
            assertEquals("" + (group - 1), tracked.get(tracked.size() - 1).get("ad_id"));
        }
        int fetches = server.requestCount(FEED);
        settleOn(7);
        // Page 7 needs no new fetch; settling on page 8 fetches more and adds a twelfth group.
        assertEquals(fetches, server.requestCount(FEED));
        settleOn(8);
        await(() -> presenter.getPaginator().getGroups().size() == 12);
    }

    private Intent started() {
        // Consumes the next intent started for a result, so each call returns a different one.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static FeedItem item(String type, String id) {
        FeedItem item = new FeedItem(type);
        item.id = id;
        return item;
    }

    private static FeedItem ad(FeedItem item, int id) {
        // Gives the item a Flint ad with the id and returns the item so calls can be chained.
        item.flintAd = new Ad();
        item.flintAd.ad_id = id;
        return item;
    }

    private SectionPage page() {
        // The FlipView's current view is a FlippingContainer wrapping the SectionPage.
        return (SectionPage) ((FlippingContainer) flipView.getCurrentView()).getChild();
    }

    private SectionItemView item(int index) {
        // Item views are the children of the page's first child.
        return (SectionItemView) ((ViewGroup) page().getChildAt(0)).getChildAt(index);
    }

    private void drag(float fraction) {
        // Action codes 0, 2 and 1 are MotionEvent's DOWN, MOVE and UP; DOWN is at y 0 and MOVE and
        // UP at fraction × height, e.g. 0.35 of the view.
        for (int action : new int[]{0, 2, 1}) { // down, move, up
            flipView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == 0 ? 0 : flipView.getHeight() * fraction, 0));
        }
    }

    private void settleOn(int page) {
        // The flip is animated; the loop runs 100 frames of 16 ms, about 1.6 s, calling
        // computeScroll by hand to advance it.
        flipView.setCurrentItem(page, true);
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            flipView.computeScroll();
        }
    }
}
