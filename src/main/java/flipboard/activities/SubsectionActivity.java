package flipboard.activities;

import android.os.Bundle;

/**
 * Lists the subsections of a section, started with its title and id.
 */
public class SubsectionActivity extends FlipboardActivity {
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_SECTION_ID = "extra_section_id";

    public static boolean hasSubsections(String sectionId) {
        throw new UnsupportedOperationException("unjoined");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("unjoined");
    }
}
