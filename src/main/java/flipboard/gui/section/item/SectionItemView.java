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
import flipboard.service.FlipboardManager;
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
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(shown.title);
        // an audio item's title plays it; other taps on the item go to the presenter
        boolean audio = "audio".equals(shown.type);
        title.setOnClickListener(audio ? v -> FlipboardManager.instance.getAudioManager().play(shown) : null);
        title.setClickable(audio);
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
