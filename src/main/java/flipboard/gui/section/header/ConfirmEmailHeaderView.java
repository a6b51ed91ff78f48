package flipboard.gui.section.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.service.Account;
import flipboard.service.User;

/**
 * A banner over the profile asking the user to confirm the account's email address.
 */
public class ConfirmEmailHeaderView extends LinearLayout {
    FlipboardActivity activity;

    public ConfirmEmailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView message = new TextView(context);
        message.setText(R.string.confirm_email_message);
        addView(message);
    }

    /** True when the "flipboard" account has an email the user has not confirmed yet. */
    public static boolean needsConfirmation(User user) {
        Account account = user.getAccount("flipboard");
        return account != null && account.userService != null && account.userService.email != null
                && !account.userService.confirmedEmail;
    }

    public void setActivity(FlipboardActivity activity) {
        this.activity = activity;
    }
}
