package flipboard.service;

import rx.functions.Action1;

/**
 * Sees the first-launch feed file arrive (see SectionFragment$13).
 */
public class User$26 implements Action1<Object> {
    final User this$0;

    public User$26(User user) {
        this.this$0 = user;
    }

    @Override
    public void call(Object file) {
        throw new UnsupportedOperationException("unjoined");
    }
}
