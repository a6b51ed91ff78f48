/*
 * JSON-serializable render hints: autoplay, multipage span, and nullable, reassignable lists of
 * overlay and gallery layout customizations.
 */
package flipboard.model

import flipboard.json.JsonSerializable

class CustomizationsRenderHints constructor(
    val autoplay: Boolean,
    val multipageSpan: Int,
    var overlays: List<OverlayCustomizations>?,
    val galleryLayoutBoxIndex: Int,
    val galleryTitle: String?,
    var galleryLayout: List<GalleryCustomizations>?
) : JsonSerializable()
