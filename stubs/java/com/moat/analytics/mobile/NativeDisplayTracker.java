// Stand-in for Moat's display tracker (com.moat.analytics.mobile): tracks nothing, only records the
// view it watches and each id map given to a(), the name the app calls.
package com.moat.analytics.mobile;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeDisplayTracker {
    public final View view;
    public final List<Map<String, String>> tracked = new ArrayList<>();

    public NativeDisplayTracker(View view) {
        this.view = view;
    }

    public void a(Map<String, String> adIds) {
        tracked.add(adIds);
    }
}
