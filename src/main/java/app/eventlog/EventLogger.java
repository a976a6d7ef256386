/*
 * Turns app activity into analytics records and passes each one to EventSender as JSON, under a
 * type string from resources. Nearly every log method follows one path. It returns early unless
 * isLogEnabled is true, then gets a LogEventData from createLogEventData with the session id, user
 * and version info, and campaign query parameters. It attaches screen, previous-screen and Event
 * details, sends, and in most cases clears the data afterwards. Screen fields come from the static
 * page state in StatisticsLogger, which setAnalyticsParams writes and logScreenAndReset clears, so
 * results depend on the order pages report in.
 */
package app.eventlog;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.application.AegonApplication;
import com.brilatia.aegoo.logevent.model.CampaignInfo;
import com.brilatia.aegoo.logevent.model.CommendInfo;
import com.brilatia.aegoo.logevent.model.DownloadInfo;
import com.brilatia.aegoo.logevent.model.Event;
import com.brilatia.aegoo.logevent.model.InstallInfo;
import com.brilatia.aegoo.logevent.model.LogEventData;
import com.brilatia.aegoo.logevent.model.LogNetworkInfo;
import com.brilatia.aegoo.logevent.model.OtherInfo;
import com.brilatia.aegoo.logevent.model.VersionInfo;
import com.brilatia.aegoo.person.login2.LoginUser;

import app.download.button.InstallStatusHelper;
import core.shared.client.data.config.ConfigManager;
import app.settings.theme.ThemeConfig;
import app.eventlog.stats.StatisticsLogger;
import app.config.account.UserSession;
import d.g.c.a.CmsItem;
import d.g.c.a.OpenConfig;
import app.devicestats.DeviceIdUtils;
import app.devicestats.DeviceInfo;
import app.devicestats.NetworkUtils;
import app.devicestats.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

public class EventLogger {

    /**
     * Session id for every record, filled lazily by getCachedDeviceId; being public and static,
     * any assignment here replaces the id for all later events in the process.
     */
    public static String cachedDeviceId;

    /**
     * Stores in ThemeConfig whether this device falls in the logging sample; an empty id leaves
     * the stored flag unchanged.
     */
    public static void refreshSampleFlag(Context context) {
        String deviceId = DeviceInfo.randomUuid();
        if (!TextUtils.isEmpty(deviceId)) {
            long sampleRate = ConfigManager.getInstance(context).getSampleRate();
            // The device is sampled when its id's CRC, taken modulo 100, falls below the configured rate.
            CRC32 crc32 = new CRC32();
            crc32.update(deviceId.getBytes());
            // CRC32.getValue lies in 0 to 2^32-1, so the remainder is 0..99. A rate of 0 never
            // samples and 100 or more always does; with rate 30, a remainder of 29 is sampled but
            // 30 is not.
            new ThemeConfig(context).setSampled(crc32.getValue() % 100 < sampleRate);
        }
    }

    /**
     * Throws if cmsItem itself is null; only its config and extras are null-checked.
     */
    public static boolean isPayloadEmpty(CmsItem cmsItem) {
        return cmsItem.config == null || cmsItem.config.extras == null
                || cmsItem.config.extras.size() == 0;
    }

    /**
     * Null-tolerant at every level, unlike isPayloadEmpty: a null config, null extras or empty
     * extras all count as empty.
     */
    public static boolean isExtrasEmpty(OpenConfig openConfig) {
        return openConfig == null || openConfig.extras == null
                || openConfig.extras.size() == 0;
    }

    /**
     * Gate checked first by every log method; it is read fresh from ThemeConfig on each call, so a
     * change applies to the next event.
     */
    public static boolean isLogEnabled(Context context) {
        return new ThemeConfig(context).isLogEnabled();
    }

