/*
 * Exercises the home carousel against a session for 1001. It checks which pages exist and what
 * their tabs say, and how page positions change when a favourite goes away. It also covers the
 * title strip's colour blend, scroll and hiding, the order in which back presses undo state, and a
 * tap reaching a like button. setUp clears the cache and waits for five pages. The helpers find
 * pages by the tags on pager children and read the tab texts from the strip's first child.
 */
package flipboard.gui.board;

import android.graphics.Color;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import flipboard.app.R;
import flipboard.flip.FlipView;
import flipboard.io.UserDataCache;
import flipboard.model.TocSection;
import flipboard.server.FlapServer;
import flipboard.service.Section;
import flipboard.testing.TestSession;

import static flipboard.testing.TestSession.await;
import static flipboard.testing.TestSession.texts;
import static flipboard.testing.TestSession.touchAtCentre;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home carousel against the content server replacement: its pages, title strip and back order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class HomeCarouselTest {
    private FlapServer server;
    private HomeCarouselActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        server = TestSession.start("1001");
        UserDataCache.clearCache();
        activity = Robolectric.buildActivity(HomeCarouselActivity.class).setup().get();
        pager = activity.getViewPager();
        // Five pages: the profile, three favourite sections and the creator.
        await(() -> pager.getAdapter().getCount() == 5);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsProfileSectionsAndBoardCreatorWithTheirTitles() throws Exception {
        // The pager opens on the first section at 1, not on the profile at 0; the profile's tab is
        // empty and the creator's reads "Create".
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList("", "COVER STORIES", "SPACE", "SPACE TODAY", "Create"), tabTitles());
        await(() -> texts(pager).containsAll(Arrays.asList("Ada Reader", "Reads about space and food", "12 Followers", "Ada's Kitchen")));
        ImageView avatar = (ImageView) activity.findViewById(R.id.section_avatar);
        // Once its image has loaded, the avatar holds a RoundedBitmapDrawable.
        await(() -> avatar.getDrawable() instanceof RoundedBitmapDrawable);
        pager.setCurrentItem(4, false);
        await(() -> texts(pager).containsAll(Arrays.asList("Space Today", "1 follower")));
    }

    @Test
    public void sectionPagesMoveWithTheFavouritesAndOthersStay() throws Exception {
        // Both views are kept from before the change so their new positions can be asked of the
        // adapter afterwards.
        View space = sectionPage("SPACE");
        View profile = page(tag -> tag instanceof ProfilePage);
        TocSection toc = new TocSection();
        toc.remoteid = "flipboard/topic%2Fspace";
        UserDataCache.removeFavorites(Collections.singletonList(new Section(toc)), "test").toBlocking().first();
        activity.refreshCarousel();
        await(() -> pager.getAdapter().getCount() == 4);
        PagerAdapter adapter = pager.getAdapter();
        assertEquals(Arrays.asList("", "COVER STORIES", "SPACE TODAY", "Create"), tabTitles());
        // The removed section reports POSITION_NONE, the profile keeps its place, and the
        // remaining sections report their new indexes 1 and 2.
        assertEquals(PagerAdapter.POSITION_NONE, adapter.getItemPosition(space));
        assertEquals(PagerAdapter.POSITION_UNCHANGED, adapter.getItemPosition(profile));
        assertEquals(1, adapter.getItemPosition(sectionPage("COVER STORIES")));
        assertEquals(2, adapter.getItemPosition(sectionPage("SPACE TODAY")));
        pager.setCurrentItem(3, false);
        shadowOf(getMainLooper()).idle();
        // Even at its new position 3, the creator's page reports POSITION_NONE.
        assertEquals(PagerAdapter.POSITION_NONE, adapter.getItemPosition(page(tag -> tag instanceof BoardCreatorView)));
    }

    @Test
    public void titleStripBlendsScrollsSelectsAndHidesOnTheCreator() throws Exception {
        SlidingTitleLayout strip = activity.getSlidingTitleLayout();
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        // Position 1 with offset 0.25 means a quarter of the way from tab 1 towards tab 2.
        strip.pageChangeListener.onPageScrolled(1, 0.25f, 0);
        // #212121 and #9E9E9E blended a quarter and three quarters of the way, channels truncated
        assertEquals(Color.rgb(64, 64, 64), ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
        assertEquals(Color.rgb(126, 126, 126), ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
        // Tabs outside the two being blended keep the normal colour.
        assertEquals(strip.normalTextColor, ((TextView) tabs.getChildAt(3)).getCurrentTextColor());
        View tab = tabs.getChildAt(1);
        int margin = ((ViewGroup.MarginLayoutParams) tab.getLayoutParams()).rightMargin;
        // The scroll is tab 1's left minus the edge padding plus a quarter of its width and right
        // margin, truncated; for left 300, padding 48, width 200 and margin 20 it is 252 + 55 =
        // 307.
        assertEquals(tab.getLeft() - strip.edgePadding + (int) ((margin + tab.getWidth()) * 0.25f), strip.getScrollX());

        tabs.getChildAt(3).performClick();
        // A tap on a tab selects the page with the same index.
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(4, false);
        shadowOf(getMainLooper()).idle();
        // On the creator the strip is invisible and the Create tab is shifted by
        // horizontal_grid_width; scrolling there leaves its colour normal, and leaving the creator
        // shows the strip again.
        assertEquals(View.INVISIBLE, strip.getVisibility());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.horizontal_grid_width), tabs.getChildAt(4).getTranslationX(), 0.5f);
        strip.pageChangeListener.onPageScrolled(4, 0, 0);
        assertEquals(strip.normalTextColor, ((TextView) tabs.getChildAt(4)).getCurrentTextColor());
        pager.setCurrentItem(2, false);
        assertEquals(View.VISIBLE, strip.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn, so the buttons take their real widths
    public void backClosesTheSheetThenFlipsTheCurrentSectionThenGoesHomeThenLeaves() throws Exception {
        FlipView home = flipView("COVER STORIES");
        FlipView space = flipView("SPACE");
        await(() -> home.getAdapter().getCount() > 1 && space.getAdapter().getCount() > 1);
        home.setCurrentItem(1, false);
        space.setCurrentItem(1, false);
        // Both sections are flipped to page 1 first so each back press shows which one was undone;
        // the notifications button opens the bottom sheet.
        touchAtCentre(activity.findViewById(R.id.section_notifications));
        await(() -> activity.bottomSheetLayout.isSheetShowing() && texts(activity.bottomSheetLayout).contains("Bo Writer followed you"));

        activity.onBackPressed();
        assertFalse(activity.bottomSheetLayout.isSheetShowing());
        assertEquals(1, home.getCurrentItem());
        // Back first closes the sheet, then flips the section under the current pager page to its
        // start, and leaves SPACE on page 1.
        activity.onBackPressed();
        assertEquals(0, home.getCurrentItem());
        assertEquals(1, space.getCurrentItem());
        pager.setCurrentItem(2, false);
        shadowOf(getMainLooper()).idle();
        // On SPACE, back flips that section to its start without moving the pager.
        activity.onBackPressed();
        assertEquals(0, space.getCurrentItem());
        assertEquals(2, pager.getCurrentItem());
        // Once the section is at its start, back returns to page 1, and only the next back press
        // finishes the activity.
        activity.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTapOnTheFirstItemsLikeButtonReachesItBelowTheHeader() throws Exception {
        FlipView space = flipView("SPACE");
        await(() -> space.getAdapter().getCount() > 1);
        pager.setCurrentItem(2, false);
        space.setCurrentItem(1, false);
        shadowOf(getMainLooper()).idle();
        // The touch goes to the centre of the first item's like button on SPACE's flipped page.
        touchAtCentre(space.getCurrentView().findViewById(R.id.social_like_button));
        // The server records the like for 1001 on item-1, and the pager is still on page 2.
        await(() -> server.likes("1001", "item-1"));
        assertEquals(2, pager.getCurrentItem());
    }

    private View page(Predicate<Object> tag) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (tag.test(pager.getChildAt(i).getTag())) {
                return pager.getChildAt(i);
            }
        }
        // Fails the test rather than returning null when no child's tag matches.
        throw new AssertionError("no such page");
    }

    private View sectionPage(String title) {
        return page(tag -> tag instanceof SectionViewHolder && ((SectionViewHolder) tag).getSection().getTitle().equalsIgnoreCase(title));
    }

    private FlipView flipView(String title) {
        return ((SectionViewHolder) sectionPage(title).getTag()).getFlipView();
    }

    private List<String> tabTitles() {
        // Each child of the strip's first child is a tab whose text is one page's title, in page
        // order.
        ViewGroup tabs = (ViewGroup) activity.getSlidingTitleLayout().getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return titles;
    }
}
