package flipboard.gui.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

import flipboard.model.Author;

/**
 * The avatars of an item's commenters, overlapping in a row.
 */
public class OverlappingFacePileView extends LinearLayout {

    public OverlappingFacePileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFacePileList(List<Author> authors) {
        throw new UnsupportedOperationException("unjoined");
    }
}
