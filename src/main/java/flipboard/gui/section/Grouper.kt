package flipboard.gui.section

/**
 * How a [SectionPaginator] groups items into pages.
 */
class Grouper {
    companion object {
        @JvmStatic
        fun defaultGroup() = Grouper()
    }
}
