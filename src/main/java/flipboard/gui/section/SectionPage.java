package flipboard.gui.section;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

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

    public SectionPage(Context context, Group group, Section section, String title) {
        super(context);
        this.group = group;
        this.section = section;
        this.title = title;
    }

    protected void setPageContent(View content) {
        removeAllViews();
        addView(content);
    }

    public boolean isHeaderVisible() {
        return true;
    }

    public void setAudioState(FLAudioManager.AudioState state, FeedItem song) {
        throw new UnsupportedOperationException("unjoined");
    }
}
