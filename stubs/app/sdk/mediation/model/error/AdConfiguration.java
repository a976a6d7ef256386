// Stand-in for the AdTiming mediation SDK (names as the app's imports give them): only the members the app calls; it never fills an ad.
package app.sdk.mediation.model.error;

/** An SDK error: code and message. */
public class AdConfiguration {
    public static final int NO_FILL = 204;

    private final int code;
    private final String message;

    public AdConfiguration(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
