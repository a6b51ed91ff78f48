package flipboard.app.flipping;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds one flippable page.
 */
public class FlippingContainer extends FrameLayout {

    public FlippingContainer(Context context) {
        super(context);
    }

    /** The page held, or null. */
    public View getChild() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }
}
