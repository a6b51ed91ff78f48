package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import flipboard.app.R;
import flipboard.service.Section;

/**
 * Content of a page with nothing to show yet: a spinner while its section loads.
 */
public class NoContentView extends FrameLayout {

    private Section section;

    public NoContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public void setLoading(boolean loading) {
        findViewById(R.id.activity_indicator).setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
