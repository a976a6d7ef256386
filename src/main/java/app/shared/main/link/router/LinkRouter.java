/*
 * Sends scanned text either to UrlRouter or to the search screen, depending on whether the text
 * parses as a uri with a scheme.
 */
package app.shared.main.link.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.devicestats.AppNavigator;
import app.router.UrlRouter;

/** Opens what a scanned code holds: a link through UrlRouter, other text as a search. */
public final class LinkRouter {
    private LinkRouter() {
    }

    public static class Target {
        final String text;

        public Target(String text) {
            this.text = text;
        }
    }

    public static void open(Context context, Target target) {
        if (TextUtils.isEmpty(target.text)) {
            return;
        }
        if (Uri.parse(target.text).getScheme() != null) {
            UrlRouter.launch(context, new UrlRouter.ActionLauncherBuilder(target.text));
        } else {
            AppNavigator.openSearchWithText(context, target.text);
        }
    }
}
