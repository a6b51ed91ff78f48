/*
 * Base for view groups that measure and place their children by hand, with every child holding
 * MarginLayoutParams. A subclass's onMeasure calls measureChildView for each child and sums
 * measuredWidthOf or measuredHeightOf. Its onLayout then places children with layoutAtTop,
 * layoutAtBottom, layoutAtLeft or placeRight, adding each returned size to a running edge. Each
 * placing method returns the same size, margins included, that the measuring helpers report, so a
 * GONE child yields 0 and the edge does not move. Measuring must come first, since placing reads
 * getMeasuredWidth and getMeasuredHeight.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewGroup with helpers for measuring and placing children by hand. A GONE child takes no room:
 * its size counts as 0 and it is not placed.
 */
public abstract class FLViewGroup extends ViewGroup {

    public FLViewGroup(Context context) {
        super(context);
    }

    public FLViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FLViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FLViewGroup(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Passes 0 as the used width and height, so the child may take the whole spec minus its own
     * margins; a GONE child is skipped and not measured.
     */
    protected void measureChildView(View child, int widthMeasureSpec, int heightMeasureSpec) {
        if (child.getVisibility() != GONE) {
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    /** Measured width plus horizontal margins. */
    protected int measuredWidthOf(View child) {
        if (child.getVisibility() == GONE) {
            return 0;
        }
        // The cast holds because checkLayoutParams and the generate methods below give every child
        // MarginLayoutParams.
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    /** Measured height plus vertical margins. */
    protected int measuredHeightOf(View child) {
        if (child.getVisibility() == GONE) {
            return 0;
        }
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    /** Places the child below top, between left and right by gravity; returns the height used. */
    protected int layoutAtTop(View child, int top, int left, int right, int gravity) {
        if (child.getVisibility() == GONE) {
            return 0;
        }
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // Example: top 100, topMargin 8, bottomMargin 0 and measured height 40 place the child
        // from 108 to 148 and return 48, so the next child's top is 148.
        int childTop = top + lp.topMargin;
        int childLeft = horizontalStart(child, left, right, gravity);
        child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        return measuredHeightOf(child);
    }

    /** Places the child above bottom, between left and right by gravity; returns the height used. */
    protected int layoutAtBottom(View child, int bottom, int left, int right, int gravity) {
        if (child.getVisibility() == GONE) {
            return 0;
        }
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // Example: bottom 500, bottomMargin 10, topMargin 0 and height 40 place the child from 450
        // to 490 and return 50.
        int childBottom = bottom - lp.bottomMargin;
        int childLeft = horizontalStart(child, left, right, gravity);
        child.layout(childLeft, childBottom - child.getMeasuredHeight(), childLeft + child.getMeasuredWidth(), childBottom);
        return measuredHeightOf(child);
    }

    /** Places the child right of left, between top and bottom by gravity; returns the width used. */
    protected int layoutAtLeft(View child, int left, int top, int bottom, int gravity) {
        if (child.getVisibility() == GONE) {
            return 0;
        }
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int childLeft = left + lp.leftMargin;
        int childTop = verticalStart(child, top, bottom, gravity);
        child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        return measuredWidthOf(child);
    }

    /** Places the child left of right, centred between top and bottom; returns the width used. */
    protected int placeRight(View child, int right, int top, int bottom) {
        if (child.getVisibility() == GONE) {
            return 0;
        }
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // The child is always centred vertically; the caller subtracts the returned width from
        // right to place the next child further left.
        int childRight = right - lp.rightMargin;
        int childTop = verticalStart(child, top, bottom, Gravity.CENTER_VERTICAL);
        child.layout(childRight - child.getMeasuredWidth(), childTop, childRight, childTop + child.getMeasuredHeight());
        return measuredWidthOf(child);
    }

    private int horizontalStart(View child, int left, int right, int gravity) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // Only the horizontal bits of gravity count. RIGHT keeps the right margin,
        // CENTER_HORIZONTAL ignores both margins, and anything else falls back to left plus the
        // left margin. Example: left 0, right 300 and width 100, centred, give 100.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.RIGHT:
                return right - lp.rightMargin - child.getMeasuredWidth();
            case Gravity.CENTER_HORIZONTAL:
                return left + (right - left - child.getMeasuredWidth()) / 2;
            default:
                return left + lp.leftMargin;
        }
    }

    private int verticalStart(View child, int top, int bottom, int gravity) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // Same choice on the vertical axis. Example: top 0, bottom 60 and height 20 with
        // CENTER_VERTICAL give 20, margins ignored.
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                return bottom - lp.bottomMargin - child.getMeasuredHeight();
            case Gravity.CENTER_VERTICAL:
                return top + (bottom - top - child.getMeasuredHeight()) / 2;
            default:
                return top + lp.topMargin;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML read their layout_margin attributes into MarginLayoutParams;
        // together with the overrides below, this keeps every child's params of that type.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Params from another kind of parent are converted to MarginLayoutParams; if p has no
        // margins, they start at 0.
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for other params makes addView convert them through
        // generateLayoutParams(p).
        return p instanceof MarginLayoutParams;
    }
}
