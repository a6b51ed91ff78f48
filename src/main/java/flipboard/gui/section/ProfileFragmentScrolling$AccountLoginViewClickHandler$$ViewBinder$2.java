package flipboard.gui.section;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ProfileFragmentScrolling$AccountLoginViewClickHandler$$ViewBinder$2 extends DebouncingOnClickListener {
    final ProfileFragmentScrolling$AccountLoginViewClickHandler$$ViewBinder this$0;
    final ProfileFragmentScrolling.AccountLoginViewClickHandler val$target;

    ProfileFragmentScrolling$AccountLoginViewClickHandler$$ViewBinder$2(ProfileFragmentScrolling$AccountLoginViewClickHandler$$ViewBinder this$0, ProfileFragmentScrolling.AccountLoginViewClickHandler target) {
        this.this$0 = this$0;
        val$target = target;
    }

    @Override
    public final void doClick(View view) {
        val$target.onClickLogin();
    }
}
