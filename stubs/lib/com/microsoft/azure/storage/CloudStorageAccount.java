// Stand-in for Azure Storage's CloudStorageAccount (com.microsoft.azure:azure-storage-android, not
// served here). parse reads a connection string (Key=Value;...) like the real one: it needs an
// AccountName, or it throws. The AccountKey is neither checked nor used: this stand-in signs no
// requests (the stand-in server takes uploads unsigned). The blob endpoint is BlobEndpoint when
// given, else <DefaultEndpointsProtocol>://<AccountName>.blob.core.windows.net.
package com.microsoft.azure.storage;

import com.microsoft.azure.storage.blob.CloudBlobClient;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.util.HashMap;
import java.util.Map;

public final class CloudStorageAccount {

    private final URI blobEndpoint;

    private CloudStorageAccount(URI blobEndpoint) {
        this.blobEndpoint = blobEndpoint;
    }

    public static CloudStorageAccount parse(String connectionString)
            throws URISyntaxException, InvalidKeyException {
        Map<String, String> settings = new HashMap<>();
        for (String part : connectionString.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                settings.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        String accountName = settings.get("AccountName");
        if (accountName == null || accountName.isEmpty()) {
            throw new IllegalArgumentException("Invalid connection string.");
        }
        String blobEndpoint = settings.get("BlobEndpoint");
        if (blobEndpoint == null) {
            String protocol = settings.containsKey("DefaultEndpointsProtocol")
                    ? settings.get("DefaultEndpointsProtocol") : "https";
            blobEndpoint = protocol + "://" + accountName + ".blob.core.windows.net";
        }
        return new CloudStorageAccount(new URI(blobEndpoint));
    }

    public CloudBlobClient createCloudBlobClient() {
        return new CloudBlobClient(blobEndpoint);
    }
}
