package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.section.ItemActionBar;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.Load;

/**
 * Shows one item of a section page: its image (if any) and title. The view is tagged with its item.
 */
public class SectionItemView extends LinearLayout implements SectionViewHolder {
    private FeedItem item;

    public SectionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItem(Section section, FeedItem item) {
        this.item = item;
        setTag(item);
        FeedItem shown = item.getPrimaryItem();
        ((TextView) findViewById(R.id.title)).setText(shown.title);
        ImageView image = (ImageView) findViewById(R.id.image);
        boolean hasImage = shown.image != null && shown.image.hasValidUrl();
        image.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        if (hasImage) {
            Load.with(getContext()).loadImage(shown.image).into(image);
        }
        ((ItemActionBar) findViewById(R.id.item_action_bar)).bind(section, item);
    }

    @Override
    public FeedItem getItem() {
        return item;
    }
}
