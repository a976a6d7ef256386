/*
 * Copies an input stream into a file through an 8 KB buffer and reports the running byte count
 * after each chunk.
 */
package app.storage.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a stream into a file (replacing it), closing both. */
public final class StreamFileWriter {
    /** Bytes written so far. */
    public interface ProgressListener {
        void onProgress(long written);
    }

    private StreamFileWriter() {
    }

    public static void writeStream(File target, InputStream in, ProgressListener listener) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            long written = 0;
            // The loop ends when read returns 0 or -1. For a 20000-byte stream read in full
            // chunks, the listener sees 8192, 16384, then 20000.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                written += n;
                if (listener != null) {
                    listener.onProgress(written);
                }
            }
        }
    }
}
