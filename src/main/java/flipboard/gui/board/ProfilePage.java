/*
 * A vertical page that holds the profile header and a grid of the current user's magazines. It
 * handles metric clicks from the header, and magazine taps and the create-magazine action from the
 * grid, by opening the matching screens. While attached it watches the user, so the grid is
 * rebuilt when the magazines change.
 */
package flipboard.gui.board;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.gui.section.component.MagazineGridComponent;
import flipboard.gui.section.component.MetricBarComponent;
import flipboard.model.Magazine;
import flipboard.model.Metric;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.Observer;
import flipboard.util.ActivityUtil;

import java.util.List;

public class ProfilePage extends LinearLayout implements MagazineGridComponent.OnMagazineSelectedListener, MetricBarComponent.OnMetricClickListener {
	// Set by ProfilePage$$ViewBinder.
	ProfileHeaderView4 profileHeaderView;
	MagazineGridComponent magazineGrid;
	ViewGroup contentContainer;
	/**
	 * Returned by getClickableMetricTypes; each entry has a matching case in onMetricClick.
	 */
	private static final List<String> clickableMetricTypes = JavaUtil.asList(new String[]{"articles", "follower", "favorite"});
	private UserObserver userObserver = new UserObserver();

	public ProfilePage(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.profile_page, this);
		ButterKnife.bind(this);
		setOrientation(VERTICAL);
		setBackgroundColor(ContextCompat.getColor(context, R.color.profile_background));
		// This needs profileHeaderView from the bind above; the header passes metric clicks back
		// to this page.
		profileHeaderView.setOnMetricClickListener(this);
		// Inflating with a root attaches the grid layout to contentContainer and returns that
		// container, so the grid is then looked up by id inside it.
		FLDynamicGridView gridView = (FLDynamicGridView) inflater.inflate(R.layout.profile_magazine_grid, contentContainer).findViewById(R.id.magazine_grid);
		magazineGrid = new MagazineGridComponent(gridView);
		magazineGrid.onMagazineSelectedListener = this;
		magazineGrid.setMagazines(FlipboardManager.instance.user.getMagazines(), true, MagazineGridComponent.SelectionMode.DISABLED);
	}

	@Override
	protected void onAttachedToWindow() {
		// The user is observed only while the page is attached, matching the removal on detach.
		super.onAttachedToWindow();
		FlipboardManager.instance.user.addObserver(userObserver);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		FlipboardManager.instance.user.removeObserver(userObserver);
	}

	@Override
	public List<String> getClickableMetricTypes() {
		return clickableMetricTypes;
	}

	@Override
	public final void onMetricClick(Metric metric) {
		User user = FlipboardManager.instance.user;
		// Anonymous users get no action. The follower and favorite cases also require a uid, and
		// the follower case also needs the flipboard account.
		if (user.isAnonymous()) {
			return;
		}
		switch (metric.type) {
			case "articles":
				ActivityUtil.showArticles(getContext(), "profile");
				break;
			case "follower":
				Account account = user.getAccount("flipboard");
				if (account != null && user.uid != null) {
					ActivityUtil.showFollowers(getContext(), user.uid, account.getName(), metric.raw, "profile");
				}
				break;
			case "favorite":
				if (user.uid != null) {
					ActivityUtil.showFavorites(getContext(), user.uid, "profile");
				}
				break;
		}
	}

	@Override
	public final void onMagazineSelected(Magazine magazine) {
		ActivityUtil.showMagazine(getContext(), magazine, "profile");
	}

	@Override
	public final void onCreateMagazineClicked() {
		if (getContext() instanceof FlipboardActivity) {
			// The request code passed here is checked again in the result listener, so the two
			// values must stay equal.
			ActivityUtil.showCreateMagazine((FlipboardActivity) getContext(), "profile", false, null,
					null,
					19632,
					new FlipboardActivity.ActivityResultListener() {
						@Override
						public final void onActivityResult(int requestCode, int resultCode, Intent data) {
							if (requestCode == 19632 && resultCode == Activity.RESULT_OK) {
								postDelayed(new Runnable() {
									@Override
									public void run() {
										magazineGrid.refresh();
									}
								}, 400L);
							}
						}
					}
			);
		}
	}

	class UserObserver implements Observer {

		@Override
		public final void onUpdate(final Object sender, Object arg, Object obj) {
			final User user = (User) sender;
			final User.Message message = (User.Message) arg;
			if (message == User.Message.MAGAZINES_CHANGED) {
				// Rebuilds the grid through FlipboardManager.runOnUiThread rather than inside the
				// notification. Only MAGAZINES_CHANGED is handled.
				FlipboardManager.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (magazineGrid != null) {
							magazineGrid.setMagazines(user.getMagazines(), true, MagazineGridComponent.SelectionMode.DISABLED);
						}
					}
				});
			}
		}
	}
}
