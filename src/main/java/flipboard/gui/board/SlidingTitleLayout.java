/*
 * Draws a horizontally scrolling strip of title tabs that follows a ViewPager. setPager must run
 * before setElements, which reads the pager's current item while it inflates or reuses TextViews
 * inside an inner left-to-right LinearLayout. The shared pageChangeListener fades text colors
 * between neighbouring tabs and scrolls the strip as pages move, and clicking a tab switches the
 * pager. Attaching and detaching the view re-register that listener, and updateIndicator slides
 * one flagged tab by its offset.
 */
package flipboard.gui.board;

import android.animation.FloatEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.RecycleBin;

import io.sweers.barber.Barber;

import java.util.ArrayList;
import java.util.List;

public class SlidingTitleLayout extends HorizontalScrollView {
    /**
     * updateIndicator uses this to interpolate linearly from 0 to indicatorOffset.
     */
    private final FloatEvaluator floatEvaluator = new FloatEvaluator();

    /**
     * These five fields are filled by the Barbershop styling pass in the constructor, which is why
     * they are package-visible.
     */
    int selectedTextColor;
    int normalTextColor;
    int itemLayoutId;
    int itemSpacing;
    int edgePadding;

    private final LinearLayout tabContainer;
    /**
     * setElements puts old tab views here, keyed by class, and takes from it before inflating new
     * ones.
     */
    private final RecycleBin<Class> viewRecycler = new RecycleBin<>(1, 10);
    /**
     * Tabs in display order, so an index here matches a pager position; updateTabColors walks this
     * list.
     */
    private final List<TextView> titleViews = new ArrayList<>();

    private TitleStripElements elements;
    private ViewPager pager;

    /**
     * The last tab in setElements whose element reports a non-zero indicator offset, or null when
     * none does.
     */
    private View indicatorView;
    private int indicatorOffset;

    public SlidingTitleLayout(Context context) {
        this(context, null, 0);
    }

    public SlidingTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // Styling runs before any tab exists, so itemLayoutId, spacing and padding are ready when
        // setElements needs them.
        Barber.style(this, attrs, R.styleable.SlidingTitleLayout, defStyleAttr);

