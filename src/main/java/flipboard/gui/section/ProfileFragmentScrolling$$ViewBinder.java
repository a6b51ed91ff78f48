/*
 * Wires a ProfileFragmentScrolling to its inflated header. bind finds the profile header view and
 * stores it in the target's headerView field. It then gives the find-friends and settings buttons
 * debounced click listeners that call the target's matching handlers. The returned InnerUnbinder
 * keeps both buttons so that unbind can later detach their listeners and clear the field.
 */
package flipboard.gui.section;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import flipboard.app.R;

public class ProfileFragmentScrolling$$ViewBinder<T extends ProfileFragmentScrolling> implements ViewBinder {
    /**
     * Each lookup uses findRequiredView, so the view passed as arg must contain all three ids. The
     * description string names the field or method in the error raised when an id is missing.
     */
    @Override public final Unbinder bind(Finder finder, Object object, Object arg) {
        ProfileFragmentScrolling target = (ProfileFragmentScrolling) object;
        InnerUnbinder unbinder = new InnerUnbinder(target);
        target.headerView = finder.castView(
                finder.findRequiredView(arg, R.id.profile_header, "field 'headerView'"), R.id.profile_header, "field 'headerView'");
        unbinder.findFriendsButton = finder.findRequiredView(arg, R.id.find_friends_button,
                "method 'onClickFindFriends'");
        unbinder.findFriendsButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClickFindFriends();
            }
        });
        unbinder.settingsButton = finder.findRequiredView(arg, R.id.settings_button, "method 'onClickSettings'");
        unbinder.settingsButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClickSettings();
            }
        });
        return unbinder;
    }

    protected static class InnerUnbinder<T extends ProfileFragmentScrolling> implements Unbinder {
        private T target;

        View findFriendsButton;

        View settingsButton;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * Works only once. The target is nulled at the end, so a second call fails the null check
         * and throws. Listeners are removed before the button references are dropped, because
         * afterwards the buttons could no longer be reached.
         */
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.headerView = null;
            findFriendsButton.setOnClickListener(null);
            findFriendsButton = null;
            settingsButton.setOnClickListener(null);
            settingsButton = null;
            this.target = null;
        }
    }
}
