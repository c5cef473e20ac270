// Stand-in for the Facebook SDK's GraphResponse (the real SDK is not on the class path here).
// There is no Graph server here, so a response never carries data.
package com.facebook;

public final class GraphResponse {

    GraphResponse() {
    }
}
