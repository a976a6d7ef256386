package app.base.client.network.request;

import app.network.ApiClient;

/** Cancels the API calls in flight; their callbacks get a network error. */
public final class RequestCanceller {
    private RequestCanceller() {
    }

    public static void cancelAll() {
        // Cancels every call on the shared client, not just one screen's.
        ApiClient.client().dispatcher().cancelAll();
    }
}
