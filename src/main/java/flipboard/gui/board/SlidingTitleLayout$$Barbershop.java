/*
 * Reads a SlidingTitleLayout's XML attributes into its color, item layout, spacing and padding
 * fields. Each index uses the attribute when present and otherwise a resource default, and every
 * styled target is recorded for hasStyled.
 */
package flipboard.gui.board;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import flipboard.app.R;

import io.sweers.barber.Barber;
import io.sweers.barber.WeakHashSet;

public class SlidingTitleLayout$$Barbershop<T extends SlidingTitleLayout> implements Barber.IBarbershop<T>{
  protected WeakHashSet lastStyledTargets = new WeakHashSet();

  @Override
  public void style(T target, AttributeSet attrs, int[] styleable, int defStyleAttr, int defStyleRes) {
    lastStyledTargets.add(target);
    // With null attrs nothing is read, so all five int fields on the target stay at zero.
    if (attrs != null) {
      Resources res = target.getContext().getResources();
      TypedArray a = target.getContext().obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes);
  if (a.hasValue(0)) {
      target.selectedTextColor = a.getColor(0, 0xffffffff);
    } else {
      target.selectedTextColor = res.getColor(R.color.tab_selected);
    }

    if (a.hasValue(1)) {
      target.normalTextColor = a.getColor(1, 0xffffffff);
    } else {
      target.normalTextColor = res.getColor(R.color.inactive_tab);
    }

    // Unlike the other four indices, the layout id falls back through getResourceId's default
    // argument instead of a hasValue check.
    target.itemLayoutId = a.getResourceId(2, R.layout.user_profile_board_switch_tab_item);

    if (a.hasValue(3)) {
      target.itemSpacing = a.getDimensionPixelSize(3, -1);
    } else {
      target.itemSpacing = res.getDimensionPixelSize(R.dimen.sliding_title_spacing);
    }

    if (a.hasValue(4)) {
      target.edgePadding = a.getDimensionPixelSize(4, -1);
    } else {
      target.edgePadding = res.getDimensionPixelSize(R.dimen.sliding_title_edge_padding);
    }

      a.recycle();
    }
  }

  protected boolean hasStyled(T target) {
    return lastStyledTargets.contains(target);
  }
}
