package flipboard.activities;

import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * The sheet of options for an item, one of which opens the tuning menu.
 */
public class ItemOptionsSheet {
    public interface OnTuningMenuClickedListener {
        void onTuningMenuClicked();
    }

    public static void show(FlipboardActivity activity, Section section, FeedItem item, String navFrom,
                            OnTuningMenuClickedListener listener) {
        throw new UnsupportedOperationException("unjoined");
    }
}
