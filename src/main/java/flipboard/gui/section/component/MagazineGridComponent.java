/*
 * Lists the user's magazines as text tiles in the given grid view, optionally followed by one
 * extra "create magazine" tile. setMagazines copies the magazines into the component's own list,
 * stores the flags and tells the adapter to redraw; refresh reruns it with the signed-in user's
 * magazines. Taps on tiles are sent to onMagazineSelectedListener: a Magazine tile reports that
 * magazine, and the extra tile reports a create click.
 */
package flipboard.gui.section.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the user's magazines, optionally ending with a "create magazine" tile.
 */
public class MagazineGridComponent {
    public enum SelectionMode {
        DISABLED
    }

    public interface OnMagazineSelectedListener {
        void onMagazineSelected(Magazine magazine);

        void onCreateMagazineClicked();
    }

    public final FLDynamicGridView gridView;
    public OnMagazineSelectedListener onMagazineSelectedListener;
    private final List<Magazine> magazines = new ArrayList<>();
    private final MagazineAdapter adapter = new MagazineAdapter();
    private boolean showCreateTile;
    private SelectionMode selectionMode = SelectionMode.DISABLED;

    public MagazineGridComponent(FLDynamicGridView gridView) {
        this.gridView = gridView;
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object tile = parent.getItemAtPosition(position);
                // Taps are dropped while no listener is set, and also when the tapped position
                // yields no tile.
                if (onMagazineSelectedListener == null || tile == null) {
                    return;
                }
                if (tile instanceof Magazine) {
                    onMagazineSelectedListener.onMagazineSelected((Magazine) tile);
                } else {
                    // Any tile that is not a Magazine is the create tile, whose item is its String
                    // label.
                    onMagazineSelectedListener.onCreateMagazineClicked();
                }
            }
        });
    }

    public void setMagazines(List<Magazine> magazines, boolean showCreateTile, SelectionMode selectionMode) {
        // The magazines are copied into this list, so later changes to the caller's list do not
        // reach the grid; a null list leaves no magazines, only the create tile if it is enabled.
        this.magazines.clear();
        if (magazines != null) {
            this.magazines.addAll(magazines);
        }
        this.showCreateTile = showCreateTile;
        this.selectionMode = selectionMode;
        // Without this the grid would keep showing the old tile count and texts.
        adapter.notifyDataSetChanged();
    }

    /** Reloads the signed-in user's magazines. */
    public void refresh() {
        // Reuses the create-tile flag and selection mode from the last setMagazines call.
        setMagazines(FlipboardManager.instance.user.getMagazines(), showCreateTile, selectionMode);
    }

    class MagazineAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // For example, 3 magazines with the create tile enabled give 4 tiles, and the create
            // tile sits at position 3.
            return magazines.size() + (showCreateTile ? 1 : 0);
        }

        /** A Magazine, or the String label of the create tile. */
        @Override
        public Object getItem(int position) {
            // With the count above, the only position past the magazines is the create tile, so
            // every such position maps to its label.
            return position < magazines.size() ? magazines.get(position) : gridView.getContext().getString(R.string.create_magazine);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so an id names a different tile after the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled TextView is reused and only its text is reset.
            TextView tile = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            Object item = getItem(position);
            tile.setText(item instanceof Magazine ? ((Magazine) item).title : (String) item);
            return tile;
        }
    }
}
