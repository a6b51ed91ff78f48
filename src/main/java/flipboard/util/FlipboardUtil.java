package flipboard.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.PopupMenu;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ItemActionOverflowSheet;
import flipboard.gui.FLChameleonImageView;
import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * Small helpers the screens share.
 */
public class FlipboardUtil {
    private static final int ACTIVE_ICON_COLOR = 0xfff52828;

    /** The device's first Google account, to prefill an email field; null when there is none. */
    public static String getAccountEmail(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0].name : null;
    }

    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void trace(String message) {
        Log.d("trace", message);
    }

    /** Tints an action icon: white over dark content, dark gray otherwise, red while active. */
    public static void styleActionIcon(FLChameleonImageView icon, boolean inverted, boolean active) {
        icon.setDefaultColor(active ? ACTIVE_ICON_COLOR : inverted ? Color.WHITE : Color.DKGRAY);
    }

    /** The lighter icon style: translucent white over dark content, gray otherwise, red while active. */
    public static void styleActionIconAlternate(FLChameleonImageView icon, boolean inverted, boolean active) {
        icon.setDefaultColor(active ? ACTIVE_ICON_COLOR : inverted ? 0xb3ffffff : Color.GRAY);
    }

    /** A menu at the anchor of the actions the item allows. */
    public static void openTuningMenu(Section section, FeedItem item, View anchor, String navFrom) {
        PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
        ItemActionOverflowSheet.addActions((FlipboardActivity) anchor.getContext(), section, item, navFrom, (titleId, action) ->
                menu.getMenu().add(titleId).setOnMenuItemClickListener(menuItem -> {
                    action.run();
                    return true;
                }));
        menu.show();
    }
}
