/*
 * Puts ProfileFragmentScrolling in a full-screen container on first creation, and marks the screen
 * as usable without a signed-in user.
 */
package flipboard.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import flipboard.app.R;
import flipboard.gui.section.ProfileFragmentScrolling;

/**
 * The profile screen: hosts {@link ProfileFragmentScrolling}.
 */
public class ProfileActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requiresUserSession = false;
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.profile_content);
        setContentView(content);
        // After a recreation the fragment manager restores the fragment, so it is added only once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.profile_content, ProfileFragmentScrolling.newInstance()).commit();
        }
    }
}
