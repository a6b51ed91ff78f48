/*
 * Robolectric tests of ads in a section opened in FeedActivity, run against TestSession's local
 * server, which records ad clicks and impressions. open builds the activity for a topic section
 * and returns its SectionFragment; tests then wait on the fragment's adManager.lastAd, the
 * paginator's groups or the FlipView's tagged views. Several tests seed the ad libraries first,
 * with AdLoader.offer or NativeAd.offer, and reset the Facebook request time. The server's record
 * of ad events is read to check that a tap or a settled page sent one event.
 */
package flipboard.gui.section;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.gms.ads.AdLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import flipboard.activities.DetailActivity;
import flipboard.activities.FeedActivity;
import flipboard.app.R;
import flipboard.flip.FlipView;
import flipboard.model.FeedItem;
import flipboard.server.FlapServer;
import flipboard.service.FlipboardManager;
import flipboard.testing.TestSession;
import flipboard.util.AdRulesTest;
import flipboard.util.NativeAdHelper;

import static flipboard.testing.TestSession.await;
import static flipboard.testing.TestSession.texts;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Ads in the section screen: asked for, placed among the pages, tapped, seen; muted authors left out. */
@RunWith(RobolectricTestRunner.class)
public class SectionAdsTest {
    private FlapServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSession.start("1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static SectionFragment open(String remoteid) {
        // The section JSON's remoteid is "flipboard/topic%2F" plus the argument, e.g. "space"
        // gives "flipboard/topic%2Fspace".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedActivity.class)
                .putExtra(SectionFragment.ARG_SECTION, "{\"remoteid\":\"flipboard/topic%2F" + remoteid + "\"}").putExtra(SectionFragment.ARG_NAV_FROM, "test");
        return Robolectric.buildActivity(FeedActivity.class, intent).setup().get().getSectionFragment();
    }

    @Test
    public void theSectionsFirstRealAdArrivesWrapped() throws Exception {
        SectionFragment space = open("space");
        // Ads arrive asynchronously, so the test waits for the first one the manager keeps.
        await(() -> space.adManager.lastAd != null);
        assertEquals(7, space.adManager.lastAd.ad_id);
        // The ad does not hold the story itself: its item refers to "ad-item-7".
        assertEquals("ad-item-7", space.adManager.lastAd.item.refersTo.id);
    }

    @Test
    public void nativeAdsGoAmongThePagesFullPageAdsOnTheirOwn() throws Exception {
        SectionFragment space = open("space");
        // Waits until the ad's item has been placed into one of the page groups.
        await(() -> space.adManager.lastAd != null && space.presenter.getPaginator().getGroups().stream().anyMatch(g -> g.items.contains(space.adManager.lastAd.item)));
        ColorDrawable image = new ColorDrawable();
        // Hands AdLoader a template whose image_tall asset is this drawable.
        AdLoader.offer(AdRulesTest.template(Collections.singletonMap("image_tall", image)));
        SectionFragment food = open("food");
        await(() -> food.presenter.getPaginator().getGroups().size() == 2);
        // The food section ends with two groups; the one at the fragment's adPlacement holds the
        // ad asset with that very drawable.
        assertSame(image, food.presenter.getPaginator().getGroups().get(food.adPlacement).adAsset.ad.assets.get(0).drawable);
    }

    /** Lets a Facebook ad be requested now: the clock starts again with each test, the last request's time stays. */
    public static void resetFacebookRequestTime() {
        // Sets the private static field to 30,000 ms before clock zero.
        ReflectionHelpers.setStaticField(NativeAdHelper.class, "lastFacebookAdRequestTime", -30_000L);
    }

