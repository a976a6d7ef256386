package app.devicestats;

import android.os.Build;

public class AbiUtils {
    /** The device's preferred ABI, such as "arm64-v8a". */
    public static String getCurrentAbi() {
        // Falls back to CPU_ABI when the supported list is empty.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
    }
}
