package flipboard.gui.section

import android.support.v4.view.PagerAdapter
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import flipboard.activities.FlipboardActivity
import flipboard.service.Section
import java.util.concurrent.atomic.AtomicInteger

/**
 * Makes a [SectionPage] for each [Group] of the section, wiring item clicks to the presenter.
 */
class SectionViewAdapter(
        val activity: FlipboardActivity,
        val section: Section,
        val itemIdCounter: AtomicInteger,
        val onClickListener: View.OnClickListener,
        val onLongClickListener: View.OnLongClickListener,
        val onMenuItemClickListener: Toolbar.OnMenuItemClickListener,
        val onSubsectionClickListener: View.OnClickListener,
        val navFrom: String,
        val showCover: Boolean) : PagerAdapter() {

    var groups: List<Group> = emptyList()

    override fun getCount() = groups.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        throw UnsupportedOperationException("unjoined")
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
