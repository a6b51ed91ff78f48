package flipboard.gui.section

import flipboard.model.FeedItem
import flipboard.service.Section

/**
 * How a [SectionPaginator] groups items into pages.
 */
class Grouper {
    /**
     * Fills pages in item order, taking the templates in turn; a page takes as many items as its
     * template holds, the last one what is left.
     */
    fun group(section: Section, items: List<FeedItem>, templates: List<SectionPageTemplate>): List<Group> {
        val groups = ArrayList<Group>()
        var start = 0
        while (start < items.size) {
            val template = templates[groups.size % templates.size]
            val end = Math.min(start + template.itemCount, items.size)
            val group = Group(section, template, items[start], Group.Type.ITEMS)
            group.items.addAll(items.subList(start + 1, end))
            // a page holding an ad's wrapper or a group logs the impressions of what it shows
            group.containerItem = group.items.firstOrNull { it.type == "native-ad" || it.isGroup }?.getPrimaryItem()
            groups.add(group)
            start = end
        }
        return groups
    }

    companion object {
        @JvmStatic
        fun defaultGroup() = Grouper()
    }
}
