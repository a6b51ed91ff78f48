package flipboard.gui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid of tiles (the profile's magazines) that may start with a header row as wide as the grid.
 * The header fills the first row's cells: it sits in the first, the others stay empty, so the
 * first tile is at {@link #firstItemPosition}.
 */
public class FLDynamicGridView extends GridView {

    public final HeaderAdapter wrapperAdapter = new HeaderAdapter();
    public int firstItemPosition;

    public FLDynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View headerView) {
        wrapperAdapter.headerView = headerView;
        wrapperAdapter.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        wrapperAdapter.adapter = adapter;
        // the wrapped adapter's changes reach the grid through the wrapper
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                wrapperAdapter.notifyDataSetChanged();
            }
        });
        super.setAdapter(wrapperAdapter);
    }

    /** Shows the header cells, then the wrapped adapter's tiles. */
    public class HeaderAdapter extends BaseAdapter {
        public View headerView;
        ListAdapter adapter;
        private HeaderCell headerCell;

        private int headerCells() {
            firstItemPosition = headerView == null ? 0 : Math.max(1, getNumColumns());
            return firstItemPosition;
        }

        @Override
        public int getCount() {
            return headerCells() + (adapter == null ? 0 : adapter.getCount());
        }

        @Override
        public Object getItem(int position) {
            int headerCells = headerCells();
            return position < headerCells ? null : adapter.getItem(position - headerCells);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return (adapter == null ? 1 : adapter.getViewTypeCount()) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int headerCells = headerCells();
            return position < headerCells ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(position - headerCells);
        }

        @Override
        public boolean isEnabled(int position) {
            int headerCells = headerCells();
            return position >= headerCells && adapter.isEnabled(position - headerCells);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCells = headerCells();
            if (position >= headerCells) {
                return adapter.getView(position - headerCells, convertView, parent);
            }
            if (position == 0) {
                // One cell keeps the header across measuring and layout passes.
                if (headerCell == null) {
                    headerCell = new HeaderCell(getContext());
                }
                if (headerView.getParent() != headerCell) {
                    headerCell.removeAllViews();
                    if (headerView.getParent() != null) {
                        ((ViewGroup) headerView.getParent()).removeView(headerView);
                    }
                    headerCell.addView(headerView);
                }
                return headerCell;
            }
            // Empty cells beside the header take its height, so the row is as tall as the header.
            HeaderCell cell = new HeaderCell(getContext());
            cell.setMinimumHeight(headerView.getHeight());
            return cell;
        }
    }

    /** A cell measured as wide as the whole grid. */
    class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = FLDynamicGridView.this.getMeasuredWidth() - FLDynamicGridView.this.getPaddingLeft() - FLDynamicGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
