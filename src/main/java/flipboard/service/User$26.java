package flipboard.service;

import android.util.Log;

import rx.functions.Action1;

/**
 * Sees the first-launch feed file arrive (see SectionFragment$13) and logs its size.
 */
public class User$26 implements Action1<String> {
    final User this$0;

    public User$26(User user) {
        this.this$0 = user;
    }

    @Override
    public void call(String file) {
        Log.d("User", "first launch feed for " + this$0.uid + ": " + file.length() + " chars");
    }
}
