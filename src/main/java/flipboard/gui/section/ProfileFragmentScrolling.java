/*
 * Shows the current user's profile in a fragment whose content takes one of two forms. With a
 * flipboard account it is a magazine grid topped by a profile header; without one it is a login
 * layout with create-account and login buttons. buildContentView chooses the form and is rerun by
 * an observer when that account is created or updated, swapping the new view into a FrameLayout
 * kept as the fragment's root. A second observer reloads the grid when the user's magazines
 * change. Metric taps in the header open articles, followers or favorites, or scroll the grid.
 */
package flipboard.gui.section;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardPageFragment;
import flipboard.activities.SettingsActivity;
import flipboard.activities.UpdateAccountActivity;
import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.gui.section.component.MagazineGridComponent;
import flipboard.gui.section.component.MetricBarComponent;
import flipboard.gui.section.header.ConfirmEmailHeaderView;
import flipboard.gui.section.header.ProfileHeaderView;
import flipboard.model.Magazine;
import flipboard.model.Metric;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.Observer;
import flipboard.util.AccountHelper;
import flipboard.util.ActivityUtil;

import java.util.List;

public class ProfileFragmentScrolling extends FlipboardPageFragment implements MagazineGridComponent.OnMagazineSelectedListener,
        MetricBarComponent.OnMetricClickListener {

    /**
     * The four metric types that onMetricClick acts on, reported through getClickableMetricTypes.
     * A type added here also needs a case in that switch to do anything.
     */
    private static final List<String> clickableMetricTypes = JavaUtil.asList(new String[]{"articles", "magazineCount", "follower", "favorite"});

    /**
     * Both observers are kept as fields so that onDestroy() can remove the same instances that onCreate() added.
     */
    private SectionsAndAccountObserver sectionsAndAccountObserver = new SectionsAndAccountObserver();
    private UserObserver userObserver = new UserObserver();

    protected ProfileHeaderView headerView;

    /**
     * Root view of the fragment. It holds one content child at a time, since both onCreateView and
     * the account observer add a single child to it.
     */
    FrameLayout container;

    /**
     * Set only when a grid layout is built and stays null while only the login layout has been
     * shown, which is why its users check it first.
     */
    MagazineGridComponent gridComponent;

    public static ProfileFragmentScrolling newInstance() {
        return new ProfileFragmentScrolling();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is undone in onDestroy(); the two must stay paired or the observers outlive
        // the fragment.
        FlipboardManager.instance.addObserver(sectionsAndAccountObserver);
        FlipboardManager.instance.user.addObserver(userObserver);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wrapping the content in a fresh FrameLayout lets later rebuilds replace the child
        // without replacing the fragment's own view.
        this.container = new FrameLayout(getActivity());
        this.container.addView(buildContentView(inflater, this.container));
        return this.container;
    }

    /**
     * Build the content view for the fragment
     */
    final View buildContentView(LayoutInflater inflater, ViewGroup container) {
        User user = FlipboardManager.instance.user;
        Account account = user.getAccount("flipboard");
        // A non-null flipboard account picks the grid layout and null picks the login layout.
        // account is passed on to setAccount below in both cases.
        boolean showGrid = (account != null);
        View view;
        View headerView;
        if (showGrid) {
            view = inflater.inflate(R.layout.profile_magazine_grid, container, false);
            final boolean needsConfirmation = ConfirmEmailHeaderView.needsConfirmation(user);
            if (needsConfirmation) {
                // Inflated with a null parent because the header is handed to the grid rather than
                // attached here. The confirm-email variant also needs the activity to act on.
                headerView = inflater.inflate(R.layout.profile_grid_header_confirm_email, null);
                ((ConfirmEmailHeaderView) headerView.findViewById(R.id.confirm_email_header)).setActivity((FlipboardActivity) getActivity());
            } else {
                headerView = inflater.inflate(R.layout.profile_grid_header, null);
            }
            // Binding to the header, not to view, fills this.headerView (the field, shadowed here
            // by the local headerView) and wires the find-friends and settings buttons. Both
            // header layouts must therefore contain those ids.
            ButterKnife.bind(this, headerView);
            FLDynamicGridView gridView = (FLDynamicGridView) view.findViewById(R.id.magazine_grid);
            gridComponent = new MagazineGridComponent(gridView);
            gridComponent.onMagazineSelectedListener = this;

            // When suggested follows are off in config, the find-friends button is hidden but
            // stays bound.
            if (!FlipboardManager.instance.getConfig().EnableSuggestedFollows) {
                headerView.findViewById(R.id.find_friends_button).setVisibility(View.GONE);
            }

            gridComponent.gridView.setHeaderView(headerView);

            // Tapping the account area of the header starts UpdateAccountActivity from the view's
            // own context.
            this.headerView.setOnAccountClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    context.startActivity(new Intent(context, UpdateAccountActivity.class));
                }
            });
        } else {
            view = inflater.inflate(R.layout.profile_login, container, false);
            // Here the whole login layout is the binding root, so it must also hold the profile
            // header, find-friends and settings ids.
            ButterKnife.bind(this, view);
            if (!FlipboardManager.instance.getConfig().EnableSuggestedFollows) {
                view.findViewById(R.id.find_friends_button).setVisibility(View.GONE);
            }
            this.headerView.setBackgroundColor(Color.WHITE);

            AccountLoginViewClickHandler clickHandler = new AccountLoginViewClickHandler();
            // A separate handler object is bound to the same view, so the create-account and login
            // buttons reach its methods through that handler's own ViewBinder.
            ButterKnife.bind(clickHandler, view);
        }

        // Runs for both layouts; either bind call above has set this.headerView by now.
        this.headerView.setOnMetricClickListener(this);
        this.headerView.setAccount(account, user.uid);
        // gridComponent is null unless a grid branch has run.
        if (gridComponent != null) {
            gridComponent.setMagazines(user.getMagazines(), true, MagazineGridComponent.SelectionMode.DISABLED);
        }
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        FlipboardManager.instance.removeObserver(sectionsAndAccountObserver);
        // Removes the observers added in onCreate().
        FlipboardManager.instance.user.removeObserver(userObserver);
    }

    @Override
    public List<String> getClickableMetricTypes() {
        return clickableMetricTypes;
    }

    /**
     * Anonymous users get no action for any metric. The follower and favorite cases also act only
     * when the user has a uid. follower passes on the account name and the metric's raw value.
     */
    @Override
    public final void onMetricClick(Metric metric) {
        User user = FlipboardManager.instance.user;
        if (!user.isAnonymous()) {
            switch (metric.type) {
                case "articles":
                    ActivityUtil.showArticles(getActivity(), "profile");
                    break;
                case "magazineCount":
                    if (gridComponent != null) {
                        FLDynamicGridView grid = gridComponent.gridView;
                        // With a header set the grid scrolls to firstItemPosition, the first
                        // magazine, and with no header to position 0. Either way the target is
                        // aligned to the top with offset 0.
                        grid.smoothScrollToPositionFromTop(grid.wrapperAdapter.headerView == null ? 0 : grid.firstItemPosition, 0);
                    }
                    break;
                case "follower":{
                    Account account = user.getAccount("flipboard");
                    if (user.uid != null) {
                        ActivityUtil.showFollowers((FlipboardActivity) getActivity(), user.uid, account.getName(), metric.raw, "profile");
                    }
                    break;
                }
                case "favorite":
                    if (user.uid != null) {
                        ActivityUtil.showFavorites(getActivity(), user.uid, "profile");
                    }
                    break;
            }
        }
    }

    @Override
    public final void onMagazineSelected(Magazine magazine) {
        ActivityUtil.showMagazine(getActivity(), magazine, "profile");
    }

    @Override
    public final void onCreateMagazineClicked() {
        ActivityUtil.showCreateMagazine((FlipboardActivity) getActivity(), "profile", false, null, null, 19632,
                new FlipboardActivity.ActivityResultListener() {
                    @Override
                    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // Only the result for the request code passed above is handled. On
                        // RESULT_OK the refresh is posted on the container with a 400 ms delay.
                        if (requestCode == 19632) {
                            // The grid refreshes only after a successful login.
                            if (resultCode == Activity.RESULT_OK) {
                                container.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        gridComponent.refresh();
                                    }
                                }, 400);
                            }
                        }
                    }
                });
    }

    /**
     * Opens the profile screen for the current user's uid, with "profile" as the source.
     */
    final void onClickFindFriends() {
        ActivityUtil.showProfile(getActivity(), FlipboardManager.instance.user.uid, "profile");
    }

    final void onClickSettings() {
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }

    class SectionsAndAccountObserver implements Observer {
        @Override
        public final void onUpdate(Object observable, Object data, Object hint) {
            FlipboardManager.SectionsAndAccountMessage arg =
                    (FlipboardManager.SectionsAndAccountMessage) data;
            // Only account-created and account-updated messages cause a rebuild; every other
            // message is ignored. The rebuild is posted to the UI thread because it inflates and
            // swaps views.
            if (arg == FlipboardManager.SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_UPDATED ||
                    arg == FlipboardManager.SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_CREATED) {
                FlipboardManager.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The new content is built before the old is removed, so the root is not
                        // left empty while inflating.
                        View contentView = buildContentView(LayoutInflater.from(getActivity()), container);
                        container.removeAllViews();
                        container.addView(contentView);
                    }
                });
            }
        }
    }

    class UserObserver implements Observer {
        @Override
        public final void onUpdate(Object observable, Object data, Object arg) {
            final User user = (User) observable;
            User.Message message = (User.Message) data;
            // Only MAGAZINES_CHANGED reloads the grid, using the user that sent the update.
            if (message == User.Message.MAGAZINES_CHANGED) {
                FlipboardManager.instance.runOnUiThread(new ReloadMagazines(user));
            }
        }

        /**
         * Carries the notifying user into the UI-thread task. Does nothing while no grid has been
         * built.
         */
        class ReloadMagazines implements Runnable {
            final User user;

            ReloadMagazines(User user) {
                this.user = user;
            }

            @Override
            public void run() {
                if (gridComponent != null) {
                    gridComponent.setMagazines(user.getMagazines(), true, MagazineGridComponent.SelectionMode.DISABLED);
                }
            }
        }
    }

    /**
     * Target for its own ViewBinder, which wires the create-account and login buttons.
     */
    protected class AccountLoginViewClickHandler {
        /** After a sign-in the profile is reloaded, so the content rebuilds with the saved details. */
        final FlipboardActivity.ActivityResultListener reloadProfile = (requestCode, resultCode, data) -> {
            // Any other result, such as a cancelled sign-in, leaves the profile as it is.
            if (resultCode == Activity.RESULT_OK) {
                AccountHelper.loadUserInfo();
            }
        };

        /**
         * Both buttons use request code 19632 and reloadProfile. They differ only in the boolean
         * passed to startLoginForResult: false here and true in onClickLogin.
         */
        final void onClickCreateAccount() {
            ActivityUtil.startLoginForResult((FlipboardActivity) getActivity(), "profile", false, null, null, 19632, reloadProfile);
        }

        final void onClickLogin() {
            ActivityUtil.startLoginForResult((FlipboardActivity) getActivity(), "profile", true, null, null, 19632, reloadProfile);
        }
    }
}
