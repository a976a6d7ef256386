/*
 * Turns Firebase data messages into system notifications. handleDataMessage copies the payload
 * into instance fields. A message with a group type and no command list goes straight to
 * prepareNotification. Otherwise each entry of the JSON "cmds" array either starts an update check
 * or requests "cms/notify", and that response feeds prepareNotification. prepareNotification picks
 * the text, logs analytics and, if allowed, calls postNotification to build and post the
 * notification. The instance fields and the static pushAction are shared across these calls and
 * the asynchronous callbacks, so each callback sees whatever values the latest message or response
 * left.
 */
package com.brilatia.aegoo.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.application.AegonApplication;
import com.brilatia.aegoo.person.event.NotificationEvent;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.protobuf.nano.MessageNano;

import com.client.core.common.version.VersionUtils;
import app.util.JsonUtils;
import app.eventlog.EventLogger;
import app.config.AppConfig;
import lib.core.app.person.receiver.MessageNotifier;
import com.client.core.module.push.NotifyCommands;
import app.network.ApiClient;
import app.devicestats.AnalyticsTracker;
import app.devicestats.LocaleHelper;
import app.devicestats.RequestCodeStore;
import d.g.c.a.ApiResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Static, so shared by all instances. It holds the last id used and is incremented when a
     * message carries no id.
     */
    public static int notificationId;
    public String groupType;
    public String toNickName, fromNickName;
    public String messageId;
    /**
     * Holds the last check_update response. The update branches of buildPendingIntent and
     * prepareNotification read it.
     */
    public ApiResponse pendingMessage;
    public String adminEvent;
    /**
     * Either "PushServiceNotification" or "CHECK_UPDATE", set in handleDataMessage. It selects the
     * update-specific branches in buildPendingIntent, postNotification, prepareNotification and
     * isBannerStyle.
     */
    public static String pushAction = "PushServiceNotification";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (message == null) {
            return;
        }
        // Only data payloads are handled; a message without data entries produces nothing here.
        if (message.getData().size() > 0) {
            handleDataMessage(message.getData());
        }
    }

    /**
     * Downloads and decodes an image on the calling thread. It returns null for an empty link, a
     * malformed URL, an I/O failure, or a stream BitmapFactory cannot decode.
     */
    public final Bitmap loadBitmap(String link) {

        Bitmap bitmap = null;
        if (TextUtils.isEmpty(link)) {
            return null;
        }
        URL url = null;
        try {
            url = new URL(link);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null){
            return null;
        }
        try {
            HttpURLConnection connection =
                    (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Builds the broadcast to NotificationEvent that fires when the notification is tapped. The
     * extras carry the serialized response, the group type and the admin event.
     */
    public final PendingIntent buildPendingIntent(Context context,int notificationId, ApiResponse pendingMessage) {
        Intent intent = new Intent(this, NotificationEvent.class);
        Bundle extras = new Bundle();
        // In update mode the stored check_update response is written first. A non-null argument
        // then overwrites it under the same bundle key.
        if (pushAction.equals("CHECK_UPDATE")&& this.pendingMessage != null){
            extras.putByteArray(getString(R.string.BUNDLE_KEY_BYTE_ARRAY), MessageNano.toByteArray(this.pendingMessage));
        }
        if (pendingMessage != null){
            extras.putByteArray(getString(R.string.BUNDLE_KEY_BYTE_ARRAY), MessageNano.toByteArray(pendingMessage));
        }
        if (!TextUtils.isEmpty(groupType)){
            extras.putString("groupType",groupType);
        }
        if (!TextUtils.isEmpty(adminEvent)){
            extras.putString("message_admin_action",adminEvent);
        }
        intent.putExtras(extras);

        // Using notificationId as the request code keeps each notification's intent distinct.
        // FLAG_IMMUTABLE exists only from API 23, so older versions pass 0.
        return PendingIntent.getBroadcast(this, notificationId, intent,
                PendingIntent.FLAG_ONE_SHOT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
    }

    /**
     * The id comes from count: "42" gives 42, "abc" gives 1, and null or empty gives the previous
     * id plus one.
     */
    public final void postNotification(String count, String contentText, ApiResponse pendingMessage) {
        if (!TextUtils.isEmpty(count)){
            try{
                notificationId = Integer.parseInt(count);
            } catch (Exception e){
                notificationId = 1;
            }
        } else {
            notificationId++;
        }
        // The mapped value is used both as the notify id and as the PendingIntent request code.
        notificationId = RequestCodeStore.getRequestCode("REQUEST_APP_PUSH",notificationId);
        String channelId = "0x1002";
        Uri defaultSoundUri =  RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String contentTitle = contentText;
        Bitmap bgIcon = null;


        // A server push message supplies the title, text and large icon. The launcher icon is used
        // when the icon download fails.
        if(pendingMessage != null && pendingMessage.data.pushMessage != null){
            contentTitle = pendingMessage.data.pushMessage.title;
            contentText = pendingMessage.data.pushMessage.content;
            bgIcon = loadBitmap(pendingMessage.data.pushMessage.icon);
            if (bgIcon == null){
                bgIcon = BitmapFactory.decodeResource(this.getResources(),R.mipmap.ic_launcher);
            }
        } else {
            if (TextUtils.equals(pushAction,"CHECK_UPDATE")) {
                contentTitle = getString(R.string.new_version_available);
                bgIcon = BitmapFactory.decodeResource(this.getResources(),R.mipmap.ic_launcher);
            } else {
                contentTitle = getString(R.string.app_name);
                bgIcon = BitmapFactory.decodeResource(this.getResources(),R.mipmap.ic_launcher);
            }
        }
        RemoteViews customLayout = null;
        // The custom layout is built only for banner style. The banner image is downloaded
        // separately, and the time is stamped as HH:mm with Locale.US.
        if (pendingMessage != null &&isBannerStyle(pendingMessage)){
            Bitmap customBgIcon = null;
            if (pendingMessage != null && pendingMessage.data.pushMessage.banner != null){
                String string_url = pendingMessage.data.pushMessage.banner;
                customBgIcon = loadBitmap(string_url);
            }
            customLayout = new RemoteViews(getPackageName(),R.layout.tencent_push_notification);
            customLayout.setTextViewText(R.id.tv_content_title,contentTitle);
            customLayout.setTextViewText(R.id.tv_content_text, contentText);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
            String currTime = sdf.format(new Date(System.currentTimeMillis()));
            customLayout.setTextViewText(R.id.tv_time,currTime);
            if (bgIcon == null){
                customLayout.setImageViewResource(R.id.bg_icon,R.mipmap.ic_launcher);
            }else{
                customLayout.setImageViewBitmap(R.id.bg_icon, bgIcon);
            }
            // If the banner download failed, img_icon keeps whatever the layout defines.
            if (customBgIcon != null){
                customLayout.setImageViewBitmap(R.id.img_icon,customBgIcon);
            }
        }

        PendingIntent pendingIntent = buildPendingIntent(this, notificationId, pendingMessage);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.small_push_icon)
                        .setLargeIcon(bgIcon)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setVibrate(new long[]{500, 500, 500, 500})
                        .setContentIntent(pendingIntent);
            // isBannerStyle returns true only for a non-null message, which is exactly when
            // customLayout was built above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && this.isBannerStyle(pendingMessage)) {
                notificationBuilder.setCustomBigContentView(customLayout);
            }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }


        // The channel must exist before notify, because from Android 8 on a notification posted to
        // a missing channel is not shown.
        LocaleHelper.createNotificationChannel(channelId,"push",notificationManager, true);

        // Posting with an id already in use replaces that notification.
        notificationManager.notify(notificationId/* ID of notification */,
                notificationBuilder.build());

    }



    /**
     * Chooses the text from groupType. For example, REPLY with fromNickName "Ann" formats
     * yourCommentBeenReplied with "Ann". Only REPLY and VOTE consult AppConfig; every other type
     * stays shown.
     */
    public final void prepareNotification(ApiResponse pendingMessage){
        String contentText = null;
        boolean isOnList = true;
        // groupType is tested before pushAction, so a REPLY message still gets reply text while
        // update mode is set.
        if (TextUtils.equals("REPLY",groupType)){
            contentText = String.format(getString(R.string.yourCommentBeenReplied),fromNickName);
            isOnList = AppConfig.isReplyPushEnabled();
        } else if (TextUtils.equals("VOTE",groupType)){
            contentText = String.format(getString(R.string.voteOnNotification),fromNickName);
            isOnList = AppConfig.isVotePushEnabled();
        } else if (TextUtils.equals("USER_FOLLOW",groupType)){
            contentText = String.format(getString(R.string.followedTheNotification),fromNickName);
        } else if (TextUtils.equals("USER_AT",groupType)){
            contentText = getString(R.string.replyFail);
        } else if(TextUtils.equals(pushAction,"CHECK_UPDATE")){
            // Reads the field set by requestCheckUpdate, not the parameter, which is null on that
            // path.
            String versionName = this.pendingMessage.data.appInfo.latestVersion.versionName;
            contentText = String.format(getString(R.string.update_available),versionName != null ? versionName : "");
        } else if(TextUtils.equals("INNER_MESSAGE",groupType)){
            contentText = toNickName;
        } else if (TextUtils.equals("ADMIN_MESSAGE",groupType)){
            contentText = toNickName;
        } else{
            // An unrecognised non-null groupType ends here without analytics or a notification. A
            // null groupType outside update mode falls through with null text.
            if (groupType != null){
                return;
            }
        }

        Map<String,String> eventMap = new HashMap<>();
        // User-triggered pushes are logged under the group type, admin commands under adminEvent.
        if (groupType != null){
            eventMap.put("push_message_user_active", groupType);
            EventLogger.logEvent(AegonApplication.getContext(),getApplication().getString(R.string.push_message_user_active),groupType);
        } else {
            eventMap.put("push_message_admin_active", adminEvent);
            EventLogger.logEvent(AegonApplication.getContext(),getApplication().getString(R.string.push_message_admin_active),adminEvent);
        }

        // Records whether the notification will be shown. It is tracked even when display is
        // suppressed.
        eventMap.put("message_allow_show", isOnList ? "1" : "0");
        AnalyticsTracker.trackEvent(this, eventMap);
        // Runs before the isOnList check, so the broadcast goes out for all non-follow user types
        // even when the notification is hidden.
        if (groupType != null && !"USER_FOLLOW".equals(groupType)){
            Intent gifIntent = new Intent();
            MessageNotifier.broadcast(AegonApplication.getContext(),gifIntent);
        }

        if (!isOnList) {
            return;
        }

        // messageId is passed as the count string that sets the notification id.
        postNotification(messageId,contentText,pendingMessage);
    }

    /**
     * Fetches update info and stores it in pendingMessage before comparing versions. The
     * notification is prepared only when VersionUtils reports the server versionCode as newer.
     * Errors are ignored, so a failed request shows nothing.
     */
    public final void requestCheckUpdate(){
        ApiClient.request(PushFirebaseMessagingService.this,ApiClient.buildUrl("check_update"), new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse pb) {
                pendingMessage = pb;
                if (!VersionUtils.isNewerVersion(Integer.parseInt(pb.data.appInfo.latestVersion.versionCode))){
                    return;
                }
                prepareNotification(null);
            }
            @Override
            public void onError(String requestUrl, String errorMsg) {
            }
        });
    }

    /**
     * Returns true only for style "BANNER". It returns false in update mode, for a null message,
     * data or pushMessage, and for null, "NORMAL" or any other style.
     */
    public final boolean isBannerStyle(ApiResponse pendingMessage){
        boolean isBanner = false;
        if (TextUtils.equals(pushAction,"CHECK_UPDATE")){
            return false;
        }
        if (pendingMessage != null && pendingMessage.data != null && pendingMessage.data.pushMessage != null){
            String strStyle = pendingMessage.data.pushMessage.style;
            if (strStyle == null) {
                return false;
            }
            if ("NORMAL".equals(strStyle)){
                isBanner = false;
            } else if("BANNER".equals(pendingMessage.data.pushMessage.style)){
                isBanner = true;
            }
        }
        return isBanner;
    }

    /**
     * Each message overwrites the shared fields, so a callback still pending from an earlier
     * message reads the newer values.
     */
    public final void handleDataMessage(Map<String, String> data){
        messageId = data.get("id");
        String toUserId = data.get("toUserId");
        toNickName = data.get("toNickName");
        String toMessage = data.get("toMessage");
        String fromUserId = data.get("fromUserId");
        fromNickName = data.get("fromNickName");
        String fromMessage = data.get("fromMessage");
        String notificationGroup = data.get("type");
        groupType = data.get("groupType");
        String strNotifyCmds = data.get("notifyCmds");

        // Resetting pushAction stops update mode from an earlier message from leaking into this
        // one.
        if (groupType != null && strNotifyCmds == null) {
            pushAction = "PushServiceNotification";
            prepareNotification(null);
            return;
        }

        // Deserialising the commands acts as a gate: if the result is null, the message is
        // dropped.
        NotifyCommands notifyCmds = (NotifyCommands) JsonUtils.fromJson(strNotifyCmds,NotifyCommands.class);
        if (notifyCmds == null){
            return;
        }
        // Created once outside the loop, so keys added for earlier commands are still present when
        // later commands add theirs.
        ArrayMap<String, String> params = new ArrayMap<>();
        JSONArray ja_cmd = null;
        try{
            JSONObject json = new JSONObject(strNotifyCmds);
            ja_cmd = json.getJSONArray("cmds");
            String key = null;
            for (int j = 0; j < ja_cmd.length(); j++){
                Iterator<String> itemNameList = ja_cmd.getJSONObject(j).keys();
                while (itemNameList.hasNext()){
                    key = itemNameList.next();
                    // Each command object must contain "event". If it is missing, get throws
                    // JSONException and the remaining commands are abandoned.
                    adminEvent = "" + ja_cmd.getJSONObject(j).get("event");
                    // Any key whose value is "CHECK_UPDATE" switches to update mode and starts a
                    // check at once. A command with two such keys starts two checks. Every other
                    // key, including "event", becomes a request parameter.
                    if (TextUtils.equals(ja_cmd.getJSONObject(j).get(key).toString(),"CHECK_UPDATE")){
                        pushAction = "CHECK_UPDATE";
                        requestCheckUpdate();
                    } else {
                        pushAction = "PushServiceNotification";
                        params.put(key,"" + ja_cmd.getJSONObject(j).get(key));
                    }
                }
                // pushAction now reflects the last key visited. If that key switched to update
                // mode, this command makes no cms/notify request.
                if (TextUtils.equals(pushAction,"CHECK_UPDATE")){
                    continue;
                }
                // Each remaining command sends its own request. Its response reaches
                // prepareNotification, which uses the field values current when the callback runs.
                ApiClient.request(PushFirebaseMessagingService.this,ApiClient.buildUrlWithParams("cms/notify", params), new ApiClient.ApiCallback2() {
                    @Override
                    public void onSuccess(ApiResponse pb) {
                        prepareNotification(pb);
                    }
                    @Override
                    public void onError(String requestUrl, String errorMsg) {
                    }
                });
            }
        } catch (JSONException e) {
            // A parse error stops the loop, but requests already sent still complete.
            e.printStackTrace();
        }
    }
}
