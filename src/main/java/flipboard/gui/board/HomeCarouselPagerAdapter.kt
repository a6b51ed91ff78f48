/*
 * Backs the home carousel pager. Page 0 is a profile page, pages 1 through sections.size each show
 * one section in a FlipView driven by a SectionViewPresenter, and the last page holds a board
 * creator inside a padded frame. instantiateItem tags each page view so that destroyItem and
 * getItemPosition can tell the page kinds apart and release per-page state. Section pages register
 * a back-press listener with the activity when created and unregister it when destroyed, and that
 * listener reads primaryItem, which setPrimaryItem keeps current. Flip progress on a section page
 * is passed to onSectionOpenListener as an opening fraction, and the last page is reported as full
 * width, locked and offset.
 */
package flipboard.gui.board

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import flipboard.activities.FlipboardActivity
import flipboard.app.FlipboardApplication
import flipboard.app.R
import flipboard.flip.FlipView
import flipboard.gui.section.Grouper
import flipboard.gui.section.SectionViewPresenter
import flipboard.service.FlipboardManager
import flipboard.service.Section

val FLIP_DIRECTION_LEFT = FlipView.FLIP_DIRECTION_LEFT
var FLIP_DIRECTION_RIGHT = FlipView.FLIP_DIRECTION_RIGHT
    private set

internal class HomeCarouselPagerAdapter(internal val activity: FlipboardActivity, private val onCreateBoardListener: BoardCreatorView.OnCreateBoardListener, internal val onSectionOpenListener: (Float) -> Unit) : PagerAdapter(), TitleStripElements {

    /**
     * Starts with only the user's home section; count, titles and section lookups all index into
     * this list, shifted by one for the profile page.
     */
    internal var sections: List<Section> = listOf(FlipboardManager.instance.user.homeSection)

    private val headerHeight: Int  by lazy {activity.resources.getDimensionPixelSize(R.dimen.title_strip_height) }
    private val headerBottomMargin: Int by lazy { activity.resources.getDimensionPixelSize(R.dimen.title_strip_bottom_margin) }
    private val searchIconWidth: Int by lazy { activity.resources.getDimensionPixelSize(R.dimen.horizontal_grid_width) }

    internal var boardCreatorView: BoardCreatorView? = null

    private fun isBoardCreatorPage(position: Int): Boolean {
        // The board creator is the last page: with two sections, count is 4 and position 3 is the
        // creator.
        return position == count - 1
    }

    override fun getCount(): Int {
        // An empty list still yields two pages, the profile and the creator.
        return sections.size + 2 // Profile view + current boards + "Create new" button.
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View

        when {
            position == 0 -> {
                val profilePage = ProfilePage(container.context)
                view = profilePage
                // The page view is its own tag, so getItemPosition can report the profile page as
                // unchanged.
                view.setTag(view)
                container.addView(view)
            }
            isBoardCreatorPage(position) -> {
                val boardCreatorView = BoardCreatorView(container.context)
                boardCreatorView.onCreateBoardListener = onCreateBoardListener
                view = FrameLayout(container.context)
                // Tagging the wrapper with the creator view lets destroyItem clear
                // boardCreatorView when this page is removed.
                view.setTag(boardCreatorView)
                // Top padding places the creator below the title strip and its bottom margin.
                view.setPadding(0, headerHeight + headerBottomMargin, 0, 0)
                view.addView(boardCreatorView)
                container.addView(view)
                this.boardCreatorView = boardCreatorView
            }
            else -> {
                // Position 1 maps to sections[0].
                val sectionIndex = position - 1

                val holder = SectionViewHolder(FlipView(activity))
                if (holder is SectionViewHolder) {
                    val section = sections[sectionIndex]
                    val presenter = SectionViewPresenter("carousel", false, section, null, { activity })
                    presenter.paginator.group = Grouper.defaultGroup()
                    presenter.usePullToRefresh = true
                    presenter.bindFlipView(holder.flipView)
                    holder.section = section
                }

                holder.itemView.setTag(holder)
                container.addView(holder.itemView)
                holder.backPressedListener = object : FlipboardActivity.OnBackPressedListener {
                    override fun onBackPressed(): Boolean {
                        // Back is consumed only on the page currently shown and only when it is
                        // flipped past its first page, which then animates back to page 0;
                        // otherwise false lets other handling run.
                        val foundWork = holder.itemView === primaryItem && holder.flipView.getCurrentItem() != 0
                        if (foundWork) {
                            holder.flipView.setCurrentItem(0, true)
                        }
                        return foundWork
                    }
                }
                activity.addOnBackPressedListener(holder.backPressedListener)
                holder.flipView.setOnFlipProgressChangeListener(object : FlipView.OnFlipProgressChangeListener {
                    override fun onFlipProgressChanged(progress: Float, direction: Int) {
                        // Values within 0.001 of either end snap to exactly 0 or 1, so 0.9995
                        // becomes 1.0 and the listener sees fully closed or fully open states.
                        val clampedProgress = if (progress < 0.001) {
                            0.0f
                        } else if (progress > 0.999) {
                            1.0f
                        } else {
                            progress
                        }
                        // A left flip reports progress as is, and a right flip reports its
                        // complement (0.3 becomes 0.7), so the value means the same opening
                        // fraction in both directions; other directions are ignored.
                        when (direction) {
                            FLIP_DIRECTION_LEFT -> onSectionOpenListener.invoke(clampedProgress)
                            FLIP_DIRECTION_RIGHT -> onSectionOpenListener.invoke(1f - clampedProgress)
                        }
                    }
                })
                holder.flipView.setBlockParentTouchesAfterFirstPage(true)
                view = holder.itemView
            }
        }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val view = `object` as View
        container.removeView(view)
        val tag = view.getTag()
        if (tag is BoardCreatorView) {
            boardCreatorView = null
        } else if (tag is SectionViewHolder) {
            // Unregistering stops a destroyed section page from handling back presses.
            tag.backPressedListener?.let { activity.removeOnBackPressedListener(it) }
            tag.backPressedListener = null
        }
    }

    override fun getItemPosition(`object`: Any): Int {
        val tag = (`object` as View).getTag()
        when (tag) {
            is ProfilePage -> {
                return PagerAdapter.POSITION_UNCHANGED
            }
            is SectionViewHolder -> {
                // A section page keeps its view while its section is still listed and moves to its
                // new index; a removed section, or the creator page, gets POSITION_NONE and is
                // rebuilt.
                val index = sections.indexOf(tag.section)
                if (index >= 0) {
                    return index + 1 // Skip profile page
                }
            }
        }
        return PagerAdapter.POSITION_NONE
    }

    /** The page the pager shows: only its section takes the back key. */
    private var primaryItem: Any? = null

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        // Each section page's back listener compares against this to decide whether it is the page
        // on screen.
        primaryItem = `object`
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view === `object`
    }

    override fun isFullWidth(position: Int): Boolean {
        val isLast = isBoardCreatorPage(position)
        return isLast
    }

    override fun getIndicatorOffset(position: Int): Int {
        if (isBoardCreatorPage(position)) {
            return searchIconWidth
        } else {
            return 0
        }
    }

    override fun isLocked(position: Int): Boolean {
        return isBoardCreatorPage(position)
    }

    override fun getTitle(position: Int): CharSequence? {
        return when {
            position == 0 -> null
            // The profile page has no title, and section titles are shown upper-cased.
            isBoardCreatorPage(position) -> FlipboardApplication.instance.getString(R.string.create_magazine_button)
            else -> sections[position - 1].title.toUpperCase()
        }

    }
}
