/*
 * Reads a color resource's value with no theme applied.
 */
package flipboard.toolbox

import android.content.res.Resources
import android.support.annotation.ColorRes

fun resolveColor(resources: Resources, @ColorRes colorId: Int): Int = resources.getColor(colorId, null)
