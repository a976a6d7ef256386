package app.network.error;

/** A failed API call: the server's error code and the message to show the user. */
public class ApiError extends Exception {
    public final String errorCode;
    public final String displayMessage;

    public ApiError(String errorCode, String displayMessage) {
        // Passing displayMessage up makes getMessage() return the same text the user sees.
        super(displayMessage);
        this.errorCode = errorCode;
        this.displayMessage = displayMessage;
    }

    /**
     * Factory that does the same as the constructor.
     */
    public static ApiError create(String errorCode, String displayMessage) {
        return new ApiError(errorCode, displayMessage);
    }
}