    /**
     * Long.valueOf throws NumberFormatException for null as well as bad text, so null, "", "12a"
     * and values beyond the long range all give 0, while "-5" gives -5.
     */
    public static long parseLongOrZero(String value) {
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static void saveCachedValue(String value) {
        new ThemeConfig(AegonApplication.getInstance()).saveCachedValue(value);
    }

    /**
     * pageType becomes both the event name and the screen's second field, and pagePayload the
     * event type; the screen's name and duration come from the page last recorded in
     * StatisticsLogger.
     */
    public static void logPageView(Context context, @NonNull String pageType, String pagePayload) {
        if (!isLogEnabled(context)) {
            return;
        }
        LogEventData data = createLogEventData(context);
        data.setScreen(new LogEventData.Screen(
                StatisticsLogger.getPageName(), pageType, parseLongOrZero(StatisticsLogger.getPageDuration())));
        Event event = new Event();
        event.setType(pagePayload);
        event.setName(pageType);
        data.setEvent(event);
        EventSender.send(context, context.getString(R.string.event_type_pagevisit_api), data.toJson());
        data.clear();
    }

    /**
     * Sends a deep-link record built on CampaignInfo rather than LogEventData, so it sets its own
     * campaign, other info and session id.
     */
    public static void logCampaign(Context context, Map<String, String> stringStringMap) {
        if (!isLogEnabled(context)) {
            return;
        }
        CampaignInfo info = new CampaignInfo();
        String campaignUrl = getCampaignUrl();
        if (!TextUtils.isEmpty(campaignUrl)) {
            info.setCampaign(parseQueryParams(Uri.parse(campaignUrl)));
        }
        info.setOtherInfo(createOtherInfo(context));
        info.setSessionId(getCachedDeviceId());
        // Writes into the caller's map, replacing any existing "name" entry; an unmodifiable map
        // throws here and a null map fails with NullPointerException.
        stringStringMap.put("name", context.getString(R.string.event_type_deep_link));
        info.setEvent(stringStringMap);
        EventSender.send(context, context.getString(R.string.event_type_deep_link), info.toJson());
        info.clear();
    }

    /**
     * The value is sent as its decimal text, e.g. 42 becomes event id "42".
     */
    public static void logEventWithValue(Context context, String action, long value) {
        logEvent(context, action, String.valueOf(value));
    }

    /**
     * Sends as a button click with a duration of 0.
     */
    public static void logEvent(Context context, String action, String value) {
        logEventWithExtra(context, action, value, 0);
    }

    /** A search for keyword, sent as a click event named "search". */
    public static void logSearch(Context context, String keyword) {
        logEvent(context, "search", keyword);
    }

    /**
     * value is stored as the event id and action as its name, both under the button-click type.
     */
    public static void logEventWithExtra(Context context, String action, String value, long duration) {
        if (!isLogEnabled(context)) {
            return;
        }
        LogEventData data = createLogEventData(context);
        Event event = new Event();
        event.setType(context.getString(R.string.event_type_button_click));
        event.setId(value);
        event.setName(action);
        event.setDuration(duration);
        data.setEvent(event);
        EventSender.send(context, context.getString(R.string.event_type_button_click), data.toJson());
    }

    /**
     * Arguments are stored crosswise: pageId goes to the page name and pageName to the page URL,
     * so later screens that read getPageName get pageId. pageOrigin and referSource become the
     * page type and source.
     */
    public static void setAnalyticsParams(String pageId, String pageName, String pageOrigin, String referSource) {
        StatisticsLogger.setPageName(pageId);
        StatisticsLogger.setPageType(pageOrigin);
        StatisticsLogger.setPageUrl(pageName);
        StatisticsLogger.setPageSource(referSource);
    }

    /**
     * Copies the recognised download keys from the bundle into a DownloadInfo. Unknown keys are
     * ignored, a bundle with no keys yields an event carrying only its name, and a null bundle
     * throws at keySet.
     */
    public static void logDownloadEvent(Context context, Bundle bundle) {
        if (!isLogEnabled(context)) {
            return;
        }
        LogEventData data = createLogEventData(context);
        Event event = new Event();
        event.setName(context.getString(R.string.event_type_download));
        Set<String> keys = bundle.keySet();
        if (keys != null && keys.size() > 0) {
            DownloadInfo info = new DownloadInfo();
            // Each key is tested against every known name, so the order of keys in the bundle does
            // not matter.
            for (String key : keys) {
                if ("download_status".equals(key)) {
                    info.downloadStatus = bundle.getString(key);
                }
                if ("engine".equals(key)) {
                    info.engine = bundle.getString(key);
                }
                if ("download_package_name".equals(key)) {
                    info.downloadPackageName = bundle.getString(key);
                }
                if ("download_name".equals(key)) {
                    info.downloadName = bundle.getString(key);
                }
                // The original speed text is kept and also converted with StringUtils.toSpeedKb
                // into the kilobyte field.
                if ("download_speed_original".equals(key)) {
                    info.downloadSpeedOriginal = bundle.getString(key);
                    info.downloadSpeedKb = StringUtils.toSpeedKb(bundle.getString(key));
                }
                if ("download_speed".equals(key)) {
                    info.downloadSpeed = bundle.getString(key);
                }
                if ("download_average_speed_f".equals(key)) {
                    info.downloadAverageSpeedF = bundle.getString(key);
                }
                if ("download_average_speed_kb".equals(key)) {
                    // Bundle.getLong returns 0 when the key holds another type, so a speed stored
                    // as a string arrives as 0.
                    info.downloadAverageSpeedKb = bundle.getLong(key);
                }
                if ("download_single_machine".equals(key)) {
                    info.hasSingleMachine = bundle.getBoolean(key);
                }
            }

            // Built with the same arguments createNetworkInfo uses: two zero counters and an empty
            // trailing string.
            LogNetworkInfo networkInfo = new LogNetworkInfo(
                    NetworkUtils.getNetworkType(context), 0L, 0L, NetworkUtils.getCarrierName(context),
                    NetworkUtils.getIpAddress(context), "");
            info.networkInfo = networkInfo;
            event.setDownloadInfo(info);
        }
        data.setEvent(event);
        EventSender.send(context, context.getString(R.string.event_type_download), data.toJson());
        data.clear();
    }

    /**
     * Sent under the focus-change type; the screen part repeats the last recorded page name and
     * duration, with screenId as its second field.
     */
    public static void logScreenEvent(@NonNull Context context, String screenId, String screenName, String screenType, long duration) {
        if (!isLogEnabled(context)) {
            return;
        }
        LogEventData data = createLogEventData(context);
        data.setScreen(new LogEventData.Screen(
                StatisticsLogger.getPageName(), screenId, parseLongOrZero(StatisticsLogger.getPageDuration())));
        Event event = new Event();
        event.setId(screenId);
        event.setType(screenType);
        event.setName(screenName);
        event.setDuration(duration);
        data.setEvent(event);
        EventSender.send(context, context.getString(R.string.event_type_focus_chg), data.toJson());
        data.clear();
    }

    /**
     * Same pattern as logDownloadEvent but for install keys, with network info from
     * createNetworkInfo.
     */
    public static void logInstallEvent(Context context, Bundle bundle) {
        if (!isLogEnabled(context)) {
            return;
        }
        LogEventData data = createLogEventData(context);
        Event event = new Event();
        event.setName(context.getString(R.string.event_type_install));
        Set<String> keys = bundle.keySet();
        if (keys != null && keys.size() > 0) {
            InstallInfo info = new InstallInfo();
            for (String key : keys) {
                if ("new_version".equals(key)) {
                    info.newVersion = bundle.getString(key);
                }
                if ("package_name".equals(key)) {
                    info.packageName = bundle.getString(key);
                }
                if ("action".equals(key)) {
                    info.action = bundle.getString(key);
                }
                if ("old_version".equals(key)) {
                    info.oldVersion = bundle.getString(key);
                }
                if ("status".equals(key)) {
                    info.status = bundle.getString(key);
                }
            }
            LogNetworkInfo networkInfo = createNetworkInfo(context);
            info.networkInfo = networkInfo;
            event.setInstallInfo(info);
        }
        data.setEvent(event);
        EventSender.send(context, context.getString(R.string.event_type_install), data.toJson());
        data.clear();
    }

    /**
     * A null bundle returns before the enabled check. Only "download" and "install" fill in
     * details; any other eventType still sends an event with no type, id or info. Missing bundle
     * keys read as null strings and false booleans.
     */
    public static void logDownloadInstallEvent(Context context, String eventType, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (!isLogEnabled(context)) {
            return;
        }
        LogEventData data = createLogEventData(context);
        Event event = new Event();

        if (TextUtils.equals("download", eventType)) {
            DownloadInfo info = new DownloadInfo();
            info.networkInfo = createNetworkInfo(context);
            info.downloadPackageName = bundle.getString("download_package_name");
            info.downloadStatus = bundle.getString("download_status");
            info.engine = bundle.getString("engine");
            event.setDownloadInfo(info);
            event.setType(eventType);
            // The package name is also used as the event id.
            event.setId(bundle.getString("download_package_name"));
        }

        if (TextUtils.equals("install", eventType)) {
            InstallInfo info = new InstallInfo();
            info.networkInfo = createNetworkInfo(context);
            info.status = bundle.getString("status");
            info.packageName = bundle.getString("package_name");
            info.action = bundle.getString("action");
            info.newVersion = bundle.getString("new_version");
            info.oldVersion = bundle.getString("old_version");
            info.source = bundle.getString("source");
            info.installType = bundle.getString("install_type");
            info.haveInstallAuto = InstallStatusHelper.isAutoInstallEnabled(context);
            // canRequestPackageInstalls exists only from API 26, so on older devices
            // haveInstallPermission is left unset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                info.haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
            }
            info.api = bundle.getString("api");
            info.installError = bundle.getString("install_error");
            info.hasObb = bundle.getBoolean("has_obb");
            info.hasApks = bundle.getBoolean("has_apks");
            info.hasMiuiOpt = DeviceInfo.isMiuiOptimizationOn();
            event.setInstallInfo(info);
            event.setType(eventType);
            event.setId(bundle.getString("package_name"));
        }

        data.setEvent(event);
        EventSender.send(context, context.getString(R.string.event_type_download_install), data.toJson());
        data.clear();
    }

