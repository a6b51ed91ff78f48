/*
 * Builds the item's action rows through ItemActionOverflowSheet, appends a tune row that calls the
 * listener, and shows the sheet in the activity's bottom sheet.
 */
package flipboard.activities;

import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * The sheet of options for an item: its actions, and the tuning menu.
 */
public class ItemOptionsSheet {
    public interface OnTuningMenuClickedListener {
        void onTuningMenuClicked();
    }

    public static void show(FlipboardActivity activity, Section section, FeedItem item, String navFrom,
                            OnTuningMenuClickedListener listener) {
        LinearLayout sheet = ItemActionOverflowSheet.sheet(activity, section, item, navFrom);
        // Added after the item's actions, so tune is always the bottom row. Like the other rows,
        // it closes the sheet before calling back.
        ItemActionOverflowSheet.addAction(activity, sheet, R.string.tune, listener::onTuningMenuClicked);
        activity.bottomSheetLayout.showWithSheetView(sheet, null);
    }
}
