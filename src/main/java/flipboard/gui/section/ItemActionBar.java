/*
 * A horizontal bar shown under a feed item, holding action buttons (flip, share, like, more), an
 * activity summary, a face pile of commenters and a comment-count or reply label. The constructors
 * inflate the layout and bind the views. bind(section, item) then sets each view's visibility from
 * the item's capabilities and experiment flags and fills in the commentary. While the bar is
 * attached and social features are enabled, it observes the primary item and refreshes the text
 * and icons whenever the commentary changes. Measuring and layout stack the activity text and
 * action buttons on the right, and vertically center the face pile and social text on the left
 * against that right-hand block.
 */
package flipboard.gui.section;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.abtest.ExperimentFlags;
import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLChameleonImageView;
import flipboard.gui.FLTextView;
import flipboard.gui.FLViewGroup;
import flipboard.gui.comments.OverlappingFacePileView;
import flipboard.model.Author;
import flipboard.model.Commentary;
import flipboard.model.CommentaryResult;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.service.Account;
import flipboard.service.FacebookMessengerProxy;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.Format;
import flipboard.util.FlipboardUtil;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.List;

public class ItemActionBar extends FLViewGroup implements FeedItem.CommentaryChangedObserver {

    FLChameleonImageView flipButton;
    FLChameleonImageView shareButton;
    FLChameleonImageView likeButton;
    FLChameleonImageView moreButton;

    FLTextView activityTextView;

    LinearLayout actionItemsContainer;
    OverlappingFacePileView overlappingFacePileView;
    FLTextView socialTextView;

    /**
     * Selects the tint: white when true, dark gray when false; setInverted only acts when the
     * value changes.
     */
    private boolean inverted;
    /**
     * Package-private so that the binder's click handlers can read the current item and section.
     */
    FeedItem item;
    Section section;
    /**
     * Stays null until bind runs, and updateIcons does nothing while it is null.
     */
    private ConfigService configService;
    /**
     * Set by bind; it decides whether attaching and detaching register this bar as a commentary
     * observer.
     */
    private boolean socialEnabled;
    /**
     * Reused on each update: it is cleared, then holds up to three commenters, or one placeholder
     * author when there are none.
     */
    private List<Author> facePileAuthors;

    public ItemActionBar(Context context) {
        super(context);
        initView();
    }

