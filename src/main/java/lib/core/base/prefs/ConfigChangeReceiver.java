package lib.core.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Tells a listener which of the user's settings (the app's default preferences) changed. */
public final class ConfigChangeReceiver {

    public interface ConfigChangeListener {
        void onConfigChanged(Context context, String key);
    }

    private ConfigChangeReceiver() {
    }

    /** Listens from build() until unregister(). */
    public static class ConfigChangeReceiverBuilder implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final Context context;
        private final ConfigChangeListener listener;
        private final SharedPreferences prefs;

        public ConfigChangeReceiverBuilder(Context context, ConfigChangeListener listener) {
            this.context = context;
            this.listener = listener;
            this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }

        public ConfigChangeReceiverBuilder build() {
            prefs.registerOnSharedPreferenceChangeListener(this);
            return this;
        }

        public void unregister() {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key != null) {
                listener.onConfigChanged(context, key);
            }
        }
    }
}
