package flipboard.gui.section;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ProfileFragmentScrolling$$ViewBinder$2 extends DebouncingOnClickListener {
    final ProfileFragmentScrolling$$ViewBinder this$0;
    final ProfileFragmentScrolling val$target;

    ProfileFragmentScrolling$$ViewBinder$2(ProfileFragmentScrolling$$ViewBinder this$0, ProfileFragmentScrolling target) {
        this.this$0 = this$0;
        val$target = target;
    }

    @Override
    public final void doClick(View view) {
        val$target.onClickSettings();
    }
}