    public ItemActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ItemActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        final Resources resources = getResources();
        final int height = resources.getDimensionPixelSize(R.dimen.item_actionbar_height);
        // Top and bottom padding both use item_actionbar_height, and onMeasure adds them to the
        // content height.
        setPadding(resources.getDimensionPixelSize(R.dimen.gutter), height, 0, height);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.item_actionbar, this);
        // Must follow inflate, because binding looks up the inflated children; afterward every
        // bound field is set.
        ButterKnife.bind(this);
        this.setBackgroundResource(R.drawable.item_action_bar);
        // onShareClicked checks the same flag, so the Messenger icon always matches the Messenger
        // share path.
        if (FacebookMessengerProxy.messengerShareMode) {
            shareButton.setImageResource(R.drawable.messenger_icon);
        }
        facePileAuthors = new ArrayList<Author>(3);
    }

    /**
     * Opens comments only when the item has no social service or the service is "flipboard"; for
     * any other service the call does nothing.
     */
    final void shareItem(String reason) {
        String serviceName = item.socialServiceName();
        if (serviceName == null || "flipboard".equals(serviceName)) {
            SocialHelper.openComments(this.item, this.section, (FlipboardActivity) getContext(), reason);
        }
    }

    /**
     * Only position 0 maps to a button, the flip button. When that button is GONE, case 0 falls
     * through to default and returns null, as it does for every other position.
     */
    public final View getActionButton(int position) {
        switch (position) {
            case 0:
                if (flipButton.getVisibility() != View.GONE) {
                    return flipButton;
                }
            default:
                return null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // the height is the vertical padding plus the tallest content

        measureChildView(activityTextView, widthMeasureSpec, heightMeasureSpec);
        measureChildView(actionItemsContainer, widthMeasureSpec, heightMeasureSpec);
        // Width already claimed on the right by the action buttons; it is used below when the
        // activity text is hidden.
        int rightInFlip = measuredWidthOf(actionItemsContainer);

        measureChildView(overlappingFacePileView, widthMeasureSpec, heightMeasureSpec);
        int rightInComments = measuredWidthOf(overlappingFacePileView);

        // Width handed to measureChildWithMargins as already used, so the social text gets what
        // remains. Example: a face pile 60 wide plus visible activity text 120 wide uses 180, and
        // if the activity text is hidden the action container's width replaces the 120.
        int availableWidth;
        if (activityTextView.getVisibility() == VISIBLE) {
            availableWidth = rightInComments + measuredWidthOf(activityTextView);
        } else {
            availableWidth = rightInComments + rightInFlip;
        }
        measureChildWithMargins(socialTextView, widthMeasureSpec, availableWidth, heightMeasureSpec, 0);

        // The content height is the tallest of the face pile, the social text and the stacked
        // right column. Example: a pile 32 high, text 20 high, and actions 40 high over activity
        // text 18 high give 58, plus top and bottom padding.
        int labelMax = Math.max(Math.max(measuredHeightOf(overlappingFacePileView), measuredHeightOf(socialTextView)), measuredHeightOf(actionItemsContainer) + measuredHeightOf(activityTextView));

        setMeasuredDimension(width, labelMax + getPaddingBottom() + getPaddingTop());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        // Coordinates are relative to this view, so the right edge is the width minus the right
        // padding.
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();

        int finalTop;
        int finalBottom;

        // right-aligned: activity text at the bottom, action buttons at the top
        layoutAtBottom(activityTextView, bottom, left, right, Gravity.RIGHT);
        layoutAtTop(actionItemsContainer, getPaddingTop(), left, right, Gravity.RIGHT);

        // The left column is centered against the activity text when it is shown, and otherwise
        // against the action buttons.
        if (activityTextView.getVisibility() == VISIBLE) {
            finalTop = activityTextView.getTop();
            finalBottom = activityTextView.getBottom();
        } else {
            finalTop = actionItemsContainer.getTop();
            finalBottom = actionItemsContainer.getBottom();
        }

        // If the chosen child has no height, the left column falls back to the full padded content
        // height so that it still centers.
        if (finalTop == finalBottom) {
            finalTop = getPaddingTop();
            finalBottom = bottom;
        }

        // left-aligned: face pile followed by the social text
        int finalLeft = left;
        // The result of layoutAtLeft is added to the current left, so the social text starts just
        // after the face pile.
        finalLeft = layoutAtLeft(overlappingFacePileView, finalLeft, finalTop, finalBottom, Gravity.CENTER_VERTICAL) + finalLeft;
        layoutAtLeft(socialTextView, finalLeft, finalTop, finalBottom, Gravity.CENTER_VERTICAL);
    }

    public void setInverted(boolean inverted) {
        if (inverted != this.inverted) {
            this.inverted = inverted;
            updateIcons();
            // Only the two text views and the more button take this tint; the other icons are
            // restyled by updateIcons using the inverted flag.
            int textAndIconTint = getResources().getColor(inverted ? R.color.white : R.color.gray_dark);

            // Text
            activityTextView.setTextColor(textAndIconTint);

            // Comment
            socialTextView.setTextColor(textAndIconTint);

            // more actions button
            moreButton.setDefaultColor(textAndIconTint);
        }
    }

    public final void bind(Section section, FeedItem item) {
        this.item = item;
        this.section = section;
        String socialServiceName = item.socialServiceName();
        // A missing service name is treated as "flipboard", both for the config lookup and for the
        // isFlipboardItem checks below.
        if (socialServiceName == null) {
            socialServiceName = "flipboard";
        }
        configService = FlipboardManager.instance.getConfigService(socialServiceName);

        flipButton.setTag(item);

        boolean isFlipboardItem = socialServiceName.equals("flipboard");

        // Like and social text need a Flipboard item, but the face pile needs only canReply, so a
        // non-Flipboard item that can be replied to shows the pile without its label.
        boolean showLike = isFlipboardItem && item.canLike;
        likeButton.setVisibility(showLike ? View.VISIBLE : View.GONE);
        boolean showFacePile = item.canReply;
        this.overlappingFacePileView.setVisibility(showFacePile ? View.VISIBLE : View.GONE);
        boolean showSocial = isFlipboardItem && item.canReply;
        socialTextView.setVisibility(showSocial ? View.VISIBLE : View.GONE);


        // Share and flip need both the item capability and either the redesign being off or their
        // own redesign flag. Example: with the redesign on and showShareInRedesign off, share
        // stays hidden even for a shareable URL.
        boolean showShare = item.canShareUrl() && (!ExperimentFlags.actionBarRedesign || ExperimentFlags.showShareInRedesign);
        shareButton.setVisibility(showShare ? View.VISIBLE : View.GONE);

        boolean showFlip = item.canShareLink && (!ExperimentFlags.actionBarRedesign || ExperimentFlags.showFlipInRedesign);
        flipButton.setVisibility(showFlip ? View.VISIBLE : View.GONE);

        if (showFlip && ExperimentFlags.useAlternateFlipIcon) {
            flipButton.setImageResource(R.drawable.item_action_like_when_not_liked);
        }

        // The more button appears only in the redesign.
        moreButton.setVisibility(ExperimentFlags.actionBarRedesign ? View.VISIBLE : View.GONE);

        if (ExperimentFlags.useHorizontalMoreIcon) {
            moreButton.setImageResource(R.drawable.more_horizontal_24x24);
        }

        // Runs after configService is assigned, because updateIcons skips styling while
        // configService is null.
        updateIcons();
        String primaryItemSocialServiceName = item.getPrimaryItem().service;
        // Enabled when the primary item has a social id or when the primary item's own service is
        // "flipboard", which may differ from the service checked above.
        socialEnabled = item.getPrimaryItem().getSocialId() != null
                || (primaryItemSocialServiceName != null && primaryItemSocialServiceName.equals("flipboard"));
        if (socialEnabled) {
            updateCommentary(item.getPrimaryItem());
        }

        if (item.canReply) {
            // When the item can be replied to, tapping anywhere on the bar opens comments through
            // shareItem.
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    shareItem("layout_item");
                }
            });
        } else {
            setOnClickListener(null);
            // Android's setOnClickListener marks a view clickable, so clickability is cleared
            // explicitly to stop the bar from consuming touches.
            setClickable(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (socialEnabled) {
            // The commentary is refreshed on attach because it may have changed while the bar was
            // detached and not observing.
            this.item.getPrimaryItem().addObserver(this);
            updateCommentary(item.getPrimaryItem());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (socialEnabled) {
            // Pairs with the registration made on attach; both depend on the socialEnabled value
            // that bind last set.
            this.item.getPrimaryItem().removeObserver(this);
        }
    }

    @Override
    public void onCommentaryChanged(FeedItem item, int type) {
        // Icons are refreshed too, so the like button follows the primary item's liked state.
        updateCommentary(item);
        updateIcons();
    }

    private void updateCommentary(FeedItem item) {
        CommentaryResult.Item commentary = item.commentary;

        facePileAuthors.clear();
        boolean shouldShowSocial = false;
        if (commentary != null) {
            List<String> activityTextList = new ArrayList<String>(3);

            // formatCount can return null, and each null result below is treated as nothing to
            // show.
            String likesText = ItemDisplayUtil.formatCount(getResources(),
                    commentary.getCountForType("likes"),
                    R.string.item_detail_activity_like, R.string.item_detail_activity_like_plural);
            String socialText = ItemDisplayUtil.formatCount(getResources(),
                    commentary.getCountForType("comments"),
                    R.string.item_detail_social_message, R.string.item_detail_social_message_plural);
            String retweetText = ItemDisplayUtil.formatCount(getResources(),
                    commentary.getCountForType("shares"),
                    R.string.item_detail_activity_retweet, R.string.item_detail_activity_retweet_plural);

            if (likesText != null) {
                activityTextList.add(likesText);
            }

            if (retweetText != null) {
                activityTextList.add(retweetText);
            }

            String activityText = null;
            if (!activityTextList.isEmpty()) {
                // Joins the likes and shares phrases through the activities format string;
                // comments go to the social text instead.
                activityText = Format.format(getResources().getString(R.string.activities), activityTextList);
            }

            // The activity text is hidden in the redesign or when there are neither likes nor
            // shares.
            if (activityText == null || ExperimentFlags.actionBarRedesign) {
                this.activityTextView.setVisibility(View.GONE);
            } else {
                this.activityTextView.setVisibility(View.VISIBLE);
                this.activityTextView.setText(activityText);
            }

            // With no comment text, the label becomes "reply" and shouldShowSocial later puts the
            // current user's avatar in an otherwise empty pile.
            if (socialText == null) {
                shouldShowSocial = true;
                socialText = getContext().getString(R.string.reply);
            }
            socialTextView.setText(socialText);

            if (commentary.commentary != null) {
                // Keeps the first entries marked as face pile, up to three. Example: if entries 1,
                // 3, 4 and 5 qualify, the pile shows 1, 3 and 4.
                for (int i = 0, size = commentary.commentary.size(); i < size && facePileAuthors.size() < 3; i++) {
                    Commentary commentaryObj = commentary.commentary.get(i);
                    if (commentaryObj.isFacepile()) {
                        facePileAuthors.add(commentaryObj);
                    }
                }
            }
        }

        // The pile is never empty. When commentary is null, the text views keep their previous
        // content and the pile gets one blank author.
        if (facePileAuthors.size() == 0) {
            if (shouldShowSocial) {
                Account userAndServiceAccount = FlipboardManager.instance.user.getAccount("flipboard");
                if (userAndServiceAccount != null) {
                    facePileAuthors.add(new Author(userAndServiceAccount));
                } else {
                    facePileAuthors.add(new Author());
                }
            } else {
                facePileAuthors.add(new Author());
            }
        }
        this.overlappingFacePileView.setFacePileList(facePileAuthors);
    }

    private void updateIcons() {
        // The like icon alone reflects the primary item's liked state; the experiment flag picks
        // which styling helper is used.
        if (configService != null) {
            if (ExperimentFlags.useAlternateIconStyle) {
                FlipboardUtil.styleActionIconAlternate(shareButton, inverted, false);
                FlipboardUtil.styleActionIconAlternate(likeButton, inverted, item.getPrimaryItem().isLiked());
                FlipboardUtil.styleActionIconAlternate(flipButton, inverted, false);
                FlipboardUtil.styleActionIconAlternate(moreButton, inverted, false);
            } else {
                FlipboardUtil.styleActionIcon(shareButton, inverted, false);
                FlipboardUtil.styleActionIcon(likeButton, inverted, item.getPrimaryItem().isLiked());
                FlipboardUtil.styleActionIcon(flipButton, inverted, false);
                FlipboardUtil.styleActionIcon(moreButton, inverted, false);
            }
        }
    }

    public void onShareClicked() {
        final FlipboardActivity activity = (FlipboardActivity) getContext();
        // Routes to Messenger when Messenger share mode is on, matching the icon chosen in
        // initView.
        if (FacebookMessengerProxy.messengerShareMode) {
            FacebookMessengerProxy.shareToMessenger(section, item);
        } else {
            SocialHelper.share(activity, item, section, "layout");
        }
    }
}
