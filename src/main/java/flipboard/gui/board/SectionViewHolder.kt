/*
 * Holds a section's FlipView together with its bound section and its back-press listener.
 */
package flipboard.gui.board

import android.support.v7.widget.RecyclerView

import flipboard.activities.FlipboardActivity
import flipboard.flip.FlipView
import flipboard.service.Section

class SectionViewHolder(val flipView: FlipView) : RecyclerView.ViewHolder(flipView) {
    var section: Section? = null
    var backPressedListener: FlipboardActivity.OnBackPressedListener? = null
}
