package flipboard.gui.section;

import flipboard.activities.FlipboardPageFragment;
import flipboard.flip.FlipView;
import flipboard.model.Ad;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.audio.FLAudioManager;

import java.util.List;

/**
 * Shows one section as flippable pages. Its observers and callbacks are the top-level
 * SectionFragment$N classes, so this class declares no anonymous classes of its own.
 */
public class SectionFragment extends FlipboardPageFragment {
    Section section;
    final FlipboardManager flipboardManager = FlipboardManager.instance;
    FLAudioManager audioManager;
    FlipView flipView;
    /** The page index at which the next full-page ad is placed. */
    int adPlacement;

    void setItems(List<FeedItem> items, boolean needsReflow) {
        throw new UnsupportedOperationException("unjoined");
    }

    void updateAudioControls() {
        throw new UnsupportedOperationException("unjoined");
    }

    void placeAd(Ad ad) {
        throw new UnsupportedOperationException("unjoined");
    }

    void placeFullPageAd(int placement) {
        throw new UnsupportedOperationException("unjoined");
    }
}
