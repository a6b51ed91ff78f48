package flipboard.flip;

import android.view.View;

/**
 * A view that shows one page of many at a time.
 */
public interface ViewPagerInterface {
    void setCurrentItem(int item, boolean smoothScroll);

    int getCurrentItem();

    int getWidth();

    int getHeight();

    /** The view of the current page, or null. */
    View getCurrentView();
}
