/*
 * Static helpers for views: showing and hiding the soft keyboard, showing text or hiding an empty
 * view, reading screen width, and fitting an ImageView's drawable inside its padded area through a
 * matrix.
 */
package flipboard.toolbox;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

public class AndroidUtil {

    public static void showSoftKeyboard(Activity activity, View view, int flags) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, flags);
    }

    public static void hideSoftKeyboard(Activity activity) {
        // With nothing focused there is no window token to hide the keyboard from, so nothing
        // happens.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Shows text in view, or hides the view when text is empty. */
    public static void setText(TextView view, String text) {
        view.setText(text);
        // Both null and "" hide the view.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public static int getScreenWidth() {
        // Reads the system display metrics, not the metrics of any activity's resources.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Scales the view's drawable to fit inside its padded area and places it by gravity, through
     * matrix. Returns false, changing nothing, while the view or drawable has no size.
     */
    public static boolean applyMatrix(ImageView view, int gravity, Matrix matrix) {
        Drawable drawable = view.getDrawable();
        // Falls back to the measured size before layout has given the view its size.
        int width = view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
        int height = view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
        int availableWidth = width - view.getPaddingLeft() - view.getPaddingRight();
        int availableHeight = height - view.getPaddingTop() - view.getPaddingBottom();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || availableWidth <= 0 || availableHeight <= 0) {
            return false;
        }
        // Fits inside the padded area: a 600x200 drawable in a 300x200 area gives min(0.5, 1.0) =
        // 0.5, so it is drawn at 300x100.
        float scale = Math.min(availableWidth / (float) drawable.getIntrinsicWidth(),
                availableHeight / (float) drawable.getIntrinsicHeight());
        Rect placed = new Rect();
        // With centered gravity, that 300x100 image is placed at left 0 and top 50 inside the
        // area.
        Gravity.apply(gravity, Math.round(drawable.getIntrinsicWidth() * scale), Math.round(drawable.getIntrinsicHeight() * scale),
                new Rect(0, 0, availableWidth, availableHeight), placed);
        // Scale is set first and the translation is applied after it, so the offset is in view
        // pixels, not drawable pixels.
        matrix.setScale(scale, scale);
        // Offsets are measured from the padded area's corner; the padding itself is not added
        // here.
        matrix.postTranslate(placed.left, placed.top);
        // ImageView only uses the image matrix with the MATRIX scale type.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setImageMatrix(matrix);
        return true;
    }
}
