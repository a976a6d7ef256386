package app.share.model;

/**
 * What a share sends, with the MIME type of its ACTION_SEND intent.
 */
public enum ShareType {
    Text("text/plain"),
    Image("image/*");

    public final String mimeType;

    ShareType(String mimeType) {
        this.mimeType = mimeType;
    }
}
