package flipboard.gui.section;

/**
 * A page layout that groups are built with: how many items its page holds.
 */
public class SectionPageTemplate {
    public final String name;
    public final int itemCount;

    public SectionPageTemplate(String name, int itemCount) {
        this.name = name;
        this.itemCount = itemCount;
    }
}
