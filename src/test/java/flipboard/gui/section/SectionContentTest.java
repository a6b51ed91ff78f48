/*
 * Robolectric tests of a section's items from the local test server shown as pages of a FlipView,
 * and of flipping between them. The first test binds a SectionViewPresenter to a FlipView, checks
 * the loading page, fetches the home section and reads item ids page by page. The second builds a
 * FlipView through HomeCarouselPagerAdapter in a root that records
 * requestDisallowInterceptTouchEvent, then flips by animation and by drags, checking the flip
 * progress reported to the carousel's listener and whether the FlipView holds back its parent. The
 * settle, drag and idle helpers advance the main looper by hand, since time does not pass on its
 * own.
 */
package flipboard.gui.section;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.app.flipping.FlippingContainer;
import flipboard.flip.FlipView;
import flipboard.gui.board.HomeCarouselPagerAdapter;
import flipboard.gui.board.SectionViewHolder;
import flipboard.gui.section.item.SectionItemView;
import flipboard.server.FlapServer;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.testing.TestSession;
import kotlin.Unit;

import static flipboard.testing.TestSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A section's items from the server, shown as pages in a FlipView, and flipping through them. */
@RunWith(RobolectricTestRunner.class)
public class SectionContentTest {
    private FlapServer server;
    private FlipboardActivity activity;
    private Section section;
    /**
     * A synchronized list; both the section's observer and the item event bus subscriber add
     * messages to it.
     */
    private final List<Object> messages = Collections.synchronizedList(new ArrayList<>());
    /**
     * Each value passed to the root's requestDisallowInterceptTouchEvent, in order.
     */
    private final List<Boolean> disallowed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSession.start("1001");
        activity = Robolectric.buildActivity(FlipboardActivity.class).setup().get();
        section = FlipboardManager.instance.user.getHomeSection();
        // Because messages arrive both here and through the event bus, each fetch message is
        // recorded twice, giving two FETCH_STARTED then two FETCH_ENDED.
        section.addObserver((sender, message, arg) -> messages.add(message));
        section.itemEventBus.events().subscribe(event -> messages.add(event.message));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sectionPagesShowTheServersItems() {
        FlipView flipView = new FlipView(activity);
        activity.setContentView(flipView);
        // The presenter takes the activity through a supplier.
        SectionViewPresenter presenter = new SectionViewPresenter("layout", false, section, null, () -> activity);
        presenter.bindFlipView(flipView);
        idle();
        // Before any fetch the current page is a LoadingPage with its spinner visible.
        LoadingPage loading = (LoadingPage) page(flipView.getCurrentView());
        View spinner = loading.findViewById(R.id.activity_indicator);
        assertEquals(View.VISIBLE, spinner.getVisibility());

        section.fetchUpdate(false);
        // The fetch is asynchronous; three pages appear once its items are laid out, and the
        // spinner goes away.
        await(() -> flipView.getAdapter().getCount() == 3);
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(Arrays.asList(Section.SectionItemMessage.FETCH_STARTED, Section.SectionItemMessage.FETCH_STARTED,
                Section.SectionItemMessage.FETCH_ENDED, Section.SectionItemMessage.FETCH_ENDED), messages);
        // The first page holds only item-4; the third holds item-7 and item-8.
        assertEquals(Collections.singletonList("item-4"), ids(page(flipView.getCurrentView()), presenter));
        flipView.setCurrentItem(2, false);
        idle();
        assertEquals(Arrays.asList("item-7", "item-8"), ids(page(flipView.getCurrentView()), presenter));
        flipView.setCurrentItem(0, false);
        idle();
        ImageView image = page(flipView.getCurrentView()).findViewById(R.id.image);
        // The image loads asynchronously from the server's sky.png, so the test waits for a
        // bitmap.
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        assertTrue(server.requestCount("/v1/images/sky.png") > 0);
    }

