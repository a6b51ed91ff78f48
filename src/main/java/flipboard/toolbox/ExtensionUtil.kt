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
 * Returns AndroidUtil.applyMatrix's result unchanged for this view and gravity.
 */
fun ImageView.applyImageMatrix(gravity: Int, matrix: Matrix): Boolean {
    return AndroidUtil.applyMatrix(this, gravity, matrix)
}
