package flipboard.flip;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import flipboard.app.flipping.FlippingContainer;

/**
 * Shows the pages of a PagerAdapter one at a time and moves between them with setCurrentItem.
 * Flipping by touch is not handled: touches go to the pages and the parents.
 */
public class FlipView extends ViewPager implements ViewPagerInterface {

    public static final int FLIP_DIRECTION_LEFT = 0;
    public static final int FLIP_DIRECTION_RIGHT = 1;

    public enum FlipState {IDLE, FLIPPING}

    public interface OnFlipStateChangeListener {
        void onFlipStateChanged(FlipState state);
    }

    /** progress runs from 0 to 1 over a flip and is 1 once the flip has settled. */
    public interface OnFlipProgressChangeListener {
        void onFlipProgressChanged(float progress, int direction);
    }

    public interface OnOverFlipListener {
        void onOverFlip(float overFlipDistanceFraction);

        void onOverFlipEnd(float overFlipDistanceFraction);
    }

    private OnFlipProgressChangeListener onFlipProgressChangeListener;
    /** Kept for touch flipping: past the first page, touches would stay with this view. */
    boolean blockParentTouchesAfterFirstPage;
    private int lastPosition;

    public FlipView(Context context) {
        super(context);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onFlipProgressChangeListener != null) {
                    // Scrolling below the last settled page flips back, to the right.
                    int direction = position < lastPosition ? FLIP_DIRECTION_RIGHT : FLIP_DIRECTION_LEFT;
                    float progress = positionOffset == 0f ? 1f : direction == FLIP_DIRECTION_LEFT ? positionOffset : 1f - positionOffset;
                    onFlipProgressChangeListener.onFlipProgressChanged(progress, direction);
                }
                if (positionOffset == 0f) {
                    lastPosition = position;
                }
            }
        });
    }

    public void addOnFlipStateChangeListener(final OnFlipStateChangeListener listener) {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onFlipStateChanged(state == SCROLL_STATE_IDLE ? FlipState.IDLE : FlipState.FLIPPING);
            }
        });
    }

    public void setOnFlipProgressChangeListener(OnFlipProgressChangeListener listener) {
        onFlipProgressChangeListener = listener;
    }

    public void setBlockParentTouchesAfterFirstPage(boolean block) {
        blockParentTouchesAfterFirstPage = block;
    }

    public void setOverFlipStartPage(View page, OnOverFlipListener listener) {
        throw new UnsupportedOperationException("unjoined");
    }

    public void setOverFlipEndPage(View page) {
        throw new UnsupportedOperationException("unjoined");
    }

    @Override
    public View getCurrentView() {
        // Pages sit side by side, so the current one starts where the view is scrolled to.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLeft() == getScrollX() && !((LayoutParams) child.getLayoutParams()).isDecor) {
                return child;
            }
        }
        return null;
    }

    /** The pages held in a FlippingContainer. */
    public List<FlippingContainer> getFlippableViews() {
        List<FlippingContainer> containers = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof FlippingContainer) {
                containers.add((FlippingContainer) getChildAt(i));
            }
        }
        return containers;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
