package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows one full-screen fragment chosen by a type number (e.g. 26 search, 28 table of contents).
 */
public class GenericFragmentActivity extends FlipboardActivity {
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_FRAGMENT_TYPE = "extra_fragment_type";
    public static final String EXTRA_NAV_FROM = "extra_nav_from";

    public static Intent createIntent(Context context, String title, int fragmentType, String navFrom) {
        return new Intent(context, GenericFragmentActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_FRAGMENT_TYPE, fragmentType)
                .putExtra(EXTRA_NAV_FROM, navFrom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("unjoined");
    }
}
