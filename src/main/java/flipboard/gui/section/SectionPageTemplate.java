package flipboard.gui.section;

/**
 * A page layout that groups are built with.
 */
public class SectionPageTemplate {
    public final String name;

    public SectionPageTemplate(String name) {
        this.name = name;
    }
}
