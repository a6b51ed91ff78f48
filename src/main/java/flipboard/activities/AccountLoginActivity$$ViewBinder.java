package flipboard.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

/**
 * Binds each view by resource id with findRequiredView, which throws if the view is absent. The
 * description string names the field and method for that error.
 */
@SuppressWarnings("ALL")
public class AccountLoginActivity$$ViewBinder<T extends flipboard.activities.AccountLoginActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = new InnerUnbinder(target);

    View view;
    view = finder.findRequiredView(source, 2131886239, "field 'viewFlipper'");
    target.viewFlipper = finder.castView(view, 2131886239, "field 'viewFlipper'");
    view = finder.findRequiredView(source, 2131886241, "field 'googleSsoButton' and method 'onClickGoogleSsoButton'");
    target.googleSsoButton = view;
    unbinder.googleSsoButton = view;
    // DebouncingOnClickListener drops clicks arriving in quick succession, so a double tap does
    // not start two sign-ins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.onClickGoogleSsoButton();
      }
    });
    view = finder.findRequiredView(source, 2131886242, "field 'facebookSsoButton' and method 'onClickFacebookSsoButton'");
    target.facebookSsoButton = view;
    unbinder.facebookSsoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.onClickFacebookSsoButton();
      }
    });
    view = finder.findRequiredView(source, 2131886243, "field 'twitterSsoButton' and method 'onClickTwitterSsoButton'");
    target.twitterSsoButton = view;
    unbinder.twitterSsoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.onClickTwitterSsoButton();
      }
    });
    view = finder.findRequiredView(source, 2131886244, "field 'weChatSsoButton' and method 'onClickWeChatSsoButton'");
    target.weChatSsoButton = view;
    unbinder.weChatSsoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.onClickWeChatSsoButton();
      }
    });
    view = finder.findRequiredView(source, 2131886248, "field 'toggleLink' and method 'toggleLoginOnly'");
    target.toggleLink = finder.castView(view, 2131886248, "field 'toggleLink'");
    unbinder.toggleLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.toggleLoginOnly();
      }
    });
    view = finder.findRequiredView(source, 2131886249, "field 'emailTitleTextView'");
    target.emailTitleTextView = finder.castView(view, 2131886249, "field 'emailTitleTextView'");
    view = finder.findRequiredView(source, 2131886250, "field 'usernameOrEmailEditText'");
    target.usernameOrEmailEditText = finder.castView(view, 2131886250, "field 'usernameOrEmailEditText'");
    view = finder.findRequiredView(source, 2131886245, "field 'fullNameEditText'");
    target.fullNameEditText = finder.castView(view, 2131886245, "field 'fullNameEditText'");
    view = finder.findRequiredView(source, 2131886246, "field 'usernameEditText'");
    target.usernameEditText = finder.castView(view, 2131886246, "field 'usernameEditText'");
    view = finder.findRequiredView(source, 2131886251, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, 2131886251, "field 'passwordEditText'");
    view = finder.findRequiredView(source, 2131886252, "field 'helpLinkTextView' and method 'onClickHelpLink'");
    target.helpLinkTextView = finder.castView(view, 2131886252, "field 'helpLinkTextView'");
    unbinder.helpLinkTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.onClickHelpLink();
      }
    });
    view = finder.findRequiredView(source, 2131886253, "field 'emailNextButton' and method 'onClickEmailNext'");
    target.emailNextButton = finder.castView(view, 2131886253, "field 'emailNextButton'");
    unbinder.emailNextButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.onClickEmailNext();
      }
    });
    view = finder.findRequiredView(source, 2131886247, "field 'detailsNextButton' and method 'onClickDetailsNext'");
    target.detailsNextButton = finder.castView(view, 2131886247, "field 'detailsNextButton'");
    unbinder.detailsNextButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.onClickDetailsNext();
      }
    });
    // This view only gets a click handler and has no activity field.
    view = finder.findRequiredView(source, 2131886240, "method 'onClickEmailButton'");
    unbinder.emailButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.onClickEmailButton();
      }
    });

    // Colors are resolved against the current theme. The integer read here is the limit the full
    // name validator compares against.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.enabledColor = Utils.getColor(res, theme, 2131820880);
    target.disabledColor = Utils.getColor(res, theme, 2131820881);
    target.maxFullNameLength = res.getInteger(2131492883);

    return unbinder;
  }

  /**
   * Holds the target and every view that was given a click listener.
   */
  protected static class InnerUnbinder<T extends flipboard.activities.AccountLoginActivity> implements Unbinder {
    private T target;

    View googleSsoButton;
    View facebookSsoButton;
    View twitterSsoButton;
    View weChatSsoButton;
    View toggleLink;
    View helpLinkTextView;
    View emailNextButton;
    View detailsNextButton;
    View emailButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      googleSsoButton.setOnClickListener(null);
      facebookSsoButton.setOnClickListener(null);
      twitterSsoButton.setOnClickListener(null);
      weChatSsoButton.setOnClickListener(null);
      toggleLink.setOnClickListener(null);
      helpLinkTextView.setOnClickListener(null);
      emailNextButton.setOnClickListener(null);
      detailsNextButton.setOnClickListener(null);
      emailButton.setOnClickListener(null);
      target = null;
    }
  }
}
