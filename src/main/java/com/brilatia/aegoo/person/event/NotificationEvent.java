/*
 * Handles a push-notification tap broadcast and opens the screen the push points to. onReceive
 * decodes the protobuf payload from the intent into pushMessage and then takes one of three
 * routes. When the push service's current action is CHECK_UPDATE, it relaunches the main tab
 * activity with the payload. When the push has no group type and a decoded payload, it follows the
 * link URL through the router or, with no URL, builds an intent from the first banner entry.
 * Otherwise it opens a generic frame page carrying the referrer and the group type.
 */
package com.brilatia.aegoo.person.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.activity.AppDetailActivity;
import com.brilatia.aegoo.app.model.SimpleDisplayInfo;
import com.brilatia.aegoo.application.AegonApplication;
import com.brilatia.aegoo.cms.activity.CommonActivity;
import com.brilatia.aegoo.main.activity.MainTabActivity;
import com.brilatia.aegoo.main.launcher.FrameConfig;
import com.brilatia.aegoo.services.PushFirebaseMessagingService;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import lib.core.app.account.AccountManager;
import app.comment.CommentItem;
import app.eventlog.EventLogger;
import app.devicestats.AnalyticsTracker;
import app.devicestats.AppNavigator;
import core.client.app.util.IntentLauncher;
import app.router.UrlRouter;
import d.g.c.a.ApiResponse;
import d.g.c.a.BannerItem;
import d.g.c.a.ContentRecord;
import d.g.c.a.OpenConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationEvent extends BroadcastReceiver {
    /**
     * Set from each broadcast whose payload decodes; when the payload is absent or fails to parse,
     * the value from an earlier broadcast remains.
     */
    public ApiResponse pushMessage;

    /**
     * Reads only the first entry of the first banner item. Returns null when the open config is
     * missing, when its type is not in CommentItem.supportedTypes, when the topic route is taken,
     * or when a config that is neither web nor topic has no app record.
     */
    public final Intent buildClickIntent(Context context, ApiResponse apiResponse) {
        Intent intent = null;
        BannerItem[] bannerItems = apiResponse.data.header.items;
        OpenConfig openConfig = bannerItems[0].entries[0].openConfig;
        ContentRecord contentRecord = bannerItems[0].entries[0].appInfo;
        List<String> enableTypes = Arrays.asList(CommentItem.supportedTypes);
        if (openConfig == null) {
            return intent;
        }
        if (!enableTypes.contains(openConfig.type)) {
            return intent;
        }
        if (isWebPageType(openConfig)) {
            Bundle bundle = AppNavigator.createPageBundle(openConfig, null);
            intent = new Intent(context, CommonActivity.class);
            intent.putExtras(bundle);

        } else if ("topicCMS".equals(openConfig.type)) {
            // Topic pushes open the topic screen directly, so intent stays null and the caller
            // launches nothing further.
            AppNavigator.openTopicDetail(context, apiResponse.data.header.items[0].entries[0].topicInfo, true);
        } else {
            if (contentRecord == null) {
                return intent;
            }
            String appTitle = contentRecord.name;
            // -1 is kept when the version string cannot be parsed as an int, and it is then passed
            // on as the text "-1".
            int versionCode = -1;
            try {
                versionCode = Integer.parseInt(contentRecord.versionCode);
            } catch (Exception e) {
            }
            String[] screenShotsUrls = contentRecord.screenshots;
            List<String> screenshotsList = new ArrayList<>();
            Collections.addAll(screenshotsList, screenShotsUrls);

            intent = new Intent(context, AppDetailActivity.class);
            Bundle bundle = new Bundle();
            SimpleDisplayInfo simpleDisplayInfo = SimpleDisplayInfo.create(appTitle,
                    contentRecord.thumbnail.thumbnail.url, contentRecord.hint);
            simpleDisplayInfo.setVersionCode(String.valueOf(versionCode));
            // The detail screen gets the app title, thumbnail URL, hint and version code packed
            // into one JSON string under this key.
            bundle.putString("simple_display_info", simpleDisplayInfo.toJson());
            intent.putExtras(bundle);
        }

        return intent;
    }

    /**
     * True only for a push with no group type, a payload that was decoded, and a current push
     * action other than CHECK_UPDATE; any non-null groupType makes it false and sends onReceive to
     * the frame page route.
     */
    public final boolean shouldHandleNotification(String groupType) {
        return groupType == null && pushMessage != null && !PushFirebaseMessagingService.pushAction.equals("CHECK_UPDATE");
    }

    /**
     * The three types CMS, WebPage and NativeWebPage all take the same route: CommonActivity
     * opened with a page bundle built from the config.
     */
    public final boolean isWebPageType(OpenConfig openConfig) {
        return "CMS".equals(openConfig.type) ||
                "WebPage".equals(openConfig.type) ||
                "NativeWebPage".equals(openConfig.type);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String groupType = intent.getStringExtra("groupType");
        String previewExtra = intent.getStringExtra("message_admin_action");
        // The payload key comes from a string resource, and the CHECK_UPDATE route below puts the
        // payload back under the same key.
        byte[] pushData = intent.getByteArrayExtra(context.getString(R.string.BUNDLE_KEY_BYTE_ARRAY));
        if (pushData != null) {
            try {
                pushMessage = ApiResponse.parseFrom(pushData);
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
        }

        Map<String, String> analyticsMap = new HashMap<>();
        // This is tested before the group type, so an update push takes this route even when
        // groupType is set.
        if (PushFirebaseMessagingService.pushAction.equals("CHECK_UPDATE")) {
            Intent intent1 = new Intent(context, MainTabActivity.class);
            // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP
            // brings a main tab activity already in the task to the front and removes the
            // activities above it.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            if (pushMessage != null) {
                bundle.putByteArray(context.getString(R.string.BUNDLE_KEY_BYTE_ARRAY), MessageNano.toByteArray(pushMessage));
            }
            intent1.putExtras(bundle);
            context.startActivity(intent1);
            analyticsMap.put("push_message_admin_click", previewExtra);
            EventLogger.logEvent(AegonApplication.getInstance(), AegonApplication.getInstance().getString(R.string.push_message_admin_click), previewExtra);
        } else if (shouldHandleNotification(groupType)) {
            analyticsMap.put("push_message_admin_click", previewExtra);
            AnalyticsTracker.trackEvent(context, analyticsMap);
            // A non-empty link URL takes priority over the banner entry; the router is told that
            // login is required exactly when no user is logged in.
            String redirectUrl = pushMessage.data.linkInfo.url;
            if (TextUtils.isEmpty(redirectUrl)) {
                Intent intent2 = buildClickIntent(context, pushMessage);
                if (intent2 != null) {
                    IntentLauncher.launch(context, intent2);
                    EventLogger.logEvent(AegonApplication.getInstance(), AegonApplication.getInstance().getString(R.string.push_message_admin_click), previewExtra);
                }
            } else {
                UrlRouter.ActionLauncherBuilder actionLauncherBuilder = new UrlRouter.ActionLauncherBuilder(redirectUrl);
                actionLauncherBuilder.setRequireLogin(!AccountManager.getInstance().isLoggedIn());
                UrlRouter.launch(context, actionLauncherBuilder);
            }
        } else {
            // Fallback for pushes that have a group type or no decoded payload: an untitled frame
            // page whose referrer argument is the current push action.
            FrameConfig.FrameBuilder frameBuilder = new FrameConfig.FrameBuilder(context);
            frameBuilder.setTitle("");
            frameBuilder.newPageWithTitle("over", "Over");
            frameBuilder.addArgument("referrer",
                    PushFirebaseMessagingService.pushAction);
            frameBuilder.addArgument("groupType", groupType);
            IntentLauncher.launch(context, AppNavigator.createFrameIntent(context, frameBuilder.build()));
        }
    }
}