    /**
     * The value travels as the event id text under the timed-event type, while the send itself
     * uses the button type string.
     */
    public static void logTimedEvent(Context context, String eventName, long value) {
        if (!isLogEnabled(context)) {
            return;
        }
        LogEventData data = createLogEventData(context);
        Event event = new Event();
        event.setType(context.getString(R.string.event_type_timed_event));
        event.setId(String.valueOf(value));
        event.setName(eventName);
        data.setEvent(event);
        EventSender.send(context, context.getString(R.string.event_type_button), data.toJson());
    }

    /**
     * Both screen parts are nulled, so the record carries only the event; channelId becomes the
     * event type and appId its id.
     */
    public static void logActionEvent(Context context, @NonNull String channelId, @NonNull String appId) {
        if (!isLogEnabled(context)) {
            return;
        }
        LogEventData data = createLogEventData(context);
        data.setPrvScreen(null);
        data.setScreen(null);
        Event event = new Event();
        event.setType(channelId);
        event.setId(appId);
        event.setName(context.getString(R.string.event_type_api));
        data.setEvent(event);
        EventSender.send(context, context.getString(R.string.event_type_api), data.toJson());
        data.clear();
    }

    /**
     * An empty channelId sends nothing. The new screen is built from the arguments, and the
     * previous screen from StatisticsLogger, but only when a page name has been recorded.
     */
    public static void logScreenEntry(Context context, @NonNull String channelId, @NonNull String channelName, int channelType) {
        if (!isLogEnabled(context)) {
            return;
        }
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        LogEventData data = createLogEventData(context);
        data.setScreen(new LogEventData.Screen(channelId, channelName, channelType));
        if (!TextUtils.isEmpty(StatisticsLogger.getPageName())) {
            data.setPrvScreen(new LogEventData.PrvScreen(StatisticsLogger.getPageName(), StatisticsLogger.getPrevPageType(),
                    parseLongOrZero(StatisticsLogger.getPageDuration()), StatisticsLogger.getPrevPageSource()));
        }
        data.setEvent(new Event(context.getString(R.string.event_type_screen)));
        EventSender.send(context, context.getString(R.string.event_type_screen), data.toJson());
        data.clear();
    }

