/*
 * Builds a Section from the JSON in the fragment arguments, fetches it when not yet loaded, and
 * shows it in a FlipView bound by a SectionViewPresenter, whose paginator receives every new item
 * list. Observers registered in onCreate react to the section's fetch ending (apply items, close
 * the remove dialog, ask for ads, pass meta to the FeedActivity), to audio messages (the audio bar
 * and each page's audio state) and to received ads (a native ad's item joins the items, a
 * full-page ad gets its own page). Most observer work is posted through
 * flipboardManager.runOnUiThread before it touches views. Accepting an invite and removing an item
 * from a magazine go through server calls and dialogs.
 */
package flipboard.gui.section;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import flipboard.activities.FeedActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardPageFragment;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.app.flipping.FlippingContainer;
import flipboard.flip.FlipView;
import flipboard.gui.FLToast;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.io.NetworkManager;
import flipboard.json.FlipboardSerializer;
import flipboard.model.Ad;
import flipboard.model.Commentary;
import flipboard.model.FeedItem;
import flipboard.model.Invite;
import flipboard.model.Magazine;
import flipboard.model.TocSection;
import flipboard.service.FLAdManager;
import flipboard.service.Flap;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.audio.FLAudioManager;
import flipboard.service.audio.FLMediaPlayer;
import flipboard.toolbox.Format;
import flipboard.toolbox.Observer;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.FlipboardUsageManager;
import flipboard.util.Load;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows one section as flippable pages.
 */
public class SectionFragment extends FlipboardPageFragment {
    /** Arguments: the section as JSON (TocSection), an invite as JSON (Invite), where it was opened from. */
    public static final String ARG_SECTION = "extra_section";
    public static final String ARG_INVITE = "extra_invite";
    public static final String ARG_NAV_FROM = "extra_nav_from";

    Section section;
    final FlipboardManager flipboardManager = FlipboardManager.instance;
    /**
     * Read when the fragment object is constructed, so FlipboardManager.instance, set in
     * FlipboardApplication.onCreate, must exist by then.
     */
    FLAudioManager audioManager = FlipboardManager.instance.getAudioManager();
    /**
     * Null until onCreateView, which is why fetchAds and AudioObserver check it.
     */
    FlipView flipView;
    /** The page index at which the next full-page ad is placed. */
    int adPlacement;
    SectionViewPresenter presenter;
    FLAdManager adManager;
    TextView audioControls;
    FLProgressDialogFragment removeDialog;
    /**
     * On FETCH_ENDED it posts three runnables in this order: apply the items, close the remove
     * dialog, ask for ads. Ads come last so the ad placement is taken against the freshly applied
     * pages.
     */
    private final Observer<Section, Section.SectionItemMessage, Object> itemsObserver = (sender, message, arg) -> {
        if (message == Section.SectionItemMessage.FETCH_ENDED) {
            // Whether pending items exist is checked here, but ApplyPendingItems reads them again
            // when it runs and does nothing if they have become null by then.
            flipboardManager.runOnUiThread(sender.pendingItems != null ? new ApplyPendingItems(true) : new ApplySectionItems());
            flipboardManager.runOnUiThread(this::dismissRemoveDialog);
            flipboardManager.runOnUiThread(this::fetchAds);
        }
    };
    private final MetaObserver metaObserver = new MetaObserver();
    private final AudioObserver audioObserver = new AudioObserver();

