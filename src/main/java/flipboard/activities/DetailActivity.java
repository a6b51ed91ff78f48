/*
 * Reads three extras from the intent: the opened item's id, a JSON array of known items and an
 * optional list of ids. Each id is resolved to an item by a recursive search, and the found items
 * are paged in a ViewPager whose adapter builds a view per page on demand. Ids that match nothing
 * are dropped, so page positions count only found items. The pager opens on the opened id's page,
 * and each page shows that item's primary item.
 */
package flipboard.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import flipboard.json.FlipboardSerializer;
import flipboard.model.FeedItem;
import flipboard.util.Load;

/**
 * Shows items one page each (title, text, image): the opened item, or with extra_item_ids those
 * items in order, starting at the opened one. The items come with the intent (ActivityUtil).
 */
public class DetailActivity extends FlipboardActivity {
    public static final String EXTRA_ITEM_ID = "extra_current_item";
    public static final String EXTRA_SECTION_ID = "extra_section_id";
    public static final String EXTRA_ITEMS = "extra_items";
    public static final String EXTRA_ITEM_IDS = "extra_item_ids";

    public ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String itemId = getIntent().getStringExtra(EXTRA_ITEM_ID);
        // The search below needs a non-null array here, because Arrays.asList fails on a null
        // array.
        FeedItem[] known = new FlipboardSerializer().deserialize(getIntent().getStringExtra(EXTRA_ITEMS), FeedItem[].class);
        String[] ids = getIntent().getStringArrayExtra(EXTRA_ITEM_IDS);
        List<FeedItem> items = new ArrayList<>();
        int current = 0;
        // With no id list, the loop runs once over the opened id alone, which gives a single page.
        for (String id : ids != null ? ids : new String[]{itemId}) {
            // A null id in the list is skipped rather than searched, because find calls id.equals.
            FeedItem item = id != null ? find(Arrays.asList(known), id) : null;
            if (item != null) {
                // current takes the index the item is about to get. For ids [a, b, c] with b
                // opened and a not found, b lands at 0 and the pager opens there. If the opened id
                // is never found, current stays 0, and if it repeats, the last match wins.
                current = id.equals(itemId) ? items.size() : current;
                items.add(item);
            }
        }
        pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The adapter returns the page view itself as its key object, so isViewFromObject
                // can compare by identity.
                View page = page(items.get(position).getPrimaryItem());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // false jumps straight to the opened page with no animation. It comes after setAdapter so
        // the position falls within the adapter's count.
        pager.setCurrentItem(current, false);
        setContentView(pager);
    }

    private View page(FeedItem item) {
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setTag(item);
        TextView title = new TextView(this);
        title.setTextSize(22);
        title.setText(item.title);
        page.addView(title);
        TextView text = new TextView(this);
        text.setText(item.strippedExcerptText);
        page.addView(text);
        // An image without a valid URL is left out, so the page has no empty image view.
        if (item.image != null && item.image.hasValidUrl()) {
            ImageView image = new ImageView(this);
            Load.with(this).loadImage(item.image).into(image);
            page.addView(image);
        }
        return page;
    }

    /** The item with this id, looked for also among album and referring items. */
    private static FeedItem find(List<FeedItem> items, String id) {
        for (FeedItem item : items) {
            FeedItem found = id.equals(item.id) ? item : null;
            // found is replaced only while it is still null. An item's own id therefore wins over
            // nested matches, album items are searched before referring items, and null lists are
            // skipped. The first match in this depth-first order is returned.
            for (List<FeedItem> inner : Arrays.asList(item.items, item.referredByItems)) {
                found = found == null && inner != null ? find(inner, id) : found;
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
