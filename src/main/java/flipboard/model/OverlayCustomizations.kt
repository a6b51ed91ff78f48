/*
 * JSON-serializable settings for one overlay: its text and image, font type, weight and size,
 * alignment, insets on each side, maximum image size and the multipage index it targets.
 */
package flipboard.model

import flipboard.json.JsonSerializable

class OverlayCustomizations constructor(
    val imageMaxHeight: Float,
    val bottomInset: Float,
    val verticalAlignment: String,
    val rightInset: Float,
    val fontWeight: String,
    val fontType: String,
    val topInset: Float,
    val image: Image,
    val horizontalAlignment: String,
    val leftInset: Float,
    val fontSize: Int,
    val lineHeightMultiple: Int,
    val imageMaxWidth: Float,
    val text: String,
    val targetMultipageIndex: Int
) : JsonSerializable()
