/*
 * Text field built on MaterialEditText that only adds the three standard view constructors, so it
 * can be created in code or inflated from XML, with or without a default style.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * The app's text field: a MaterialEditText (floating label, validators).
 */
public class FLEditText extends MaterialEditText {

    public FLEditText(Context context) {
        super(context);
    }

    public FLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FLEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
