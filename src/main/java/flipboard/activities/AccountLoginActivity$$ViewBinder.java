/*
 * Wires an AccountLoginActivity instance to its inflated layout through ButterKnife. bind looks up
 * each required view by resource id and casts it into the target's field. For the clickable views
 * it attaches a DebouncingOnClickListener that calls the matching handler on the activity. It then
 * reads two colors and an integer from resources into the target. bind returns an InnerUnbinder
 * that records the views that got listeners, so unbind can detach them later. Because every lookup
 * is required, bind only works once the activity's content view is set.
 */
package flipboard.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;
import flipboard.app.R;

@SuppressWarnings("ALL")
public class AccountLoginActivity$$ViewBinder<T extends flipboard.activities.AccountLoginActivity> implements ViewBinder<T> {
  /**
   * Handles views in the order the fields appear and reads resources last, then hands back the
   * unbinder. The unbinder is the only record of which views carry listeners.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // Created first so each view that gets a listener can be stored on it right after that view is
    // found.
    InnerUnbinder unbinder = new InnerUnbinder(target);

    View view;
    // viewFlipper only gets a field and no listener, so the unbinder never tracks it.
    view = finder.findRequiredView(source, R.id.view_flipper, "field 'viewFlipper'");
    target.viewFlipper = finder.castView(view, R.id.view_flipper, "field 'viewFlipper'");
    // The description string names both the field and the method, so a failed lookup reports both
    // uses of this id.
    view = finder.findRequiredView(source, R.id.google_sso_button, "field 'googleSsoButton' and method 'onClickGoogleSsoButton'");
    // googleSsoButton is a plain View field, so no castView step is needed, unlike the typed
    // fields below.
    target.googleSsoButton = view;
    unbinder.googleSsoButton = view;
    // The debouncing listener runs doClick once for a burst of rapid taps, so a double tap does
    // not start two sign-in flows.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.onClickGoogleSsoButton();
      }
    });
    view = finder.findRequiredView(source, R.id.facebook_sso_button, "field 'facebookSsoButton' and method 'onClickFacebookSsoButton'");
    target.facebookSsoButton = view;
    unbinder.facebookSsoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.onClickFacebookSsoButton();
      }
    });
    view = finder.findRequiredView(source, R.id.twitter_sso_button, "field 'twitterSsoButton' and method 'onClickTwitterSsoButton'");
    target.twitterSsoButton = view;
    unbinder.twitterSsoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.onClickTwitterSsoButton();
      }
    });
    view = finder.findRequiredView(source, R.id.wechat_sso_button, "field 'weChatSsoButton' and method 'onClickWeChatSsoButton'");
    target.weChatSsoButton = view;
    unbinder.weChatSsoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.onClickWeChatSsoButton();
      }
    });
    view = finder.findRequiredView(source, R.id.toggle_link, "field 'toggleLink' and method 'toggleLoginOnly'");
    // The target field gets the cast TextView, but the unbinder keeps the raw View, since it only
    // needs setOnClickListener.
    target.toggleLink = finder.castView(view, R.id.toggle_link, "field 'toggleLink'");
    unbinder.toggleLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.toggleLoginOnly();
      }
    });
    // The views from here through password_edit_text are field-only bindings: there is no listener
    // and no unbinder entry.
    view = finder.findRequiredView(source, R.id.email_title, "field 'emailTitleTextView'");
    target.emailTitleTextView = finder.castView(view, R.id.email_title, "field 'emailTitleTextView'");
    view = finder.findRequiredView(source, R.id.username_or_email_edit_text, "field 'usernameOrEmailEditText'");
    target.usernameOrEmailEditText = finder.castView(view, R.id.username_or_email_edit_text, "field 'usernameOrEmailEditText'");
    view = finder.findRequiredView(source, R.id.full_name_edit_text, "field 'fullNameEditText'");
    target.fullNameEditText = finder.castView(view, R.id.full_name_edit_text, "field 'fullNameEditText'");
    view = finder.findRequiredView(source, R.id.username_edit_text, "field 'usernameEditText'");
    target.usernameEditText = finder.castView(view, R.id.username_edit_text, "field 'usernameEditText'");
    view = finder.findRequiredView(source, R.id.password_edit_text, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, R.id.password_edit_text, "field 'passwordEditText'");
    view = finder.findRequiredView(source, R.id.help_link, "field 'helpLinkTextView' and method 'onClickHelpLink'");
    target.helpLinkTextView = finder.castView(view, R.id.help_link, "field 'helpLinkTextView'");
    unbinder.helpLinkTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.onClickHelpLink();
      }
    });
    view = finder.findRequiredView(source, R.id.email_next_button, "field 'emailNextButton' and method 'onClickEmailNext'");
    target.emailNextButton = finder.castView(view, R.id.email_next_button, "field 'emailNextButton'");
    unbinder.emailNextButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.onClickEmailNext();
      }
    });
    view = finder.findRequiredView(source, R.id.details_next_button, "field 'detailsNextButton' and method 'onClickDetailsNext'");
    target.detailsNextButton = finder.castView(view, R.id.details_next_button, "field 'detailsNextButton'");
    unbinder.detailsNextButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.onClickDetailsNext();
      }
    });
    // email_button is bound only for its click handler. The activity has no field for it, so the
    // unbinder holds the only reference.
    view = finder.findRequiredView(source, R.id.email_button, "method 'onClickEmailButton'");
    unbinder.emailButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.onClickEmailButton();
      }
    });

    // Context comes from the same source the views were found in, and its theme is passed to
    // getColor so themed color resources resolve.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // The two colors are applied by the activity as the text color of its Next buttons when they
    // are enabled or disabled.
    target.enabledColor = Utils.getColor(res, theme, R.color.button_text_enabled);
    target.disabledColor = Utils.getColor(res, theme, R.color.button_text_disabled);
    // Read as a resource integer and used by the activity's full-name length validator.
    target.maxFullNameLength = res.getInteger(R.integer.max_full_name_length);

    return unbinder;
  }

  /**
   * Holds the target and the nine listener-bearing views captured during bind. A non-null target
   * means the bindings are still live.
   */
  protected static class InnerUnbinder<T extends flipboard.activities.AccountLoginActivity> implements Unbinder {
    /**
     * Set to null by unbind and used as the already-unbound marker.
     */
    private T target;

    /**
     * The view fields are package-visible so bind can assign them directly. Each one is non-null
     * after a successful bind.
     */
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
      // A second unbind call fails here instead of clearing listeners again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Removing each click listener drops the anonymous listener, which holds a reference to the
      // activity.
      googleSsoButton.setOnClickListener(null);
      facebookSsoButton.setOnClickListener(null);
      twitterSsoButton.setOnClickListener(null);
      weChatSsoButton.setOnClickListener(null);
      toggleLink.setOnClickListener(null);
      helpLinkTextView.setOnClickListener(null);
      emailNextButton.setOnClickListener(null);
      detailsNextButton.setOnClickListener(null);
      emailButton.setOnClickListener(null);
      // Cleared last, so an unbind that throws midway still counts as live.
      target = null;
    }
  }
}
