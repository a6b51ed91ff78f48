package flipboard.gui.section

import flipboard.app.FlipboardApplication
import flipboard.model.Ad
import flipboard.model.FeedItem
import flipboard.service.Section
import rx.android.schedulers.AndroidSchedulers

/**
 * Splits a section's items into pages ([Group]s) with [group] and hands them on.
 */
class SectionPaginator(val section: Section?, private val onGroupsChanged: (List<Group>) -> Unit) {
    var groups: List<Group> = emptyList()
    var group: Grouper = Grouper.defaultGroup()
    var pageWidth = 0
    var pageHeight = 0
    val adTracker = AdTracker()

    /**
     * Groups the section's items now if it has them, and again after each fetch, handing the
     * groups on (on the main thread).
     */
    fun onCreate() {
        val section = section ?: return
        section.itemEventBus.events()
                .filter { it.message == Section.SectionItemMessage.FETCH_ENDED }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setItems(section.items ?: emptyList(), false) }
        if (section.isLoaded) {
            setItems(section.items, false)
        }
    }

    /** Groups these items (the section's, or ones with ads placed) into the pages shown. */
    fun setItems(items: List<FeedItem>, needsReflow: Boolean) {
        groups = group.group(section!!, items, FlipboardApplication.instance.pageTemplates)
        onGroupsChanged(groups)
    }

    /** Puts a page (a full-page ad's) in at [index], handing the groups on. */
    fun insertPage(index: Int, page: Group) {
        groups = groups.toMutableList().apply { add(Math.min(index, size), page) }
        onGroupsChanged(groups)
    }

    /**
     * Counts the pages shown since the last page that held an ad.
     */
    class AdTracker {
        private var pagesSinceLastAd = 0

        fun pagesSinceLastAd(): Int = pagesSinceLastAd

        fun onPageShown(index: Int, ad: Ad?, itemCount: Int, placement: Any?) {
            pagesSinceLastAd = if (ad != null) 0 else pagesSinceLastAd + 1
        }
    }
}
