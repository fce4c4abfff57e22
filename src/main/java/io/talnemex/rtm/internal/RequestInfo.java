/*
 * Mutable out-parameter that a native request call fills with the id later seen in
 * IRtmEventHandler results.
 */
package io.talnemex.rtm.internal;

public class RequestInfo {
    /** Written by the native call that accepts the request. */
    public long requestId;
}
