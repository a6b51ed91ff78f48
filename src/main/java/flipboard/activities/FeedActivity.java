/*
 * Lays out a toolbar above a container that takes the remaining height. On first creation it adds
 * a SectionFragment built from the intent's extras to that container. After a recreation the
 * fragment manager restores the fragment, so none is added twice. The fragment is looked up by the
 * container's id, and updateMeta writes a section's title and description into the toolbar.
 */
package flipboard.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.gui.section.SectionFragment;
import flipboard.model.SectionMeta;

/**
 * Hosts a SectionFragment and shows the section's meta in its title bar.
 */
public class FeedActivity extends FlipboardActivity {
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        root.addView(toolbar);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.content_container);
        // A height of 0 with weight 1 makes the container fill whatever the toolbar leaves.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_container, SectionFragment.create(getIntent().getExtras())).commit();
        }
    }

    /** The section's fragment, once added. */
    public SectionFragment getSectionFragment() {
        // Returns null until the add transaction has run, since commit does not run it at once.
        return (SectionFragment) getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    public void updateMeta(SectionMeta meta) {
        // A null meta leaves the toolbar's title and subtitle unchanged.
        if (meta != null) {
            toolbar.setTitle(meta.title);
            toolbar.setSubtitle(meta.description);
        }
    }
}
