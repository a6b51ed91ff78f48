package flipboard.gui.section;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.activities.SubsectionActivity;
import flipboard.app.R;
import flipboard.gui.section.item.SectionItemView;

import com.moat.analytics.mobile.NativeDisplayTracker;

import flipboard.model.Ad;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.service.audio.FLAudioManager;

/**
 * One flippable page of a section, showing a group.
 */
public class SectionPage extends FrameLayout {
    final Group group;
    final Section section;
    final String title;
    /** Moat's tracker of the ad this page shows, if any (SectionViewPresenter keeps it up to date). */
    public NativeDisplayTracker moatTracker;

    public SectionPage(Context context, Group group, Section section, String title) {
        super(context);
        this.group = group;
        this.section = section;
        this.title = title;
    }

    /** Shows the group's items top to bottom, an item view each, their clicks going to the listeners. */
    public void bindItems(View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        if (group.adAsset != null) {
            for (Ad.Asset asset : group.adAsset.ad.assets) {
                ImageView image = new ImageView(getContext());
                image.setImageDrawable(asset.drawable);
                column.addView(image, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
        }
        for (FeedItem item : group.items) {
            SectionItemView itemView = (SectionItemView) View.inflate(getContext(), R.layout.section_item, null);
            itemView.setItem(section, item);
            itemView.setOnClickListener(onClickListener);
            itemView.setOnLongClickListener(onLongClickListener);
            if (item.facebookNativeAd != null) {
                item.facebookNativeAd.registerViewForInteraction(itemView);
            }
            column.addView(itemView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        setPageContent(column);
    }

    /**
     * Tops the page with a toolbar (the section's title; back to top, share) and, for a section with
     * subsections, ends it with the bar that opens them.
     */
    public void bindHeader(Toolbar.OnMenuItemClickListener onMenuItemClickListener, View.OnClickListener onSubsectionClickListener) {
        int height = getResources().getDimensionPixelSize(android.support.v7.appcompat.R.dimen.abc_action_bar_default_height_material);
        Toolbar toolbar = new Toolbar(getContext());
        toolbar.setTitle(title);
        toolbar.getMenu().add(Menu.NONE, R.id.scroll_to_top, Menu.NONE, R.string.scroll_to_top);
        toolbar.getMenu().add(Menu.NONE, R.id.share, Menu.NONE, R.string.share);
        toolbar.setOnMenuItemClickListener(onMenuItemClickListener);
        boolean hasSubsections = SubsectionActivity.hasSubsections(section.getSectionId());
        getChildAt(0).setPadding(0, height, 0, hasSubsections ? height : 0);
        addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        if (hasSubsections) {
            TextView bar = new TextView(getContext());
            bar.setId(R.id.section_view_subsection_bar_wrapper);
            bar.setText(R.string.subsections);
            bar.setGravity(Gravity.CENTER);
            bar.setOnClickListener(onSubsectionClickListener);
            addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        }
    }

    protected void setPageContent(View content) {
        removeAllViews();
        addView(content);
    }

    public boolean isHeaderVisible() {
        return true;
    }

    /** The audio state last pushed by the section screen (the page shows no audio controls of its own). */
    public FLAudioManager.AudioState audioState;

    public void setAudioState(FLAudioManager.AudioState state, FeedItem song) {
        audioState = state;
    }
}
