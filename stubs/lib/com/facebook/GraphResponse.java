// Stand-in for the Facebook SDK's GraphResponse (the real SDK is not on the class path here).
// The stand-in's answer is the callback's object, so a response carries nothing more.
package com.facebook;

public final class GraphResponse {

    GraphResponse() {
    }
}
