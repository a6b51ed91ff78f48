/*
 * Finds the profile header view and the content container in the page's layout and stores them on
 * the page. The returned unbinder nulls both fields once and throws if it is called again.
 */
package flipboard.gui.board;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import flipboard.app.R;

public class ProfilePage$$ViewBinder<T extends ProfilePage> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(final Finder finder, final T target, Object source) {
    ProfilePage$$ViewBinder.InnerUnbinder<T> unbinder = new ProfilePage$$ViewBinder.InnerUnbinder<>(target);
    // Both views are looked up as required, so the page layout must contain both ids.
    target.profileHeaderView = finder.castView((android.view.View) finder.findRequiredView(source, R.id.profile_header_view, "field 'profileHeaderView'"), R.id.profile_header_view, "field 'profileHeaderView'");
    target.contentContainer = finder.castView((android.view.View) finder.findRequiredView(source, R.id.content_container, "field 'contentContainer'"), R.id.content_container, "field 'contentContainer'");
    return unbinder;
  }

  /**
   * The target field also serves as the marker of whether unbind has already run.
   */
  protected static class InnerUnbinder<T extends ProfilePage> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.profileHeaderView = null;
      target.contentContainer = null;
      this.target = null;
    }
  }
}
