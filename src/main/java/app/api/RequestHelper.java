package app.api;

/** Callback shape of the upload helpers: the parsed result, or the error that ended the call. */
public final class RequestHelper {
    private RequestHelper() {
    }

    /**
     * Errors arrive as a Throwable, not as a code and a message.
     */
    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onError(Throwable throwable);
    }
}
