/*
 * Abstract base for ad adapters: subclasses implement initialization, loading, readiness checks,
 * showing and destroying ads for an AdRequest, plus activity lifecycle and user consent hooks. A
 * weak Activity reference is the only shared state. Optional hooks return false or do nothing
 * unless overridden.
 */
package ads.adapter;

import android.app.Activity;

import ads.mediation.sdk.model.SdkVersionInfo;
import app.devicestats.ActivityTracker;
import app.sdk.mediation.model.error.AdConfiguration;
import ads.mediation.sdk.core.request.AdRequest;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Class used as base unit for all Adapters.
 */
public abstract class AdAdapterBase {
    public WeakReference<Activity> activityRef = new WeakReference<>(null);

    public void updateActivityRef(AdRequest adRequest) {
        // Replaced only when null or its activity was collected, so a live activity is kept; the
        // adRequest argument is not read.
        if ((activityRef == null) || (activityRef.get() == null)) {
            activityRef = new WeakReference<>(ActivityTracker.getInstance().getCurrentActivity());
        }
    }

    public abstract void initialize();

    public boolean isPreloaded() {
        return false;
    }

    public abstract boolean isReady(AdRequest adRequest);

    public abstract void showAd(AdRequest adRequest);

    public void onConfigUpdated(AdConfiguration configuration) {
    }

    public abstract void onActivityResumed(Activity a);

    public abstract void onActivityPaused(Activity a);

    public abstract void destroyAd(AdRequest adRequest);

    public boolean handleBackPressed(boolean isContent) {
        return false;
    }

    public void onReset() {
    }

    public abstract void loadAd(AdRequest adRequest, Map<String, Object> adData);

    public abstract SdkVersionInfo getAdapterInfo();


    public abstract void setHasUserConsent(boolean userConsent);
}