        tabContainer = new LinearLayout(context);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        // Forcing LTR keeps tab i to the left of tab i+1 even in RTL locales, which matches the
        // getLeft arithmetic in scrollToTab.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            tabContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        addView(tabContainer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Moves the listener from any previous pager to the new one; the argument must be non-null.
     */
    public void setPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageChangeListener);
        }
        pager.addOnPageChangeListener(pageChangeListener);
        this.pager = pager;
    }

    /**
     * Rebuilds every tab from elements. setPager must already have run, because the pager's
     * current item decides which tab starts in the selected color.
     */
    public void setElements(TitleStripElements elements) {
        // Recycle existing views
        int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            // Old children are pooled before removeAllViews. Reused TextViews keep their click
            // listener, so only newly inflated ones need it set.
            viewRecycler.put(TextView.class, tabContainer.getChildAt(i));
        }

        // Reset child views
        tabContainer.removeAllViews();
        titleViews.clear();
        indicatorView = null;
        indicatorOffset = 0;

        int currentItem = pager.getCurrentItem();
        count = elements.getCount();
        for (int i = 0; i < count; i++) {
            TextView tv = viewRecycler.get(TextView.class, TextView.class);
            if (tv == null) {
                tv = (TextView) LayoutInflater.from(getContext()).inflate(itemLayoutId, tabContainer, false);
                tv.setOnClickListener(tabClickListener);
            }

            CharSequence title = elements.getTitle(i);
            MarginLayoutParams lp = (MarginLayoutParams) tv.getLayoutParams();
            // A full-width tab takes the screen width minus edgePadding; for example, a 1080 px
            // screen with 48 px padding gives 1032 px.
            lp.width = elements.isFullWidth(i) ? AndroidUtil.getScreenWidth() - edgePadding : ViewGroup.LayoutParams.WRAP_CONTENT;
            // Only the first tab gets the leading edge padding.
            lp.leftMargin = i == 0 ? edgePadding : 0;
            int elementOffset = elements.getIndicatorOffset(i);
            if (elementOffset != 0) {
                // When several elements report an offset, the last one wins.
                indicatorView = tv;
                indicatorOffset = elementOffset;
            }
            // Clears any translation that updateIndicator left on a recycled view.
            tv.setTranslationX(0);
            // Spacing follows only tabs with non-empty titles and never the last tab, so an
            // empty-title tab adds no gap after itself.
            lp.rightMargin = !TextUtils.isEmpty(title) && i != count - 1 ? itemSpacing : 0;

            tv.setText(title);
            tv.setTextColor(i == currentItem ? selectedTextColor : normalTextColor);
            tabContainer.addView(tv);
            titleViews.add(tv);
        }
        this.elements = elements;
    }

    /**
     * Shifts the indicator tab by position times indicatorOffset; for example, position 0.5 with
     * an offset of 40 gives 20 px. It does nothing when setElements found no offset.
     */
    public final void updateIndicator(float position) {
        if (indicatorView != null && indicatorOffset != 0) {
            float translation = floatEvaluator.evaluate(position, 0, indicatorOffset);
            indicatorView.setTranslationX(translation);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pager != null) {
            // Lines the strip up with the pager's page once the view has a window.
            scrollToTab(pager.getCurrentItem(), 0);
            // setPager may have added the listener already, before the strip was attached.
            pager.removeOnPageChangeListener(pageChangeListener);
            pager.addOnPageChangeListener(pageChangeListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pager != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * Scrolls so the tab at position starts edgePadding from the left edge, plus a share of its
     * width and right margin during a partial swipe. For example, with left 300, padding 48, width
     * 200, margin 16 and offset 0.5, the result is 252 + 108 = 360.
     */
    final void scrollToTab(int position, float positionOffset) {
        int count = tabContainer.getChildCount();
        // Positions outside the current children are ignored, including every position when
        // setElements has not run yet.
        if (count == 0 || position < 0 || position >= count) {
            return;
        }

        View selectedChild = tabContainer.getChildAt(position);
        int selectedWidth = selectedChild.getWidth();

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) selectedChild.getLayoutParams();
        int extraOffset = (int) ((lp.rightMargin + selectedWidth) * positionOffset);
        int newScrollX = selectedChild.getLeft() - edgePadding + extraOffset;

        scrollTo(newScrollX, 0);
    }

    final void updateTabColors(int position, float positionOffset) {
        int count = titleViews.size();
        for (int i = 0; i < count; i++) {
            TextView tv = titleViews.get(i);
            // Locked tabs stay in the normal color and are never highlighted.
            if (elements != null && elements.isLocked(i)) {
                tv.setTextColor(normalTextColor);
                continue;
            }
            // As the offset goes from 0 to 1, the highlight passes from position to position + 1.
            if (i == position) {
                tv.setTextColor(blendColors(selectedTextColor, normalTextColor, positionOffset));
            } else if (i == position + 1) {
                tv.setTextColor(blendColors(normalTextColor, selectedTextColor, positionOffset));
            } else {
                tv.setTextColor(normalTextColor);
            }
        }
    }

    /* Blend the given colors based on the positionOffset */
    private static int blendColors(int color1, int color2, float ratio) {
        // The blend is linear per channel and drops alpha, so the result is always opaque; for
        // example, red 255 and 0 at ratio 0.25 gives 191.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * inverseRatio) + (Color.red(color2) * ratio);
        float g = (Color.green(color1) * inverseRatio) + (Color.green(color2) * ratio);
        float b = (Color.blue(color1) * inverseRatio) + (Color.blue(color2) * ratio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Last state passed to onPageScrollStateChanged. onPageSelected acts only when it is
        // SCROLL_STATE_IDLE, leaving colors and scrolling to onPageScrolled while movement is in progress.
        private int scrollState;

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabCount = tabContainer.getChildCount();
            if (tabCount == 0 || position < 0 || position >= tabCount) {
                return;
            }
            updateTabColors(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public final void onPageSelected(int position) {
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                updateTabColors(position, 0);
                scrollToTab(position, 0);
            }
        }
    };

    final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finds the clicked tab's index by identity, then switches the pager only if it is not
            // already on that page.
            int count = tabContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                if (v == tabContainer.getChildAt(i)) {
                    if (pager.getCurrentItem() != i) {
                        pager.setCurrentItem(i);
                    }
                    break;
                }
            }
        }
    };
}
