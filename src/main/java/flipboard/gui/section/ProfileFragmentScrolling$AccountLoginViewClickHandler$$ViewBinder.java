/*
 * Connects an AccountLoginViewClickHandler to the login layout. bind finds the create-account and
 * login buttons and gives each a debounced click listener that calls onClickCreateAccount or
 * onClickLogin on the handler. No field of the target is assigned; the buttons are held only in
 * the returned InnerUnbinder, whose unbind detaches both listeners a single time.
 */
package flipboard.gui.section;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import flipboard.app.R;

public class ProfileFragmentScrolling$AccountLoginViewClickHandler$$ViewBinder<T extends ProfileFragmentScrolling.AccountLoginViewClickHandler> implements ViewBinder {
    @Override public final Unbinder bind(Finder finder, Object object, Object arg) {
        ProfileFragmentScrolling.AccountLoginViewClickHandler target = (ProfileFragmentScrolling.AccountLoginViewClickHandler) object;
        InnerUnbinder unbinder = new InnerUnbinder(target);
        // findRequiredView fails if the view in arg lacks either id, so this binder suits only
        // layouts that contain both buttons.
        unbinder.createAccountButton = finder.findRequiredView(arg, R.id.create_account_button,
                "method 'onClickCreateAccount'");
        unbinder.createAccountButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClickCreateAccount();
            }
        });
        unbinder.loginButton = finder.findRequiredView(arg, R.id.login_button, "method 'onClickLogin'");
        unbinder.loginButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClickLogin();
            }
        });
        return unbinder;
    }

    protected static class InnerUnbinder<T extends ProfileFragmentScrolling.AccountLoginViewClickHandler> implements Unbinder {
        private T target;

        View createAccountButton;

        View loginButton;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * A null target marks an unbinder that was already used. A repeat call throws instead of
         * touching button fields that are already null.
         */
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            createAccountButton.setOnClickListener(null);
            createAccountButton = null;
            loginButton.setOnClickListener(null);
            loginButton = null;
            this.target = null;
        }
    }
}
