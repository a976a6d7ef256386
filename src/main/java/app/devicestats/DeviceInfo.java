/*
 * Collects device identifiers and hardware and software traits, mainly through
 * buildDeviceInfoJson, which builds a nested JSON document of build data, screen and input
 * configuration, features, locales, ABIs, GL extensions and partly masked identifiers.
 * getDeviceInfoMap pairs that JSON with an MD5 hex of the telephony device id. Helper methods read
 * hidden system properties by reflection, walk EGL configs to collect GL extensions, hash the OTA
 * certificate zip entries and classify the device type. The static renderer field is filled only
 * as a side effect of getEglExtensions, which buildDeviceInfoJson calls before it reads the field.
 * A random installation id is stored in an app-private file and cached in memory.
 */
package app.devicestats;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.opengl.EGL14;
import android.opengl.GLES10;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    private static final String INSTALLATION = "INSTALLATION";
    public static String installationId = null;
    /**
     * Synchronized so concurrent first callers cannot both create the file. The id is read back
     * from the file rather than taken from the new UUID, so a file left by an earlier run keeps
     * the id stable across launches. Any I/O failure is rethrown unchecked.
     */
    public static synchronized String getInstallationId(Context context) {
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists())
                    writeInstallationId(installation);
                installationId = readFileAsString(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Calls the hidden android.os.SystemProperties.getBoolean by reflection. Any failure, such as
     * a missing class or method or an invocation error, is logged and returns defaultValue.
     */
    @SuppressLint("PrivateApi")
    public static boolean getSystemPropertyBoolean(String key, boolean defaultValue) {
        try {
            Method method = Class.forName("android.os.SystemProperties")
                    .getDeclaredMethod("getBoolean", String.class, boolean.class);
            return (Boolean) method.invoke(null, key, defaultValue);
        } catch (Exception ex) {
            Log.w("DeviceInfo", "Unable to use SystemProperties.getBoolean", ex);
            return defaultValue;
        }
    }

    /**
     * Stays empty until collectGlExtensions stores the first non-empty GL_RENDERER string. It is
     * never reset after that.
     */
    public static String renderer = "";

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String[] getSupportedAbis() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Build.SUPPORTED_ABIS;
        }
        ArrayList<String> abis = new ArrayList<>(2);
        abis.add(Build.CPU_ABI);
        if (!Build.CPU_ABI2.equals("unknown")) {
            abis.add(Build.CPU_ABI2);
        }
        return abis.toArray(new String[2]);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static String buildDeviceInfoJson(Context context) throws JSONException {
        JSONObject info = new JSONObject();
        JSONObject checkin = new JSONObject();
        JSONObject build = new JSONObject();
        JSONObject configuration = new JSONObject();

        build.put("fingerprint", Build.FINGERPRINT);
        build.put("hardware", Build.HARDWARE);
        build.put("brand", Build.BRAND);
        int apiLevel = Build.VERSION.SDK_INT;
        // Build.RADIO is used before ICE_CREAM_SANDWICH, and getRadioVersion() from then on.
        if (apiLevel < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            build.put("radio", Build.RADIO);
        } else {
            build.put("radio", Build.getRadioVersion());
        }
        build.put("bootloader", Build.BOOTLOADER);
        // Build.TIME is in milliseconds and is stored as seconds.
        build.put("time", Build.TIME / 1000);
        build.put("device", Build.DEVICE);
        build.put("sdkVersion", apiLevel);
        build.put("model", Build.MODEL);
        build.put("manufacturer", Build.MANUFACTURER);
        build.put("product", Build.PRODUCT);
        build.put("display", Build.DISPLAY);
        // Records whether that recovery patch file exists on the system partition.
        build.put("otaInstalled", new File("/system/recovery-from-boot.p").exists());

        checkin.put("build", build);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            checkin.put("cellOperator", tm.getNetworkOperator());
            checkin.put("simOperator", tm.getSimOperator());
        }
        // A fixed string, not a measured roaming state.
        checkin.put("roaming", "WIFI::");

        // The numeric code goes inside checkin and its readable name goes at the top level, both
        // from one getDeviceType call.
        int deviceType = getDeviceType(context);
        checkin.put("deviceType", deviceType);

        info.put("checkin", checkin);
        info.put("deviceType", getDeviceTypeName(deviceType));

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo config = am.getDeviceConfigurationInfo();
        configuration.put("touchScreen", config.reqTouchScreen);
        configuration.put("keyboardType", config.reqKeyboardType);
        configuration.put("navigation", config.reqNavigation);
        configuration.put("glEsVersion", config.reqGlEsVersion);

        // Each flag tests one bit of the reqInputFeatures mask.
        configuration.put("hasHardKeyboard",
                (config.reqInputFeatures & ConfigurationInfo.INPUT_FEATURE_HARD_KEYBOARD) > 0);
        configuration.put("hasFiveWayNavigation",
                (config.reqInputFeatures & ConfigurationInfo.INPUT_FEATURE_FIVE_WAY_NAV) > 0);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        configuration.put("densityDpi", metrics.densityDpi);
        configuration.put("widthPixels", metrics.widthPixels);
        configuration.put("heightPixels", metrics.heightPixels);

        Configuration globalConfig = context.getResources().getConfiguration();
        // Keeps only the screen size bits of screenLayout and drops the other layout flags.
        configuration.put("screenLayout",
                globalConfig.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        // Included only on API levels above HONEYCOMB_MR2.
        if (apiLevel > Build.VERSION_CODES.HONEYCOMB_MR2) {
            configuration.put("smallestScreenWidthDp", globalConfig.smallestScreenWidthDp);
        }

        PackageManager pm = context.getPackageManager();
        configuration.put("sharedLibrary", toJsonArray(pm.getSystemSharedLibraryNames()));
        JSONArray features = new JSONArray();
        FeatureInfo[] featureInfos = pm.getSystemAvailableFeatures();
        // Entries with an empty or null name are skipped; on Android the OpenGL ES version entry
        // has a null name.
        for (int i = 0; i < featureInfos.length; i++) {
            if (!TextUtils.isEmpty(featureInfos[i].name)) {
                features.put(featureInfos[i].name);
            }
        }

        configuration.put("availableFeature", features);
        configuration.put("locale", toJsonArray(context.getAssets().getLocales()));
        configuration.put("nativePlatform", toJsonArray(getSupportedAbis()));
        // Must run before the renderer check below, because getEglExtensions is what fills
        // renderer.
        configuration.put("glExtension", toJsonArray(getEglExtensions()));

        info.put("deviceConfiguration", configuration);
        info.put("buildId", Build.ID);
        info.put("versionRelease", Build.VERSION.RELEASE);
        info.put("dalvikVersion", System.getProperty("java.vm.version"));
        info.put("locale", LocaleHelper.getLocale().toString());
        info.put("timeZone", TimeZone.getDefault().getID());

        // getDeviceId throws SecurityException without phone-state permission. That case gives
        // null, and then no "meid" key is written. A present id is stored with its last four
        // characters masked.
        String imei, serial;
        if (tm != null) {
            try {
                imei = tm.getDeviceId();
            } catch (SecurityException e) {
                imei = null;
            }
            if (imei != null && !TextUtils.isEmpty(imei)) {
                info.put("meid", maskNumber(imei));
            }
        }
        // Serial is omitted when it is empty or "unknown", compared without regard to case.
        serial = Build.SERIAL;
        if (!TextUtils.isEmpty(serial) && !serial.equalsIgnoreCase("unknown")) {
            info.put("serial", serial);
        }
        info.put("otaCert", toJsonArray(getOtaCertificates()));

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Colons are removed before masking. Example: "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"
        // and is stored as "aabbccdd****".
        String macAddress = wifiManager.getConnectionInfo().getMacAddress();
        if (macAddress != null && !TextUtils.isEmpty(macAddress)) {
            macAddress = macAddress.replace(":", "");
            info.put("macAddressType", toJsonArray(new String[]{"wifi"}));
            info.put("macAddress", toJsonArray(new String[]{maskNumber(macAddress)}));
        }
        if (!renderer.isEmpty()) {
            info.put("render", renderer);
        }
        return info.toString();
    }

    /**
     * Checks run in priority order: product prefix "glass_", then TV features, then watch, then a
     * phone radio, then a large screen. Codes 2, 3, 4, 5 and 7 match getDeviceTypeName. Example: a
     * large-screen tablet that reports a GSM phone type returns 2, because the radio check comes
     * before the screen-size check.
     */
    public static int getDeviceType(Context context) {
        String product = Build.PRODUCT;
        if (product != null && product.startsWith("glass_")) {
            return 5; // Glass
        }
        PackageManager pm = context.getPackageManager();
        if (pm.hasSystemFeature("com.google.android.tv")
                || pm.hasSystemFeature(PackageManager.FEATURE_TELEVISION)
                || pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
            return 4; // TV
        }
        if (pm.hasSystemFeature(PackageManager.FEATURE_WATCH)) {
            return 7; // Wearable
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = tm != null ? tm.getPhoneType() : TelephonyManager.PHONE_TYPE_NONE;
        if (phoneType != TelephonyManager.PHONE_TYPE_NONE) {
            return 2; // Phone
        }
        int screenSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return 3; // Tablet
        }
        return 2; // Phone
    }

    /**
     * Creates a context on the given config (null attribs give the default client version) and a
     * 1x1 pbuffer, binds them, and adds every space-separated token of GL_EXTENSIONS to result. If
     * context or surface creation fails, it returns without adding anything and destroys a context
     * it already created.
     */
    public static void collectGlExtensions(EGL10 egl10, EGLDisplay display,
                                           EGLConfig config,
                                           int[] surfaceAttribs,
                                           int[] contextAttribs,
                                           Set<String> result) {
        EGLContext context = egl10.eglCreateContext(display, config,
                EGL10.EGL_NO_CONTEXT, contextAttribs);
        if (context == EGL10.EGL_NO_CONTEXT) {
            return;
        }

        EGLSurface eglSurface = egl10.eglCreatePbufferSurface(display, config, surfaceAttribs);
        if (eglSurface == EGL10.EGL_NO_SURFACE) {
            egl10.eglDestroyContext(display, context);
            return;
        }
        // GL strings can be read only with a current context, so the surface and context are bound
        // first.
        egl10.eglMakeCurrent(display, eglSurface, eglSurface, context);
        String extensionsGl = GLES10.glGetString(GLES10.GL_EXTENSIONS);
        if (renderer.isEmpty()) {
            String name = GLES10.glGetString(GLES10.GL_RENDERER);
            if (name != null && !name.isEmpty()) {
                renderer = name;
            }
        }
        if (!TextUtils.isEmpty(extensionsGl)) {
            Collections.addAll(result, extensionsGl.split(" "));
        }

        // Unbinds before destroying, so the surface and context are no longer current when they
        // are released.
        egl10.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl10.eglDestroySurface(display, eglSurface);
        egl10.eglDestroyContext(display, context);
    }

    @SuppressLint("HardwareIds")
    public static String getHashedDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "";

        try {
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception ignored) {
        }

        if (!TextUtils.isEmpty(deviceId)) {
            return DeviceIdUtils.hash(deviceId);
        } else {
            return "";
        }
    }

    /**
     * Returns the Base64 encoded SHA1 digest of all zipped certificates.
     */
    public static Set<String> getOtaCertificates() {
        HashSet<String> result = new HashSet<>();
        String otaCertPath = "/system/etc/security/otacerts.zip";
        File file = new File(otaCertPath);
        try {
            // Each non-directory entry is hashed separately, one SHA1 per entry.
            ZipFile zip = new ZipFile(file);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buf = new byte[1024];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                InputStream is = zip.getInputStream(entry);
                MessageDigest sha1 = MessageDigest.getInstance("SHA1");
                while (is.available() > 0) {
                    sha1.update(buf, 0, is.read(buf));
                }
                // Flag 0 is Base64.DEFAULT, which appends a line break, so trim removes it.
                result.add(Base64.encodeToString(sha1.digest(), 0).trim());
            }
        } catch (IOException e) {
            // An IOException stops the scan and adds a marker string, keeping any digests already
            // collected.
            result.add("--IOException--");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // An empty result is replaced by a marker, so callers always get at least one element.
        if (result.isEmpty()) {
            result.add("--no-output--");
        }
        return result;
    }

    public static String randomUuid() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * Returns a map with "key", the MD5 device id (possibly ""), and "info", the device JSON. Any
     * exception gives null, so callers must check for it.
     */
    public static HashMap<String, String> getDeviceInfoMap(Context context) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("key", getMd5DeviceId(context));
            String info = buildDeviceInfoJson(context);
            params.put("info", info);
            return params;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressLint("PrivateApi")
    @Nullable
    public static String getSystemProperty(String key) {
        try {
            Method method = Class.forName("android.os.SystemProperties")
                    .getDeclaredMethod("get", String.class);
            return (String) method.invoke(null, key);
        } catch (Exception ex) {
            Log.w("DeviceInfo", "Unable to use SystemProperties.get", ex);
            return null;
        }
    }

    /**
     * Returns "" when there is no TelephonyManager, permission is missing, the id is empty or the
     * digest fails. BigInteger.toString(16) does not pad, so a digest whose first byte is 0x0f
     * gives a hex string that starts with "f" and has fewer than 32 characters.
     */
    public static String getMd5DeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager == null) {
            return "";
        }
        String deviceId;
        try {
            deviceId = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
        if (deviceId == null || deviceId.isEmpty()) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messageDigest.digest(deviceId.getBytes("UTF-8"));
            BigInteger bigInteger = new BigInteger(1, bytes);
            return bigInteger.toString(16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Enumerates every EGL config and merges GL extensions from each usable one into a set, so
     * duplicates collapse.
     */
    public static Set<String> getEglExtensions() {
        HashSet<String> result = new HashSet<>();
        EGL10 egl10 = (EGL10) EGLContext.getEGL();
        if (egl10 == null) {
            Log.e("DeviceInfo", "Couldn't get EGL");
            return result;
        }
        EGLDisplay display =
                egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // The version output array is required by the call, but its values are not used.
        egl10.eglInitialize(display, new int[2]);
        int[] numConfigs = new int[1];
        // The first call passes a null array only to learn the config count, which sizes the array
        // filled by the second call.
        if (!egl10.eglGetConfigs(display, null, 0, numConfigs)) {
            Log.e("DeviceInfo", "Couldn't get EGL config count");
            return result;
        }
        int configCount = numConfigs[0];
        EGLConfig[] configs = new EGLConfig[configCount];
        if (!egl10.eglGetConfigs(display, configs, numConfigs[0], numConfigs)) {
            Log.e("DeviceInfo", "Couldn't get EGL configs");
            return result;
        }

        int[] surfaceAttribs = new int[]{
                EGL10.EGL_WIDTH, 1,
                EGL10.EGL_HEIGHT, 1,
                EGL10.EGL_NONE};

        int[] ver2contextAttribs = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        boolean has2 = false;
        int[] value = new int[1];
        for (int i = 0; i < configCount; i++) {
            EGLConfig config = configs[i];

            egl10.eglGetConfigAttrib(display, config, EGL10.EGL_CONFIG_CAVEAT, value);
            // Slow configs are skipped, and so are configs that cannot make a pbuffer, because
            // collectGlExtensions needs a pbuffer surface.
            if (value[0] == EGL10.EGL_SLOW_CONFIG)
                continue;

            // Check if the surface attribs are supported with this EGLConfig
            egl10.eglGetConfigAttrib(display, config, EGL10.EGL_SURFACE_TYPE, value);
            if ((value[0] & EGL10.EGL_PBUFFER_BIT) == 0)
                continue;

            egl10.eglGetConfigAttrib(display, config, EGL10.EGL_RENDERABLE_TYPE, value);
            // Until an ES2-capable config is found, every remaining config is probed. After that,
            // only configs with the ES1 bit are probed. Each probed config is queried with the
            // default context, and an ES2-capable one is also queried with a version-2 context.
            if (!has2 || ((value[0] & EGL14.EGL_OPENGL_ES_BIT) != 0)) {
                collectGlExtensions(egl10, display, config,
                        surfaceAttribs, null, result);

                if ((value[0] & EGL14.EGL_OPENGL_ES2_BIT) != 0) {
                    collectGlExtensions(egl10, display, config,
                            surfaceAttribs, ver2contextAttribs, result);
                    has2 = true;
                }
            }
        }
        // Releases the display once all configs have been probed.
        egl10.eglTerminate(display);
        return result;
    }
    /**
     * Replaces the last four characters with "****". Example: "123456789" becomes "12345****".
     * Input of four characters or fewer becomes just "****", and null becomes "".
     */
    public static String maskNumber(String number) {
        if (number == null) {
            return "";
        }
        int length = number.length();
        if (length <= 4) {
            return "****";
        }
        return number.substring(0, length - 4) + "****";
    }

    /**
     * True when the MIUI version property is present and non-empty.
     */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    /**
     * On MIUI the persist property decides, and its default is true unless ro.miui.cts is "1".
     * Non-MIUI devices always return false.
     */
    public static boolean isMiuiOptimizationOn() {
        if (isMiui()) {
            boolean isOn = getSystemPropertyBoolean("persist.sys.miui_optimization",
                    !"1".equals(getSystemProperty("ro.miui.cts")));
            return isOn;
        } else {
            return false;
        }
    }

    /**
     * Reads the whole file into a buffer sized by its length cast to int, and decodes it with the
     * platform default charset.
     */
    public static String readFileAsString(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    /**
     * Skips null and empty strings. Element order follows the set's iteration, which for a HashSet
     * has no fixed order.
     */
    public static JSONArray toJsonArray(Set<String> stringSet) {
        JSONArray jsonArray = new JSONArray();
        for (String element : stringSet) {
            if (element != null && !element.equals("")) jsonArray.put(element);
        }
        return jsonArray;
    }

    /**
     * Same filtering as the Set overload, but keeps the array order.
     */
    public static JSONArray toJsonArray(String[] stringArr) {
        JSONArray jsonArray = new JSONArray();
        for (String element : stringArr) {
            if (element != null && !element.equals("")) jsonArray.put(element);
        }
        return jsonArray;
    }

    /**
     * Any code not produced by getDeviceType maps to "Unknown".
     */
    public static String getDeviceTypeName(int deviceType) {
        String deviceTypeName;
        switch (deviceType) {
            case 2:
                deviceTypeName = "Phone";
                break;
            case 3:
                deviceTypeName = "Tablet";
                break;
            case 4:
                deviceTypeName = "TV";
                break;
            case 5:
                deviceTypeName = "Glass";
                break;
            case 7:
                deviceTypeName = "Wearable";
                break;
            default:
                deviceTypeName = "Unknown";
        }
        return deviceTypeName;
    }

    /**
     * Creates or overwrites the file with a 36-character UUID string, written in the platform
     * default charset.
     */
    public static void writeInstallationId(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        out.write(UUID.randomUUID().toString().getBytes());
        out.close();
    }
}
