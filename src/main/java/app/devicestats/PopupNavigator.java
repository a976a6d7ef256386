package app.devicestats;

import android.content.Context;
import android.content.Intent;

import com.brilatia.aegoo.app.model.SimpleDisplayInfo;
import com.brilatia.aegoo.cms.activity.CommonActivity;

import d.g.c.a.CmsTopic;
import d.g.c.a.OpenConfig;

/**
 * Opens what a widget's link points at. A widget has no activity of its own, so each page starts
 * in a new task, and no popup follows it.
 */
public class PopupNavigator {

    public static void openAppDetail(Context context, SimpleDisplayInfo info) {
        AppNavigator.openAppDetail(context, info);
    }

    public static void openTopic(Context context, CmsTopic topic) {
        AppNavigator.openTopicDetail(context, topic, true);
    }

    public static void openCommonPage(Context context, OpenConfig config) {
        Intent intent = new Intent(context, CommonActivity.class);
        // The page to show travels in the extras.
        intent.putExtras(AppNavigator.createPageBundle(config, null));
        // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP closes
        // anything above an existing CommonActivity in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
