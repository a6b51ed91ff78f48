package flipboard.toolbox;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps unused views by key for reuse, at most maxPerKey per key.
 */
public class RecycleBin<K> {
    private final Map<K, List<View>> bins;
    private final int maxPerKey;

    public RecycleBin(int keyCount, int maxPerKey) {
        this.bins = new HashMap<>(keyCount);
        this.maxPerKey = maxPerKey;
    }

    public void put(K key, View view) {
        List<View> bin = bins.get(key);
        if (bin == null) {
            bin = new ArrayList<>();
            bins.put(key, bin);
        }
        if (bin.size() < maxPerKey) {
            bin.add(view);
        }
    }

    /** Returns a kept view for key, or null when there is none. */
    public <T> T get(K key, Class<T> type) {
        List<View> bin = bins.get(key);
        return bin == null || bin.isEmpty() ? null : type.cast(bin.remove(bin.size() - 1));
    }
}
