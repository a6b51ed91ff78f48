package flipboard.gui.section

import flipboard.model.Ad
import flipboard.service.Section

/**
 * Splits a section's items into pages ([Group]s) of [pageWidth] x [pageHeight] and hands them on.
 */
class SectionPaginator(val section: Section?, private val onGroupsChanged: (List<Group>) -> Unit) {
    var groups: List<Group> = emptyList()
    var group: Grouper = Grouper.defaultGroup()
    var pageWidth = 0
    var pageHeight = 0
    val adTracker = AdTracker()

    fun onCreate() {
        throw UnsupportedOperationException("unjoined")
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
