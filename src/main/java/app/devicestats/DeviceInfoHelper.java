package app.devicestats;

import android.content.Context;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

import app.network.ApiClient;
import d.g.c.a.ApiResponse;

/** Reports this device (DeviceInfo's description) to the server: at start and for each new login. */
public final class DeviceInfoHelper {
    private static DeviceInfoHelper instance;
    private final Context context;

    private DeviceInfoHelper(Context context) {
        // The application context, so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceInfoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoHelper(context);
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance(context).update();
    }

    /** Sends the report; a failed one waits for the next start or login. */
    public void update() {
        Map<String, String> form = new HashMap<>();
        try {
            // If the description can't be built, nothing is sent this time.
            form.put("device", DeviceInfo.buildDeviceInfoJson(context));
        } catch (JSONException | RuntimeException e) {
            return;
        }
        // The reply is not used; only the request matters.
        ApiClient.post(context, form, ApiClient.buildUrl("device/report"), new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse response) {
            }
        });
    }

    public void refresh() {
        update();
    }
}
