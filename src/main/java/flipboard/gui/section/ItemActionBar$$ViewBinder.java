/*
 * Connects an ItemActionBar's view fields to the child views with matching resource ids and
 * attaches debounced click handlers to the share, like, more and activity views. The bar's layout
 * must already be inflated before bind runs, because every lookup is a required one. bind returns
 * an InnerUnbinder that holds the four clickable views, so unbind can later detach their listeners
 * exactly once.
 */
package flipboard.gui.section;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ItemActionOverflowSheet;
import flipboard.app.R;
import flipboard.gui.FLChameleonImageView;
import flipboard.gui.FLTextView;
import flipboard.gui.comments.OverlappingFacePileView;
import flipboard.util.SocialHelper;

public class ItemActionBar$$ViewBinder<T extends ItemActionBar> implements ViewBinder {

    /**
     * Tracks only the views that received click listeners; a non-null target means the bindings
     * are still live.
     */
    protected static class InnerUnbinder<T extends ItemActionBar> implements Unbinder {
        View activityView;
        View likeView;
        View moreView;
        private T target;
        View shareView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // A second unbind fails here, because the first call set target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            shareView.setOnClickListener(null);
            likeView.setOnClickListener(null);
            moreView.setOnClickListener(null);
            activityView.setOnClickListener(null);
            // Clearing target is what the guard above checks, so this must come after the
            // listeners are removed.
            target = null;
        }
    }

    @Override
    public final Unbinder bind(Finder finder, Object targetObject, Object obj) {
        // targetObject receives the field assignments, and obj is the source that the finder
        // searches for each id.
        final ItemActionBar target = (ItemActionBar) targetObject;
        InnerUnbinder<ItemActionBar> unbinder = new InnerUnbinder<>(target);
        // The description string names the field and the handler method, so a lookup failure
        // points at the member that needed the view.
        target.flipButton = (FLChameleonImageView) finder.castView((View) finder.findRequiredView(obj, R.id.flip, "field 'flipButton'"), R.id.flip, "field 'flipButton'");
        View view = (View) finder.findRequiredView(obj, R.id.social_share_button, "field 'shareButton' and method 'onShareClicked'");
        target.shareButton = (FLChameleonImageView) finder.castView(view, R.id.social_share_button, "field 'shareButton'");
        unbinder.shareView = view;
        // DebouncingOnClickListener ignores taps that arrive in quick succession, so a double tap
        // starts one share rather than two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view2) {
                target.onShareClicked();
            }
        });
        View view2 = (View) finder.findRequiredView(obj, R.id.social_like_button, "field 'likeButton' and method 'onSocialLikeClick'");
        target.likeButton = (FLChameleonImageView) finder.castView(view2, R.id.social_like_button, "field 'likeButton'");
        unbinder.likeView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view3) {
                // The view's context is cast to FlipboardActivity, so hosting the bar in any other
                // context type makes this tap throw ClassCastException.
                FlipboardActivity context = (FlipboardActivity) target.getContext();
                SocialHelper.toggleLike(target.item, context, target.section, "layout");
            }
        });
        View view3 = (View) finder.findRequiredView(obj, R.id.more_actions_button, "field 'moreButton' and method 'showItemActions'");
        target.moreButton = (FLChameleonImageView) finder.castView(view3, R.id.more_actions_button, "field 'moreButton'");
        unbinder.moreView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view4) {
                // item and section are read from the target at tap time, so the sheet always
                // reflects the most recent bind call.
                ItemActionOverflowSheet.show((FlipboardActivity) target.getContext(), target.section, target.item, "layout");
            }
        });
        View view4 = (View) finder.findRequiredView(obj, R.id.activities, "field 'activityTextView' and method 'onSocialCommentClick'");
        target.activityTextView = (FLTextView) finder.castView(view4, R.id.activities, "field 'activityTextView'");
        unbinder.activityView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view5) {
                // Tapping the activity text takes the same path as tapping the whole bar when the
                // item can be replied to.
                target.shareItem("layout_item");
            }
        });
        // These three views get no listeners, so the unbinder does not track them.
        target.actionItemsContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(obj, R.id.item_action_items_container, "field 'actionItemsContainer'"), R.id.item_action_items_container, "field 'actionItemsContainer'");
        target.overlappingFacePileView = (OverlappingFacePileView) finder.castView((View) finder.findRequiredView(obj, R.id.overlapping_face_pile_view, "field 'overlappingFacePileView'"), R.id.overlapping_face_pile_view, "field 'overlappingFacePileView'");
        target.socialTextView = (FLTextView) finder.castView((View) finder.findRequiredView(obj, R.id.social_text, "field 'socialTextView'"), R.id.social_text, "field 'socialTextView'");
        return unbinder;
    }
}
