/*
 * Drives the section feed screen end to end under Robolectric against a local content server
 * started for a user id. open() launches a magazine, or a section when given an invite, through
 * ActivityUtil. It then builds the FeedActivity from the intent the launcher activity started and
 * waits until the paginator shows items. Tests read the fragment's presenter, flip view, toolbar,
 * dialogs and toasts, and call its inner observers directly. The server field is set by the first
 * open() of a test and stopped by tearDown.
 */
package flipboard.gui.section;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.stream.Collectors;

import flipboard.activities.FeedActivity;
import flipboard.activities.ItemActionOverflowSheet;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.*;
import com.google.gson.Gson;
import flipboard.server.FlapServer;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.audio.FLAudioManager.AudioMessage;
import flipboard.service.audio.FLAudioManager.AudioState;
import flipboard.service.audio.FLMediaPlayer.PlayerState;
import flipboard.testing.TestSession;
import flipboard.util.ActivityUtil;

import static flipboard.testing.TestSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The section screen, opened by ActivityUtil. */
@RunWith(RobolectricTestRunner.class)
public class SectionScreenTest {
    /**
     * Set by the first open() of a test; later opens in the same test reuse it, so request counts
     * add up across opens.
     */
    private FlapServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static User user() {
        return FlipboardManager.instance.user;
    }

