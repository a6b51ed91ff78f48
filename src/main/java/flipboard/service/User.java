/*
 * Holds the user's identity and collections: accounts by service, followed sections, magazines and
 * muted author ids. setUserInfo replaces the "flipboard" account, magazines and muted authors with
 * the server's profile and then tells observers MAGAZINES_CHANGED. sync fetches that profile on an
 * io thread and applies it on the main thread. addSection guards the sections list by locking it.
 * The nested classes are the first-launch steps: log the feed file, parse it into sections, then
 * follow each one.
 */
package flipboard.service;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import flipboard.model.FeedItem;
import flipboard.model.Magazine;
import flipboard.model.TocSection;
import flipboard.model.UserInfo;
import flipboard.model.UserService;
import flipboard.toolbox.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The signed-in (or anonymous) user: accounts, followed sections, magazines and muted authors.
 */
public class User extends Observable<User, User.Message, Object> {
    public enum Message {SECTION_ADDED, MAGAZINES_CHANGED}

    /** Set while the user is signed in; null for an anonymous user. */
    public String uid;
    /**
     * addSection synchronizes on this list while checking for duplicates and adding.
     */
    public final List<Section> sections = new ArrayList<>();
    /**
     * Keyed by service name; setUserInfo writes the "flipboard" entry.
     */
    final Map<String, Account> accounts = new HashMap<>();
    final List<Magazine> magazines = new ArrayList<>();
    /**
     * Author user ids that isMuted checks against.
     */
    final Set<String> mutedAuthors = new HashSet<>();
    /**
     * Built on first call to getHomeSection and reused afterwards.
     */
    private Section homeSection;

    public User(String uid) {
        this.uid = uid;
    }

    public boolean isAnonymous() {
        // setUserInfo assigns uid, so an anonymous user becomes signed in once profile info
        // arrives.
        return uid == null;
    }

    public boolean isLoggedIn() {
        return !isAnonymous();
    }

    public Account getAccount(String service) {
        return accounts.get(service);
    }

    public List<Magazine> getMagazines() {
        return magazines;
    }

    /** Takes the signed-in user's profile from the server: uid, "flipboard" account, magazines, muted authors. */
    public void setUserInfo(UserInfo info) {
        uid = info.uid;
        Account account = new Account();
        account.service = "flipboard";
        account.userid = info.uid;
        account.name = info.realName;
        account.userService = new UserService();
        account.userService.profileImage = info.profileImage;
        account.userService.description = info.description;
        account.userService.email = info.email;
        account.userService.confirmedEmail = info.confirmedEmail;
        // Replaces any earlier "flipboard" account; accounts for other services stay.
        accounts.put("flipboard", account);
        // Cleared before refilling so the lists mirror only the latest profile; a null list in
        // info leaves them empty.
        magazines.clear();
        if (info.magazines != null) {
            magazines.addAll(info.magazines);
        }
        mutedAuthors.clear();
        if (info.mutedAuthors != null) {
            mutedAuthors.addAll(info.mutedAuthors);
        }
        // Sent on every call, whether or not the magazines changed.
        notifyObservers(Message.MAGAZINES_CHANGED, null);
    }

    /**
     * Synchronized so concurrent first callers all get the same Section.
     */
    public synchronized Section getHomeSection() {
        if (homeSection == null) {
            TocSection toc = new TocSection();
            toc.remoteid = "auth/flipboard/coverstories";
            toc.title = "Cover Stories";
            homeSection = new Section(toc);
        }
        return homeSection;
    }

    /** Follows a section; observers hear SECTION_ADDED when notify is set. */
    public void addSection(Section section, boolean followed, boolean notify, String navFrom) {
        synchronized (sections) {
            // Section.equals compares remoteId, so a second section with the same non-null id is
            // ignored; followed and navFrom are not used here.
            if (sections.contains(section)) {
                return;
            }
            sections.add(section);
        }
        // Notified after the lock is released, so observers never run while holding the sections
        // list.
        if (notify) {
            notifyObservers(Message.SECTION_ADDED, section);
        }
    }

    public boolean isMuted(FeedItem item) {
        // Checks the author of the item's primary item; a null item is never muted.
        return item != null && isMuted(item.getPrimaryItem().userid);
    }

    public boolean isMuted(String userId) {
        return userId != null && mutedAuthors.contains(userId);
    }

    /** Reloads the user's profile and magazines (those they contribute to too) from the server. */
    public void sync() {
        // The request runs on io and setUserInfo runs on the main thread, so its observers hear
        // MAGAZINES_CHANGED there; on error the trace is printed and nothing changes.
        FlapClient.getClient().getUserInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setUserInfo, Throwable::printStackTrace);
    }

    /**
     * Receives the first-launch feed's sections (see SectionFragment.AcceptInviteObserver) and follows them.
     */
    public static class FollowSections extends Subscriber<List<Section>> {
        final User user;

        public FollowSections(User user) {
            this.user = user;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // Errors are only printed; no sections are followed.
            e.printStackTrace();
        }

        @Override
        public void onNext(List<Section> sections) {
            for (Section section : sections) {
                // Each new section is followed with notify set, so observers hear SECTION_ADDED
                // once per section; duplicates are skipped by addSection.
                user.addSection(section, true, true, "firstLaunch");
            }
        }
    }

    /**
     * Maps the first-launch feed file, {"sections": [remote ids]}, to its sections (see SectionFragment.AcceptInviteObserver).
     */
    public static class ParseFirstLaunchFeed implements Func1<String, List<Section>> {
        final User user;

        public ParseFirstLaunchFeed(User user) {
            this.user = user;
        }

        @Override
        public List<Section> call(String file) {
            List<Section> sections = new ArrayList<>();
            // Example: {"sections":["a","b"]} yields two sections with ids "a" and "b" and no
            // titles; a file without that shape throws from here.
            for (JsonElement id : new JsonParser().parse(file).getAsJsonObject().getAsJsonArray("sections")) {
                TocSection toc = new TocSection();
                toc.remoteid = id.getAsString();
                sections.add(new Section(toc));
            }
            return sections;
        }
    }

    /**
     * Sees the first-launch feed file arrive (see SectionFragment.AcceptInviteObserver) and logs its size.
     */
    public static class LogFirstLaunchFeed implements Action1<String> {
        final User user;

        public LogFirstLaunchFeed(User user) {
            this.user = user;
        }

        @Override
        public void call(String file) {
            // Logs the length in chars; uid is null here for an anonymous user.
            Log.d("User", "first launch feed for " + user.uid + ": " + file.length() + " chars");
        }
    }
}
