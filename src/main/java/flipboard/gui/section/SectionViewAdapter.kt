package flipboard.gui.section

import android.support.v4.view.PagerAdapter
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import flipboard.activities.FlipboardActivity
import flipboard.app.R
import flipboard.app.flipping.FlippingContainer
import flipboard.flip.ViewPagerInterface
import flipboard.gui.board.getCarouselCoverView
import flipboard.service.Section
import java.util.concurrent.atomic.AtomicInteger

/**
 * Makes a [SectionPage] for each [Group] of the section, wiring item clicks, the page's toolbar
 * menu and its subsection bar to the presenter.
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

    /** Shown alone until the first groups arrive. */
    private var loadingPage: LoadingPage? = null

    /** Groups arrive after each fetch, so the first ones end the loading page's spinner. */
    var groups: List<Group> = emptyList()
        set(value) {
            field = value
            loadingPage?.stopLoading()
        }

    /** The carousel shows the section's cover (getCarouselCoverView) before its pages. */
    val coverPages = if (navFrom == "carousel") 1 else 0

    override fun getCount() = Math.max(groups.size, 1) + coverPages

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        if (position < coverPages) {
            val cover = getCarouselCoverView(activity, container as ViewPagerInterface, section)
            container.addView(cover)
            return cover
        }
        val page: SectionPage
        if (groups.isEmpty()) {
            page = LoadingPage(activity, section, section.title)
            loadingPage = page
            if (section.isLoaded) {
                page.stopLoading()
            }
        } else {
            page = SectionPage(activity, groups[position - coverPages], section, section.title)
            page.bindItems(onClickListener, onLongClickListener)
            page.bindHeader(onMenuItemClickListener, onSubsectionClickListener)
            if (coverPages > 0) {
                // The carousel's header lies over its pages: the page starts below it, as the cover does.
                val resources = activity.resources
                page.setPadding(0, resources.getDimensionPixelSize(R.dimen.status_bar_size) + resources.getDimensionPixelSize(R.dimen.carousel_header_size)
                        + resources.getDimensionPixelSize(R.dimen.carousel_action_button_height), 0, 0)
            }
        }
        val flippingContainer = FlippingContainer(activity)
        flippingContainer.addView(page)
        container.addView(flippingContainer)
        return flippingContainer
    }

    /** A page stays while its group does, the loading page while there are none; others are replaced. */
    override fun getItemPosition(obj: Any): Int {
        val page = (obj as? FlippingContainer)?.getChild() as? SectionPage ?: return 0
        val index = if (page is LoadingPage && groups.isEmpty()) 0 else groups.indexOf(page.group)
        return if (index >= 0) index + coverPages else PagerAdapter.POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
