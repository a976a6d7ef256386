package com.client.app.apps.tag;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.brilatia.aegoo.person.activity.MessageActivity;

import app.devicestats.AppNavigator;
import app.network.ApiClient;
import d.g.c.a.ApiResponse;

/** The user's app tags: the my-tags page, and reporting a wrong tag on an app. */
public final class AppTagManager {
    private AppTagManager() {
    }

    /** Opens the user's tags page (the message screen's my-tag group). */
    public static void open(Context context) {
        AppNavigator.openMessage(context, MessageActivity.Companion.getTag());
    }

    /** Reports that tagName does not fit the app with this hint. */
    public static void reportTag(Context context, String hint, String tagName) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("hint", hint);
        params.put("tag_name", tagName);
        // Fire and forget: the response is not used and nothing is reported back to the caller.
        ApiClient.post(context, params, ApiClient.buildUrl("app/report_tag"), new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse response) {
            }
        });
    }
}
