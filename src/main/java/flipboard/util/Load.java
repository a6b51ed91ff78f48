/*
 * Loads network images into ImageViews and downloads files, with Rx running the I/O on IO threads.
 * Load.with gives a Loader that collects display options, and load turns a url into a Request.
 * into shows the placeholder, decodes the bitmap off the main thread and sets it, circular or
 * plain, on the main thread. The static pending map ties each view to its running request, so a
 * newer request or cancel can unsubscribe the older one. Its weak keys let views be
 * garbage-collected.
 */
package flipboard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import flipboard.model.Image;
import flipboard.service.FlipboardManager;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads images from urls into views, off the main thread: {@code Load.with(context).load(url).into(view)}.
 */
public class Load {
    /** The request still loading into each view. */
    private static final Map<ImageView, Subscription> pending = new WeakHashMap<>();

    public static Loader with(Context context) {
        return new Loader(context);
    }

    /** Drops the request still loading into the view, if any. */
    public static void cancel(ImageView view) {
        Subscription subscription = pending.remove(view);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Request keeps a reference to this Loader and reads circle and placeholder when into runs, so
     * changes made before into still apply.
     */
    public static class Loader {
        final Context context;
        boolean circle;
        Drawable placeholder;

        Loader(Context context) {
            this.context = context;
        }

        /** Crops the image to a circle. */
        public Loader circle() {
            circle = true;
            return this;
        }

        /** Avatars are shown as circles. */
        public Loader forAvatar() {
            return circle();
        }

        /** Shown until the image arrives, and kept if it fails. */
        public Loader placeholder(Drawable placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Request load(String url) {
            return new Request(this, url);
        }

        public Request loadUrl(String url) {
            return load(url);
        }

        public Request loadImage(Image image) {
            return load(image.getLargestAvailableUrl());
        }
    }

    public static class Request {
        final Loader loader;
        final String url;

        Request(Loader loader, String url) {
            this.loader = loader;
            // A null url stays null, and into then shows just the placeholder.
            this.url = url == null ? null : FlipboardManager.instance.resolveUrl(url);
        }

        public void into(final ImageView view) {
            // Cancelling first keeps an older request on a reused view from replacing this image
            // when it finishes later.
            cancel(view);
            if (loader.placeholder != null) {
                view.setImageDrawable(loader.placeholder);
            }
            if (url == null) {
                return;
            }
            Subscription subscription = Observable.fromCallable(() -> {
                // try-with-resources closes the stream whether decoding succeeds or throws.
                try (InputStream in = new URL(url).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        // decodeStream returns null for data it cannot decode; throwing here sends
                        // the request to the error handler.
                        throw new IOException("Not an image: " + url);
                    }
                    return bitmap;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bitmap -> {
                // Both outcomes drop the view's entry, so pending keeps just the requests still
                // loading.
                pending.remove(view);
                if (loader.circle) {
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
                    drawable.setCircular(true);
                    view.setImageDrawable(drawable);
                } else {
                    view.setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
                }
            }, error -> pending.remove(view));
            // The result callbacks are delivered through the main-thread scheduler, so when into
            // runs on the main thread this put happens before either callback removes the entry.
            pending.put(view, subscription);
        }

        /** Saves the url's content in the cache directory, once, and emits the file. */
        public Observable<File> downloadFile() {
            return Observable.fromCallable(() -> {
                File dir = new File(loader.context.getCacheDir(), "downloads");
                // The cache name is the url's hashCode in hex, so a hashCode of 255 gives
                // downloads/ff, and the same url maps to the same file.
                File file = new File(dir, Integer.toHexString(url.hashCode()));
                if (!file.exists()) {
                    dir.mkdirs();
                    // Bytes go to a .part file that is then renamed into place, so an interrupted
                    // copy does not count as a finished download.
                    File partial = new File(dir, file.getName() + ".part");
                    try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(partial)) {
                        byte[] buffer = new byte[8192];
                        // read returns -1 at the end of the stream, which stops the copy.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    if (!partial.renameTo(file)) {
                        throw new IOException("Could not save " + url);
                    }
                }
                return file;
            }).subscribeOn(Schedulers.io());
        }
    }
}
