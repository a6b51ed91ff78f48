package flipboard.gui.section;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Locale;

/**
 * Display helpers for items and people: counts and letter avatars.
 */
public class ItemDisplayUtil {

    /** 999 stays "999"; 1200 gives "1.2K", 3400000 gives "3.4M". */
    public static String formatCount(int count) {
        if (count < 1000) {
            return Integer.toString(count);
        }
        boolean millions = count >= 1000000;
        String text = String.format(Locale.US, "%.1f", count / (millions ? 1000000f : 1000f));
        return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + (millions ? "M" : "K");
    }

    /** The count in the singular or plural format string, or null when the count is 0. */
    public static String formatCount(Resources res, int count, int singularId, int pluralId) {
        if (count <= 0) {
            return null;
        }
        return res.getString(count == 1 ? singularId : pluralId, formatCount(count));
    }

    /** A round avatar showing the first letter of the name, size pixels wide. */
    public static Drawable createLetterDrawable(Context context, String name, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        String letter = name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase(Locale.getDefault());
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(letter, size / 2f, (size - paint.ascent() - paint.descent()) / 2f, paint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
