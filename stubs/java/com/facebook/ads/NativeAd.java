// Stand-in for Facebook Audience Network's native ad (com.facebook.ads), member names as the app calls
// them (a = listener, a() = load, b() = loaded, b_2 = ad data, c_2 = id). It has no ad to give: a load
// reports "no fill", unless a test has handed it one with offer().
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayDeque;
import java.util.Queue;

public class NativeAd implements Ad {
    private static final Queue<Data> offered = new ArrayDeque<>();

    public AdListener a;
    public Data b_2;
    public final String c_2;

    public NativeAd(Context context, String placementId) {
        c_2 = placementId;
    }

    /** Hands the next load an ad (tests only). */
    public static synchronized void offer(Data data) {
        offered.add(data);
    }

    public void a() {
        Data data;
        synchronized (NativeAd.class) {
            data = offered.poll();
        }
        if (data == null) {
            if (a != null) a.onError(this, new AdError(1001, "No fill"));
            return;
        }
        b_2 = data;
        if (a != null) a.a(this);
    }

    /** A tap on the view is the ad's click: the listener hears it. */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(v -> a.b(this));
    }

    public boolean b() {
        return b_2 != null;
    }

    /** The loaded ad: a = title, b_2 = body, c = call to action, d = social context, e = cover image. */
    public static class Data {
        public String a;
        public String b_2;
        public String c;
        public String d;
        public Image e;
    }

    /** a = url, b = width, c = height. */
    public static class Image {
        public String a;
        public int b;
        public int c;
    }
}
