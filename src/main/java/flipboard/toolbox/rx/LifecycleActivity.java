package flipboard.toolbox.rx;

import rx.Observable;

/**
 * An activity whose lifetime Rx work can be bound to (see {@link BindTransformer}).
 */
public interface LifecycleActivity {
    /** Emits once when the activity is destroyed. */
    Observable<Void> destroyed();
}
