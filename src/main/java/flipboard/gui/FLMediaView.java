/*
 * Image view with the code and XML constructors; all drawing and image handling comes unchanged
 * from AppCompatImageView.
 */
package flipboard.gui;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * A view showing an item's image.
 */
public class FLMediaView extends AppCompatImageView {

    public FLMediaView(Context context) {
        super(context);
    }

    public FLMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
