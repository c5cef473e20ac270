// Stand-in for Azure Storage's CloudBlobClient (not served here): names containers under the
// account's blob endpoint.
package com.microsoft.azure.storage.blob;

import java.net.URI;

public final class CloudBlobClient {

    private final URI endpoint;

    public CloudBlobClient(URI endpoint) {
        this.endpoint = endpoint;
    }

    public CloudBlobContainer getContainerReference(String containerName) {
        return new CloudBlobContainer(endpoint, containerName);
    }
}
