package client.net.download.task;

import com.duowan.mobile.netroid.NetroidError;

/**
 * What a download tells its caller, on the main thread: it starts (onPreExecute), connects
 * (onNetworking), receives bytes (onProgressChange), then ends with onSuccess, onError or onCancel,
 * and always onFinish last.
 */
public abstract class DownloadCallback<T> {
    /**
     * Every method is empty, so a subclass overrides only the events it needs. FileDownloader
     * never calls onRetry or onUsedCache.
     */
    public void onPreExecute() {
    }

    public void onNetworking() {
    }

    public void onProgressChange(long totalSize, long downloadedSize) {
    }

    public void onSuccess(T response) {
    }

    public void onError(NetroidError error) {
    }

    public void onCancel() {
    }

    public void onFinish() {
    }

    public void onRetry() {
    }

    public void onUsedCache() {
    }
}
