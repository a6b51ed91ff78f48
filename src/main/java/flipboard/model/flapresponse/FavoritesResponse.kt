/*
 * Carries a list of TocSection results plus a version defaulting to 0.
 */
package flipboard.model.flapresponse

import flipboard.model.FlapObjectResult
import flipboard.model.TocSection

class FavoritesResponse(val results: List<TocSection>, val version: Int = 0) : FlapObjectResult<Any?>()
