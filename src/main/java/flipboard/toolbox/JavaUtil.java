/*
 * Static helpers: asList wraps an array as a fixed-size list backed by it, and clamp bounds a
 * float to [min, max].
 */
package flipboard.toolbox;

import java.util.Arrays;
import java.util.List;

public class JavaUtil {
    public static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
