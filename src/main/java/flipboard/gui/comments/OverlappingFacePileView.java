package flipboard.gui.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.Author;
import flipboard.util.Load;

/**
 * The avatars of an item's commenters, overlapping in a row: each author's image, or the first
 * letter of the name until it loads (a blank circle for a blank author).
 */
public class OverlappingFacePileView extends LinearLayout {
    private final int size = Math.round(24 * getResources().getDisplayMetrics().density);

    public OverlappingFacePileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFacePileList(List<Author> authors) {
        removeAllViews();
        for (Author author : authors) {
            ImageView face = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = getChildCount() == 0 ? 0 : -size / 3;
            face.setContentDescription(author.authorDisplayName);
            face.setImageDrawable(ItemDisplayUtil.createLetterDrawable(getContext(), author.authorDisplayName, size));
            if (author.authorImage != null) {
                Load.with(getContext()).forAvatar().loadImage(author.authorImage).into(face);
            }
            addView(face, params);
        }
    }
}
