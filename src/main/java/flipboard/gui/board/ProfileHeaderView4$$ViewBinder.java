/*
 * Stores the header's avatar image view, name and bio text views and metric bar on the target. It
 * makes both the avatar and the name call onClickProfile when clicked, and reads the avatar size
 * dimension in pixels. The unbinder keeps the two clickable views so that unbind can drop their
 * listeners along with the fields.
 */
package flipboard.gui.board;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import flipboard.app.R;

public class ProfileHeaderView4$$ViewBinder<T extends ProfileHeaderView4> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be recorded on it as it is
    // found.
    ProfileHeaderView4$$ViewBinder.InnerUnbinder<T> unbinder = new ProfileHeaderView4$$ViewBinder.InnerUnbinder<>(target);
    android.view.View view;
    view = finder.findRequiredView(source, R.id.profile_avatar, "field 'avatarImageView' and method 'onClickProfile'");
    target.avatarImageView = finder.castView(view, R.id.profile_avatar, "field 'avatarImageView'");
    unbinder.avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(android.view.View v) {
        target.onClickProfile();
      }
    });
    view = finder.findRequiredView(source, R.id.profile_name, "field 'nameTextView' and method 'onClickProfile'");
    target.nameTextView = finder.castView(view, R.id.profile_name, "field 'nameTextView'");
    unbinder.nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(android.view.View v) {
        target.onClickProfile();
      }
    });
    target.bioTextView = finder.castView((android.view.View) finder.findRequiredView(source, R.id.profile_bio, "field 'bioTextView'"), R.id.profile_bio, "field 'bioTextView'");
    target.metricBar = finder.castView((android.view.View) finder.findRequiredView(source, R.id.metric_bar, "field 'metricBar'"), R.id.metric_bar, "field 'metricBar'");
    // avatarSize must be set here because the header's setup uses it right after binding to size
    // the letter avatar.
    target.avatarSize = finder.getContext(source).getResources().getDimensionPixelSize(R.dimen.profile_avatar_size);
    return unbinder;
  }

  protected static class InnerUnbinder<T extends ProfileHeaderView4> implements Unbinder {
    android.view.View avatarView;

    android.view.View nameView;

    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.avatarImageView = null;
      target.nameTextView = null;
      target.bioTextView = null;
      target.metricBar = null;
      // The listeners are cleared before the view references are dropped; calling unbind twice
      // throws at the null-target check above.
      avatarView.setOnClickListener(null);
      avatarView = null;
      nameView.setOnClickListener(null);
      nameView = null;
      this.target = null;
    }
  }
}
