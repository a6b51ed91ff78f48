package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of metric labels (articles, followers, ...), filled by MetricBarComponent.
 */
public class MetricBar extends LinearLayout {

    public MetricBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
