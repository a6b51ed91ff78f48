package flipboard.service;

import rx.Subscriber;

/**
 * Receives the first-launch feed (see SectionFragment$13).
 */
public class User$24 extends Subscriber<Object> {
    final User this$0;

    public User$24(User user) {
        this.this$0 = user;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(Object feed) {
        throw new UnsupportedOperationException("unjoined");
    }
}