    /**
     * Fills the caller's CommendInfo in place with session id, other info and an event whose id is
     * the comment id, sends it, then clears it; a null commendInfo throws.
     */
    public static void logRecommendEvent(@NonNull Context context, CommendInfo commendInfo) {
        if (!isLogEnabled(context)) {
            return;
        }
        commendInfo.setSessionId(getCachedDeviceId());
        commendInfo.setOtherInfo(createOtherInfo(context));
        Event event = new Event();
        event.setName(context.getString(R.string.event_type_timed_event));
        event.setType(context.getString(R.string.event_type_api_request));
        event.setId(String.valueOf(commendInfo.getCommentId()));
        commendInfo.setEvent(event);
        EventSender.send(context, context.getString(R.string.event_type_commend), commendInfo.toJson());
        commendInfo.clear();
    }

    /**
     * Sends appId as the event id under the update-action type; no event name is set and both
     * screen parts are nulled.
     */
    public static void logCommonEvent(Context context, @NonNull String appId) {
        if (!isLogEnabled(context)) {
            return;
        }
        LogEventData data = createLogEventData(context);
        data.setScreen(null);
        data.setPrvScreen(null);
        Event event = new Event();
        event.setType(context.getString(R.string.event_type_update_action));
        event.setId(appId);
        data.setEvent(event);
        EventSender.send(context, context.getString(R.string.event_type_update), data.toJson());
        data.clear();
    }

