package flipboard.activities;

import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * The sheet of actions on an item, shown on a long press.
 */
public class ItemActionOverflowSheet {
    public static void show(FlipboardActivity activity, Section section, FeedItem item, String navFrom) {
        throw new UnsupportedOperationException("unjoined");
    }
}