    /**
     * The arguments must hold ARG_SECTION; ARG_INVITE and ARG_NAV_FROM may be absent.
     */
    public static SectionFragment create(Bundle arguments) {
        SectionFragment fragment = new SectionFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlipboardSerializer serializer = new FlipboardSerializer();
        section = new Section(serializer.<TocSection>deserialize(getArguments().getString(ARG_SECTION), TocSection.class));
        // The lambda calls getActivity each time the presenter asks, so it gets the activity
        // attached at that moment, not at onCreate.
        presenter = new SectionViewPresenter(getArguments().getString(ARG_NAV_FROM), false, section, this, () -> (FlipboardActivity) getActivity());
        // These three registrations are undone in onDestroy; the ad manager is stopped there
        // instead.
        section.addObserver(itemsObserver);
        section.addObserver(metaObserver);
        audioManager.addObserver(audioObserver);
        adManager = new FLAdManager(section);
        adManager.addObserver(new AdObserver());
        // The fetch's FETCH_ENDED message is what first puts items on the pages through
        // itemsObserver.
        if (!section.isLoaded()) {
            section.fetchUpdate(false);
        }
        Invite invite = serializer.deserialize(getArguments().getString(ARG_INVITE), Invite.class);
        // Only on a first creation: when the fragment is recreated with saved state, the invite is
        // not accepted again.
        if (invite != null && savedInstanceState == null) {
            FlapClient.request(FlapClient.getClient().acceptInvite(section.getSectionId()), new AcceptInviteObserver((FlipboardActivity) getActivity(), invite));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        flipView = new FlipView(inflater.getContext());
        root.addView(flipView);
        audioControls = new TextView(inflater.getContext());
        audioControls.setOnClickListener(v -> audioManager.togglePlayback());
        root.addView(audioControls, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Runs after audioControls exists, so the bar starts out matching the song already
        // playing, if any.
        updateAudioControls();
        presenter.bindFlipView(flipView);
        return root;
    }

    @Override
    public void onDestroy() {
        section.removeObserver(itemsObserver);
        section.removeObserver(metaObserver);
        audioManager.removeObserver(audioObserver);
        adManager.stop();
        super.onDestroy();
    }

    /**
     * needsReflow is passed straight to the paginator, which decides whether the pages are
     * regrouped.
     */
    void setItems(List<FeedItem> items, boolean needsReflow) {
        presenter.getPaginator().setItems(items, needsReflow);
    }

    /** The bar naming the song that plays; a click pauses or resumes it. */
    void updateAudioControls() {
        FeedItem song = audioManager.getCurrentSong();
        // Before onCreateView there is no bar, so the call changes nothing.
        if (audioControls != null) {
            audioControls.setVisibility(song != null ? View.VISIBLE : View.GONE);
            audioControls.setText(song != null ? song.title : null);
        }
    }

    /** The user's magazine that this section shows, or null. */
    public Magazine usersMagazine() {
        // The first magazine whose remoteid equals the section id wins.
        for (Magazine magazine : flipboardManager.user.getMagazines()) {
            if (magazine.remoteid.equals(section.getSectionId())) {
                return magazine;
            }
        }
        return null;
    }

    /** Removes an item from this section's magazine when the user has it among their magazines. */
    public void removeFromMagazine(FeedItem item, Commentary commentary) {
        // When the section is not one of the user's magazines, nothing happens: no dialog, no
        // removal.
        Magazine magazine = usersMagazine();
        if (magazine != null) {
            removeDialog = new FLProgressDialogFragment();
            // The removal itself starts only once the progress dialog reports being shown, through
            // onDialogShown.
            removeDialog.listener = new RemoveItemDialogListener(item.id, commentary, magazine);
            removeDialog.show(getFragmentManager(), "remove_item");
        }
    }

    void dismissRemoveDialog() {
        // When the dialog has not been created yet, removeDialog is kept, so a later FETCH_ENDED
        // can still close it.
        if (removeDialog != null && removeDialog.getDialog() != null) {
            removeDialog.dismiss();
            removeDialog = null;
        }
    }

    /** Asks for the section's ads, to be placed on the page after the one shown. */
    void fetchAds() {
        // The ad goes one page past the one on screen: current page 3 gives placement 4; with no
        // FlipView yet it is 1.
        adPlacement = flipView != null ? flipView.getCurrentItem() + 1 : 1;
        adManager.fetchAds();
    }

    /** Puts the ad's item in front of the first item of the page at adPlacement. */
    void placeAd(Ad ad) {
        // A copy of the section's items, so the section's own list is not changed by the
        // insertion.
        List<FeedItem> items = new ArrayList<>(section.getItems());
        List<Group> groups = presenter.getPaginator().getGroups();
        // Example: placement 4 with 6 pages, page 4 starting with the item at index 10, puts the
        // ad at index 10, ahead of that item. A placement past the last page, or an item not found
        // (-1), appends the ad at the end.
        int position = adPlacement < groups.size() ? items.indexOf(groups.get(adPlacement).items.get(0)) : -1;
        items.add(position >= 0 ? position : items.size(), ad.item);
        setItems(items, true);
    }

    /** Puts a page showing the received full-page ad at the placement. */
    void placeFullPageAd(int placement) {
        // The Group constructor always adds its item, so the null is cleared right after, leaving
        // a page with no items and only the ad asset.
        Group page = new Group(section, FlipboardApplication.instance.pageTemplates.get(0), null, Group.Type.ITEMS);
        page.items.clear();
        page.adAsset = new Group.AdAsset();
        // Takes the ad manager's lastAd, not an Ad passed in by the caller.
        page.adAsset.ad = adManager.lastAd;
        presenter.getPaginator().insertPage(placement, page);
    }

    /** Sets the section's pending items, with or without a reflow. */
    class ApplyPendingItems implements Runnable {
        final boolean needsReflow;

        ApplyPendingItems(boolean needsReflow) {
            this.needsReflow = needsReflow;
        }

        @Override
        public void run() {
            // Read when the runnable runs, not when it was posted.
            List<FeedItem> list = section.pendingItems;
            if (list != null) {
                setItems(list, needsReflow);
            }
        }
    }

    class ApplySectionItems implements Runnable {
        @Override
        public void run() {
            // A copy, so the paginator is never handed the section's own list.
            ArrayList items = new ArrayList(section.getItems());
            setItems(items, true);
        }
    }

    /**
     * Handles the server's answer to accepting an invite: prepares a first launch if needed, syncs
     * the user and shows a dialog once the section has loaded.
     */
    class AcceptInviteObserver implements Flap.TypedResultObserver {

        final Invite invite;
        final FlipboardActivity flipActivity;

        AcceptInviteObserver(FlipboardActivity flipActivity, Invite invite) {
            this.flipActivity = flipActivity;
            this.invite = invite;
        }

        @Override
        public final void onSuccess(Object result) {
            boolean isFirstLaunch = FlipboardManager.instance.isFirstLaunch();
            // The first-launch flag is cleared before the feed file is fetched. The file is read
            // on the io scheduler, then logged, parsed and its sections followed on the main
            // thread.
            if (isFirstLaunch) {
                FlipboardManager.instance.clearFirstLaunch();
                User user = FlipboardManager.instance.user;
                Observable firstLaunchObservable = FlapClient.getStaticFile("firstLaunchFeedDirect.json", null, null);
                Observable finalObservable = firstLaunchObservable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new User.LogFirstLaunchFeed(user))
                        .map(new User.ParseFirstLaunchFeed(user));
                finalObservable.subscribe(new User.FollowSections(user));
            }
            flipboardManager.user.sync();
            // The one-shot observer is added before fetchUpdate so it cannot miss the FETCH_ENDED
            // that fetch sends.
            if (!section.isLoaded()) {
                section.addObserver(new ShowInviteDialogWhenLoaded());
                section.fetchUpdate(false);
            } else {
                showInviteDialog();
            }
        }

        final void showInviteDialog() {
            // The positive button reads as view when the section has loaded, and as later
            // otherwise.
            int positiveBtn = section.isLoaded() ? R.string.invite_accepted_view_button : R.string.invite_accepted_later_button;
            // A title id of 0 makes createAlertDialog leave the title unset.
            FLAlertDialogFragment dialogFragment = createAlertDialog(0, Format.format(flipActivity.getString(R.string.invite_accepted_message), invite.title));
            dialogFragment.setPositiveButtonTextId(positiveBtn);
            dialogFragment.listener = new InviteDialogListener();
            showAlertDialog(dialogFragment);
        }

        @Override
        public final void onError(String reason) {
            FLAlertDialogFragment dialogFragment = createAlertDialog(R.string.invite_error_title, flipActivity.getString(R.string.invite_error_message));
            dialogFragment.setPositiveButtonTextId(R.string.ok_button);
            showAlertDialog(dialogFragment);
        }

        private static FLAlertDialogFragment createAlertDialog(int titleId, String message) {
            FLAlertDialogFragment fragment = new FLAlertDialogFragment();
            fragment.message = message;
            // Ids of 0 or less mean the dialog has no title.
            if (titleId > 0) {
                fragment.setTitleId(titleId);
            }
            return fragment;
        }

        private void showAlertDialog(final FLAlertDialogFragment fragment) {
            // Posted to the UI thread; whether the activity is still active is checked only when
            // it runs.
            flipboardManager.runOnUiThread(new ShowAlertDialog(fragment));
        }

        /**
         * Waits for the section's fetch to end, then stops observing and shows the invite dialog.
         */
        class ShowInviteDialogWhenLoaded implements Observer {
            @Override
            public final void onUpdate(Object sender, Object message, Object arg) {
                // It removes itself first, so the invite dialog is shown once, for the first fetch
                // that ends.
                if (message == Section.SectionItemMessage.FETCH_ENDED) {
                    ((Section) sender).removeObserver(this);
                    showInviteDialog();
                }
            }
        }

        /**
         * Invite dialog listener: when the section had not loaded yet, the positive button fetches it.
         */
        class InviteDialogListener extends FLDialogAdapter {
            @Override
            public final void onPositiveButtonClicked(DialogFragment dialog) {
                // The positive button fetches only when the section is still not loaded; otherwise
                // it just closes the dialog.
                if (!section.isLoaded()) {
                    section.fetchUpdate(false);
                }
            }
        }

        class ShowAlertDialog implements Runnable {
            final FLAlertDialogFragment fragment;

            ShowAlertDialog(FLAlertDialogFragment fragment) {
                this.fragment = fragment;
            }

            @Override
            public void run() {
                // A dialog is shown only while the activity is active.
                if (flipActivity.active) {
                    // A dialog posted while the activity was inactive is dropped, not shown later.
                    fragment.show(flipActivity.getSupportFragmentManager(), "invite");
                }
            }
        }
    }

    /**
     * After each fetch of the section, hands its meta to the hosting FeedActivity on the UI thread.
     */
    class MetaObserver implements Observer {
        @Override
        public final void onUpdate(Object sender, Object message, Object arg) {
            if (message == Section.SectionItemMessage.FETCH_ENDED) {
                flipboardManager.runOnUiThread(new UpdateMeta());
            }
        }

        class UpdateMeta implements Runnable {
            @Override
            public void run() {
                // Assumes the hosting activity is a FeedActivity.
                FeedActivity feedActivity = (FeedActivity) getActivity();
                feedActivity.updateMeta(section.meta);
            }
        }
    }

    /**
     * Maps each audio message to an AudioState, NOT_PLAYING unless a case sets another, then gives
     * that state and the current song to the page in every FlippingContainer.
     */
    public class AudioObserver implements Observer {
        @Override
        public final void onUpdate(Object model, Object data, Object res) {
            // data must be an AudioMessage; for PLAYERSTATE_CHANGED, res must be a
            // FLMediaPlayer.PlayerState.
            FLAudioManager.AudioMessage audioMessage = (FLAudioManager.AudioMessage) data;
            Context context = getActivity();
            FLAudioManager.AudioState audioState = FLAudioManager.AudioState.NOT_PLAYING;
            switch (audioMessage) {
                case SONG_CHANGED:
                    audioState = FLAudioManager.AudioState.BUFFERING;
                    break;
                case PLAYERSTATE_CHANGED:
                    // STARTED means playing, PREPARED means buffering, and any other player state
                    // means not playing.
                    switch ((FLMediaPlayer.PlayerState) res) {
                        case STARTED:
                            audioState = FLAudioManager.AudioState.PLAYING;
                            break;
                        case PREPARED:
                            audioState = FLAudioManager.AudioState.BUFFERING;
                            break;
                        default:
                            audioState = FLAudioManager.AudioState.NOT_PLAYING;
                            break;
                    }
                    break;
                case PLAYER_ERROR:
                    // The toast is shown only over an active FlipboardActivity; its text depends
                    // on whether the network is connected, and in both cases playback counts as
                    // stopped.
                    if (context instanceof FlipboardActivity && ((FlipboardActivity) context).active) {
                        if (!NetworkManager.instance.isConnected()) {
                            FLToast.showError((FlipboardActivity) context, context.getString(R.string.audio_error_offline));
                            audioState = FLAudioManager.AudioState.NOT_PLAYING;
                            break;
                        } else {
                            FLToast.showError((FlipboardActivity) context, context.getString(R.string.audio_error_online));
                            audioState = FLAudioManager.AudioState.NOT_PLAYING;
                            break;
                        }
                    } else {
                        audioState = FLAudioManager.AudioState.NOT_PLAYING;
                        break;
                    }
                case MEDIAPLAYERSERVICE_UNREACHABLE:
                    audioState = FLAudioManager.AudioState.NOT_PLAYING;
                    break;
                case AUDIO_BECAME_ACTIVE:
                    ((FlipboardActivity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
                    // Buffering only when a song is loaded and the manager reports it playing;
                    // otherwise the state stays NOT_PLAYING.
                    if (audioManager.hasSong() && audioManager.isPlaying()) {
                        audioState = FLAudioManager.AudioState.BUFFERING;
                    }
                    flipboardManager.runOnUiThread(new UpdateAudioControlsWhenActive());
                    break;
                case AUDIO_BECAME_INACTIVE:
                    ((FlipboardActivity) context).setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
                    flipboardManager.runOnUiThread(new UpdateAudioControlsWhenInactive());
                    break;
            }
            // Before onCreateView there are no pages, so only the audio bar update posted above
            // can apply.
            if (flipView != null) {
                for (FlippingContainer flippingContainer : flipView.getFlippableViews()) {
                    // Each flippable container's child is taken to be a SectionPage; empty
                    // containers are skipped.
                    SectionPage sectionPage = (SectionPage) flippingContainer.getChild();
                    if (sectionPage != null) {
                        sectionPage.setAudioState(audioState, audioManager.getCurrentSong());
                    }
                }
            }
        }

        class UpdateAudioControlsWhenActive implements Runnable {
            @Override
            public void run() {
                updateAudioControls();
            }
        }

        class UpdateAudioControlsWhenInactive implements Runnable {
            @Override
            public void run() {
                updateAudioControls();
            }
        }
    }

    class AdObserver implements Observer {
        @Override
        public final void onUpdate(Object sender, Object data, Object arg) {
            final FLAdManager.Message message = (FLAdManager.Message) data;
            final Ad ad = (Ad) arg;
            // Every other ad manager message is ignored.
            if (message == FLAdManager.Message.AD_RECEIVED) {
                flipboardManager.runOnUiThread(new PlaceReceivedAd(ad));
            }
        }

        class PlaceReceivedAd implements Runnable {
            final Ad ad;

            PlaceReceivedAd(Ad ad) {
                this.ad = ad;
            }

            @Override
            public void run() {
                // Native ads are dropped when the user has muted the item. A promoted video with a
                // video URL is placed only after its file downloads; one without a URL is logged
                // as unwanted and placed at once; other native ads are placed directly.
                if (ad.isNative()) {
                    if (!FlipboardManager.instance.user.isMuted(ad.item)) {
                        if (ad.item != null && ad.item.isPromotedVideo()) {
                            if (!(ad.item.posterImage == null || ad.item.posterImage.getVideoURL() == null)) {
                                // The download result is handled on the main thread, where
                                // PlaceAdAfterDownload places the ad whether it succeeds or fails.
                                Load.with(getContext()).load(ad.item.posterImage.getVideoURL()).downloadFile().observeOn(AndroidSchedulers.mainThread()).subscribe(new PlaceAdAfterDownload(ad));
                                return;
                            }
                            FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "promoted_video_null_while_placing");
                            placeAd(ad);
                            return;
                        } else {
                            placeAd(ad);
                            return;
                        }
                    }
                    return;
                }
                FLAdManager.log.debug("full page ad received with offset %s", ad.min_pages_before_shown);
                // Every ad that is not native becomes a full-page ad at the placement that
                // fetchAds chose.
                placeFullPageAd(adPlacement);
            }
        }
    }

    /**
     * The ad is placed either way; a failed download only adds an unwanted event to the log first.
     */
    class PlaceAdAfterDownload extends ObserverAdapter<File> {
        final Ad ad;

        PlaceAdAfterDownload(Ad ad) {
            this.ad = ad;
        }

        @Override
        public void onError(Throwable throwable) {
            FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "promoted_video_download_unavailable");
            placeAd(ad);
        }

        @Override
        public void onCompleted() {
            placeAd(ad);
        }
    }

    /**
     * Listener of the remove progress dialog: the item's removal starts as soon as the dialog is
     * shown.
     */
    class RemoveItemDialogListener extends FLDialogAdapter {
        final Commentary commentary;
        final Magazine magazine;
        final String itemId;

        RemoveItemDialogListener(String itemId, Commentary commentary, Magazine magazine) {
            this.itemId = itemId;
            this.commentary = commentary;
            this.magazine = magazine;
        }

        @Override
        public final void onDialogShown(DialogFragment dialog) {
            section.removeItem(itemId, commentary, new RemoveItemObserver());
        }

        class RemoveItemObserver implements Flap.TypedResultObserver {
            @Override
            public final void onSuccess(Object result) {
                // After syncing the user, a magazine that is still visible is fetched again, and
                // that fetch's FETCH_ENDED closes the progress dialog through itemsObserver.
                // Otherwise the activity is finished on the UI thread if it is still active.
                FlipboardManager.instance.user.sync();
                if (magazine.isMagazineVisible()) {
                    section.fetchUpdate(true);
                    return;
                }
                final FlipboardActivity flipActivity = (FlipboardActivity) getActivity();
                if (flipActivity != null && flipActivity.active) {
                    FlipboardManager.instance.runOnUiThread(new FinishActivity(flipActivity));
                }
            }

            @Override
            public final void onError(String reason) {
                FlipboardActivity flipActivity = (FlipboardActivity) getActivity();
                // The failure toast is skipped when the fragment has no activity or the activity
                // is not active.
                if (flipActivity != null && flipActivity.active) {
                    FLToast.showError(flipActivity, flipActivity.getString(R.string.remove_from_magazine_failed));
                }
            }

            class FinishActivity implements Runnable {
                final FlipboardActivity flipActivity;

                FinishActivity(FlipboardActivity flipActivity) {
                    this.flipActivity = flipActivity;
                }

                @Override
                public void run() {
                    flipActivity.finish();
                }
            }
        }
    }
}
