package flipboard.toolbox;

import java.util.List;
import java.util.Locale;

public class Format {
    /** A List argument stands as its elements joined by " · ". */
    public static String format(String format, Object... args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof List) {
                args[i] = android.text.TextUtils.join(" · ", (List<?>) args[i]);
            }
        }
        return String.format(Locale.getDefault(), format, args);
    }
}
