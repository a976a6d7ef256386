package app.downloader.data.status;

/** Where a download of the Room downloader stands; stored as its code. */
public enum DownloadStatus {
    /**
     * The codes are what is stored, so changing them changes how existing rows read.
     */
    Waiting(0), Preparing(1), Downloading(2), Success(3), Stop(4), Failed(5);

    public final int code;

    DownloadStatus(int code) {
        this.code = code;
    }

    public static DownloadStatus fromCode(int code) {
        for (DownloadStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        // An unknown stored code reads as Failed.
        return Failed;
    }
}
