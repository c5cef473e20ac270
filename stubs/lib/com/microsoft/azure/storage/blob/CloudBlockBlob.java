// Stand-in for Azure Storage's CloudBlockBlob (not served here). upload sends the bytes in one
// HTTP PUT (x-ms-blob-type: BlockBlob) to the blob's URL, <endpoint>/<container>/<name>, and throws
// if the server does not answer 2xx; getUri is that URL.
package com.microsoft.azure.storage.blob;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;

public final class CloudBlockBlob {

    /** Largest block written at a time (4 MiB). */
    private static final int STREAM_WRITE_SIZE_IN_BYTES = 4 * 1024 * 1024;

    private final URI uri;

    CloudBlockBlob(URI uri) {
        this.uri = uri;
    }

    public URI getUri() {
        return uri;
    }

    public int getStreamWriteSizeInBytes() {
        return STREAM_WRITE_SIZE_IN_BYTES;
    }

    public void upload(InputStream sourceStream, long length) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
        try {
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setRequestProperty("x-ms-blob-type", "BlockBlob");
            connection.setFixedLengthStreamingMode(length);
            try (OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                long left = length;
                while (left > 0) {
                    int count = sourceStream.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (count == -1) {
                        throw new IOException("Stream ended " + left + " bytes early");
                    }
                    out.write(buffer, 0, count);
                    left -= count;
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("Blob upload failed: HTTP " + code);
            }
        } finally {
            connection.disconnect();
        }
    }
}
