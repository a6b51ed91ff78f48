package flipboard.app;

import android.app.Application;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import flipboard.gui.section.SectionPageTemplate;
import flipboard.service.FlipboardManager;

/**
 * The application: creates {@link FlipboardManager#instance}, which reads the settings and restores
 * the stored session.
 */
public class FlipboardApplication extends Application {
    public static FlipboardApplication instance;

    /** Page layouts the section paginator picks from; the first one is the loading page's. */
    public final List<SectionPageTemplate> pageTemplates = new ArrayList<>(Arrays.asList(new SectionPageTemplate("single", 1),
            new SectionPageTemplate("double", 2), new SectionPageTemplate("triple", 3)));

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FlipboardManager.instance = new FlipboardManager(this);
    }

    public boolean isTablet() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
