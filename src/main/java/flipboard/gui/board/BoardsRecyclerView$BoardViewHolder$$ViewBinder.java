/*
 * Finds the board row's title and subtitle text views inside the given source and stores them on
 * the view holder. The returned unbinder later nulls both fields and can run only once.
 */
package flipboard.gui.board;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import flipboard.app.R;

public class BoardsRecyclerView$BoardViewHolder$$ViewBinder<T extends BoardsRecyclerView.BoardViewHolder> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, T target, Object source) {
    BoardsRecyclerView$BoardViewHolder$$ViewBinder.InnerUnbinder<T> unbinder = new BoardsRecyclerView$BoardViewHolder$$ViewBinder.InnerUnbinder<>(target);
    target.titleTextView = finder.castView((android.view.View) finder.findRequiredView(source, R.id.board_title, "field 'titleTextView'"), R.id.board_title, "field 'titleTextView'");
    target.subtitleTextView = finder.castView((android.view.View) finder.findRequiredView(source, R.id.board_subtitle, "field 'subtitleTextView'"), R.id.board_subtitle, "field 'subtitleTextView'");
    return unbinder;
  }

  /**
   * Keeps the holder until unbind, which uses a null target as the marker that the bindings were
   * already cleared.
   */
  protected static class InnerUnbinder<T extends BoardsRecyclerView.BoardViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call ends here with an exception.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.titleTextView = null;
      target.subtitleTextView = null;
      this.target = null;
    }
  }
}
