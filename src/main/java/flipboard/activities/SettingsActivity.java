package flipboard.activities;

import android.os.Bundle;

/**
 * The app's settings screen.
 */
public class SettingsActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("unjoined");
    }
}
