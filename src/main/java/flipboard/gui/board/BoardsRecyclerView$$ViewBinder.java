/*
 * Reads the one-follower string and the follower count format from the view's resources into the
 * target's fields, and returns the empty unbinder because there is nothing to release.
 */
package flipboard.gui.board;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import flipboard.app.R;

public class BoardsRecyclerView$$ViewBinder<T extends BoardsRecyclerView> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, T target, Object source) {
    Resources res = finder.getContext(source).getResources();
    target.singleFollowerText = res.getString(R.string.one_follower);
    target.followersFormat = res.getString(R.string.followers_format);
    return Unbinder.EMPTY;
  }
}
