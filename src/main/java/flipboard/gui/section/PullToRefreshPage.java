package flipboard.gui.section;

import android.content.Context;
import android.util.AttributeSet;

import flipboard.app.R;
import flipboard.gui.FLTextView;

/**
 * The page before the first page of a section: flipping past it refreshes the section.
 */
public class PullToRefreshPage extends FLTextView {

    public PullToRefreshPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.pull_to_refresh);
    }

    public void setWillRefresh(boolean willRefresh) {
        setText(willRefresh ? R.string.release_to_refresh : R.string.pull_to_refresh);
    }
}
