// Stand-in for Netroid (com.duowan.mobile.netroid): the error a failed request or download reports.
package com.duowan.mobile.netroid;

public class NetroidError extends Exception {
    public NetroidError() {
    }

    public NetroidError(String message) {
        super(message);
    }

    public NetroidError(Throwable cause) {
        super(cause);
    }
}
