/*
 * A section page shown while a section loads. It wraps a synthetic LOADING group built from the
 * first page template, shows a NoContentView in its loading state, and hides its header.
 */
package flipboard.gui.section;

import android.content.Context;
import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.NoContentView;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

public class LoadingPage extends SectionPage {
    NoContentView noContentView;

    public LoadingPage(Context context, Section section, String title) {
        // Needs at least one loaded page template, because index 0 is read without a check.
        super(context, new Group(null, FlipboardApplication.instance.pageTemplates.get(0),
                new FeedItem("synthetic-client-unknown-item-type"), Group.Type.LOADING), section, title);
        setBackgroundColor(getResources().getColor(R.color.loader));

        noContentView = (NoContentView) View.inflate(context, R.layout.loading_page_loading_view, null);
        noContentView.setSection(section);
        setPageContent(noContentView);
    }

    @Override
    public final boolean isHeaderVisible() {
        return false;
    }

    public final void stopLoading() {
        // Posted to the UI thread, so stopLoading can be called from any thread.
        FlipboardManager.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noContentView.setLoading(false);
            }
        });
    }
}
