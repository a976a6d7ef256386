package core.shared.client.data.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.brilatia.aegoo.main.launcher.FrameConfig;
import com.google.protobuf.nano.MessageNano;

import app.network.ApiClient;
import app.store.core.settings.SessionCache;
import app.shared.model.message.ActivityInfo;
import d.g.c.a.AdConfig;
import d.g.c.a.ApiResponse;
import d.g.c.a.ContentRecord;
import d.g.c.a.PageConfig2;
import d.g.c.a.ResponseData;
import d.g.c.a.TorrentSettings;

/**
 * The app's remote config: synced from the server's "config" endpoint and kept in preferences,
 * so that the last one is at hand before the next sync and without network.
 */
public class ConfigManager {
    private static final String PREFS = "remote_config";
    private static final String KEY_CONFIG = "config";
    /**
     * Created again after release. getInstance and release both lock on the class.
     */
    private static ConfigManager instance;

    private final Context context;
    /**
     * Written on the network thread and read from any thread. Readers copy it once so the null
     * check and the use see the same object.
     */
    private volatile ResponseData config;

    /** The outcome of a sync: success, or false with the message to show. */
    public interface SyncCallback {
        void onResult(boolean success, String message);
    }

    private ConfigManager(Context context) {
        // The application context, so the long-lived instance holds no activity.
        this.context = context.getApplicationContext();
        // Reads preferences on the calling thread at first use. A missing or unreadable copy
        // leaves config null until a sync.
        config = load();
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    /** Drops the instance on exit; the stored config stays for the next start. */
    public void release() {
        synchronized (ConfigManager.class) {
            instance = null;
        }
    }

    /** Fetches the config; the callback runs on the network thread. */
    public void syncConfig(SyncCallback callback) {
        ApiClient.request(context, ApiClient.buildUrl("config"), new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse response) {
                // A response without data is reported as a failure with an empty message.
                if (response.data == null) {
                    onFailure("", "");
                    return;
                }
                // Set before saving, so readers see the new config at once. apply writes to disk
                // in the background.
                config = response.data;
                // NO_WRAP here and in load must match for the stored copy to decode.
                prefs().edit().putString(KEY_CONFIG, Base64.encodeToString(MessageNano.toByteArray(config), Base64.NO_WRAP)).apply();
                new SessionCache(context).setClearToken(config.clearCacheToken);
                // callback is called without a null check, so it must not be null.
                callback.onResult(true, null);
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onResult(false, message);
            }
        });
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private ResponseData load() {
        String stored = prefs().getString(KEY_CONFIG, null);
        try {
            // Any decode or parse failure drops the stored copy instead of failing start-up.
            return stored == null ? null : ResponseData.parseFrom(Base64.decode(stored, Base64.NO_WRAP));
        } catch (Exception e) {
            return null;
        }
    }

    /** The whole config; an empty one before the first sync. */
    public ResponseData getConfig() {
        ResponseData c = config;
        // Before the first sync, each call returns a new empty object. Changes to it are not kept,
        // and its message fields are null.
        return c != null ? c : new ResponseData();
    }

    public AdConfig getAdConfig() {
        return getConfig().adConfig;
    }

    public PageConfig2 getPageConfig() {
        return getConfig().pageConfig;
    }

    public TorrentSettings getTorrentSettings() {
        return getConfig().torrentSettings;
    }

    public ActivityInfo getActivityInfo() {
        return getConfig().activityInfo;
    }

    public boolean isRotateSearchEnabled() {
        return getConfig().rotateSearch;
    }

    public boolean isEmailVerificationSkipped() {
        return getConfig().skipEmailVerify;
    }

    /** Percent of devices whose events are logged. */
    public long getSampleRate() {
        // 0 before the first sync.
        return getConfig().sampleRate;
    }

    // Links to the web pages of the API host.

    public static String getShareLink(ContentRecord record) {
        // The record's own share url wins. Otherwise a web page is built from its hint.
        return !TextUtils.isEmpty(record.shareUrl) ? record.shareUrl : ApiClient.buildWebUrl("app/" + record.hint);
    }

    public static String formatPackageLabel(String packageName) {
        return ApiClient.buildWebUrl("app/" + packageName);
    }

    public static String formatSourceLabel(String contentId, String commentId) {
        return ApiClient.buildWebUrl("app/" + contentId + "/comment/" + commentId);
    }

    public static String getCommentUrl(String userId, long commentId) {
        return ApiClient.buildWebUrl("user/" + userId + "/comment/" + commentId);
    }

    /** The page set that started this screen (see AppNavigator.createConfigIntent). */
    public static FrameConfig getFrameConfig(Context context) {
        // Null for a non-activity context or an intent without extras.
        Bundle extras = context instanceof Activity ? ((Activity) context).getIntent().getExtras() : null;
        if (extras == null) {
            return null;
        }
        // Needed before reading the Parcelable, or unmarshalling can fail to find the FrameConfig
        // class.
        extras.setClassLoader(FrameConfig.class.getClassLoader());
        return extras.getParcelable("frameConfig");
    }
}
