/*
 * Drives the login activity, the profile screen and the magazine and account activities under
 * Robolectric against a FlapServer that TestSession starts for each test. The argument to start is
 * null for a session with nobody signed in, or a uid for a returning user. Each test fills in
 * fields and clicks views, runs the main looper, and uses await to poll for work that finishes
 * later. It then asserts on the views, on FlipboardManager's user and preferences, and on the
 * requests the server recorded. TestSession.restart changes the signed-in user partway through a
 * test while keeping the same server.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.gui.board.HomeCarouselActivity;
import flipboard.model.Metric;
import flipboard.server.FlapServer;
import flipboard.service.FlipboardManager;
import flipboard.testing.TestSession;

import static flipboard.testing.TestSession.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen, its actions, logging in and creating an account. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndLoginTest {
    /**
     * Assigned by the first line of every test, so tearDown can stop the server that test started.
     */
    private FlapServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs only the tasks already due on the main looper and never advances its clock, so delayed
     * posts still need idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private static void click(View view) {
        // performClick runs the listener synchronously, and the idle that follows flushes whatever
        // the listener posted before the caller asserts.
        view.performClick();
        idle();
    }

    private static AccountLoginActivity emailForm(String email, String password) {
        // Shows the email form (flipper child 1) and fills in both fields, but never presses next,
        // so callers can still check the button or toggle the mode first.
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        click(login, R.id.email_button);
        assertEquals(1, login.viewFlipper.getDisplayedChild());
        login.usernameOrEmailEditText.setText(email);
        login.passwordEditText.setText(password);
        return login;
    }

    private static ProfileActivity profile() {
        // Lets tasks queued by an earlier start or restart run before the profile is built, so it
        // reads the current session.
        idle();
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    // the grid's header enters the view tree only when the grid lays out
    private static View header(Activity activity) {
        View grid = activity.findViewById(R.id.magazine_grid);
        // Returns null when the layout has no grid, so callers wrap this in await until a header
        // appears.
        return grid == null ? null : ((FLDynamicGridView) grid).wrapperAdapter.headerView;
    }

    @Test
    public void logsInAndCreatesAnAccountWithDetails() throws Exception {
        server = TestSession.start(null);
        AccountLoginActivity login = emailForm("ada", "secret1");
        // In the default mode a bare username such as "ada" keeps next disabled; after the toggle
        // the text is set again so validation runs under login-only mode, and then it passes.
        assertFalse(login.emailNextButton.isEnabled());
        click(login, R.id.toggle_link);
        login.usernameOrEmailEditText.setText("ada");
        assertTrue(login.emailNextButton.isEnabled());
        click(login, R.id.email_next_button);
        // Finishing means the login reply has arrived; the seed's user 1001 is signed in with the
        // flipboard account named "Ada Reader".
        await(login::isFinishing);
        assertEquals("1001", FlipboardManager.instance.user.uid);
        assertEquals("Ada Reader", FlipboardManager.instance.user.getAccount("flipboard").getName());

        // Restarting with null signs the user out while keeping the same server, so the second
        // half starts anonymous.
        TestSession.restart(server, null);
        AccountLoginActivity created = emailForm("new@example.com", "abcdef");
        click(created, R.id.email_next_button);
        // An email with a six-character password in create mode moves the flipper to child 2, the
        // details form, and stores the pending-details flag until the details are sent.
        await(() -> created.viewFlipper.getDisplayedChild() == 2);
        assertTrue(FlipboardManager.instance.sharedPreferences.getBoolean("pref_pending_account_details", false));
        created.fullNameEditText.setText("New Person");
        created.usernameEditText.setText("ada");
        // Typing the taken name "ada" sends exactly one checkUsername request; the idle lets its
        // reply disable next, and "newbie" is then accepted.
        await(() -> server.requestCount("/v1/flipboard/checkUsername") == 1);
        idle();
        assertFalse(created.detailsNextButton.isEnabled());
        created.usernameEditText.setText("newbie");
        await(created.detailsNextButton::isEnabled);
        click(created, R.id.details_next_button);
        await(created::isFinishing);
        // Completing the details clears the flag, sends the chosen username to updateUserProfile
        // and returns RESULT_OK.
        assertFalse(FlipboardManager.instance.sharedPreferences.getBoolean("pref_pending_account_details", false));
        assertEquals("newbie", server.lastParams("/v1/social/updateUserProfile").get("username").get(0));
        assertEquals(Activity.RESULT_OK, shadowOf(created).getResultCode());
    }

    @Test
    public void validatorsAndModeToggle() throws Exception {
        server = TestSession.start(null);
        AccountLoginActivity login = emailForm("ada@example.com", "12345");
        // Five password characters keep next disabled and six enable it; a field holding only
        // spaces disables it again.
        assertFalse(login.emailNextButton.isEnabled());
        login.passwordEditText.setText("123456");
        assertTrue(login.emailNextButton.isEnabled());
        login.usernameOrEmailEditText.setText("   ");
        assertFalse(login.emailNextButton.isEnabled());
        click(login, R.id.toggle_link);
        // Toggling sets loginOnly and shows the help link; toggling back at the next click returns
        // to create mode, where "ada" is rejected.
        assertTrue(login.loginOnly);
        assertEquals(View.VISIBLE, login.helpLinkTextView.getVisibility());
        click(login, R.id.toggle_link);
        login.usernameOrEmailEditText.setText("ada");
        assertFalse(login.emailNextButton.isEnabled());
        // One character over maxFullNameLength disables details next, and exactly the maximum
        // enables it, so the limit is inclusive.
        login.fullNameEditText.setText("x".repeat(login.maxFullNameLength + 1));
        assertFalse(login.detailsNextButton.isEnabled());
        login.fullNameEditText.setText("x".repeat(login.maxFullNameLength));
        assertTrue(login.detailsNextButton.isEnabled());
        assertEquals(View.GONE, login.googleSsoButton.getVisibility());
    }

    @Test
    public void profileScreenBuildsLoginOrAccountLayout() throws Exception {
        server = TestSession.start(null);
        ProfileActivity anonymous = profile();
        // An anonymous profile has a login button and hides find-friends; the login button starts
        // AccountLoginActivity.
        assertNotNull(anonymous.findViewById(R.id.login_button));
        assertEquals(View.GONE, anonymous.findViewById(R.id.find_friends_button).getVisibility());
        click(anonymous, R.id.login_button);
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(anonymous).getNextStartedActivity().getComponent().getClassName());

        // User 1002's header carries the confirm-email banner and has no login button, unlike user
        // 1001 in the last test.
        TestSession.restart(server, "1002");
        ProfileActivity unconfirmed = profile();
        await(() -> header(unconfirmed) != null);
        assertNotNull(header(unconfirmed).findViewById(R.id.confirm_email_header));
        assertNull(unconfirmed.findViewById(R.id.login_button));
    }

    @Test
    public void profileScreenFromTheCarouselKeepsItsHeaderAfterSigningIn() throws Exception {
        server = TestSession.start(null);
        HomeCarouselActivity carousel = Robolectric.buildActivity(HomeCarouselActivity.class).setup().get();
        click(carousel, R.id.section_find_friends);
        // The profile is built from the intent that the carousel's find-friends tap started, then
        // a separate login activity signs in while that profile stays open.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(carousel).getNextStartedActivity()).setup().get();
        click(profile, R.id.login_button);
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        AccountLoginActivity login = emailForm("ada", "secret1");
        click(login, R.id.toggle_link);
        login.usernameOrEmailEditText.setText("ada");
        click(login, R.id.email_next_button);
        await(() -> header(profile) != null && header(profile).isShown());
        // Forces one more layout pass to check that the header is still shown with a non-zero
        // height afterwards.
        profile.findViewById(R.id.magazine_grid).requestLayout();
        idle();
        assertTrue(header(profile).isShown() && header(profile).getHeight() > 0);
    }

    @Test
    public void profileActionsCreateMagazineAndUpdateAccount() throws Exception {
        server = TestSession.start("1001");
        ProfileActivity profile = profile();
        await(() -> header(profile) != null);
        assertNull(header(profile).findViewById(R.id.confirm_email_header));
        FLDynamicGridView grid = (FLDynamicGridView) profile.findViewById(R.id.magazine_grid);
        // The last grid item is the create tile, a String rather than a magazine; its click starts
        // CreateMagazineActivity, and that intent is kept so the result can be delivered.
        int createTile = grid.getCount() - 1;
        assertTrue(grid.getItemAtPosition(createTile) instanceof String);
        grid.performItemClick(null, createTile, 0);
        Intent request = shadowOf(profile).getNextStartedActivity();
        CreateMagazineActivity create = Robolectric.buildActivity(CreateMagazineActivity.class, request).setup().get();
        create.titleEditText.setText("Breads");
        // The content view's third child is clicked to submit the title.
        click(((ViewGroup) create.getContentView()).getChildAt(2));
        await(create::isFinishing);
        int before = grid.getCount();
        shadowOf(profile).receiveResult(request, Activity.RESULT_OK, null);
        // The count does not change at once; only after 400 ms of looper time does the new
        // magazine appear, so the refresh runs on a delayed post.
        assertEquals(before, grid.getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(before + 1, grid.getCount());

        UpdateAccountActivity update = Robolectric.buildActivity(UpdateAccountActivity.class).setup().get();
        // The form opens with the current name; saving a new one updates the first child of the
        // profile header.
        assertEquals("Ada Reader", update.nameEditText.getText().toString());
        update.nameEditText.setText("Ada Lovelace");
        click(((ViewGroup) update.getContentView()).getChildAt(2));
        await(update::isFinishing);
        TextView name = (TextView) ((ViewGroup) header(profile).findViewById(R.id.profile_header)).getChildAt(0);
        assertEquals("Ada Lovelace", name.getText().toString());

        TestSession.restart(server, null);
        Metric metric = new Metric();
        metric.type = "articles";
        // After signing out, tapping an articles metric on a fresh fragment starts nothing on the
        // profile.
        new flipboard.gui.section.ProfileFragmentScrolling().onMetricClick(metric);
        assertNull(shadowOf(profile).getNextStartedActivity());
    }
}
