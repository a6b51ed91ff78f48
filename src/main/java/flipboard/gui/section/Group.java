package flipboard.gui.section;

import flipboard.model.Ad;
import flipboard.model.FeedItem;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a section: its items laid out with a template.
 */
public class Group {
    public enum Type {
        LOADING, ITEMS
    }

    /** An ad shown as the page's asset. */
    public static class AdAsset {
        public Ad ad;
    }

    /** The franchise (item group) the page belongs to. */
    public static class FranchiseMeta {
        public FeedItem item;
    }

    public final Section section;
    public final SectionPageTemplate template;
    public final List<FeedItem> items = new ArrayList<>();
    public final Type type;
    public AdAsset adAsset;
    public FranchiseMeta franchiseMeta;
    public FeedItem containerItem;

    public Group(Section section, SectionPageTemplate template, FeedItem item, Type type) {
        this.section = section;
        this.template = template;
        this.type = type;
        items.add(item);
    }
}
