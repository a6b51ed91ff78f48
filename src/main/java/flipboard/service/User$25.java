package flipboard.service;

import rx.functions.Func1;

/**
 * Maps the first-launch feed file (see SectionFragment$13).
 */
public class User$25 implements Func1<Object, Object> {
    final User this$0;

    public User$25(User user) {
        this.this$0 = user;
    }

    @Override
    public Object call(Object file) {
        throw new UnsupportedOperationException("unjoined");
    }
}
