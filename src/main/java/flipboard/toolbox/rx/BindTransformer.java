/*
 * Builds Rx transformers that add takeUntil to a stream, so the stream completes as soon as a
 * lifetime signal emits. The signal is either the activity's destroyed() observable or an
 * observable that fires when the view leaves its window. bindTo is a second name for
 * bindToActivity.
 */
package flipboard.toolbox.rx;

import android.view.View;

import rx.Observable;
import rx.subscriptions.Subscriptions;

/**
 * Ends an Observable's emissions when the activity is destroyed or the view is detached, so
 * callbacks never reach a dead screen.
 */
public class BindTransformer {

    public static <T> Observable.Transformer<T, T> bindTo(LifecycleActivity activity) {
        return bindToActivity(activity);
    }

    public static <T> Observable.Transformer<T, T> bindToActivity(final LifecycleActivity activity) {
        return observable -> observable.takeUntil(activity.destroyed());
    }

    public static <T> Observable.Transformer<T, T> bindToView(final View view) {
        // Each subscription to detached registers its own attach-state listener, and unsubscribing
        // removes it, so no listener outlives the bound stream.
        final Observable<Void> detached = Observable.create(subscriber -> {
            final View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    subscriber.onNext(null);
                }
            };
            view.addOnAttachStateChangeListener(listener);
            subscriber.add(Subscriptions.create(() -> view.removeOnAttachStateChangeListener(listener)));
        });
        return observable -> observable.takeUntil(detached);
    }
}
