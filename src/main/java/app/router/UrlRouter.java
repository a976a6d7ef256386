package app.router;

import android.content.Context;
import android.net.Uri;

import app.config.account.UserSession;
import app.devicestats.AppNavigator;

/**
 * Opens a link where it belongs: the app's own site links as the screens the server resolves them
 * to, other web links in the browser, other schemes in the app that handles them.
 * Returns true when the link was taken (a web view then does not load it itself).
 */
public final class UrlRouter {
    private UrlRouter() {
    }

    public static class ActionLauncherBuilder {
        final String url;
        boolean requireLogin;
        boolean fromSplash;
        /**
         * Both default to true, so a plain builder takes any link.
         */
        boolean allowExternal = true;
        boolean allowBrowser = true;

        public ActionLauncherBuilder(String url) {
            this.url = url;
        }

        /** Asks for a login first when no one is logged in. */
        public ActionLauncherBuilder setRequireLogin(boolean requireLogin) {
            this.requireLogin = requireLogin;
            return this;
        }

        /** The splash closes once the link is open, so the lookup runs on the application. */
        public ActionLauncherBuilder setFromSplash(boolean fromSplash) {
            this.fromSplash = fromSplash;
            return this;
        }

        /** false: links that leave the app are not taken. */
        public ActionLauncherBuilder setAllowExternal(boolean allowExternal) {
            this.allowExternal = allowExternal;
            return this;
        }

        /** false: web links are not handed to the browser. */
        public ActionLauncherBuilder setAllowBrowser(boolean allowBrowser) {
            this.allowBrowser = allowBrowser;
            return this;
        }
    }

    public static boolean launch(Context context, ActionLauncherBuilder builder) {
        if (builder.url == null || builder.url.isEmpty()) {
            return false;
        }
        Uri uri = Uri.parse(builder.url);
        // The login check comes before the site check, so a required login also holds for the
        // app's own links. The link itself is then not opened.
        if (builder.requireLogin && !UserSession.isLoggedIn(context)) {
            AppNavigator.openLogin(context);
            return true;
        }
        if (AppNavigator.isSiteUrl(uri)) {
            AppNavigator.openCmsConfig(builder.fromSplash ? context.getApplicationContext() : context, uri, false);
            return true;
        }
        // The comparison is exact: only lower-case http and https count as web.
        boolean web = "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
        // && binds tighter than ||. The link is refused when nothing external is allowed, or when
        // a web link may not go to the browser. A false result leaves the link to the caller.
        if (!builder.allowExternal || web && !builder.allowBrowser) {
            return false;
        }
        AppNavigator.openUrl(context, builder.url);
        return true;
    }

    /**
     * Same as launch.
     */
    public static boolean open(Context context, ActionLauncherBuilder builder) {
        return launch(context, builder);
    }
}