    private static void idle() {
        // Runs the main looper's queued tasks without moving its clock, so posted dialog work
        // settles before the assertions read it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FeedActivity open(String uid, Invite invite) throws Exception {
        // Only the first call starts a server and session for uid; a second open keeps both, which
        // acceptedInvite needs in order to count requests over two opens.
        server = server != null ? server : TestSession.start(uid);
        Activity app = Robolectric.setupActivity(Activity.class);
        // Both paths parse this single-quoted JSON with Gson's lenient reader into a magazine or a
        // TOC section with remote id mag-1.
        String json = "{remoteid:'mag-1'}";
        if (invite == null) {
            ActivityUtil.showMagazine(app, new Gson().fromJson(json, Magazine.class), "test");
        } else {
            ActivityUtil.showSection(app, new Gson().fromJson(json, TocSection.class), invite, "test");
        }
        // showMagazine and showSection only record an intent on the bare launcher activity; the
        // FeedActivity is built from that intent and taken through its lifecycle by setup().
        var activity = Robolectric.buildActivity(FeedActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Items load asynchronously, so waiting for a non-empty paginator is what makes the
        // activity ready for assertions.
        await(() -> !shownIds(activity.getSectionFragment()).isEmpty());
        return activity;
    }

    private static List<String> shownIds(SectionFragment fragment) {
        // Flattens every group the paginator holds into item ids in page order, so a test can
        // compare the whole shown feed in one assertion.
        return fragment.presenter.getPaginator().getGroups().stream().flatMap(g -> g.items.stream()).map(i -> i.id).collect(Collectors.toList());
    }

    @Test
    public void magazinePagesItemsMeta() throws Exception {
        var activity = open("1001", null);
        var fragment = activity.getSectionFragment();
        // For user 1001 the first flippable view holds a SectionPage showing item-9 then item-10,
        // and the toolbar takes its title and subtitle from the server's data.
        assertTrue(fragment.flipView.getFlippableViews().get(0).getChild() instanceof SectionPage);
        assertEquals(List.of("item-9", "item-10"), shownIds(fragment));
        assertEquals("Ada's Kitchen", activity.toolbar.getTitle().toString());
        assertEquals("Recipes", activity.toolbar.getSubtitle().toString());
    }

    private static String positiveButton(FeedActivity activity) {
        // The dialog is found by its fragment tag, so callers first wait for it or show it, or
        // this lookup finds nothing.
        var dialog = (FLAlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("invite");
        return ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString();
    }

    @Test
    public void acceptedInvite() throws Exception {
        var invite = new Invite();
        var activity = open("1002", invite);
        // Accepting runs in the background after the screen opens, so the dialog is awaited rather
        // than asserted at once.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("invite") != null);
        assertEquals("View magazine", positiveButton(activity));
        assertEquals(1, server.requestCount("/v1/curator/acceptInvite"));
        assertEquals(1, server.requestCount("/v1/static/firstLaunchFeedDirect.json"));
        // Accepting fetches the first-launch feed once and puts the space topic first in the
        // user's sections.
        assertEquals("flipboard/topic%2Fspace", user().sections.get(0).getSectionId());
        await(() -> !user().getMagazines().isEmpty());
        // Reopening with the same invite once magazines have synced must not fetch the
        // first-launch feed again: the count stays at 1.
        open("1002", invite);
        assertEquals(1, server.requestCount("/v1/static/firstLaunchFeedDirect.json"));
    }

    @Test
    public void inviteDialogButtonsAndError() throws Exception {
        var activity = open("1002", null);
        var fragment = activity.getSectionFragment();
        // The observer is built directly with an empty Invite so its dialog and error paths run
        // without an accept request.
        var callback = fragment.new AcceptInviteObserver(activity, new Invite());
        fragment.section = new Section(new TocSection());
        callback.showInviteDialog();
        idle();
        assertEquals("Got it", positiveButton(activity));
        // After idle() lets it show, the error dialog is read as the last fragment in the manager.
        callback.onError("no");
        idle();
        var shown = activity.getSupportFragmentManager().getFragments();
        assertEquals("The invite could not be accepted. Try again later.", ((FLAlertDialogFragment) shown.get(shown.size() - 1)).message);
    }

    @Test
    public void audioPlaysToPagesAndControls() throws Exception {
        var activity = open("1001", null);
        var fragment = activity.getSectionFragment();
        var song = fragment.section.getItems().get(1);
        // Robolectric's media player only prepares sources it has been given info for, so the
        // song's resolved URL is registered with a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FlipboardManager.instance.resolveUrl(song.sourceURL)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        fragment.flipView.findViewWithTag(song).findViewById(R.id.title).performClick();
        await(() -> fragment.audioManager.isPlaying());
        // 3 is AudioManager.STREAM_MUSIC, so the volume keys control music while the song plays.
        assertEquals(3, activity.getVolumeControlStream());
        assertEquals("Kitchen radio", fragment.audioControls.getText().toString());
        assertEquals(AudioState.PLAYING, ((SectionPage) fragment.flipView.getFlippableViews().get(0).getChild()).audioState);
    }

    @Test
    public void audioMessagesMapToStates() throws Exception {
        var activity = open("1001", null);
        var fragment = activity.getSectionFragment();
        var page = (SectionPage) fragment.flipView.getFlippableViews().get(0).getChild();
        // Each row is message, argument, expected page state: a song change or a prepared player
        // shows buffering, a started player shows playing, and a pause or error shows not playing.
        Object[][] cases = {{AudioMessage.SONG_CHANGED, null, AudioState.BUFFERING},
                {AudioMessage.PLAYERSTATE_CHANGED, PlayerState.STARTED, AudioState.PLAYING},
                {AudioMessage.PLAYERSTATE_CHANGED, PlayerState.PREPARED, AudioState.BUFFERING},
                {AudioMessage.PLAYERSTATE_CHANGED, PlayerState.PAUSED, AudioState.NOT_PLAYING},
                {AudioMessage.PLAYER_ERROR, 1, AudioState.NOT_PLAYING}};
        var observer = fragment.new AudioObserver();
        // Rows go straight into a fresh AudioObserver in order, and the first page's state is
        // checked after each one.
        for (Object[] c : cases) {
            observer.onUpdate(fragment.audioManager, c[0], c[1]);
            assertEquals(c[2], page.audioState);
        }
        assertEquals("The audio could not be played", ShadowToast.getTextOfLatestToast());
        // Clearing the active network makes the same error message produce the offline toast
        // instead of the general one.
        shadowOf(activity.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        observer.onUpdate(fragment.audioManager, AudioMessage.PLAYER_ERROR, 1);
        assertEquals("Audio cannot play while you are offline", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeFromMagazine() throws Exception {
        var activity = open("1001", null);
        var fragment = activity.getSectionFragment();
        user().sync();
        // Removal works on the user's magazines, which arrive after the sync, so the test waits
        // for them.
        await(() -> !user().getMagazines().isEmpty());
        var missing = new FeedItem();
        missing.id = "nope";
        // An item with id nope makes the removal fail, and the failure is reported by a toast.
        fragment.removeFromMagazine(missing, null);
        await(() -> "Could not remove the item from the magazine".equals(ShadowToast.getTextOfLatestToast()));
        // The callback runs only the remove-from-magazine action and a no-op for every other
        // title, so the first item is removed as a tap on that action would.
        ItemActionOverflowSheet.addActions(activity, fragment.section, fragment.section.getItems().get(0), "test",
                (titleId, action) -> (titleId == R.string.remove_from_magazine ? action : (Runnable) () -> { }).run());
        // The removed item-9 leaves both the shown groups and the section's pending items.
        await(() -> List.of("item-10").equals(shownIds(fragment)));
        assertEquals(List.of("item-10"), fragment.section.pendingItems.stream().map(i -> i.id).collect(Collectors.toList()));
        // Once the magazine is marked private, removing another item finishes the activity, which
        // the test waits for.
        user().getMagazines().get(0).magazineVisibility = "private";
        fragment.removeFromMagazine(fragment.section.getItems().get(0), null);
        await(activity::isFinishing);
    }
}
