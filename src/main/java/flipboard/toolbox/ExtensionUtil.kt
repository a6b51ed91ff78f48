package flipboard.toolbox

import android.graphics.Matrix
import android.os.Build
import android.view.View
import android.widget.ImageView

fun View.bringToFrontCompat() {
    bringToFront()
    // Older platforms need an explicit relayout and redraw after bringToFront()
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        requestLayout()
        invalidate()
    }
}

/**
 * Returns AndroidUtil.applyMatrix's result unchanged for this view and image index.
 */
fun ImageView.applyImageMatrix(imageIndex: Int, matrix: Matrix): Boolean {
    return AndroidUtil.applyMatrix(this, imageIndex, matrix)
}
