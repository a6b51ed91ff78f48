/*
 * Supplies per-position titles, widths, lock state and indicator offsets for a title strip.
 */
package flipboard.gui.board;

public interface TitleStripElements {
    int getIndicatorOffset(int position);

    boolean isFullWidth(int position);

    boolean isLocked(int position);

    int getCount();

    CharSequence getTitle(int position);
}
