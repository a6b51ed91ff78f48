package flipboard.gui.board;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class BoardsRecyclerView$$ViewBinder<T extends BoardsRecyclerView> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, T target, Object source) {
    // Only strings are read here and no views are bound, so the returned unbinder has nothing to
    // release.
    Resources res = finder.getContext(source).getResources();
    target.singleFollowerText = res.getString(2131427694);
    target.followersFormat = res.getString(2131428323);
    return Unbinder.EMPTY;
  }
}
