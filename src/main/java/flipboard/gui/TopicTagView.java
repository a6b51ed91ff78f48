/*
 * Text view showing one topic title, set through setTopic.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A selectable tag showing one topic's title.
 */
public class TopicTagView extends FLTextView {

    public boolean isTapFavoriteEnabled;

    public TopicTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopic(String title) {
        setText(title);
    }
}
