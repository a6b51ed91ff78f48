package flipboard.toolbox;

import java.util.Locale;

public class Format {
    public static String format(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }
}
