// Stand-in for the Places SDK's PlacesClient (com.google.android.libraries.places; the served 6.x
// cannot be used here). The app keeps a client but calls nothing on it.
package com.google.android.libraries.places.api.net;

public interface PlacesClient {
}
