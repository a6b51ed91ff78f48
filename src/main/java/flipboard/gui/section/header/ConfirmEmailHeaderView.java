package flipboard.gui.section.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import flipboard.activities.FlipboardActivity;
import flipboard.service.User;

/**
 * A banner over the profile asking the user to confirm the account's email address.
 */
public class ConfirmEmailHeaderView extends LinearLayout {
    FlipboardActivity activity;

    public ConfirmEmailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean needsConfirmation(User user) {
        throw new UnsupportedOperationException("unjoined");
    }

    public void setActivity(FlipboardActivity activity) {
        this.activity = activity;
    }
}
