/*
 * A profile header that stacks the avatar, name, bio and metric bar vertically and fills them from
 * the current user's "flipboard" account. Setup inflates the layout, binds the child views and the
 * avatar size, wraps the metric bar in a component and binds the profile at once. While attached
 * to a window it listens to FlipboardManager, and when the account is updated or created it
 * rebinds the profile on the view's thread. Tapping the avatar or the name opens the account
 * update screen.
 */
package flipboard.gui.board;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.activities.UpdateAccountActivity;
import flipboard.app.R;
import flipboard.gui.FLViewGroup;
import flipboard.gui.MetricBar;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.gui.section.component.MetricBarComponent;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.Observer;
import flipboard.util.Load;

/**
 * The profile header on a user's profile page.
 */
public class ProfileHeaderView4 extends FLViewGroup {
	// Set by ProfileHeaderView4$$ViewBinder.
	ImageView avatarImageView;
	TextView nameTextView;
	TextView bioTextView;
	MetricBar metricBar;
	int avatarSize;
	private SectionsAndAccountObserver observer = new SectionsAndAccountObserver();
	private MetricBarComponent metricBarComponent;

	public ProfileHeaderView4(Context context) {
		super(context);
		setup(context);
	}

	public ProfileHeaderView4(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	public ProfileHeaderView4(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(context);
	}

	public ProfileHeaderView4(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		setup(context);
	}

	/**
	 * The order matters: binding needs the inflated children, the metric component needs the bound
	 * metricBar, and bindProfile needs avatarSize from the binder.
	 */
	private void setup(Context context) {
		LayoutInflater.from(context).inflate(R.layout.profile_header_view4, this);
		ButterKnife.bind(this);
		metricBarComponent = new MetricBarComponent(metricBar, 4);
		bindProfile(context);
	}

	/**
	 * Forwarded to the metric bar component created in setup.
	 */
	public void setOnMetricClickListener(MetricBarComponent.OnMetricClickListener listener) {
		metricBarComponent.setOnMetricClickListener(listener);
	}

	// Called when the avatar or the name is clicked.
	final void onClickProfile() {
		Context c = getContext();
		c.startActivity(new Intent(c, UpdateAccountActivity.class));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildView(avatarImageView, widthMeasureSpec, heightMeasureSpec);
		measureChildView(nameTextView, widthMeasureSpec, heightMeasureSpec);
		measureChildView(bioTextView, widthMeasureSpec, heightMeasureSpec);
		measureChildView(metricBar, widthMeasureSpec, heightMeasureSpec);
		// The height is the sum of the four children's measured heights plus the vertical padding,
		// then resolved against the height spec; the width always takes the full spec size.
		int height = measuredHeightOf(avatarImageView) + measuredHeightOf(nameTextView) + measuredHeightOf(bioTextView)
				+ measuredHeightOf(metricBar) + getPaddingTop() + getPaddingBottom();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	@SuppressLint("RtlHardcoded")
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int paddingLeftPx = getPaddingLeft();
		int paddingTopPx = getPaddingTop();
		// Measured from this view's left edge: for example, l=0, r=400 and a right padding of 16
		// give 384.
		int width = r - l - getPaddingRight();
		int actualHeight;
		// Each child is placed at the running y, and y then advances by the height that
		// layoutAtTop reports, so the children sit one below another.
		int y = paddingTopPx;
		actualHeight = layoutAtTop(avatarImageView, y, paddingLeftPx, width, Gravity.LEFT);
		y += actualHeight;
		actualHeight = layoutAtTop(nameTextView, y, paddingLeftPx, width, Gravity.LEFT);
		y += actualHeight;
		actualHeight = layoutAtTop(bioTextView, y, paddingLeftPx, width, Gravity.LEFT);
		y += actualHeight;
		layoutAtTop(metricBar, y, paddingLeftPx, width, Gravity.LEFT);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The observer is registered only while attached and is removed on detach.
		FlipboardManager.instance.addObserver(observer);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		FlipboardManager.instance.removeObserver(observer);
	}

	private void bindProfile(Context context) {
		User user = FlipboardManager.instance.user;
		Account account = user.getAccount("flipboard");
		// Each of these stays null when the account or its userService is missing.
		String avatarImageUrl = null;
		String fullName = null;
		String bio = null;
		if (account != null) {
			if (account.userService != null) {
				avatarImageUrl = account.userService.getProfileImage();
			}
			fullName = account.getName();
			if (account.userService != null) {
				bio = account.userService.description;
			}
		}
		Drawable defaultBitmapDrawable;
		// With no name the stock avatar drawable is used; otherwise a letter drawable of
		// avatarSize pixels is built from the name. The same drawable serves as the placeholder
		// while a remote avatar loads.
		if (TextUtils.isEmpty(fullName)) {
			defaultBitmapDrawable = ContextCompat.getDrawable(context, R.drawable.default_avatar);
		} else {
			defaultBitmapDrawable = ItemDisplayUtil.createLetterDrawable(context, fullName, avatarSize);
		}
		if (avatarImageUrl != null) {
			Load.with(context).forAvatar()
					.placeholder(defaultBitmapDrawable)
					.load(avatarImageUrl)
					.into(avatarImageView);
		} else {
			avatarImageView.setImageDrawable(defaultBitmapDrawable);
		}
		AndroidUtil.setText(nameTextView, fullName);
		AndroidUtil.setText(bioTextView, bio);
		metricBarComponent.setUserId(user.uid);
	}

	class SectionsAndAccountObserver implements Observer {
		@Override
		public final void onUpdate(Object sender, Object arg, Object data) {
			FlipboardManager.SectionsAndAccountMessage message = (FlipboardManager.SectionsAndAccountMessage) arg;
			if (message == FlipboardManager.SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_UPDATED
					|| message == FlipboardManager.SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_CREATED) {
				// The rebind is posted to the view's message queue instead of running inside the
				// notification.
				post(new Runnable() {
					@Override
					public void run() {
						bindProfile(getContext());
					}
				});
			}
		}
	}
}
