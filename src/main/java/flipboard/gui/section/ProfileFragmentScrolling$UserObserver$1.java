package flipboard.gui.section;

import flipboard.gui.section.component.MagazineGridComponent;
import flipboard.service.User;

/**
 * Runs on the UI thread and reloads the grid from the user captured when the notification arrived,
 * with selection disabled.
 */
class ProfileFragmentScrolling$UserObserver$1 implements Runnable {
    final ProfileFragmentScrolling.UserObserver this$1;
    final User val$user;

    ProfileFragmentScrolling$UserObserver$1(ProfileFragmentScrolling.UserObserver this$1, User user) {
        this.this$1 = this$1;
        val$user = user;
    }

    @Override
    public void run() {
        // No grid exists while the no-account layout is shown.
        if (this$1.this$0.gridComponent != null) {
            this$1.this$0.gridComponent.setMagazines(val$user.getMagazines(), true, MagazineGridComponent.SelectionMode.DISABLED);
        }
    }
}
