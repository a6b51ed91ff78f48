// Replacement for the bottom-sheet library's view transformer (com.flipboard.bottomsheet), written
// from the app's calls: told how far the sheet shows each time it moves, with the content view below.
package com.flipboard.bottomsheet;

import android.view.View;

public abstract class BaseViewTransformer {
    /**
     * @param translation how much of the sheet shows, in pixels
     * @param maxTranslation the most of it that can show
     * @param parent the layout showing the sheet
     * @param view the content view under the sheet
     */
    public abstract void transformView(float translation, float maxTranslation, BottomSheetLayout parent, View view);
}
