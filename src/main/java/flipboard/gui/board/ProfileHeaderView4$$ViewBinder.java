package flipboard.gui.board;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class ProfileHeaderView4$$ViewBinder<T extends ProfileHeaderView4> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, final T target, Object source) {
    ProfileHeaderView4$$ViewBinder.InnerUnbinder<T> unbinder = new ProfileHeaderView4$$ViewBinder.InnerUnbinder<>(target);
    android.view.View view;
    // Tapping either the avatar or the name opens the account editor. DebouncingOnClickListener
    // drops rapid repeat taps.
    view = finder.findRequiredView(source, 2131886986, "field 'avatarImageView' and method 'onClickProfile'");
    target.avatarImageView = finder.castView(view, 2131886986, "field 'avatarImageView'");
    // The unbinder keeps references to both clickable views.
    unbinder.avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(android.view.View v) {
        target.onClickProfile();
      }
    });
    view = finder.findRequiredView(source, 2131886987, "field 'nameTextView' and method 'onClickProfile'");
    target.nameTextView = finder.castView(view, 2131886987, "field 'nameTextView'");
    unbinder.nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(android.view.View v) {
        target.onClickProfile();
      }
    });
    target.bioTextView = finder.castView((android.view.View) finder.findRequiredView(source, 2131886988, "field 'bioTextView'"), 2131886988, "field 'bioTextView'");
    target.metricBar = finder.castView((android.view.View) finder.findRequiredView(source, 2131886989, "field 'metricBar'"), 2131886989, "field 'metricBar'");
    // This is read in pixels during ButterKnife.bind, which setup calls before bindProfile uses
    // avatarSize.
    target.avatarSize = finder.getContext(source).getResources().getDimensionPixelSize(2131689914);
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
      avatarView.setOnClickListener(null);
      avatarView = null;
      nameView.setOnClickListener(null);
      nameView = null;
      this.target = null;
    }
  }
}
