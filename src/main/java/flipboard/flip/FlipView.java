package flipboard.flip;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import flipboard.app.flipping.FlippingContainer;

/**
 * Shows the pages of a PagerAdapter one at a time, flipping between them by setCurrentItem or by
 * dragging up (forward) and down (back). It is a ViewPager working on swapped touch coordinates,
 * its pages moved from side by side to one below the other.
 */
public class FlipView extends ViewPager implements ViewPagerInterface {

    public static final int FLIP_DIRECTION_LEFT = 0;
    public static final int FLIP_DIRECTION_RIGHT = 1;

    public enum FlipState {IDLE, FLIPPING}

    public interface OnFlipStateChangeListener {
        void onFlipStateChanged(FlipState state);
    }

    /**
     * progress is the flip's place between the lower page (0) and the higher one (1): forward
     * (FLIP_DIRECTION_LEFT) flips run from 0 to 1, back (FLIP_DIRECTION_RIGHT) flips from 1 to 0.
     */
    public interface OnFlipProgressChangeListener {
        void onFlipProgressChanged(float progress, int direction);
    }

    public interface OnOverFlipListener {
        void onOverFlip(float overFlipDistanceFraction);

        void onOverFlipEnd(float overFlipDistanceFraction);
    }

    private OnFlipProgressChangeListener onFlipProgressChangeListener;
    /** Past the first page, touches stay with this view: its parents do not take them. */
    boolean blockParentTouchesAfterFirstPage;
    private int lastPosition;
    private View overFlipStartPage;
    private View overFlipEndPage;
    private OnOverFlipListener onOverFlipListener;
    private float overFlipDownY = Float.NaN;
    /** How far a drag has gone past the first (positive) or last (negative) page, as a fraction of the height. */
    private float overFlip;

    public FlipView(Context context) {
        super(context);
        setPageTransformer(false, (page, position) -> {
            page.setTranslationX(-position * page.getWidth());
            page.setTranslationY(position * page.getHeight());
        });
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onFlipProgressChangeListener != null) {
                    // Scrolling below the last settled page flips back, to the right.
                    int direction = position < lastPosition ? FLIP_DIRECTION_RIGHT : FLIP_DIRECTION_LEFT;
                    float progress = positionOffset != 0f ? positionOffset : direction == FLIP_DIRECTION_LEFT ? 1f : 0f;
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

    /** Dragging back from the first page shows this page, the listener hearing how far and where it ends. */
    public void setOverFlipStartPage(View page, OnOverFlipListener listener) {
        overFlipStartPage = page;
        onOverFlipListener = listener;
    }

    /** Dragging on from the last page shows this page. */
    public void setOverFlipEndPage(View page) {
        overFlipEndPage = page;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            overFlipDownY = ev.getY();
        } else if (!Float.isNaN(overFlipDownY) && getAdapter() != null) {
            // A drag down is a flip back: past the first page it over-flips forward of it (> 0).
            float distance = (ev.getY() - overFlipDownY) / getHeight();
            boolean first = getCurrentItem() == 0;
            boolean last = getCurrentItem() == getAdapter().getCount() - 1;
            overFlip = first && distance > 0 && overFlipStartPage != null ? distance : last && distance < 0 && overFlipEndPage != null ? distance : 0;
            boolean ended = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
            if (first && onOverFlipListener != null) {
                if (ended) {
                    onOverFlipListener.onOverFlipEnd(Math.max(overFlip, 0));
                } else {
                    onOverFlipListener.onOverFlip(Math.max(overFlip, 0));
                }
            }
            if (ended) {
                overFlipDownY = Float.NaN;
                overFlip = 0;
            }
            invalidate();
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The over-flip page slides in from the top (before the first page) or the bottom (after the last) as far as the drag. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View page = overFlip > 0 ? overFlipStartPage : overFlip < 0 ? overFlipEndPage : null;
        if (page != null) {
            page.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            page.layout(0, 0, getWidth(), getHeight());
            canvas.save();
            canvas.translate(getScrollX(), (overFlip > 0 ? overFlip - 1 : overFlip + 1) * getHeight());
            page.draw(canvas);
            canvas.restore();
        }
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
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && blockParentTouchesAfterFirstPage && getCurrentItem() > 0) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    /** Vertical drags read as horizontal ones, and the other way round. */
    private MotionEvent swapXY(MotionEvent ev) {
        ev.setLocation(ev.getY() / getHeight() * getWidth(), ev.getX() / getWidth() * getHeight());
        return ev;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return super.canScrollHorizontally(direction);
    }
}
