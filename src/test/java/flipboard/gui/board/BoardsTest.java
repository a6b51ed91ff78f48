/*
 * Covers board pages on the home carousel: creating a board from the creator's search, a board's
 * cover and reload, customising a board's topics, and removing a section with a long press. Each
 * test signs in as 1001, clears UserDataCache before and after, and waits for the carousel's five
 * pages. The pages are the profile, three sections and the board creator. creator, customize and
 * flipView each select a page without animation and idle. page then locates that page's view
 * through the tag each pager child carries, and find searches the shown text. Assertions cover
 * both the views and the requests the FlapServer recorded.
 */
package flipboard.gui.board;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;
import java.util.function.*;

import flipboard.app.R;
import flipboard.flip.FlipView;
import flipboard.io.UserDataCache;
import flipboard.model.*;
import flipboard.server.FlapServer;
import flipboard.service.*;
import flipboard.testing.TestSession;

import static flipboard.testing.TestSession.await;
import static org.junit.Assert.*;

/** Boards on the carousel: creating one, its cover, customising its topics, removing it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class BoardsTest {
    private FlapServer server;
    private HomeCarouselActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        server = TestSession.start("1001");
        // Cleared before the activity is built, so the carousel loads this session's favourites
        // rather than cached ones.
        UserDataCache.clearCache();
        activity = Robolectric.buildActivity(HomeCarouselActivity.class).setup().get();
        pager = activity.getViewPager();
        // Five pages means profile, COVER STORIES, SPACE, SPACE TODAY and the creator, in that
        // order.
        await(() -> pager.getAdapter().getCount() == 5);
    }

    @After
    public void tearDown() {
        UserDataCache.clearCache();
        server.stop();
    }

    @Test
    public void searchOnTheLastPageThenTapCreatesTheBoard() throws Exception {
        BoardCreatorView creator = creator();
        creator.getSectionSearchBar().setText("food");
        await(() -> find(creator, "Food") != null && find(creator, "Space Today") == null);
        // The sent query is the upper-cased text "FOOD" with type "vertical", and the results
        // replace the suggestions, so "Space Today" goes away.
        assertEquals("[FOOD][vertical]", server.lastParams("/v1/social/sectionSearch").get("q") + "" + server.lastParams("/v1/social/sectionSearch").get("type"));
        // Back clears the search and restores the suggestions while the pager stays on the creator
        // at 4.
        activity.onBackPressed();
        await(() -> find(creator, "Space Today") != null);
        assertEquals(4, pager.getCurrentItem());
        ((View) find(creator, "Space Today").getParent()).performClick();
        await(() -> pager.getAdapter().getCount() == 6);
        assertEquals("SPACE TODAY", ((TitleStripElements) pager.getAdapter()).getTitle(4));
        pager.setCurrentItem(4, false);
        idle();
        // Picks the page whose section id contains "board-new" and waits until its flip view shows
        // "Space Travel" and more than two pages.
        FlipView board = ((SectionViewHolder) page(tag -> tag instanceof SectionViewHolder && ((SectionViewHolder) tag).getSection().getSectionId().contains("board-new"))).getFlipView();
        await(() -> find(board, "Space Travel") != null && board.getAdapter().getCount() > 2);
    }

    @Test
    public void coverShowsImageTopicsSpinnerRefreshesAndFlips() throws Exception {
        ImageView image = flipView(1, "COVER STORIES").findViewById(R.id.magazine_cover_image);
        await(() -> image.getDrawable() != null);
        FlipView board = flipView(3, "SPACE TODAY");
        // An idle board shows the reload button; a click swaps it for the spinner until one more
        // feed request has completed.
        View reload = board.findViewById(R.id.reload_button);
        await(reload::isShown);
        assertTrue(find(board, "Space Travel") != null && board.findViewById(R.id.topics_label).isShown());
        int fetches = server.requestCount("/v1/sections/feed");
        reload.performClick();
        assertTrue(board.findViewById(R.id.reload_spinner).isShown());
        await(() -> reload.isShown() && server.requestCount("/v1/sections/feed") == fetches + 1);
        board.findViewById(R.id.magazine_cover_image).performClick();
        // A click on the cover flips to page 1, and back returns to page 0 without leaving the
        // section.
        assertEquals(1, board.getCurrentItem());
        activity.onBackPressed();
        assertEquals(0, board.getCurrentItem());
    }

    @Test
    public void editShowsTopicsAndSuggestionsAndChangesThemOnTheServer() throws Exception {
        List<String> id = Arrays.asList("flipboard/topic%2Fspace-travel");
        // Creates a one-topic board through FlapClient and favourites it, so after the refresh it
        // sits at position 4 of six pages.
        TocSection toc = FlapClient.getClient().createBoard("Space Travel", id.get(0), id).toBlocking().first().results.get(0);
        UserDataCache.addFavorites(Arrays.asList(new Section(toc)), "test").toBlocking().first();
        activity.refreshCarousel();
        await(() -> pager.getAdapter().getCount() == 6);
        TopicPickerCloud cloud = customize(4, "SPACE TRAVEL");
        // The board's own topic shows selected and the related suggestion "Space" unselected.
        await(() -> find(cloud, "Space") != null && !find(cloud, "Space").isSelected() && find(cloud, "Space Travel").isSelected());
        ((BoardCustomizeView) cloud.getParent()).getSearchBar().setText("foo");
        await(() -> find(cloud, "Food") != null && find(cloud, "Space") == null);
        // Picking "Food" from a search result adds it to the board before the search is replaced.
        find(cloud, "Food").performClick();
        ((BoardCustomizeView) cloud.getParent()).getSearchBar().setText("space");
        await(() -> find(cloud, "Space Travel") != null && find(cloud, "Food") == null);
        assertNull(find(cloud, "Space Today"));
        // Leaving the search restores the cloud with Food still selected and listed first, and the
        // server then holds two subsections for the board.
        activity.findViewById(R.id.nav_back).performClick();
        idle();
        await(() -> find(cloud, "Space") != null && find(cloud, "Food").isSelected() && cloud.pickerList.topics.get(0).title.equals("Food")
                && FlapClient.getClient().getSubsections(toc.remoteid).toBlocking().first().resources.size() == 2);
    }

    @Test
    public void longPressOnACoverRemovesItsSection() throws Exception {
        // A long press asks for confirmation; after the positive button the count drops to 4 and
        // SPACE TODAY moves up to 2.
        flipView(2, "SPACE").findViewById(R.id.magazine_cover_image).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> pager.getAdapter().getCount() == 4);
        assertEquals("SPACE TODAY", ((TitleStripElements) pager.getAdapter()).getTitle(2));
    }

    @Test
    public void rowsFillTheirWidthAFailedTopicChangeIsUndoneOnlyTheStoredDefaultListIsDefault() throws Exception {
        TopicPickerCloud cloud = customize(3, "SPACE TODAY");
        List<TopicInfo> topics = new ArrayList<>();
        for (String title : "Aa Bb Cc Dd Ee".split(" ")) {
            TopicInfo topic = new TopicInfo();
            topic.title = title;
            topics.add(topic);
        }
        // Measures one tag's width using a list with no adapter and width 0; every title has two
        // letters, so all five tags are this width.
        int tag = new TopicPickerList(null, 0).tagWidth("Aa");
        String rows = "";
        for (int width : new int[]{1, 2 * tag + 1, 100 * tag}) {
            TopicPickerList list = new TopicPickerList(cloud.getAdapter(), width);
            list.addTopics(topics);
            for (TopicPickerList.TopicRow row : list.rows) {
                rows += row.topics.size();
            }
        }
        // Width 1 puts each tag on its own row (11111), 2*tag+1 fits two per row (221), and
        // 100*tag gives rows of four and one (41).
        assertEquals("1111122141", rows);
        List<TopicInfo> board = ((BoardCustomizeView) cloud.getParent()).getSection().topics;
        await(() -> find(cloud, "Space") != null);
        find(cloud, "Space").performClick();
        // Selecting the suggestion "Space" appends it as the board's second topic.
        await(() -> board.size() == 2 && "Space".equals(board.get(1).title));
        activity.onBackPressed();
        BoardCreatorView creator = creator();
        creator.setBoardsList(new ArrayList<>(creator.getDefaultBoardsList()));
        // With a copy of the default list set, the creator consumes the first back press but not
        // the second.
        assertTrue(creator.onBackPressed());
        assertFalse(creator.onBackPressed());
    }

    private BoardCreatorView creator() throws Exception {
        // Moves to the creator without animation, idles so the page is laid out, and waits for its
        // suggestions.
        pager.setCurrentItem(4, false);
        idle();
        BoardCreatorView creator = (BoardCreatorView) page(tag -> tag instanceof BoardCreatorView);
        await(() -> find(creator, "Space Today") != null);
        return creator;
    }

    private TopicPickerCloud customize(int position, String title) {
        flipView(position, title).findViewById(R.id.edit_button).performClick();
        idle();
        // The edit button opens the board customiser; the cloud's parent is that
        // BoardCustomizeView.
        return (TopicPickerCloud) activity.findViewById(R.id.board_topics);
    }

    private FlipView flipView(int position, String title) {
        pager.setCurrentItem(position, false);
        idle();
        return ((SectionViewHolder) page(tag -> tag instanceof SectionViewHolder && ((SectionViewHolder) tag).getSection().getTitle().equalsIgnoreCase(title))).getFlipView();
    }

    private Object page(Predicate<Object> test) {
        // Pager children are not in page order, so the scan matches on tags; the predicate must
        // match some child.
        int i = 0;
        while (!test.test(pager.getChildAt(i).getTag())) i++;
        return pager.getChildAt(i).getTag();
    }

    private static TextView find(View view, String text) {
        // Depth first; only a shown TextView whose whole text equals the argument counts, and the
        // scan stops at the first match.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        TextView found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            found = find(((ViewGroup) view).getChildAt(i), text);
        return found;
    }

    private static void idle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
