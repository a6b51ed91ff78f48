package flipboard.activities;

import android.os.Bundle;

/**
 * Where the signed-in user edits the account's profile.
 */
public class UpdateAccountActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("unjoined");
    }
}