    /**
     * eventData is carried in the event's url field and sent under the button-click type.
     */
    public static void logEventWithData(Context context, String eventName, String eventData) {
        if (!isLogEnabled(context)) {
            return;
        }
        LogEventData data = createLogEventData(context);
        Event event = new Event();
        event.setType(context.getString(R.string.event_type_addressbook));
        event.setName(eventName);
        event.setUrl(eventData);
        data.setEvent(event);
        EventSender.send(context, context.getString(R.string.event_type_button_click), data.toJson());
    }

    /**
     * Wraps the caller's network info in an otherwise empty Event.
     */
    public static void logNetworkEvent(@NonNull Context context, LogNetworkInfo info) {
        if (!isLogEnabled(context)) {
            return;
        }
        LogEventData data = createLogEventData(context);
        Event event = new Event();
        event.setNetworkInfo(info);
        data.setEvent(event);
        EventSender.send(context, context.getString(R.string.event_type_network), data.toJson());
        data.clear();
    }

    /**
     * screenName serves as both id and name of the current screen with type 0, and actionName as
     * both name and id of the event. The previous screen is added only when StatisticsLogger holds
     * a page name.
     */
    public static void logPageAction(Context context, @NonNull String actionName, String actionUrl, String actionType, String screenName) {
        if (!isLogEnabled(context)) {
            return;
        }
        LogEventData data = createLogEventData(context);
        data.setScreen(new LogEventData.Screen(screenName, screenName, 0));
        if (!TextUtils.isEmpty(StatisticsLogger.getPageName())) {
            data.setPrvScreen(new LogEventData.PrvScreen(StatisticsLogger.getPageName(), StatisticsLogger.getPrevPageType(),
                    parseLongOrZero(StatisticsLogger.getPageDuration()), StatisticsLogger.getPrevPageSource()));
        }
        Event event = new Event();
        event.setType(actionType);
        event.setName(actionName);
        event.setId(actionName);
        event.setUrl(actionUrl);
        data.setEvent(event);
        EventSender.send(context, context.getString(R.string.event_type_slot), data.toJson());
        data.clear();
    }

