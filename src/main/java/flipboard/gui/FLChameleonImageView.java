/*
 * Image view whose icon can be recoloured at runtime with one colour filter.
 */
package flipboard.gui;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An icon tinted with its default colour.
 */
public class FLChameleonImageView extends AppCompatImageView {

    public FLChameleonImageView(Context context) {
        super(context);
    }

    public FLChameleonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The int form of setColorFilter uses SRC_ATOP mode, so every opaque pixel of the drawable
     * takes this colour.
     */
    public void setDefaultColor(int color) {
        setColorFilter(color);
    }
}
