package ads.controller;

/**
 * The one place this build's ad channel name is read from.
 */
public class ChannelUtil {

    /** The ad channel this build ships with; the main screen preloads the same pair of SDKs. */
    public static final String CHANNEL = "adtming_tradplus";

    public static String getChannel() {
        return CHANNEL;
    }
}
