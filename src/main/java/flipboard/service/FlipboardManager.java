/*
 * Holds app-wide state: the settings file, the user rebuilt from the stored uid, the server
 * config, lazily built shared services and a main-thread handler. The constructor only reads
 * preferences. It then posts the user-info load and the config fetch, so both run on the main
 * looper after construction has returned. The config starts as defaults and is swapped for a whole
 * new object when config.json arrives on an io thread. The synchronized getters each create their
 * object on first call and return that same object afterwards.
 */
package flipboard.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import rx.schedulers.Schedulers;

import flipboard.app.R;
import flipboard.json.FlipboardSerializer;
import flipboard.model.ConfigService;
import flipboard.model.ConfigSetting;
import flipboard.service.audio.FLAudioManager;
import flipboard.toolbox.Observable;
import flipboard.util.AccountHelper;

/**
 * The app's central service: settings, the signed-in user (restored from the stored session at
 * start), the content server's base URL, and posting to the UI thread.
 */
public class FlipboardManager extends Observable<FlipboardManager, FlipboardManager.SectionsAndAccountMessage, Object> {
    /**
     * Not assigned in this class; the audio player's URL resolving reads it, so it must be set
     * before audio plays.
     */
    public static FlipboardManager instance;
    public static boolean facebookAdsDisabled;

    /** Preference keys: the stored session's user id, the server base URL, first launch. */
    public static final String PREF_UID = "uid";
    public static final String PREF_FLAP_BASE_URL = "flap_base_url";
    static final String PREF_FIRST_LAUNCH = "first_launch";
    static final String PREF_READ_ONLY = "read_only";

    public enum SectionsAndAccountMessage {FLIPBOARD_ACCOUNT_UPDATED, FLIPBOARD_ACCOUNT_CREATED}

    public final Context appContext;
    public final SharedPreferences sharedPreferences;
    public User user;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because loadConfig's subscriber writes it on an io thread while getConfig may read
     * it from any thread; the object is replaced, never changed in place.
     */
    private volatile ConfigSetting config = new ConfigSetting();
    /**
     * Guarded by the synchronized getConfigService.
     */
    private final Map<String, ConfigService> configServices = new HashMap<>();
    private BoardsRepository boardsRepository;
    private FLAudioManager audioManager;
    private View contentView;

    public FlipboardManager(Context context) {
        appContext = context.getApplicationContext();
        sharedPreferences = appContext.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        // A missing uid gives null, so the user starts anonymous.
        user = new User(sharedPreferences.getString(PREF_UID, null));
        if (user.uid != null) {
            // posted, so that FlipboardManager.instance is set when the request is made
            mainHandler.post(AccountHelper::loadUserInfo);
        }
        mainHandler.post(this::loadConfig);
    }

    /** Fetches the server's config file; until it arrives the defaults stand. */
    private void loadConfig() {
        // Each JSON string emitted replaces the whole config; on failure the stack trace is
        // printed and the current config stays.
        FlapClient.getStaticFile("config.json", null, null).subscribeOn(Schedulers.io()).subscribe(
                json -> config = new FlipboardSerializer().deserialize(json, ConfigSetting.class), Throwable::printStackTrace);
    }

    public String getFlapBaseUrl() {
        // A stored base URL overrides the one built into the app's resources.
        return sharedPreferences.getString(PREF_FLAP_BASE_URL, appContext.getString(R.string.flap_base_url));
    }

    /** Resolves a server-relative url against the base URL; absolute urls are kept. */
    public String resolveUrl(String url) {
        if (url == null || Uri.parse(url).isAbsolute()) {
            return url;
        }
        return Uri.parse(getFlapBaseUrl()).buildUpon().encodedPath(url.startsWith("/") ? url : "/" + url).build().toString();
    }

    public void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable finishes before this returns; from any other thread it
        // is only queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public ConfigSetting getConfig() {
        return config;
    }

    /**
     * One object per service name, created empty with just its id on first request and returned
     * again on later calls.
     */
    public synchronized ConfigService getConfigService(String service) {
        ConfigService configService = configServices.get(service);
        if (configService == null) {
            configService = new ConfigService();
            configService.id = service;
            configServices.put(service, configService);
        }
        return configService;
    }

    public synchronized BoardsRepository getBoardsRepository() {
        if (boardsRepository == null) {
            boardsRepository = new BoardsRepository();
        }
        return boardsRepository;
    }

    public synchronized FLAudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = new FLAudioManager();
        }
        return audioManager;
    }

    public boolean isFirstLaunch() {
        // Reads true until clearFirstLaunch has stored false.
        return sharedPreferences.getBoolean(PREF_FIRST_LAUNCH, true);
    }

    public void clearFirstLaunch() {
        // apply writes to disk in the background, but later reads through these preferences
        // already see false.
        sharedPreferences.edit().putBoolean(PREF_FIRST_LAUNCH, false).apply();
    }

    public boolean isReadOnly() {
        // Nothing in this class writes this key, so it reads false unless set elsewhere.
        return sharedPreferences.getBoolean(PREF_READ_ONLY, false);
    }

    /** The root view of the activity in front. */
    public void setContentView(View view) {
        // Keeps a strong reference to the view until another call replaces it.
        contentView = view;
    }

    public View getContentView() {
        return contentView;
    }
}
