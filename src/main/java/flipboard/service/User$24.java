package flipboard.service;

import java.util.List;

import rx.Subscriber;

/**
 * Receives the first-launch feed's sections (see SectionFragment$13) and follows them.
 */
public class User$24 extends Subscriber<List<Section>> {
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
    public void onNext(List<Section> sections) {
        for (Section section : sections) {
            this$0.addSection(section, true, true, "firstLaunch");
        }
    }
}
