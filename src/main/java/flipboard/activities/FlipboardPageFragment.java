package flipboard.activities;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments that fill a page of a {@link FlipboardActivity}.
 */
public class FlipboardPageFragment extends Fragment {
}