    /**
     * Common base for every LogEventData record. The campaign map is set only when a URL is
     * stored; a URL with no query makes parseQueryParams return null.
     */
    public static LogEventData createLogEventData(Context context) {
        LogEventData data = LogEventData.getInstance();
        data.setSessionId(getCachedDeviceId());
        data.setOtherInfo(createOtherInfo(context));
        String campaignUrl = getCampaignUrl();
        if (!TextUtils.isEmpty(campaignUrl)) {
            data.setCampaign(parseQueryParams(Uri.parse(campaignUrl)));
        }
        return data;
    }

    /**
     * Returns null for a null uri or one without query parameters. For a repeated key
     * getQueryParameter yields the first value, so "?c=1&c=2&s=3" gives {c=1, s=3}.
     * getQueryParameterNames throws UnsupportedOperationException on an opaque URI such as
     * "mailto:a?b=1".
     */
    public static Map<String, String> parseQueryParams(Uri uri) {
        if (uri == null) {
            return null;
        }
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        if (queryParameterNames != null && queryParameterNames.size() > 0) {
            Map<String, String> map = new HashMap<>(queryParameterNames.size());
            for (String key : queryParameterNames) {
                map.put(key, uri.getQueryParameter(key));
            }
            return map;
        }
        return null;
    }

    public static LogNetworkInfo createNetworkInfo(Context context) {
        return new LogNetworkInfo(NetworkUtils.getNetworkType(context), 0L, 0L,
                NetworkUtils.getCarrierName(context), NetworkUtils.getIpAddress(context), "");
    }

    /**
     * User info is added only when a user is logged in; version info is always filled with its
     * defaults.
     */
    public static OtherInfo createOtherInfo(Context context) {
        LoginUser.User user = getLoginUser(context);
        OtherInfo otherInfo = new OtherInfo();
        if (user != null) {
            otherInfo.setUserInfo(user);
        }
        VersionInfo versionInfo = new VersionInfo();
        versionInfo.fillDefaults();
        otherInfo.setVersionInfo(versionInfo);
        return otherInfo;
    }

    /**
     * Hashes the device UUID on the first call and reuses that result for every later record in
     * the process.
     */
    public static String getCachedDeviceId() {
        if (cachedDeviceId == null) {
            cachedDeviceId = DeviceIdUtils.hashDeviceId(DeviceInfo.randomUuid());
        }
        return cachedDeviceId;
    }

    /**
     * Returns null when not logged in; otherwise passes the session user through a LoginUser and
     * returns what it holds.
     */
    public static LoginUser.User getLoginUser(Context context) {
        if (UserSession.isLoggedIn(context)) {
            LoginUser.User user = UserSession.getUser(context);
            LoginUser loginUser = new LoginUser();
            loginUser.setUser(user);
            return loginUser.getUser();
        }
        return null;
    }

    /**
     * Read from ThemeConfig through the application instance, so no caller context is needed.
     */
    public static String getCampaignUrl() {
        return new ThemeConfig(AegonApplication.getInstance()).getCampaignUrl();
    }

    /**
     * Like logScreenEntry, but it always sends without a previous screen. Afterwards it clears
     * StatisticsLogger, the page state that logScreenEntry and logPageAction read for their
     * previous screen.
     */
    public static void logScreenAndReset(Context context, @NonNull String screenId, @NonNull String screenName, int screenType) {
        if (!isLogEnabled(context)) {
            return;
        }
        if (TextUtils.isEmpty(screenId)) {
            return;
        }
        LogEventData data = createLogEventData(context);
        data.setPrvScreen(null);
        data.setScreen(new LogEventData.Screen(screenId, screenName, screenType));
        data.setEvent(new Event(context.getString(R.string.event_type_screen)));
        EventSender.send(context, context.getString(R.string.event_type_screen), data.toJson());
        StatisticsLogger.clear();
    }
}
