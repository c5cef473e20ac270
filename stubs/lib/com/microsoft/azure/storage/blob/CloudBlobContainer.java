// Stand-in for Azure Storage's CloudBlobContainer (not served here): names blobs in one container.
package com.microsoft.azure.storage.blob;

import java.net.URI;
import java.net.URISyntaxException;

public final class CloudBlobContainer {

    private final URI endpoint;
    private final String name;

    CloudBlobContainer(URI endpoint, String name) {
        this.endpoint = endpoint;
        this.name = name;
    }

    public CloudBlockBlob getBlockBlobReference(String blobName) throws URISyntaxException {
        String base = endpoint.getPath() == null ? "" : endpoint.getPath();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        URI uri = new URI(endpoint.getScheme(), endpoint.getAuthority(),
                base + "/" + name + "/" + blobName, null, null);
        return new CloudBlockBlob(uri);
    }
}
