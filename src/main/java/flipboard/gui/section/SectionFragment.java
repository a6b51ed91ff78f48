package flipboard.gui.section;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardPageFragment;
import flipboard.app.FlipboardApplication;
import flipboard.flip.FlipView;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.json.FlipboardSerializer;
import flipboard.model.Ad;
import flipboard.model.Commentary;
import flipboard.model.FeedItem;
import flipboard.model.Invite;
import flipboard.model.Magazine;
import flipboard.model.TocSection;
import flipboard.service.FLAdManager;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.audio.FLAudioManager;
import flipboard.toolbox.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one section as flippable pages. Its observers and callbacks are the top-level
 * SectionFragment$N classes, so this class declares no anonymous classes of its own.
 */
public class SectionFragment extends FlipboardPageFragment {
    /** Arguments: the section as JSON (TocSection), an invite as JSON (Invite), where it was opened from. */
    public static final String ARG_SECTION = "extra_section";
    public static final String ARG_INVITE = "extra_invite";
    public static final String ARG_NAV_FROM = "extra_nav_from";

    Section section;
    final FlipboardManager flipboardManager = FlipboardManager.instance;
    FLAudioManager audioManager = FlipboardManager.instance.getAudioManager();
    FlipView flipView;
    /** The page index at which the next full-page ad is placed. */
    int adPlacement;
    SectionViewPresenter presenter;
    FLAdManager adManager;
    TextView audioControls;
    FLProgressDialogFragment removeDialog;
    private final Observer<Section, Section.SectionItemMessage, Object> itemsObserver = (sender, message, arg) -> {
        if (message == Section.SectionItemMessage.FETCH_ENDED) {
            flipboardManager.runOnUiThread(sender.pendingItems != null ? new SectionFragment$7(this, true) : new SectionFragment$10(this));
            flipboardManager.runOnUiThread(this::dismissRemoveDialog);
            flipboardManager.runOnUiThread(this::fetchAds);
        }
    };
    private final SectionFragment$49 metaObserver = new SectionFragment$49(this);
    private final SectionFragment$55 audioObserver = new SectionFragment$55(this);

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
        presenter = new SectionViewPresenter(getArguments().getString(ARG_NAV_FROM), false, section, this, () -> (FlipboardActivity) getActivity());
        section.addObserver(itemsObserver);
        section.addObserver(metaObserver);
        audioManager.addObserver(audioObserver);
        adManager = new FLAdManager(section);
        adManager.addObserver(new SectionFragment$57(this));
        if (!section.isLoaded()) {
            section.fetchUpdate(false);
        }
        Invite invite = serializer.deserialize(getArguments().getString(ARG_INVITE), Invite.class);
        if (invite != null && savedInstanceState == null) {
            FlapClient.request(FlapClient.getClient().acceptInvite(section.getSectionId()), new SectionFragment$13(this, (FlipboardActivity) getActivity(), invite));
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

    void setItems(List<FeedItem> items, boolean needsReflow) {
        presenter.getPaginator().setItems(items, needsReflow);
    }

    /** The bar naming the song that plays; a click pauses or resumes it. */
    void updateAudioControls() {
        FeedItem song = audioManager.getCurrentSong();
        if (audioControls != null) {
            audioControls.setVisibility(song != null ? View.VISIBLE : View.GONE);
            audioControls.setText(song != null ? song.title : null);
        }
    }

    /** The user's magazine that this section shows, or null. */
    public Magazine usersMagazine() {
        for (Magazine magazine : flipboardManager.user.getMagazines()) {
            if (magazine.remoteid.equals(section.getSectionId())) {
                return magazine;
            }
        }
        return null;
    }

    /** Removes an item from this section's magazine when the user has it among their magazines. */
    public void removeFromMagazine(FeedItem item, Commentary commentary) {
        Magazine magazine = usersMagazine();
        if (magazine != null) {
            removeDialog = new FLProgressDialogFragment();
            removeDialog.listener = new SectionFragment$64(this, item.id, commentary, magazine);
            removeDialog.show(getFragmentManager(), "remove_item");
        }
    }

    void dismissRemoveDialog() {
        if (removeDialog != null && removeDialog.getDialog() != null) {
            removeDialog.dismiss();
            removeDialog = null;
        }
    }

    /** Asks for the section's ads, to be placed on the page after the one shown. */
    void fetchAds() {
        adPlacement = flipView != null ? flipView.getCurrentItem() + 1 : 1;
        adManager.fetchAds();
    }

    /** Puts the ad's item in front of the first item of the page at adPlacement. */
    void placeAd(Ad ad) {
        List<FeedItem> items = new ArrayList<>(section.getItems());
        List<Group> groups = presenter.getPaginator().getGroups();
        int position = adPlacement < groups.size() ? items.indexOf(groups.get(adPlacement).items.get(0)) : -1;
        items.add(position >= 0 ? position : items.size(), ad.item);
        setItems(items, true);
    }

    /** Puts a page showing the received full-page ad at the placement. */
    void placeFullPageAd(int placement) {
        Group page = new Group(section, FlipboardApplication.instance.pageTemplates.get(0), null, Group.Type.ITEMS);
        page.items.clear();
        page.adAsset = new Group.AdAsset();
        page.adAsset.ad = adManager.lastAd;
        presenter.getPaginator().insertPage(placement, page);
    }
}