    /** The section's screen once the view showing its ad is on a page. */
    private static View placedAd(String remoteid) {
        SectionFragment fragment = open(remoteid);
        // Waits until a view tagged with the ad's item exists in the FlipView, i.e. the ad has
        // been laid out on a page.
        await(() -> fragment.adManager.lastAd != null && fragment.flipView.findViewWithTag(fragment.adManager.lastAd.item) != null);
        return fragment.flipView.findViewWithTag(fragment.adManager.lastAd.item);
    }

    @Test
    public void tappingANativeAdOpensItsDetailScreen() throws Exception {
        View ad = placedAd("space");
        ad.performClick();
        // The detail intent is started from the ad view's activity, so it is read from that
        // activity's shadow.
        Intent detail = shadowOf((Activity) ad.getContext()).getNextStartedActivityForResult().intent;
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        assertEquals("Telescopes for everyone", ((FeedItem) screen.pager.getChildAt(0).getTag()).title);
    }

    @Test
    public void tappingAFacebookAdIsRecordedAsAClick() throws Exception {
        NativeAd.Data data = new NativeAd.Data();
        // The ad data is given an image before it is offered.
        data.e = new NativeAd.Image();
        NativeAd.offer(data);
        resetFacebookRequestTime();
        placedAd("space-travel").performClick();
        // Exactly one click event, "click-10", must reach the server.
        await(() -> server.adEvents("click").equals(List.of("click-10")));
    }

    @Test
    public void settlingOnAnAdsPageRecordsItsImpressionOnce() throws Exception {
        View ad = placedAd("space");
        FlipView flipView = ((FeedActivity) ad.getContext()).getSectionFragment().flipView;
        // Moving to page 1 animates, so 100 frames of 16 ms are run, advancing the flip with
        // computeScroll each time.
        flipView.setCurrentItem(1, true);
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            flipView.computeScroll();
        }
        await(() -> !server.adEvents("impression").isEmpty());
        // Gives any second impression 300 ms to arrive, so the check below proves it was recorded
        // once.
        Thread.sleep(300);
        assertEquals(List.of("imp-7"), server.adEvents("impression"));
    }

    @Test
    public void storyBoardImagesArriveGroupedIntoAlbums() throws Exception {
        FeedItem board = (FeedItem) placedAd("design").getTag();
        // Plain items map to their id; an album maps to a list of "id:gallery layout size" for
        // each of its items.
        List<String> shown = board.items.stream().map(i -> !i.isAlbum() ? i.id : i.items.stream()
                .map(a -> a.id + ":" + a.customizer.customizations.itemRenderHints.getGalleryLayout().size()).collect(Collectors.toList()).toString()).collect(Collectors.toList());
        // The first album holds two images with one layout each, and a lone image "b" becomes an
        // album with an empty layout.
        assertEquals(List.of("[a0:1, a1:1]", "text", "video", "[b:0]"), shown);
    }

    @Test
    public void mutedAuthorsAdsAndCommentsAreLeftOut() throws Exception {
        // Restarts the session as user "1002" and waits for the flipboard account before opening
        // the section.
        TestSession.restart(server, "1002");
        await(() -> FlipboardManager.instance.user.getAccount("flipboard") != null);
        SectionFragment space = open("space");
        await(() -> space.adManager.lastAd != null);
        // Opens the comments for the section's second item through its action bar.
        space.flipView.findViewWithTag(space.section.getItems().get(1)).findViewById(R.id.item_action_bar).performClick();
        BottomSheetLayout sheet = ((FeedActivity) space.getActivity()).bottomSheetLayout;
        await(() -> texts(sheet).contains("Bo Writer: Agreed"));
        // Compared with user 1001's view of the same comments, "Ada Reader: Nice" is missing.
        assertEquals(List.of("2", "more comments", "Bo Writer: Agreed", "Some comments are hidden as possible spam", "1"), texts(sheet.getChildAt(1)));
        // The ad the manager received is not placed in any group.
        assertTrue(space.presenter.getPaginator().getGroups().stream().noneMatch(g -> g.items.contains(space.adManager.lastAd.item)));
    }
}
