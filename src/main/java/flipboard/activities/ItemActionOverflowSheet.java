/*
 * addActions offers the actions an item allows, handing each title and runnable to an Actions
 * callback. sheet turns those into text rows on a white vertical list shown in the activity's
 * bottom sheet. ItemOptionsSheet reuses sheet and addAction to append a row of its own, and rows
 * appear in the order addActions calls back. A click on a row closes the sheet and then runs its
 * action.
 */
package flipboard.activities;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.section.SectionFragment;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.FlipboardUtil;
import flipboard.util.SocialHelper;

/**
 * The sheet of actions on an item; a row closes the sheet and does its action.
 */
public class ItemActionOverflowSheet {
    public static void show(FlipboardActivity activity, Section section, FeedItem item, String navFrom) {
        // Needs setContentView to have run, because bottomSheetLayout is created there.
        activity.bottomSheetLayout.showWithSheetView(sheet(activity, section, item, navFrom), null);
    }

    /** The sheet of the item's actions, a row each. */
    static LinearLayout sheet(FlipboardActivity activity, Section section, FeedItem item, String navFrom) {
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        addActions(activity, section, item, navFrom, (titleId, action) -> addAction(activity, sheet, titleId, action));
        return sheet;
    }

    /** Takes an action's title and what it does. */
    public interface Actions {
        void add(int titleId, Runnable action);
    }

    /** Hands on the actions the item allows. */
    public static void addActions(FlipboardActivity activity, Section section, FeedItem item, String navFrom, Actions actions) {
        // The like state, the service check and the source URL come from the primary item. The
        // like and reply flags and the share test come from the item passed in.
        FeedItem primary = item.getPrimaryItem();
        // A null service counts as a Flipboard item; only such items offer like and comments.
        boolean flipboardItem = primary.service == null || primary.service.equals("flipboard");
        if (flipboardItem && item.canLike) {
            // The title follows the current state: a liked item offers unlike.
            actions.add(primary.isLiked() ? R.string.unlike : R.string.like,
                    () -> SocialHelper.toggleLike(item, activity, section, navFrom));
        }
        if (flipboardItem && item.canReply) {
            actions.add(R.string.comments, () -> SocialHelper.openComments(item, section, activity, navFrom));
        }
        if (item.canShareUrl()) {
            actions.add(R.string.share, () -> SocialHelper.share(activity, item, section, navFrom));
        }
        if (primary.sourceURL != null) {
            actions.add(R.string.view_original, () -> FlipboardUtil.openUrl(activity, primary.sourceURL));
        }
        // Removal is offered only inside a FeedActivity whose section fragment exists and whose
        // usersMagazine() is not null.
        SectionFragment fragment = activity instanceof FeedActivity ? ((FeedActivity) activity).getSectionFragment() : null;
        if (fragment != null && fragment.usersMagazine() != null) {
            actions.add(R.string.remove_from_magazine, () -> fragment.removeFromMagazine(item, null));
        }
    }

    static void addAction(FlipboardActivity activity, LinearLayout sheet, int titleId, Runnable action) {
        TextView row = new TextView(activity);
        row.setText(titleId);
        // setPadding takes pixels, not dp, so rows look tighter on denser screens.
        row.setPadding(48, 32, 48, 32);
        row.setOnClickListener(v -> {
            // The sheet is dismissed before the action runs.
            activity.bottomSheetLayout.dismissSheet();
            action.run();
        });
        sheet.addView(row);
    }
}