    @Test
    public void flipsReachTheCarouselsListenerAndBlockItsSwipes() {
        section.fetchUpdate(false);
        // The section is loaded before the carousel page is made, so the FlipView has items to
        // flip.
        await(section::isLoaded);
        List<Float> progress = new ArrayList<>();
        // The board listener is a no-op; the progress listener records each value and returns
        // Unit, as its Kotlin type requires.
        HomeCarouselPagerAdapter carousel = new HomeCarouselPagerAdapter(activity, board -> { }, value -> {
            progress.add(value);
            return Unit.INSTANCE;
        });
        FrameLayout root = new FrameLayout(activity) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                disallowed.add(disallow);
                super.requestDisallowInterceptTouchEvent(disallow);
            }
        };
        activity.setContentView(root);
        // Position 1's view is tagged with its SectionViewHolder, which holds the FlipView.
        FlipView flipView = ((SectionViewHolder) ((View) carousel.instantiateItem(root, 1)).getTag()).getFlipView();
        idle();
        // Drops progress reported while the page was being set up.
        progress.clear();

        flipView.setCurrentItem(1, true);
        settle(flipView);
        assertFlip(progress, flipView, 1);
        // On page 1 a touch makes the FlipView hold back its parent; on page 0 it does not.
        assertTrue(blocksParentOnTouch(root));
        // Dragging down by 0.2 of the height flips back to page 0; dragging up by 0.6 flips
        // forward to page 1.
        drag(root, 0.2f);
        assertFlip(progress, flipView, 0);
        assertFalse(blocksParentOnTouch(root));
        drag(root, -0.6f);
        assertFlip(progress, flipView, 1);
    }

    private boolean blocksParentOnTouch(ViewGroup root) {
        disallowed.clear();
        long now = SystemClock.uptimeMillis();
        // A DOWN then CANCEL at (10, 10) is enough to see whether the FlipView asks its parent not
        // to intercept.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        return disallowed.contains(true);
    }

    /** Progress rose to 1 over the flip, whichever way it went. */
    private static void assertFlip(List<Float> progress, FlipView flipView, int page) {
        assertEquals(page, flipView.getCurrentItem());
        // Needs more than two values, each no lower than the one before, ending at exactly 1; the
        // list is then cleared for the next flip.
        assertTrue(progress.toString(), progress.size() > 2);
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.toString(), progress.get(i) >= progress.get(i - 1));
        }
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
        progress.clear();
    }

    /** Drags from the middle down (positive) or up by a fraction of the height, and lets the flip settle. */
    private void drag(ViewGroup root, float fraction) {
        long down = SystemClock.uptimeMillis();
        float x = root.getWidth() / 2f, y = root.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten steps 10 ms apart, moving the finger fraction × height × i / 10 from the middle, the
        // last step lifting it; e.g. 0.2 on a 1000 px root moves 20 px a step to 200 px.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                    x, y + root.getHeight() * fraction * i / 10, 0));
        }
        // Assumes the root's first child is the FlipView.
        settle((FlipView) root.getChildAt(0));
    }

    private static void settle(FlipView flipView) {
        // 100 frames of 16 ms, about 1.6 s, with computeScroll called each frame to advance the
        // flip.
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            flipView.computeScroll();
        }
    }

    private static SectionPage page(View currentView) {
        return (SectionPage) ((FlippingContainer) currentView).getChild();
    }

    /** The ids of the page's items, checking each item view is tagged with its item and hands clicks to the presenter. */
    private static List<String> ids(SectionPage page, SectionViewPresenter presenter) {
        List<String> ids = new ArrayList<>();
        ViewGroup column = (ViewGroup) page.getChildAt(0);
        for (int i = 0; i < column.getChildCount(); i++) {
            SectionItemView view = (SectionItemView) column.getChildAt(i);
            assertSame(view.getItem(), view.getTag());
            // Each item view must pass both taps and long presses to the presenter.
            assertSame(presenter, shadowOf(view).getOnClickListener());
            assertSame(presenter, shadowOf(view).getOnLongClickListener());
            ids.add(view.getItem().id);
        }
        return ids;
    }

    private static void idle() {
        // Runs every task now queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
