package flipboard.gui.notifications;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * The notifications, in tabs, shown in the activity's bottom sheet.
 */
public class NotificationSubTabsFragment extends Fragment {

    public void show(FragmentManager fragmentManager) {
        throw new UnsupportedOperationException("unjoined");
    }
}
