package flipboard.toolbox.rx;

import rx.Subscriber;

/**
 * An rx Subscriber that ignores every call; subclasses override what they need.
 */
public class SubscriberAdapter<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
