package flipboard.activities;

/**
 * Hosts a SectionFragment and shows the section's meta in its title bar.
 */
public class FeedActivity extends FlipboardActivity {

    public void updateMeta(Object meta) {
        throw new UnsupportedOperationException("unjoined");
    }
}
