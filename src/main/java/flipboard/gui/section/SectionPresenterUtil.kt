package flipboard.gui.section

import java.util.logging.Logger

/** Past this fraction of a page, releasing the pull-to-refresh page refreshes the section. */
const val PULL_TO_REFRESH_THRESHOLD = 0.3f

private val logger = Logger.getLogger("SectionViewPresenter")

fun presenterLogger(): Logger = logger

fun itemRequestCode() = 20

fun subsectionRequestCode() = 21

/** Tag of a subsection bar that is shown on a light background. */
fun subsectionTag() = "light"
