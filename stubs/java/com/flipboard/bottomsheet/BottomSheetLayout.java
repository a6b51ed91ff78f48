// Replacement for the bottom-sheet library (com.flipboard.bottomsheet), which no registry serves,
// written from the app's calls: a FrameLayout whose first child is the content, showing one more view
// as a sheet that rises from the bottom edge, peeked or expanded, until it is dismissed.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {
    private View sheetView;
    private BaseViewTransformer viewTransformer;
    /** How much of the sheet shows while peeked; negative means half of this layout. */
    private float peekSheetTranslation = -1;
    private boolean expanded;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPeekSheetTranslation(float peekSheetTranslation) {
        this.peekSheetTranslation = peekSheetTranslation;
        requestLayout();
    }

    public boolean isSheetShowing() {
        return sheetView != null;
    }

    /** Shows the view peeked over the content, replacing any sheet already showing. */
    public void showWithSheetView(View view, BaseViewTransformer transformer) {
        if (sheetView != null) {
            removeView(sheetView);
        }
        sheetView = view;
        viewTransformer = transformer;
        expanded = false;
        LayoutParams params = view.getLayoutParams() instanceof LayoutParams ? (LayoutParams) view.getLayoutParams()
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        addView(view, params);
    }

    public void expandSheet() {
        expanded = true;
        requestLayout();
    }

    public void dismissSheet() {
        if (sheetView == null) {
            return;
        }
        if (viewTransformer != null && getChildCount() > 1) {
            viewTransformer.transformView(0, Math.min(sheetView.getHeight(), getHeight()), this, getChildAt(0));
        }
        removeView(sheetView);
        sheetView = null;
        viewTransformer = null;
        expanded = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (sheetView == null) {
            return;
        }
        float maxTranslation = Math.min(sheetView.getHeight(), getHeight());
        float peek = peekSheetTranslation < 0 ? getHeight() / 2f : peekSheetTranslation;
        float translation = expanded ? maxTranslation : Math.min(peek, maxTranslation);
        sheetView.setTranslationY(sheetView.getHeight() - translation);
        if (viewTransformer != null && getChildAt(0) != sheetView) {
            viewTransformer.transformView(translation, maxTranslation, this, getChildAt(0));
        }
    }
}
