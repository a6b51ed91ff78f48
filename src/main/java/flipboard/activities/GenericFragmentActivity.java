/*
 * Builds intents that carry a title, a fragment type number and a navigation source. On creation
 * the activity shows one SectionListFragment filling a container. Only types 26 and 28 are
 * accepted: 26 passes true to SectionListFragment.create and 28 passes false. EXTRA_NAV_FROM is
 * written by createIntent but not read here.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import flipboard.app.R;
import flipboard.gui.toc.SectionListFragment;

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
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.generic_fragment_container);
        setContentView(container);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        // The type is checked and the fragment added only on first creation. After a recreation
        // the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            // A missing type reads as 0, which then fails the check below.
            int type = getIntent().getIntExtra(EXTRA_FRAGMENT_TYPE, 0);
            // Any type other than 26 or 28, including the default 0, throws during onCreate.
            if (type != 26 && type != 28) {
                throw new IllegalArgumentException("no fragment of type " + type);
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.generic_fragment_container, SectionListFragment.create(type == 26))
                    .commit();
        }
    }
}
